/*
 * Static helpers that work on a polygon layer around one shared vertex, with no state of their
 * own. getPolyAroundNode gathers a polygon and those of its layer neighbours that have a vertex
 * equal to the coordinate. getLinesAroundNode takes such a list and builds the two-point segments
 * that run from the node to the previous and next vertex of each ring. getFreeLinesAroundNode
 * subtracts a second set of line geometries from segments like these and keeps only what is left.
 */
package fr.lanvatia.dypal.geometry;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;

import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.kernel.shape.Line;
import fr.lanvatia.dypal.layer.Layer;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Util class for linear transformations of polygons.
 *
 * 
 */
public class LinearTransformerGeometry {

    
    /**
     *
     * Founds the polygones connnected to <code>poly</code> by the <code>coordinate</code> node.
     *
     * @param polyLayer
     * @param poly
     * @param coordinate
     * @return  <code>ArrayList<Element></code> : the set of <code>polygones</code> located around <code>coordinate</code>
     */
    public static ArrayList<Element> getPolyAroundNode(Layer polyLayer,Element poly,Coordinate coordinate)
    {
        Collection<Element> polyNeighbours= polyLayer.getNeighbors(poly);
        ArrayList<Element>  polysAroundNode =new ArrayList<Element>();
        // The starting polygon is always the first entry, whether or not it has a vertex at the
        // coordinate.
        polysAroundNode.add(poly);

        for(Element elem : polyNeighbours){
            // The loop stops before the last index because a closed ring repeats its first point
            // there, so each vertex is tested only once.
            for(int i =0;i<elem.getCoordinates().length - 1;i++){
                // equals3D matches x, y and z, so a vertex with the same x and y but a different z
                // is not counted as the node.
                if(coordinate.equals3D(elem.getCoordinates()[i]))
                {
                        polysAroundNode.add(elem);
                }
            }
        }
        return polysAroundNode;
    }



 /**
  *
  *
  * Founds the lines connnected to the <code>coordinate</code> by the set of <code>polygones</code> around this point.
  *
  * @param coordinate
  * @param polysAroundNode
  * @return the geometries of the lines.
  */
    public static  ArrayList<Geometry> getLinesAroundNode(Coordinate coordinate,ArrayList<Element> polysAroundNode)
    {
        Line eLine1 ; 
        Line eLine2 ;
        ArrayList<Line> linesAroundNode = new ArrayList<Line>();
        // Holds the far endpoints already used. Every segment starts at the node, so the same far
        // endpoint means the same segment, and an edge shared by two adjacent polygons is emitted
        // once.
        ArrayList<Coordinate> doublon = new ArrayList<Coordinate>(); 
        for(Element e:polysAroundNode)
        {
            for(int j=0;j<e.getCoordinates().length-1;j++)
            {
                if(e.getCoordinates()[j].equals3D(coordinate))
                {
                    Coordinate eCoord1[] = new Coordinate[2];

                    if(!(doublon.contains(e.getCoordinates()[j+1])))
                    {
                        eCoord1[0] = e.getCoordinates()[j];
                        eCoord1[1] = e.getCoordinates()[j+ 1];
                        doublon.add(e.getCoordinates()[j+1]);
                        eLine1 = new Line(eCoord1);
                        linesAroundNode.add(eLine1);
                    }
                    
                    Coordinate eCoord2[] = new Coordinate[2];

                    eCoord2[0] = e.getCoordinates()[j];
                    // The previous vertex is normally at j-1. When the node is the first vertex,
                    // it wraps to index length-2, because index length-1 repeats the first point.
                    if(j!=0)
                    {
                      if(!(doublon.contains(e.getCoordinates()[j-1])))
                      {
                       eCoord2[1] = e.getCoordinates()[j- 1];
                       doublon.add(e.getCoordinates()[j-1]);
                       eLine2 = new Line(eCoord2);
                       linesAroundNode.add(eLine2);
                      }
                    }
                    else
                    {
                         // For example, with the ring A,B,C,D,A (length 5) and the node at A
                         // (j=0), the next vertex is B and the previous vertex is D at index 3.
                         if(!(doublon.contains(e.getCoordinates()[e.getCoordinates().length-2])))
                          {
                           eCoord2[1] = e.getCoordinates()[e.getCoordinates().length-2];
                           doublon.add(e.getCoordinates()[e.getCoordinates().length-2]);
                           eLine2 = new Line(eCoord2);
                           linesAroundNode.add(eLine2);
                          }
                    }
                     

                }
            }
            
        }
       // Converts each Line to its geometry, keeping the order in which the segments were found.
       ArrayList<Geometry> linesAroundNodeGeom = new ArrayList<Geometry>();
       for(Line l : linesAroundNode)
       {
            linesAroundNodeGeom.add(l.getGeometry());
       }
       return linesAroundNodeGeom;
    }



/**
 *
 *
 * <code>linesAroundNodeGeom</code>  minus <code>geomLines</code>
 *
 * Found the isolated lines around the node, keeping only non empty results.
 *
 * Do the difference between two linesvectors.
 *
 * @param linesAroundNodeGeom
 * @param geomLines
 * @return <code>ArrayList<Geometry></code> : the freeLines around node.
 */
  public static  ArrayList<Geometry> getFreeLinesAroundNode(ArrayList<Geometry> linesAroundNodeGeom, ArrayList<Geometry> geomLines){

    ArrayList<Geometry> geomDiffs = new ArrayList<Geometry>();
    for(Geometry lineAroundNodeGeom : linesAroundNodeGeom){
        for(Geometry geomLine : geomLines){
            // Each geomLine is subtracted in turn, so the result is what remains after removing
            // every part that overlaps any of them.
            lineAroundNodeGeom =  lineAroundNodeGeom.difference(geomLine);
        }               
        geomDiffs.add(lineAroundNodeGeom);
    }
    ArrayList<Geometry> geomDiffsClean = new ArrayList<Geometry>();
    for(int f = 0 ;f<geomDiffs.size();f++){
        // A segment that is fully covered by geomLines becomes empty and is dropped here. Partly
        // covered segments keep their leftover pieces.
        if(!geomDiffs.get(f).isEmpty()){ geomDiffsClean.add(geomDiffs.get(f));}
    }
    return geomDiffsClean;
  }



}
