// Small replacement for GeoTools, written for this project: only the members the project calls.
package org.geotools.feature;

import org.opengis.feature.simple.SimpleFeature;

/**
 * Walks the features of a collection.
 */
public interface FeatureIterator {

    boolean hasNext();

    SimpleFeature next();

    void close();
}
