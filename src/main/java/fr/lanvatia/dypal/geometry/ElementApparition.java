package fr.lanvatia.dypal.geometry;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.operation.overlay.snap.GeometrySnapper;

import edu.uci.ics.jung.graph.util.Pair;

import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.kernel.element.parameter.Parameter;
import fr.lanvatia.dypal.kernel.shape.Polygone;
import fr.lanvatia.dypal.kernel.shape.ShapeFactory;
import fr.lanvatia.dypal.layer.Edge;
import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.util.UtilGeometry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Random;

/**
 * <p>ElementApparition describes how bounded {@link Layer} class will proceed
 * in order to create a new {@link Element} in the existing {@link Layer}.</p>
 * <p>Control is ensure by an Input Polygon, the maximum surface of the
 * new Polygon and the number of point.</p>
 *
 */
public class ElementApparition {
    /**
     * surface max
     */
    private double aireMax;
    /**
     * number of points
     */
    private int nbPoints;
    /**
     * layer
     */
    private Layer layer;
    /**
     * parameters for element
     */
    private Parameter parameter;
    /**
     * Apparition need  polygone inside me
     */
    private Geometry buildInside;
    /**
     * The element added to the layer
     */
    private Element addedElement;
    
    /**
     * Each vertex angle keeps clear of both ends of its sector by ratio/2 of the sector. With 4
     * points a sector is 90 degrees, so vertex 0 falls within [13.5, 76.5] degrees.
     */
    private static double ratioForPseudoRandom =  .3;
    /**
     *
     * ElementApparition Constructor.
     *
     * @param pLayer the bounded layer.
     * @param pElement the element to add.
     * @param buidInsideMe polygon that bounds the future appearing polygon.
     * @param pAireMax maximum surface of the appearing polygon.
     * @param pNbPoints number of points of the appearing polygon.
     * @param pParameter parameter.
     */
    public ElementApparition(Layer pLayer,Element pElement, Geometry buidInsideMe, double pAireMax, int pNbPoints, Parameter pParameter) {
        layer = pLayer;
        buildInside = buidInsideMe;
        aireMax = pAireMax;
        nbPoints = pNbPoints;
        parameter = pParameter;
        addedElement = pElement;
    }

    /**
     * Create a new polygone and add it to the existing {@link Layer}.
     * Elements covered by the new polygone are removed, the others it
     * intersects or touches are cut and linked to it.
     */
    public void insertApparitionInLayer() {
        // The shape is generated once; the same instance is used for the element and for all the
        // overlay tests.
        Polygone apparitionP = this.getElement();
        addedElement.setShape(apparitionP);
        // The new element is added before the scan, so getNodes includes it and the equals check
        // must skip it.
        layer.addSingleNode(addedElement);
        // Removal is deferred so the node collection is not changed while it is being iterated.
        ArrayList<Element> toRemove = new ArrayList<Element>();
        Collection<Element> allElements = this.layer.getNodes();
        for(Element element : allElements){
            if(!element.equals(addedElement)){
                // Elements fully covered are dropped whole rather than cut to an empty difference.
                if (apparitionP.getGeometry().covers(element.getShape().getGeometry())) {
                    toRemove.add(element);
                } else if(apparitionP.getGeometry().intersects(element.getShape().getGeometry()) ||
                        apparitionP.getGeometry().touches(element.getShape().getGeometry())){
                    Geometry diff = UtilGeometry.difference(element.getShape().getGeometry(),
                            apparitionP.getGeometry());
                    UtilGeometry.logPolyValidity(diff, "Operation difference on "+element.getId());
                    UtilGeometry.setShapeToElement(element,
                            UtilGeometry.selfSnap(diff,GeometrySnapper.computeOverlaySnapTolerance(diff)));
                    // Each cut element is linked to the new element, because they now share a
                    // boundary.
                    this.layer.addEdge(new Edge(), new Pair<Element>(addedElement,element));
                }
            }
        }
        for(Element element : toRemove){
            layer.removeNode(element);
        }
    }

    /**
     * Gives a polygon to be inserted in DYPAL.
     * @return a polygon
     */
    private Polygone getElement() {
        ArrayList<Double> angleList = new ArrayList<Double>();
        Random rand = new Random();
        double r = getRayonFromAire();
        Coordinate x0y0 = getRandomX0Y0();
        for (int i = 0; i < nbPoints; i++) {//on récupère les angles
            double delta = ((2*Math.PI) / nbPoints)*ratioForPseudoRandom * .5 ;
            double angleMin = i*((2*Math.PI) / nbPoints) + delta ;
            double angleMax = (i+1)*((2*Math.PI)/nbPoints) - delta ;
            // Sectors are disjoint and ordered, so angles increase with i and vertices run
            // counter-clockwise without crossing.
            angleList.add(angleMin + (rand.nextDouble() * (angleMax - angleMin)));                            
        }
        Collections.sort(angleList);
        
        // The extra slot closes the ring by repeating the first coordinate. At least 3 points are
        // needed for a ring with area.
        Coordinate[] coordList = new Coordinate[angleList.size() + 1];
        for (int i = 0; i < angleList.size(); i++) {//on calcule les points a partir des angles,on cree une polygone par la suite
            coordList[i] = new Coordinate(r * Math.cos(angleList.get(i)) + x0y0.x, r * Math.sin(angleList.get(i)) + x0y0.y);
        }
        coordList[angleList.size()] = coordList[0];
        return new Polygone(coordList);
    }
    
    private double getRayonFromAire(){
        // This is the radius of a circle with area aireMax, for example 100π gives r = 10. The
        // inscribed polygon is always smaller, so aireMax is an upper bound.
        return Math.sqrt(aireMax / Math.PI);
    }
    /**
     * Gives a random point inside the envelope of the polygon
     *  <code>buildInside</code>
     *
     * @return Coordinate
     */
    private Coordinate getRandomX0Y0() {
        // Only the centre is drawn inside the envelope; the polygon can extend past buildInside,
        // and past the envelope by up to r.
        Envelope env = buildInside.getEnvelopeInternal();
        double x = env.getMinX() + env.getWidth() * Math.random();
        double y = env.getMinY() + env.getHeight() * Math.random();
        Coordinate pt = new Coordinate(x, y);
        // The centre is rounded to the shared factory's precision model, so generated coordinates
        // match other shapes.
        ShapeFactory.GEOMETRYFACTORY.getPrecisionModel().makePrecise(pt);
        return pt;
    }
}
