// Small replacement for GeoTools, written for this project: only the members the project calls.
package org.geotools.feature;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.geotools.data.simple.SimpleFeatureCollection;
import org.opengis.feature.simple.SimpleFeature;

/**
 * Feature collection backed by a list.
 */
public class DefaultFeatureCollection implements SimpleFeatureCollection {

    private final List<SimpleFeature> features;

    public DefaultFeatureCollection() {
        this(new ArrayList<SimpleFeature>());
    }

    public DefaultFeatureCollection(List<SimpleFeature> features) {
        this.features = features;
    }

    @Override
    public boolean add(SimpleFeature feature) {
        // Keeps duplicates, in insertion order; GeoTools keys features by id, refusing a repeated
        // id and iterating in id order.
        return features.add(feature);
    }

    @Override
    public FeatureIterator features() {
        final Iterator<SimpleFeature> it = new ArrayList<SimpleFeature>(features).iterator();
        return new FeatureIterator() {
            @Override
            public boolean hasNext() {
                return it.hasNext();
            }

            @Override
            public SimpleFeature next() {
                return it.next();
            }

            @Override
            public void close() {
            }
        };
    }
}
