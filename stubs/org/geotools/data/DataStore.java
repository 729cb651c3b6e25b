// Small replacement for GeoTools, written for this project: only the members the project calls.
package org.geotools.data;

import java.io.IOException;

import org.geotools.data.simple.SimpleFeatureSource;
import org.opengis.feature.simple.SimpleFeatureType;

/**
 * A store of features of one or more types.
 */
public interface DataStore {

    String[] getTypeNames() throws IOException;

    SimpleFeatureSource getFeatureSource(String typeName) throws IOException;

    /** Creates the storage for features of the given type, with no feature yet. */
    void createSchema(SimpleFeatureType type) throws IOException;
}
