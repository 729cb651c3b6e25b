package fr.lanvatia.dypal.util;

import com.vividsolutions.jts.geom.Geometry;

/**
 * Snaps the vertices and segments of a geometry to the vertices of another; the work is done by
 * JTS.
 */
public class GeometrySnapper extends com.vividsolutions.jts.operation.overlay.snap.GeometrySnapper {

    public GeometrySnapper(Geometry geometry) {
        super(geometry);
    }
}
