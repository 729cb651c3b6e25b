// Small replacement for GeoTools, written for this project: only the members the project calls.
package org.geotools.referencing.crs;

import org.opengis.referencing.crs.CoordinateReferenceSystem;

/**
 * Geographic coordinate reference system given by its WKT.
 */
public class DefaultGeographicCRS implements CoordinateReferenceSystem {

    /** Longitude/latitude on the WGS84 datum, in the ESRI .prj form. */
    public static final DefaultGeographicCRS WGS84 = new DefaultGeographicCRS(
            "GEOGCS[\"GCS_WGS_1984\",DATUM[\"D_WGS_1984\",SPHEROID[\"WGS_1984\",6378137.0,298.257223563]],"
            + "PRIMEM[\"Greenwich\",0.0],UNIT[\"Degree\",0.0174532925199433]]");

    private final String wkt;

    private DefaultGeographicCRS(String wkt) {
        this.wkt = wkt;
    }

    @Override
    public String toWKT() {
        return wkt;
    }
}
