// Small replacement for GeoTools, written for this project: only the members the project calls.
package org.geotools.data.simple;

import org.geotools.feature.FeatureCollection;
import org.opengis.feature.simple.SimpleFeature;

/**
 * Feature collection that features can be added to.
 */
public interface SimpleFeatureCollection extends FeatureCollection {

    boolean add(SimpleFeature feature);
}
