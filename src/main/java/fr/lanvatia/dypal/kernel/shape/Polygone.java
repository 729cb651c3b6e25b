package fr.lanvatia.dypal.kernel.shape;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.CoordinateSequence;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.geom.PrecisionModel;
import com.vividsolutions.jts.geom.impl.CoordinateArraySequence;
import com.vividsolutions.jts.geom.impl.PackedCoordinateSequence;

import fr.lanvatia.dypal.kernel.element.parameter.Parameter;

import java.awt.Color;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A Polygone is a DYPAL shape and contains a JTS polygon.
 */
public class Polygone implements Shape {
    public static String GEOMETRYTYPE = "POLYGON";
    private Polygon polygon;

    /**
     * 
     * @param polygon a polygon from JTS library
     */
    public Polygone(Polygon polygon) {
        this.polygon = polygon;
    }

    /**
     * default constructor
     */
    public Polygone() {
    }

    /**
     * constructor using a coordinates sequence and convert it to a Polygon from JTS library
     * @param coordinates
     */
    public Polygone(Coordinate[] coordinates) {
        // coordinates must be closed (first equals last) with at least 4 points, or LinearRing
        // throws IllegalArgumentException. The polygon has no holes.
        CoordinateSequence cs = new CoordinateArraySequence(coordinates);
        LinearRing lr = new LinearRing(cs, ShapeFactory.GEOMETRYFACTORY);
        this.polygon = new Polygon(lr, null, ShapeFactory.GEOMETRYFACTORY);
    }

    @Override
    public void svgDescription(Document doc, Element svgRoot, String svgNS,
            boolean stroke, Parameter parameter, double[] bounds) {
        Element element = doc.createElementNS(svgNS, "path");
        LineString ls = polygon.getExteriorRing();
        Coordinate[] lsCoords = ls.getCoordinates();
        // Mirrors y inside the bounds box: dev is minY + maxY. With bounds {0, 10, 50, 20}, y = 12
        // becomes 28.
        double dev = 2 * bounds[1] + bounds[3];
        double[] cordx = new double[lsCoords.length];
        double[] cordy = new double[lsCoords.length];
        String str = "";
        for (int i = 0; i < lsCoords.length; i++) {
            cordx[i] = lsCoords[i].x;
            cordy[i] = -lsCoords[i].y + dev;
            if (i == 0) {
                str += "M" + cordx[i] + "," + cordy[i];
            } else {
                str += " " + cordx[i] + "," + cordy[i];
            }
        }

        for (int i = 0; i < polygon.getNumInteriorRing(); i++) {
            Coordinate[] interiorCoordinates = polygon.getInteriorRingN(i)
                    .getCoordinates();
            double[] cordIx = new double[interiorCoordinates.length];
            double[] cordIy = new double[interiorCoordinates.length];
            for (int j = 0; j < interiorCoordinates.length; j++) {
                cordIx[j] = interiorCoordinates[j].x;
                cordIy[j] = -interiorCoordinates[j].y + dev;
                if (j == 0) {
                    // No space is needed before M, because in SVG path data a command letter ends
                    // the previous number.
                    str += "M" + cordIx[j] + "," + cordIy[j];
                } else {
                    str += " " + cordIx[j] + "," + cordIy[j];
                }
            }
            str += " Z";
        }

        // Every ring repeats its first vertex, so each subpath already ends where it started. Z
        // only adds the closing join.
        str += " Z";
        element.setAttributeNS(null, "d", str);

        Color color = null;
        // parameter itself must not be null; a missing colour falls back to black.
        if (parameter.getColor() == null) {
            color = Color.BLACK;
        } else {
            color = parameter.getColor();
        }
        if (stroke) {
            element.setAttributeNS(null, "style", "fill:rgb(" + color.getRed()
                    + "," + color.getGreen() + "," + color.getBlue()
                    + "); stroke:black;");
            // The outline width is 0.1, ten times the width MultiPolygone uses.
            element.setAttributeNS(null, "stroke-width", ""+0.1);
        } else {
            element.setAttributeNS(null, "style", "fill:rgb(" + color.getRed()
                    + "," + color.getGreen() + "," + color.getBlue()
                    + "); stroke:none;");
        }
        svgRoot.appendChild(element);
    }

    @Override
    public boolean touches(Shape shape) {
        return this.polygon.touches(shape.getGeometry());
    }

    @Override
    public Geometry getGeometry() {
        return this.polygon;
    }

    @Override
    public Shape union(Shape shape) {
        Geometry union =  this.polygon.union(shape.getGeometry());
        if (union instanceof Polygon) {
            Polygon pol = (Polygon)union ; 
            if ( pol.getNumGeometries() > 0 ) {
                pol = (Polygon)pol.buffer(0);
            }
            // The union is wrapped whole, holes included.
            return new Polygone(pol);
        } 
        else if (union instanceof MultiPolygon) {
            return new MultiPolygone((MultiPolygon) union);
        }
        // Any result other than a Polygon or MultiPolygon gives null.
        return null;
    }

    @Override
    public Shape[] divide(String parameterName) {
        return null;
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
    public Coordinate[] getCoordinates() {
        // Returns the exterior ring only, leaving holes out. toString lists the coordinates of
        // every ring.
        return this.polygon.getExteriorRing().getCoordinates();
    }

    @Override
    public double getArea() {
        return this.polygon.getArea();
    }

    @Override
    public String toString() {
        String s = "Polygone";
        for (Coordinate c : polygon.getCoordinates()) {
            s += " " + c;
        }
        return s;
    }

    /**
     *  return true if the polygon passed in parameter contains the point passed in parameter or not
     * @param polygon a polygon
     * @param c a coordinate
     * @return true if the polygon intersects the coordinate passed in parameter
     */
    public static boolean polygonIn(Polygon polygon, Coordinate c){
        // intersects counts the boundary, so a coordinate on an edge or vertex returns true. The
        // point uses its own default GeometryFactory, not ShapeFactory's.
        Coordinate[] coordinates = new Coordinate[1];
        coordinates[0] = c;
        CoordinateSequence coordinateSequence = new PackedCoordinateSequence.Double(coordinates);
        com.vividsolutions.jts.geom.Point point = new com.vividsolutions.jts.geom.Point(coordinateSequence, new GeometryFactory());
        return polygon.intersects(point);
    }
    
    /**
     *  return true if the multipolygon passed in parameter contains the point passed in parameter or not
     * @param multiPolygon a multipolygon
     * @param c a coordinate
     * @return true if the multipolygon intersects the coordinate passed in parameter
     */
    public static boolean polygonIn(MultiPolygon multiPolygon, Coordinate c){
        Coordinate[] coordinates = new Coordinate[1];
        coordinates[0] = c;
        CoordinateSequence coordinateSequence = new PackedCoordinateSequence.Double(coordinates);
        com.vividsolutions.jts.geom.Point point = new com.vividsolutions.jts.geom.Point(coordinateSequence, new GeometryFactory());
        return multiPolygon.intersects(point);
    }
    
    /**
     * determine if a coordinate is on the exterior ring of a polygon
     * @param polygon
     * @param coordinate
     * @return true if the coordinate touches the exterior ring
     */
    public static boolean polygonOn(Polygon polygon, Coordinate coordinate){
        Coordinate[] c = new Coordinate[1];
        c[0] = coordinate;
        CoordinateSequence cs = new CoordinateArraySequence(c);
        com.vividsolutions.jts.geom.Point point = new com.vividsolutions.jts.geom.Point(cs, new GeometryFactory(new PrecisionModel(0.1)));
        return polygon.getExteriorRing().intersects(point);
    }
    
    /**
     * determine if a coordinate is on the sides of the polygons composing a multipolygon
     * @param multiPolygon
     * @param coordinate
     * @return true if the coordinate is on the exterior ring of one of the polygons
     */
    public static boolean polygonOn(MultiPolygon multiPolygon, Coordinate coordinate){
        // Stops at the first member that matches. An empty multipolygon returns false.
        for (int i = 0; i<multiPolygon.getNumGeometries(); i++){
            Polygon p=(Polygon)multiPolygon.getGeometryN(i);
            if (polygonOn(p, coordinate))
                return true;
            
        }
        return false;
    }
    
    
/**
 * build a JTS polygon without holes from a coordinate sequence
 * @param sequence the coordinates of the exterior ring
 * @return geometry polygon
 */
    public static Polygon polygon(Coordinate[] sequence) {
        // Uses a fresh default GeometryFactory rather than ShapeFactory's. The sequence must be
        // closed and have at least 4 points.
        GeometryFactory geom = new GeometryFactory();
        Polygon polygon = new Polygon(new LinearRing(geom.getCoordinateSequenceFactory().create(sequence), geom), null, geom);
        return polygon;
    }
/**
 * return perimeter of a polygon
 */
    @Override
    public double getPerimeter() {
        // The JTS length of a polygon sums all rings, so holes add to the perimeter.
        return getGeometry().getLength();
    }

        /**
     * return true if the called Shape and the parameter Shape intersect 
     * @param shape an object of type Shape
     * @return true if the called Shape and the parameter Shape intersect 
     */
	@Override
	public boolean intersect(Shape shape) {
		return this.polygon.intersects(shape.getGeometry());
	}

	/**
	 * return true if the called Shape and the parameter Shape crosses 
	 * @param shape an object of type Shape
	 * @return true if the called Shape and the parameter Shape crosses 
	 */
	@Override
	public boolean crosses(Shape shape) {
		return this.polygon.crosses(shape.getGeometry());
	}

	/**
	 * return true if the called Shape contains (entirely) the parameter Shape 
	 * @param shape an object of type Shape
	 * @return true if the called Shape contains (entirely) the parameter Shape 
	 */
	@Override
	public boolean contains(Shape shape) {
		return this.polygon.contains(shape.getGeometry());
	}
	/**
	 * return true if the called Shape covers (entirely) the parameter Shape 
	 * @param shape an object of type Shape
	 * @return true if the called Shape covers (entirely) the parameter Shape 
	 */
	@Override
	public boolean covers(Shape shape) {
		return this.polygon.covers(shape.getGeometry());
	}

	/**
	 * return Centroid coordinates of a Polygon
	 */
	public Coordinate getCentroid() {
		return new Coordinate(polygon.getCentroid().getX(),polygon.getCentroid().getY());
	}
/**
 * transform a polygon in the array list of line strings sequence from a polygon
 * thanks to jts library
 * @return a ArrayList of LineString
 */
	public ArrayList<LineString> toLineStrings(){
		
		ArrayList<LineString> lineStrings=new ArrayList<LineString>();
		
		Coordinate[] polygonCoord=polygon.getExteriorRing().getCoordinates();
			// The last coordinate repeats the first, so a ring of n + 1 coordinates yields n
			// segments. Holes are not turned into lines.
			for(int i=0; i < polygonCoord.length-1;i++)
			{
				Coordinate[] coordinates = new Coordinate[2];
				coordinates[0]=polygonCoord[i];
				coordinates[1]=polygonCoord[i+1];
				CoordinateSequence cs= new CoordinateArraySequence(coordinates);
				lineStrings.add(new LineString(cs, ShapeFactory.GEOMETRYFACTORY));
			}
		return lineStrings;
	}
}
