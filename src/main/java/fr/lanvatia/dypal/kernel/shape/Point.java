package fr.lanvatia.dypal.kernel.shape;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;

import fr.lanvatia.dypal.kernel.element.parameter.Parameter;

import java.awt.Color;
import java.awt.geom.Ellipse2D;

import org.apache.batik.svggen.SVGGraphics2D;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * @brief This class is used to represent a point of Jts library implementing the shape interface
 */
public class Point implements Shape {

    private com.vividsolutions.jts.geom.Point point;
    //attribute indicating the type of the point
    public static String GEOMETRYTYPE = "POINT";

    /**
     * constructor taking a JTS point
     * @param point : JTS point
     */
    public Point(com.vividsolutions.jts.geom.Point point) {
        this.point = point;
    }

    /**
     * constructor taking only a coordinate
     * @param coordinate
     */
    public Point(Coordinate coordinate) {
        // Built with the shared ShapeFactory geometry factory.
        this.point = ShapeFactory.GEOMETRYFACTORY.createPoint(coordinate);
    }

    @Override
    public String toString() {
        return point.toString();
    }

    @Override
    public Coordinate[] getCoordinates() {
        return point.getCoordinates();
    }
    
    @Override
    public void svgDescription(Document doc, Element svgRoot, String svgNS,
            boolean stroke, Parameter parameter, double[] bounds) {
        //Indicate the points's size
        double size = 50;

        // Same vertical mirror as the polygon shapes: dev is minY + maxY of bounds.
        double dev = 2 * bounds[1] + bounds[3];
        SVGGraphics2D g = new SVGGraphics2D(doc);

        double x = point.getCoordinate().x;
        double y = point.getCoordinate().y;

        y = -y + dev;

        int radius = 0;
// The cast binds before the division. sqrt(50) is 7.07, cast to 7, then 7 / 3 = 2 in integer
// arithmetic, so the clamp below always sets 5.
radius=(int)Math.sqrt(size)/3;
        if (radius < 5) { //can be really small
            radius = 5;
        }
        // Width and height both equal radius, so radius acts as the diameter. The corner offset 3
        // * radius * sqrt(2) / 8 is about 2.65 for radius 5.
        java.awt.Shape circle = new Ellipse2D.Double();
        ((Ellipse2D.Double) circle).width = radius;
        ((Ellipse2D.Double) circle).height = radius;
        ((Ellipse2D.Double) circle).x = x - 3*radius*Math.sqrt(2)/8;
        ((Ellipse2D.Double) circle).y = y - 3*radius*Math.sqrt(2)/8;

        // parameter must not be null at this point.
        g.setPaint(parameter.getColor());
        g.fill(circle);
        if (stroke) {
            g.setPaint(Color.BLACK);
            g.draw(circle);
        }
        // svgRoot is handed to the Batik generator so the drawn circle ends up under it.
        g.getRoot(svgRoot);

        if (parameter == null) {
            Color color = Color.BLACK;
        } else {
            Color color = parameter.getColor();
        }
    }

    @Override
    public double getArea() {
        // A point has no area, so JTS returns 0.
        return point.getArea();
    }

    @Override
    public boolean touches(Shape shape) {
        return point.touches(shape.getGeometry());
    }

    /**
     * the point intersecting means the parameter geometry contains the point
     * @param shape
     * @return 
     */
    @Override
    public boolean intersect(Shape shape) {
        return point.intersects(shape.getGeometry());

    }

    /**
     * crosses means the parameter geometry crosses this point whatever 
     * reside inside or outside the parameter geometry
     * @param shape
     * @return 
     */
    @Override
    public boolean crosses(Shape shape) {
        return point.crosses(shape.getGeometry());
    }

    @Override
    public boolean contains(Shape shape) {
        return point.contains(shape.getGeometry());
    }

    @Override
    public boolean covers(Shape shape) {
        return point.covers(shape.getGeometry());
    }

    @Override
    public Geometry getGeometry() {
        return point;
    }

    @Override
    public Shape union(Shape s) {
        throw new UnsupportedOperationException("Not supported yet."); 
    }

    @Override
    public Shape[] divide(String parameterName) {
        throw new UnsupportedOperationException("Not supported yet."); 
    }

    @Override
    public Shape erosion(Shape s) {
        throw new UnsupportedOperationException("Not supported yet."); 
    }

    @Override
    public Shape dilation(Shape s) {
        throw new UnsupportedOperationException("Not supported yet."); 
    }

    @Override
    public double getPerimeter() {
        return 0;
    }

    /**
     * return Centroid coordinates of a Point
     */
    public Coordinate getCentroid() {
        return new Coordinate(point.getCentroid().getX(),point.getCentroid().getY());
    }




}
