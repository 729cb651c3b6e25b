/*
 * Wraps a JTS MultiPoint as a Shape, delegating predicates and centroid to it and drawing each
 * point as a small filled circle in an SVG document through Batik. Points can come as a JTS
 * MultiPoint or as the package's Point shapes, and add grows the set by rebuilding the whole
 * multipoint. Drawing uses the same y flip as the line shapes, dev - y with dev =
 * 2*bounds[1]+bounds[3].
 */
package fr.lanvatia.dypal.kernel.shape;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;

import fr.lanvatia.dypal.kernel.element.parameter.Parameter;

import java.awt.Color;
import java.awt.geom.Ellipse2D;

import org.apache.batik.svggen.SVGGraphics2D;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MultiPoint implements Shape {

    /**
     * Package-visible; add replaces it with a new multipoint rather than changing it.
     */
    com.vividsolutions.jts.geom.MultiPoint mPoint;

    public static String GEOMETRYTYPE = "MULTIPOINT";

    public MultiPoint(com.vividsolutions.jts.geom.MultiPoint mPoint) {
        this.mPoint = mPoint;
    }

    public MultiPoint(Point[] points) {
        // Each Point's geometry is cast directly, so it must be a JTS Point; an empty array gives
        // an empty multipoint.
        com.vividsolutions.jts.geom.Point[] point = new com.vividsolutions.jts.geom.Point[points.length];
        for (int i = 0; i < points.length; i++) {
            point[i] = (com.vividsolutions.jts.geom.Point) points[i].getGeometry();
        }
        this.mPoint = ShapeFactory.GEOMETRYFACTORY.createMultiPoint(point);
    }

    public Coordinate[] getCoordinates() {
        return this.mPoint.getCoordinates();
    }

    @Override
    public void svgDescription(Document doc, Element svgRoot, String svgNS, boolean stroke,Parameter parameter, double[] bounds){
        // vertical flip: SVG y axis points down
        double dev = 2.0 * bounds[1] + bounds[3];
        com.vividsolutions.jts.geom.Point point;

        double size=50;
        java.awt.Shape circle = null;
        for (int i = 0; i < mPoint.getNumGeometries(); i++) {
            point = (com.vividsolutions.jts.geom.Point) mPoint.getGeometryN(i);

            // A fresh Batik graphics object per point, bound to the target document.
            SVGGraphics2D g2d = new SVGGraphics2D(doc);
            double x = point.getCoordinate().x;
            double y = point.getCoordinate().y;
            y = -y + dev;
            int radius = 0;
            // With size 50, (int)Math.sqrt(50) is 7 and integer division by 3 gives 2, so the
            // clamp below raises the radius to 5 for every point.
            radius=(int)Math.sqrt(size) / 3;
            if(radius<5){radius=5;}
            // The circle's box is radius wide and high, its corner moved left and up by
            // 3*radius*sqrt(2)/8, about 2.65 for radius 5.
            circle = new Ellipse2D.Double(x-(3*radius*Math.sqrt(2)/8), y-(3*radius*Math.sqrt(2)/8), radius, radius);

            // The parameter must be non-null, since its colour is read without a check.
            g2d.setPaint(parameter.getColor());
            g2d.fill(circle);

            // A true stroke flag adds a black outline over the fill.
            if(stroke){
                g2d.setPaint(Color.BLACK);
                g2d.draw(circle);
            }
            // Places what this graphics object drew under svgRoot.
            g2d.getRoot(svgRoot);
        }
    }

    public double getArea() {
        // Points have no area, so this is zero.
        return this.mPoint.getArea();
    }

    public boolean touches(Shape shape) {
        return this.mPoint.touches(shape.getGeometry());
    }

    public boolean intersect(Shape shape) {
        return this.mPoint.intersects(shape.getGeometry());
    }

    /*
     * Does the multipoint cross another shape ? (specialisation of intersect )
     * */
    public boolean crosses(Shape shape) {
        return this.mPoint.crosses(shape.getGeometry());
    }

    public boolean contains(Shape shape) {
        return this.mPoint.contains(shape.getGeometry());
    }

    public boolean covers(Shape shape) {
        return this.mPoint.covers(shape.getGeometry());
    }

    public Geometry getGeometry() {
        return this.mPoint;
    }

    public Shape union(Shape shape) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public Shape[] divide(String type){
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public Shape erosion(Shape shape) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public Shape dilation(Shape shape) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public double getPerimeter() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public Coordinate getCentroid() {
        // For points the centroid is the mean of their coordinates, copied into a plain
        // Coordinate.
        return new Coordinate(mPoint.getCentroid().getX(), mPoint.getCentroid().getY());
    }

    public void add(Point point) {
        // Copies the current points into an array one slot longer and puts the new point last,
        // then builds a new multipoint; a geometry taken earlier from getGeometry keeps the old
        // points.
        com.vividsolutions.jts.geom.Point[] points = new com.vividsolutions.jts.geom.Point[mPoint.getNumGeometries() + 1];
        for (int i = 0; i<mPoint.getNumGeometries(); i++) {
            points[i] = (com.vividsolutions.jts.geom.Point) mPoint.getGeometryN(i);
        }
        points[mPoint.getNumGeometries()] = (com.vividsolutions.jts.geom.Point) point.getGeometry();
        this.mPoint = ShapeFactory.GEOMETRYFACTORY.createMultiPoint(points);
    }
}
