// Small replacement for GeoTools, written for this project: only the members the project calls.
package org.geotools.data;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryCollection;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.MultiPoint;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.geotools.feature.SchemaException;
import org.geotools.feature.simple.SimpleFeatureTypeImpl;
import org.geotools.feature.type.AttributeDescriptorImpl;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;

/**
 * Feature type helpers.
 */
public class DataUtilities {

    private static final Map<String, Class<?>> TYPES = new HashMap<String, Class<?>>();

    static {
        Class<?>[] known = {Integer.class, Double.class, String.class, Long.class, Float.class,
            Short.class, Byte.class, Boolean.class, Date.class, BigDecimal.class, Geometry.class,
            Point.class, LineString.class, Polygon.class, MultiPoint.class, MultiLineString.class,
            MultiPolygon.class, GeometryCollection.class};
        for (Class<?> c : known) {
            TYPES.put(c.getSimpleName(), c);
        }
        TYPES.put("int", Integer.class);
        TYPES.put("long", Long.class);
        TYPES.put("double", Double.class);
        TYPES.put("float", Float.class);
        TYPES.put("boolean", Boolean.class);
    }

    /**
     * Builds a feature type from a spec "name:Type[:hint],..." such as
     * "location:Point:srid=4326,name:String". Hints are ignored; a type is a simple name above or
     * a full class name. The type name is not kept.
     */
    public static SimpleFeatureType createType(String typeName, String spec) throws SchemaException {
        List<AttributeDescriptor> attributes = new ArrayList<AttributeDescriptor>();
        for (String part : spec.split(",")) {
            String[] words = part.trim().split(":");
            if (words.length < 2 || words[0].isEmpty()) {
                throw new SchemaException("Bad attribute spec: " + part);
            }
            Class<?> binding = TYPES.get(words[1]);
            if (binding == null) {
                try {
                    binding = Class.forName(words[1]);
                } catch (ClassNotFoundException e) {
                    throw new SchemaException("Unknown type " + words[1] + " in " + part);
                }
            }
            // The "*" is only removed here. GeoTools uses it to mark that attribute as the type's
            // default geometry, and this stub keeps no such mark.
            attributes.add(new AttributeDescriptorImpl(words[0].replace("*", ""), binding));
        }
        return new SimpleFeatureTypeImpl(attributes);
    }
}
