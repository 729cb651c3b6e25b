/*
 * Wraps a JTS LineString as a Shape, answering area, length, centroid and spatial predicates by
 * delegating to it, and writes the line into an SVG DOM as one path element per segment. The line
 * either comes ready-made or is built from a coordinate array on ShapeFactory's shared geometry
 * factory. The y axis is flipped for SVG output, where y grows downward.
 */
package fr.lanvatia.dypal.kernel.shape;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.CoordinateSequence;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.LineSegment;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.impl.CoordinateArraySequence;
import com.vividsolutions.jts.triangulate.Segment;

import fr.lanvatia.dypal.kernel.element.parameter.Parameter;

import java.awt.Color;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Line implements Shape {

    private LineString lineString;

    public static String GEOMETRYTYPE = "LINE";

    public Line(LineString lineString) {
        this.lineString = lineString;
    }

    public Line(Coordinate[] coordinates) {
        CoordinateSequence cs = new CoordinateArraySequence(coordinates);
        this.lineString = new LineString(cs, ShapeFactory.GEOMETRYFACTORY);
    }

    public Coordinate[] getCoordinates() {
        return this.lineString.getCoordinates();
    }

    @Override
    public void svgDescription(Document doc, Element svgRoot, String svgNS, boolean stroke,Parameter parameter,double[] bounds){
        // vertical flip: SVG y axis points down
        double dev=2.0 * bounds[1]+bounds[3];
        // With dev = 2*bounds[1]+bounds[3], each y is drawn at dev - y; for bounds[1]=10 and
        // bounds[3]=20, dev is 40 and y=5 lands at 35.
        Coordinate[] lsCoords=lineString.getCoordinates();
        // Each consecutive coordinate pair gets its own path, so n coordinates give n-1 elements
        // and a line with fewer than two coordinates writes nothing.
        for (int c=0;c<lsCoords.length-1;c++){
          Element element = doc.createElementNS(svgNS, "path");
          double[] cordx=new double[2];
          double[] cordy=new double[2];
          String str="";
          cordx[0]=(lsCoords)[c].x;
          cordx[1]=(lsCoords)[c+1].x;

          cordy[0]=-(lsCoords)[c].y+dev;
          cordy[1]=-(lsCoords)[c+1].y+dev;


          // Moves to the first end and runs to the second, e.g. "M0.0,40.0 3.0,35.0 Z"; Z closes
          // the path back to its start.
          str+="M"+cordx[0]+","+cordy[0]+" "+cordx[1]+","+cordy[1];
          str+=" Z";
          element.setAttributeNS(null, "d", str);
          Color color;
          // A null parameter falls back to black; either way the one colour is used for both fill
          // and stroke.
          if (parameter ==null)
             color = Color.BLACK;
          else
             //je vais chercher ma couleur (ses composantes RGB) dans les propriétés attachées au paramètre de m_shape
             color=parameter.getColor();

          element.setAttributeNS(null,"style","fill:rgb("+color.getRed()+","+color.getGreen()+","+color.getBlue()+"); stroke:rgb("+color.getRed()+","+color.getGreen()+","+color.getBlue()+");");
          element.setAttributeNS(null,"stroke-width","0.6");
          svgRoot.appendChild(element);
        }
    }

    public double getArea() {
        // A JTS line has no interior, so this is zero.
        return this.lineString.getArea();
    }

    public boolean touches(Shape shape) {
        // The predicate is evaluated from the other geometry's side; JTS touches is symmetric, so
        // this matches lineString.touches on that geometry.
        return shape.getGeometry().touches(this.lineString);
    }

    public Geometry getGeometry() {
        return this.lineString;
    }

    public Shape union(Shape shape) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public Shape[] divide(String type){
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public Shape erosion(Shape shape) {
        Segment s = new Segment(new Coordinate(0,0), new Coordinate(2,2));
        LineSegment ls = s.getLineSegment();
        Coordinate c = ls.midPoint();
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public Shape dilation(Shape shape) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String toString() {
        // Gives "Line" followed by each coordinate in order, separated by single spaces.
        String s = "Line";
        Coordinate[] cs = lineString.getCoordinates();
        for (Coordinate c : cs) {
            s = s + " " + c;
        }
        return s;
    }

    public double getPerimeter() {
        // For a line the perimeter is its length, the sum of its segment lengths.
        return this.getGeometry().getLength();
    }

    public boolean intersect(Shape shape) {
        return this.lineString.intersects(shape.getGeometry());
    }

    public boolean crosses(Shape shape) {
        return this.lineString.crosses(shape.getGeometry());
    }

    public boolean contains(Shape shape) {
        return this.lineString.contains(shape.getGeometry());
    }

    public boolean covers(Shape shape) {
        return this.lineString.covers(shape.getGeometry());
    }


    public Coordinate getCentroid() {
       // Copies the centroid's x and y into a new Coordinate rather than returning the JTS Point.
       return new Coordinate(this.lineString.getCentroid().getX(), this.lineString.getCentroid().getY());
    }
}
