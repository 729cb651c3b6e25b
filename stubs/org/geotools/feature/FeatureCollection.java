// Small replacement for GeoTools, written for this project: only the members the project calls.
package org.geotools.feature;

/**
 * A group of features that can be walked.
 */
public interface FeatureCollection {

    FeatureIterator features();
}
