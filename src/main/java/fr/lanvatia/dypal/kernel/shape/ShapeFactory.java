/*
 * Wraps JTS geometries in the kernel's own Shape types. create checks the concrete JTS type and
 * builds the matching Polygone, MultiPolygone, Line, MultiLine, Point or MultiPoint, returning
 * null for any other type; getShape handles only polygons and multipolygons. Most createX helpers
 * first build the JTS geometry through the shared GEOMETRYFACTORY and then wrap it. createPolygone
 * instead passes its coordinates straight to Polygone. The multi-part helpers that take kernel
 * shapes unwrap each one with getGeometry and cast it to the JTS part type.
 */
package fr.lanvatia.dypal.kernel.shape;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.geom.PrecisionModel;

/** 
 * <P> Shape.
 *
 */
public class ShapeFactory
{

    public static String POLYGONALTYPE      = "Polygonal";
    
    public static String MULTIPOLYGONALTYPE = "Multipolygonal";
    
    public static String LINEARTYPE         = "Linear";
    
    public static String MULTILINEARTYPE    = "Multilinear";
    
    public static String POINTTYPETYPE      = "Point";
    
    
    
    /**
     * Instance method, unlike create. For a Polygon only the exterior ring's coordinates are
     * passed, so interior rings never reach the Polygone. A null or non-polygonal geometry fails
     * both instanceof tests and yields null.
     */
    public Shape getShape(Geometry geom)
    {

        if(geom instanceof Polygon)
        {
            Polygon p = (Polygon)geom;
            return new Polygone(p.getExteriorRing().getCoordinates());
            
        }
        if(geom instanceof MultiPolygon)
        {
            return new MultiPolygone((MultiPolygon) geom);
        }
        return null;
    }

    /**
     * Checks run in a fixed order and the first match wins. A JTS LinearRing is a LineString, so
     * it becomes a Line. A null geometry or an unlisted type such as a GeometryCollection leaves
     * shape null.
     */
    public static Shape create(Geometry geom)
    {
        Shape shape = null;
        if(geom instanceof Polygon)
        {
            Polygon p = (Polygon)geom;
            shape = new Polygone(p);
        }
        else
            if(geom instanceof MultiPolygon)
            {
                MultiPolygone mp = new MultiPolygone((MultiPolygon) geom);
                shape = mp;
            }
            else
                if(geom instanceof LineString)
                {
                    Line line = new Line((LineString) geom);
                    shape = line;
                }
                else
                    if(geom instanceof MultiLineString)
                    {
                        MultiLine multiLine = new MultiLine((MultiLineString) geom);
                        shape = multiLine;
                    }
                    else
                        if(geom instanceof com.vividsolutions.jts.geom.Point)
                        {
                            Point point = new Point((com.vividsolutions.jts.geom.Point) geom);
                            shape = point;
                        }
                        else
                            if(geom instanceof com.vividsolutions.jts.geom.MultiPoint)
                            {
                                shape = new MultiPoint((com.vividsolutions.jts.geom.MultiPoint) geom);
                            }
        return shape;
    }

    /**
     * Inner, non-static class. Because VALUE is a compile-time constant, it can still be read as
     * ShapeFactory.Precision.VALUE without an enclosing ShapeFactory instance.
     */
    public class Precision
    {
        
        public static final double VALUE = 1e16;
        
    }

    /**
     * FLOATING keeps full double precision, so coordinates are not snapped to a grid. Every
     * geometry built by the helpers below shares this one factory and precision model.
     */
    public static final GeometryFactory GEOMETRYFACTORY = new GeometryFactory(new PrecisionModel(PrecisionModel.FLOATING) );
    
    /** 
     * <P> creer Pointeur.
     *
     * @param coord
     * @return
     */
    public static Point createPoint(Coordinate coord)
    {
        return new Point(GEOMETRYFACTORY.createPoint(coord));
    }
    
    /** 
     * <P> creer Polygone.
     *
     * @param coord
     * @return
     */
    public static Polygone createPolygone(Coordinate[] coord)
    {
        // Bypasses GEOMETRYFACTORY; how the coordinates become a polygon is left to the Polygone
        // constructor.
        return new Polygone(coord);
    }
    
    /** 
     * <P> creer Multi Polygone.
     *
     * @param coord
     * @return
     */
    public static MultiPolygone createMultiPolygone(Polygon[] coord)
    {
        // In JTS, a null or empty array gives an empty MultiPolygon rather than an error.
        return new MultiPolygone(GEOMETRYFACTORY.createMultiPolygon(coord));
    }
   
    
    /** 
     * <P> creer Multi Polygone.
     *
     * @param pol
     * @return
     */
    public static MultiPolygone createMultiPolygone(Polygone[] pol)
    {
        Polygon coord[] = new Polygon[pol.length];
        for(int i=0; i<pol.length; i++)
        {
            // Each Polygone must expose a JTS Polygon through getGeometry; any other geometry type
            // makes this cast throw ClassCastException.
            coord[i] = (Polygon) pol[i].getGeometry();
        }
        return new MultiPolygone(GEOMETRYFACTORY.createMultiPolygon(coord));
    }
    
    /** 
     * <P> creer line.
     *
     * @param coord
     * @return
     */
    public static Line createLine(Coordinate[] coord)
    {
        return new Line(GEOMETRYFACTORY.createLineString(coord));
    }

    /** 
     * <P> creer Multi lign.
     *
     * @param coord
     * @return
     */
    public static MultiLine createMultiLine(LineString[] coord)
    {
        return new MultiLine(GEOMETRYFACTORY.createMultiLineString(coord));
    }

    /** 
     * <P> creer Multi lign.
     *
     * @param line
     * @return
     */
    public static MultiLine createMultiLine(Line[] line)
    {
        LineString coord[] = new LineString[line.length];
        for(int i=0; i<line.length; i++)
        {
            // Same rule as for polygons: getGeometry must return a LineString, or the cast fails.
            coord[i] = (LineString) line[i].getGeometry();
        }
        return new MultiLine(GEOMETRYFACTORY.createMultiLineString(coord));
    }
     
}
