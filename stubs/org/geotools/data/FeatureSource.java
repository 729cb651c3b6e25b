// Small replacement for GeoTools, written for this project: only the members the project calls.
package org.geotools.data;

import com.vividsolutions.jts.geom.Envelope;

import java.io.IOException;

import org.geotools.feature.FeatureCollection;
import org.opengis.feature.simple.SimpleFeatureType;

/**
 * Read access to the features of one type.
 */
public interface FeatureSource {

    SimpleFeatureType getSchema();

    FeatureCollection getFeatures() throws IOException;

    /** Bounding box of all the features. */
    Envelope getBounds() throws IOException;
}
