// Small replacement for GeoTools, written for this project: only the members the project calls.
package org.geotools.data.simple;

import java.io.IOException;

import org.geotools.data.Transaction;
import org.geotools.feature.FeatureCollection;

/**
 * Feature source that features can be written to.
 */
public interface SimpleFeatureStore extends SimpleFeatureSource {

    /** Writes go through this transaction; with none they are written at once. */
    void setTransaction(Transaction transaction);

    void addFeatures(FeatureCollection features) throws IOException;
}
