package fr.lanvatia.dypal.geometry;

import com.vividsolutions.jts.geom.Geometry;

import edu.uci.ics.jung.graph.util.Pair;

import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.layer.Edge;
import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.util.GeometrySnapper;
import fr.lanvatia.dypal.util.UtilGeneral;
import fr.lanvatia.dypal.util.UtilGeometry;
import fr.lanvatia.dypal.util.noGui;

import java.util.Collection;

import org.apache.log4j.Logger;

/**
 * Expands a unit to the point of contacting its eliminated neighbour A Dilatator is created for only two units, the aggressor (a) and the victim (v).
 * <br>
 * <b>Process</b> :<br>
 * <table align="center"><tr><td>
 * <img src="../../../../images/dilatatorBefore.jpg"></td>
 * <td>--></td>
 * <td><img src="../../../../images/dilatatorAfterSplit.jpg"></td>
 * <td>+</td>
 * <td><img src="../../../../images/dilatatorAfterBuild.jpg"></td>
 * </tr></table>
 * 
 */
public class Dilatator {
    private static final Logger LOGGER = Logger.getLogger(Dilatator.class);
    
    private Layer layer;
    private Element element;
    private Geometry buffer;
    private Element neighbour;
    
    /**
     * Constructor of the Dilatator
     * @param pLayer layer
     * @param pElement element
     * @param pBuffer Geometry
     * @param pNeighbour neighbour object
     */
    public Dilatator (Layer pLayer, Element pElement, Geometry pBuffer,Element pNeighbour){
        this.layer = pLayer;
        this.element = pElement;
        this.neighbour = pNeighbour;
        this.buffer = pBuffer;
    }
    /**
     * Perform the inflation operation
     */
    public void run(){
        try {
            UtilGeometry.logPolyValidity(this.buffer, "buffer");
            // buffer(0) rebuilds the neighbour's geometry as a valid polygon before it enters the
            // overlays below.
            Geometry nBuffer = this.neighbour.getShape().getGeometry().buffer(0);
            // The element gains the part of its buffer that overlaps the neighbour.
            Geometry intersection = UtilGeometry.intersection(this.buffer, nBuffer);
            UtilGeometry.logPolyValidity(nBuffer, "nBuffer");
            UtilGeometry.logPolyValidity(intersection, "Operation intersection on " + this.element.getId());
            Geometry union = UtilGeometry.union(this.element.getShape().getGeometry().buffer(0), intersection).buffer(0);
            UtilGeometry.logPolyValidity(union, "Operation union on " + this.element.getId());
            // The neighbour loses everything the buffer covers, so the two new shapes do not
            // overlap.
            Geometry diff = UtilGeometry.difference(nBuffer, this.buffer);
            UtilGeometry.logPolyValidity(diff, "Operation difference on " + this.element.getId());
            // Each overlay result is snapped to itself, with a tolerance derived from that same
            // result, before it becomes the shape.
            UtilGeometry.setShapeToElement(this.element,
                    UtilGeometry.selfSnap(union,GeometrySnapper.computeOverlaySnapTolerance(union)));
            UtilGeometry.setShapeToElement(this.neighbour,
                    UtilGeometry.selfSnap(diff,GeometrySnapper.computeOverlaySnapTolerance(diff)));
            // This must run after both shapes are set, because it tests intersections against the
            // new geometries.
            this.updateLayer();
        } catch (Exception e) {
            LOGGER.error("Dilation error - ID:" + this.element.getId()+" on ID:"+this.neighbour.getId()+" - "+e);
            // One line is appended per failure, "elementId neighbourId", and only when an error
            // file is configured.
            if (null!= noGui.dilatErrorFile) {
                UtilGeneral.writeInFile(noGui.dilatErrorFile,
                        this.element.getId()+" "+this.neighbour.getId()+System.getProperty("line.separator"));
            }
            LOGGER.debug("ID:" + this.element.getId()+" - geometry : "+this.element.getShape().getGeometry());
            LOGGER.debug("ID:" + this.neighbour.getId()+" - geometry : "+this.neighbour.getShape().getGeometry());
            LOGGER.debug(e.getMessage());
            e.printStackTrace();
        }
    }
    /**
     * Update link within neighborhood. This is especially important
     * when remove element.
     */
    private void updateLayer(){
        // This is read before any edge is added, so the element's links are compared with its
        // links before dilation.
        Collection<Element> fNeighbours = layer.getNeighbors(this.element);
        Collection<Element> nNeighbours = layer.getNeighbors(this.neighbour);
        if (null != nNeighbours){
            for (Element e : nNeighbours){
                if(!e.equals(this.element) && !fNeighbours.contains(e)){
                    // An edge is added only if the grown element now actually meets the
                    // neighbour's neighbour.
                    if(e.getShape().getGeometry().intersects(this.element.getShape().getGeometry())
                            && !layer.areLinkedByEdge(this.element, e) ){
                      layer.addEdge(new Edge(), new Pair<Element>(this.element, e));
                    }
                }
            }
        }
        /*
         * The neighbour is removed and merged into the element when its
         * remaining area is smaller than 1.
         */   
        if(this.neighbour.getShape().getArea() < 1.0d){
            Geometry union2 = UtilGeometry.union(this.element.getShape().getGeometry(), 
                    this.neighbour.getShape().getGeometry());
            layer.removeNode(this.neighbour);
            UtilGeometry.setShapeToElement(this.element,
                    GeometrySnapper.snapToSelf(union2,GeometrySnapper.computeOverlaySnapTolerance(union2),true));
        }
        // Neighbours of the shrunk neighbour may have been touched by the overlays, so they are
        // checked last.
        this.adaptNeighbours(layer);
    }
    
    /**
     * Checks the geometry of the neighbours and try to correct it if necessary.<br>
     * Tests for geometry validity of each neighbor Element and then make it valid 
     * if necessary.
     * @see Dilatator
     */
    private void adaptNeighbours(Layer layer) {
        Collection<Element> neighbours = layer.getNeighbors(this.neighbour);
        if (neighbours != null){
            for (Element n : neighbours){
                // skip the dilatator element of the test
                if(!this.element.equals(n)){
                    boolean test = UtilGeometry.logPolyValidity(n.getShape().getGeometry(),"neighbour");
                    if (!test){
                        // The tolerance is computed from both the element and the invalid
                        // neighbour, since they share the boundary being repaired.
                        double snapTol = GeometrySnapper.computeOverlaySnapTolerance(
                                this.element.getShape().getGeometry(), 
                                n.getShape().getGeometry());
                        Geometry snappedGeom = 
                                UtilGeometry.selfSnap(n.getShape().getGeometry(),snapTol);
                        UtilGeometry.setShapeToElement(n, snappedGeom);                        
                    }
                }
            }
        }
    }
}
