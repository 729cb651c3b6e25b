/*
 * Declares what every kernel shape offers: its coordinates and underlying JTS Geometry, measures
 * such as area, perimeter and centroid, spatial predicates against another shape, operations that
 * combine two shapes into a new one, splitting by an attribute, and writing itself into an SVG DOM
 * document.
 */
package fr.lanvatia.dypal.kernel.shape;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;

import fr.lanvatia.dypal.kernel.element.parameter.Parameter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** 
 * <P> Shape.
 *
 */
public interface Shape {

    public Coordinate [] getCoordinates();
    
    public void svgDescription(Document doc, Element root, String identifier, boolean filled,
            Parameter par, double[] tooltip);

    public double getArea();

    public boolean touches(Shape sh);

    public boolean intersect(Shape sh);
    
    public boolean crosses(Shape sh);
    
    public boolean contains(Shape sh);
    
    public boolean covers(Shape sh);
    
    public Geometry getGeometry();

    public Shape union(Shape sh);

    public Shape[] divide(String atributte);

    public Shape erosion(Shape sh);

    public Shape dilation(Shape sh);

    public double getPerimeter();

    public Coordinate getCentroid();

}
