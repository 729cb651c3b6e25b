// Small replacement for GeoTools, written for this project: only the members the project calls.
package org.geotools.feature.simple;

import java.util.ArrayList;
import java.util.List;

import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;

/**
 * Builds features of one type from values added in attribute order.
 */
public class SimpleFeatureBuilder {

    private static int next = 1;

    private final SimpleFeatureType type;
    private final List<Object> values = new ArrayList<Object>();

    public SimpleFeatureBuilder(SimpleFeatureType type) {
        this.type = type;
    }

    /** Sets the value of the next attribute. */
    public void add(Object value) {
        values.add(value);
    }

    /**
     * Builds a feature from the values added since the last build, missing ones being null, then
     * starts a new one. A null id is replaced by a generated "fid-N".
     */
    public SimpleFeature buildFeature(String id) {
        if (values.size() > type.getAttributeCount()) {
            throw new IllegalArgumentException("Too many values for " + type);
        }
        synchronized (SimpleFeatureBuilder.class) {
            if (id == null) {
                id = "fid-" + next++;
            }
        }
        SimpleFeature feature = new SimpleFeatureImpl(values.toArray(), type, id);
        values.clear();
        return feature;
    }
}
