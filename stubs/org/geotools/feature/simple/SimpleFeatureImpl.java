// Small replacement for GeoTools, written for this project: only the members the project calls.
package org.geotools.feature.simple;

import java.util.Arrays;

import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;

/**
 * Feature holding one value per attribute of its type.
 */
public class SimpleFeatureImpl implements SimpleFeature {

    private final Object[] values;
    private final SimpleFeatureType type;
    private final String id;

    public SimpleFeatureImpl(Object[] values, SimpleFeatureType type, String id) {
        this.values = Arrays.copyOf(values, type.getAttributeCount());
        this.type = type;
        this.id = id;
    }

    @Override
    public String getID() {
        return id;
    }

    @Override
    public Object getAttribute(int index) {
        return values[index];
    }

    @Override
    public Object getDefaultGeometry() {
        int index = type.getGeometryIndex();
        return index < 0 ? null : values[index];
    }
}
