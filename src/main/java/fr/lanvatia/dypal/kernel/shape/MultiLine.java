/*
 * Wraps a JTS MultiLineString as a Shape, delegating measures and spatial predicates to it and
 * drawing every component line into an SVG DOM. The SVG output walks the components in order and
 * emits one path per segment, flipping y with dev = 2*bounds[1]+bounds[3] as the single-line shape
 * does. Union merges with another shape's geometry and yields a shape only while the result stays
 * linear.
 */
package fr.lanvatia.dypal.kernel.shape;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.MultiLineString;

import fr.lanvatia.dypal.kernel.element.parameter.Parameter;

import java.awt.Color;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MultiLine implements Shape {

    private MultiLineString mls;

    public static String GEOMETRYTYPE = "MULTILINE";

    public MultiLine(MultiLineString mls) {
        this.mls = mls;
    }

    public Coordinate[] getCoordinates() {
        return this.mls.getCoordinates();
    }

    @Override
    public void svgDescription(Document doc, Element svgRoot, String svgNS, boolean correction100,Parameter parameter,double[] bounds){
        // vertical flip: SVG y axis points down
        double dev = 2.0 * bounds[1] + bounds[3];
        // Components are visited by index; each with k coordinates adds k-1 paths, so a
        // one-coordinate component draws nothing.
        for(int n=0; n <mls.getNumGeometries();n++){
            Coordinate[] lsCoords=mls.getGeometryN(n).getCoordinates();
            
            for (int c=0;c<lsCoords.length-1;c++){
                Element element = doc.createElementNS(svgNS, "path");
                double[] cordx=new double[2];
                double[] cordy=new double[2];
                String str="";
                cordx[0]=(lsCoords)[c].x;
                cordx[1]=(lsCoords)[c+1].x;

                cordy[0]=-(lsCoords)[c].y+dev;
                cordy[1]=-(lsCoords)[c+1].y+dev;


                str+="M"+cordx[0]+","+cordy[0]+" "+cordx[1]+","+cordy[1];
                str+=" Z";
                element.setAttributeNS(null, "d", str);
                Color color;
                // A null parameter falls back to black for both fill and stroke.
                if (parameter ==null)
                    color = Color.BLACK;
                else
                    //je vais chercher ma couleur (ses composantes RGB) dans les propriétés attachées au paramètre de m_shape
                    color=parameter.getColor();

                element.setAttributeNS(null,"style","fill:rgb("+color.getRed()+","+color.getGreen()+","+color.getBlue()+"); stroke:rgb("+color.getRed()+","+color.getGreen()+","+color.getBlue()+");");
                // Thinner than the 0.6 width used for a single line.
                element.setAttributeNS(null,"stroke-width","0.2");
                svgRoot.appendChild(element);

            }
        }
    }

    public double getArea() {
        // Zero, since linear geometry has no interior.
        return this.mls.getArea();
    }

    public boolean touches(Shape shape) {
        return this.mls.touches(shape.getGeometry());
    }

    public Geometry getGeometry() {
        return this.mls;
    }

    public Shape union(Shape shape) {
        // JTS merges this geometry with the other one; a LineString or MultiLineString result is
        // wrapped through ShapeFactory.create, while any other result, such as a collection that
        // includes a polygon, leaves null as the return value.
        Geometry union = mls.union(shape.getGeometry());
        Shape newShape = null;
        if (union instanceof MultiLineString || union instanceof LineString) {
            newShape = ShapeFactory.create(union);
        }
        return newShape;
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

    @Override
    public String toString() {
        // Builds "MultiLine" then every vertex of every component, space separated, with nothing
        // marking where one component ends.
        String s = "MultiLine";
        Coordinate[] cs = mls.getCoordinates();
        for (Coordinate c : cs) {
            s = s + " " + c;
        }
        return s;
    }

    public double getPerimeter() {
        // Sum of the lengths of all component lines.
        return this.getGeometry().getLength();
    }

    public boolean intersect(Shape shape) {
        return this.mls.intersects(shape.getGeometry());
    }

    public boolean crosses(Shape shape) {
        return this.mls.crosses(shape.getGeometry());
    }

    public boolean contains(Shape shape) {
        return this.mls.contains(shape.getGeometry());
    }

    public boolean covers(Shape shape) {
        return this.mls.covers(shape.getGeometry());
    }


    public Coordinate getCentroid() {
       // Centroid of all components taken together, copied into a plain Coordinate.
       return new Coordinate(this.mls.getCentroid().getX(), this.mls.getCentroid().getY());
    }
}
