// Small replacement for GeoTools, written for this project: only the members the project calls.
package org.geotools.feature.simple;

import com.vividsolutions.jts.geom.Geometry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeDescriptor;

/**
 * Feature type holding its attributes in order.
 */
public class SimpleFeatureTypeImpl implements SimpleFeatureType {

    private final List<AttributeDescriptor> attributes;

    public SimpleFeatureTypeImpl(List<AttributeDescriptor> attributes) {
        this.attributes = Collections.unmodifiableList(new ArrayList<AttributeDescriptor>(attributes));
    }

    @Override
    public List<AttributeDescriptor> getAttributeDescriptors() {
        return attributes;
    }

    @Override
    public int getAttributeCount() {
        return attributes.size();
    }

    @Override
    public int getGeometryIndex() {
        for (int i = 0; i < attributes.size(); i++) {
            if (Geometry.class.isAssignableFrom(attributes.get(i).getBinding())) {
                return i;
            }
        }
        return -1;
    }
}
