// Small replacement for GeoTools, written for this project: only the members the project calls.
package org.geotools.data.shapefile;

import java.io.IOException;
import java.io.Serializable;
import java.net.URL;
import java.util.Map;

import org.geotools.data.DataStore;

/**
 * Creates shapefile stores.
 */
public class ShapefileDataStoreFactory {

    /**
     * Store for the .shp named by the "url" parameter (a URL); the other parameters, such as
     * "create spatial index", are ignored. Nothing is written until createSchema.
     */
    public DataStore createNewDataStore(Map<String, Serializable> params) throws IOException {
        Object url = params.get("url");
        if (!(url instanceof URL)) {
            throw new IOException("Parameter url is missing or not a URL: " + url);
        }
        return new ShapefileDataStore((URL) url);
    }
}
