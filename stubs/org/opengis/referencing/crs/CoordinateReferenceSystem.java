// Small replacement for GeoTools, written for this project: only the members the project calls.
package org.opengis.referencing.crs;

/**
 * A coordinate reference system, known by its WKT text (written to the .prj of a shapefile).
 */
public interface CoordinateReferenceSystem {

    String toWKT();
}
