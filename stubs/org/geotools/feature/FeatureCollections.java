// Small replacement for GeoTools, written for this project: only the members the project calls.
package org.geotools.feature;

import org.geotools.data.simple.SimpleFeatureCollection;

/**
 * Creates empty feature collections.
 */
public class FeatureCollections {

    /** A new empty in-memory collection, kept in insertion order. */
    public static SimpleFeatureCollection newCollection() {
        return new DefaultFeatureCollection();
    }
}
