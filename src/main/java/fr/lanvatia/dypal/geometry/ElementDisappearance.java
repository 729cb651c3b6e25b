package fr.lanvatia.dypal.geometry;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryCollection;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.triangulate.ConformingDelaunayTriangulationBuilder;

import edu.uci.ics.jung.graph.util.Pair;

import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.kernel.shape.ShapeFactory;
import fr.lanvatia.dypal.layer.Edge;
import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.util.UtilGeometry;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Managed when an Element disappears.
 * When a field is removed, its neighbors must get its area. The field is
 * triangulated and each triangle is given to a neighbor it borders.
 * 
 */
public class ElementDisappearance {
    
    private Layer layer;
    private Element field;
    /**
     * This is filled by fusionTriangles. makeDisappear reads it afterwards, so
     * givesPiecesToNeighbors must run first.
     */
    Collection<Element> neighbors;
    
    /**
     * Constructor of the object
     * @param pLayer layer
     * @param pFieldToDelete element
     */
    public ElementDisappearance (Layer pLayer, Element pFieldToDelete){
        this.layer=pLayer;
        this.field=pFieldToDelete;
    }

    public void makeDisappear(){
        this.givesPiecesToNeighbors();       
        // we add an edge between each pairwaised intersecting neighbors
        // who doesn't have an edge yet.
        for(Element element1 : neighbors){
            for(Element element2 : neighbors){
                // Each unordered pair is visited twice; on the second visit the edge test finds
                // the edge already added.
                if(!this.layer.areLinkedByEdge(element1, element2) 
                        && !element1.equals(element2)
                        && element1.getShape().getGeometry().intersects(
                                element2.getShape().getGeometry())){
                    layer.addEdge(new Edge(), new Pair<Element>(element1, element2));
                }
            }
        }
        // The field is removed last, because distribution looks up its neighbours through the
        // layer.
        this.layer.removeNode(this.field);
    }
    
    private void givesPiecesToNeighbors (){
        ArrayList<Geometry> triangles = this.getTriangulation();
        boolean everyTrianglesAreDistributed = false;
        while (! everyTrianglesAreDistributed){
            // A pass that hands out nothing ends the loop. Triangles touching no neighbour are
            // dropped and their area is lost.
            int remaining = triangles.size();
            everyTrianglesAreDistributed = this.fusionTriangles(triangles);
            // stop when no neighbor can take the remaining triangles
            if (triangles.size() == remaining) {
                break;
            }
        }
    }
    /**
     * Give a list of triangles to the Field's neighbors if they intersect..
     * @param listTriangles the list of triangle to distribute among neighbors
     * @return true if every triangle are distributed to element
     */
    private boolean fusionTriangles (ArrayList<Geometry> listTriangles){
        this.neighbors = layer.getNeighbors(this.field);
        for(Element element : neighbors){
            ArrayList<Geometry> fusionList = new ArrayList<Geometry>();
            for (Geometry triangle : listTriangles){
              // Contact at a single point does not count, so a triangle goes only to a neighbour
              // sharing a segment or area with it.
              if (element.getShape().getGeometry().intersects(triangle)
                      && ! (element.getShape().getGeometry().intersection(triangle) instanceof Point)
                      ){
                  fusionList.add(triangle);
              }
            }                        
            Geometry tmpGeom = element.getShape().getGeometry() ;
            for (Geometry triangle : fusionList){
                // Taken triangles leave the shared list, so each one goes to the first qualifying
                // neighbour in iteration order.
                listTriangles.remove(triangle);
                tmpGeom = UtilGeometry.union(tmpGeom,triangle);
            }
            // A neighbour grown here can reach further triangles on the next pass.
            UtilGeometry.setShapeToElement(element, tmpGeom);               
        }
        return listTriangles.isEmpty();
    }

    /**
     * Provides a collection of triangles which cover the field
     * and which are congruent to its perimeter.<br>
     * It is needed to share the field area among the neighborhood.
     * The area is calculated on the field.
     * @return ArrayList<Geometry>, the list of the triangles
     */
    private ArrayList<Geometry> getTriangulation() {
        ArrayList<Geometry> returnedTriangles = new ArrayList<Geometry>();
        ConformingDelaunayTriangulationBuilder dtb = new ConformingDelaunayTriangulationBuilder();
        dtb.setConstraints(this.field.getShape().getGeometry());
        // The interior point is added as an extra site, so the triangulation has at least one
        // vertex inside the field.
        dtb.setSites(this.field.getShape().getGeometry().getInteriorPoint());
        // A tolerance of zero keeps every constraint vertex, so the triangles follow the field's
        // boundary exactly.
        dtb.setTolerance(0.0);
        Geometry outputTriangles = dtb.getTriangles(ShapeFactory.GEOMETRYFACTORY); 
        if(outputTriangles instanceof GeometryCollection){
            for(int i = 0;i<outputTriangles.getNumGeometries();i++){
                Geometry triangle = outputTriangles.getGeometryN(i);
                // Only triangles lying inside the field are kept; the others fill its convex hull.
                if (this.field.getShape().getGeometry().contains(triangle.getInteriorPoint())) {
                    returnedTriangles.add(triangle);
                }
            }
        } else if (outputTriangles instanceof Geometry){
            returnedTriangles.add(outputTriangles);
        }
        return returnedTriangles;
    }

}
