// Small replacement for GeoTools, written for this project: only the members the project calls.
package org.geotools.data.simple;

import java.io.IOException;

import org.geotools.data.FeatureSource;

/**
 * Feature source of simple features.
 */
public interface SimpleFeatureSource extends FeatureSource {

    @Override
    SimpleFeatureCollection getFeatures() throws IOException;
}
