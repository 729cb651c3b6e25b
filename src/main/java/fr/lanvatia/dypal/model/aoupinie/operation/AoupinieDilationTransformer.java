/*
 * Dilates an element into its selected neighbours in one of two modes, chosen by whether a line
 * value is set. Without one, the element's geometry is grown by the distance and a Dilatator is
 * run against each neighbour. With one, the matrix layer supplies line strings for the element.
 * Each line that meets a neighbour's boundary is buffered, and the part of that neighbour inside
 * the buffer moves into the element. The layer graph is then updated: new edges are added, a
 * neighbour left below unit area is absorbed, and neighbours whose geometry became invalid are
 * snapped.
 */
package fr.lanvatia.dypal.model.aoupinie.operation;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.operation.overlay.snap.GeometrySnapper;
import com.vividsolutions.jts.simplify.DouglasPeuckerSimplifier;

import edu.uci.ics.jung.graph.util.Pair;

import fr.lanvatia.dypal.geometry.Dilatator;
import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.kernel.element.transformer.DilationTransformer;
import fr.lanvatia.dypal.kernel.shape.MultiPolygone;
import fr.lanvatia.dypal.kernel.shape.Polygone;
import fr.lanvatia.dypal.layer.Edge;
import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.layer.LayerManager;
import fr.lanvatia.dypal.layer.MatrixLayer;
import fr.lanvatia.dypal.util.UtilGeneral;
import fr.lanvatia.dypal.util.UtilGeometry;
import fr.lanvatia.dypal.util.noGui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class AoupinieDilationTransformer extends DilationTransformer {

    private static final Logger LOGGER = Logger.getLogger(UtilGeneral.class);

    /**
     * la valeur de la ligne de la matrice a partir de laquelle ne ne doit pas
     * dilater
     */
    protected Double lineValue = null;
    /**
     * le nom de la matrice qui va etre utilisé pour l'eval
     */
    protected String matrixName = null;

    /**
     * l'operateur que line value doit utilisé pour l'eval
     */
    protected String lineOperator = null;

    /**
     * Leaves lineValue null, so both transform methods always take the buffer-and-Dilatator path.
     */
    public AoupinieDilationTransformer(Layer layer, ArrayList<Element> dilated, double distend) {
        super(layer, dilated, distend);
    }

    /**
     * A non-null lineValue makes both transform methods delegate to run, which passes matrixName
     * and lineOperator to the matrix layer when selecting lines.
     */
    public AoupinieDilationTransformer(Layer layer, ArrayList<Element> dilated, double distend,
            Double lineValue, String matrixName, String lineOperator) {
        super(layer, dilated, distend);
        this.lineValue = lineValue;
        this.matrixName = matrixName;
        this.lineOperator = lineOperator;
    }

    @Override
    public void polygonTransform(Element element) {
        // A null lineValue selects buffer mode; in that mode a distance of zero or less does
        // nothing.
        if (lineValue == null) {
            try {
                if (distend > 0) {

                    Geometry buffer = null;
                    buffer = element.getShape().getGeometry();
                    // The grown geometry is computed once per element and reused for every
                    // neighbour.
                    buffer = UtilGeometry.distendPolygon(buffer, distend);

                    for (Element neighbour : dilated) {
                        // Snapping is redone for each neighbour from the unchanged buffer, with a
                        // tolerance derived from that buffer's own extent.
                        Geometry fixedBuffer = GeometrySnapper.snapToSelf(buffer,
                                GeometrySnapper.computeOverlaySnapTolerance(buffer), true);
                        // disparition de la parcelle
                        if ((fixedBuffer.getArea()) / buffer.getArea() < UtilGeometry.LIMIT_DISAPPEAR) {
                            // Reached when snapping shrank the area below LIMIT_DISAPPEAR times
                            // the unsnapped area, e.g. 100 down to 40 with a limit above 0.4. The
                            // element id is then recorded when a disappearance file is set, and
                            // dilation still goes ahead.
                            if (noGui.dilatDisappearFile != null) {
                                UtilGeneral.writeInFile(noGui.dilatDisappearFile, element.getId() + System.getProperty("line.separator"));
                            }
                        }
                        // Each Dilatator applies the snapped buffer of the element against a
                        // single neighbour.
                        Dilatator dil = new Dilatator(layer, element, fixedBuffer, neighbour);
                        dil.run();
                    }
                }
            } catch (Exception e) {
                // Any failure skips the remaining neighbours of this element and is logged.
                LOGGER.error("Dilation error - ID:" + element.getId() + " - " + e, e);
            }
        } else {
            run(element);
        }
    }

    @Override
    public void multiPolygonTransform(Element element) {
        // Same two-mode logic as polygonTransform, applied to an element whose shape is a
        // multipolygon.
        if (lineValue == null) {
            try {
                if (distend > 0.0) {

                    Geometry buffer = null;
                    buffer = element.getShape().getGeometry();
                    buffer = UtilGeometry.distendPolygon(buffer, distend);

                    for (Element neighbour : dilated) {
                        Geometry fixedBuffer = GeometrySnapper.snapToSelf(buffer,
                                GeometrySnapper.computeOverlaySnapTolerance(buffer), true);
                        // disparition de la parcelle
                        if ((fixedBuffer.getArea()) / buffer.getArea() < UtilGeometry.LIMIT_DISAPPEAR) {
                            if (noGui.dilatDisappearFile != null) {
                                UtilGeneral.writeInFile(noGui.dilatDisappearFile, element.getId() + System.getProperty("line.separator"));
                            }
                        }
                        Dilatator dil = new Dilatator(layer, element, fixedBuffer, neighbour);
                        dil.run();
                    }
                }
            } catch (Exception e) {
                // Any failure stops the remaining neighbours of this element and is logged with
                // its id.
                LOGGER.error("Dilation error - ID:" + element.getId() + " - " + e, e);
            }
        } else {
            run(element);
        }
    }

    /**
     * dilate l'element le long des lignes de la matrice qui touchent ses voisins
     */
    public void run(Element element) {
        // Line mode: the matrix layer picks lines of the element by matrixName, lineValue and
        // lineOperator, and only lines that meet a neighbour's boundary are used.
        MatrixLayer matrix = LayerManager.getInstance().getMatrixLayer();
        ArrayList<LineString> lineStrings = matrix.getLineString(layer, element, matrixName, lineValue, lineOperator);

        // Maps each selected line to the neighbours it touches, each neighbour listed at most once
        // per line.
        HashMap<LineString, ArrayList<Element>> lsMap = new HashMap<LineString, ArrayList<Element>>();

        for (Element neighbor : dilated) {
            ArrayList<LineString> nls = null;
            // Only Polygone and MultiPolygone neighbours supply boundary lines; any other shape
            // leaves nls null and the neighbour is skipped.
            if (neighbor.getShape() instanceof Polygone) {
                nls = ((Polygone) neighbor.getShape()).toLineStrings();
            }
            if (neighbor.getShape() instanceof MultiPolygone) {
                nls = ((MultiPolygone) neighbor.getShape()).toLineStrings();
            }
            if (nls != null) {
                for (LineString ls : lineStrings) {
                    for (LineString nl : nls) {
                        // A line qualifies if it crosses a boundary segment, covers it, or lies
                        // along it.
                        if (ls.crosses(nl) || ls.covers(nl) || ls.coveredBy(nl)) {
                            if (lsMap.get(ls) == null) {
                                ArrayList<Element> neighbors = new ArrayList<Element>();
                                neighbors.add(neighbor);
                                lsMap.put(ls, neighbors);
                            } else {
                                // Prevents a neighbour being listed twice when several of its
                                // boundary lines match the same line.
                                if (!lsMap.get(ls).contains(neighbor)) {
                                    lsMap.get(ls).add(neighbor);
                                }
                            }
                        }
                    }
                }
            }
        }

        //on grandit les lignesDeDilatation vers le voisin d'une valeur de dilatation
        //et cree des polygone(s) multiples
        for (LineString ls : lsMap.keySet()) {
            // Each line and neighbour pair is handled on its own; a failure is logged and the
            // remaining pairs still run.
            for (Element neighbour : lsMap.get(ls)) {
                try {
                    // Buffers the line by the distance, e.g. 10 gives a strip reaching about 10 on
                    // each side of the line.
                    Geometry buffer = UtilGeometry.distendPolygon(ls, distend);

                    DouglasPeuckerSimplifier dps = new DouglasPeuckerSimplifier(buffer);
                    // Simplifies the strip outline with a tolerance of half the distance, e.g. 5
                    // for a distance of 10, before snapping it.
                    dps.setDistanceTolerance(distend / 2.0);
                    buffer = dps.getResultGeometry();
                    buffer = GeometrySnapper.snapToSelf(buffer, GeometrySnapper.computeOverlaySnapTolerance(buffer), true);

                    // A zero-width buffer rebuilds the polygon in JTS, and the same is done to the
                    // element's shape before the union.
                    Geometry nBuffer = neighbour.getShape().getGeometry().buffer(0.0);
                    // The part of the strip lying inside the neighbour is the area the element
                    // gains.
                    Geometry intersection = UtilGeometry.intersection(buffer, nBuffer);

                    UtilGeometry.logPolyValidity(nBuffer, "nBuffer");
                    UtilGeometry.logPolyValidity(intersection, "Operation intersection on " + element.getId());

                    Geometry union = UtilGeometry.union(element.getShape().getGeometry().buffer(0.0), intersection).buffer(0.0);
                    UtilGeometry.logPolyValidity(union, "Operation union on " + element.getId());

                    // Removing the strip from the neighbour takes away the same area that the
                    // union added to the element, up to snapping.
                    Geometry diff = UtilGeometry.difference(nBuffer, buffer);
                    UtilGeometry.logPolyValidity(diff, "Operation difference on " + element.getId());

                    // Both shapes are snapped and assigned before updateLayer, which tests
                    // intersections against the new geometries.
                    UtilGeometry.setShapeToElement(element, UtilGeometry.selfSnap(union, GeometrySnapper.computeOverlaySnapTolerance(union)));

                    UtilGeometry.setShapeToElement(neighbour, UtilGeometry.selfSnap(diff, GeometrySnapper.computeOverlaySnapTolerance(diff)));

                    updateLayer(element, neighbour);
                } catch (Exception e) {
                    // The failing pair is recorded in the error file when one is set, and both
                    // geometries are logged at debug level.
                    LOGGER.error("Dilation error - ID:" + element.getId() + " on ID:" + neighbour.getId() + " - " + e);
                    //TODO debugger ce qui ne va pas dans les geometries
                    if (null != noGui.dilatErrorFile) {
                        UtilGeneral.writeInFile(noGui.dilatErrorFile, element.getId() + " " + neighbour.getId() + System.getProperty("line.separator"));
                    }
                    LOGGER.debug("ID:" + element.getId() + " - geometry : " + element.getShape().getGeometry());
                    LOGGER.debug("ID:" + neighbour.getId() + " - geometry : " + neighbour.getShape().getGeometry());
                    LOGGER.debug(e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * relie l'element aux voisins du voisin qu'il touche maintenant et fusionne
     * le voisin s'il est devenu trop petit
     */
    private void updateLayer(Element element, Element neighbour) {
        // The element's neighbour set is fetched before any edge is added, and is then used to
        // skip elements it already neighbours.
        Collection<Element> fNeighbours = layer.getNeighbors(element);
        Collection<Element> nNeighbours = layer.getNeighbors(neighbour);
        if (null != nNeighbours) {
            for (Element e : nNeighbours) {
                // Links the element to each neighbour of the neighbour that it now intersects or
                // crosses, skipping the element itself, its current neighbours and pairs already
                // joined by an edge.
                if (!e.equals(element) && !fNeighbours.contains(e)
                        && (e.getShape().getGeometry().intersects(element.getShape().getGeometry())
                        || element.getShape().getGeometry().crosses(e.getShape().getGeometry()))
                        && !layer.areLinkedByEdge(element, e)) {
                    layer.addEdge(new Edge(), new Pair(element, e));
                }
            }
        }
        // A neighbour left with an area below 1.0 is merged into the element and its node is
        // removed from the layer.
        if (neighbour.getShape().getArea() < 1.0) {
            Geometry union2 = UtilGeometry.union(element.getShape().getGeometry(), neighbour.getShape().getGeometry());
            layer.removeNode(neighbour);
            UtilGeometry.setShapeToElement(element,
                    GeometrySnapper.snapToSelf(union2, GeometrySnapper.computeOverlaySnapTolerance(union2), true));
        }
        // Runs after any merge, so it reads the neighbour list as it stands once the merge is
        // done.
        adaptNeighbours(layer, element, neighbour);
    }

    /**
     * corrige par snap les voisins du voisin dont la geometrie n'est plus valide
     */
    private void adaptNeighbours(Layer layer, Element element, Element neighbour) {
        // Only neighbours of the neighbour other than the element are checked, since the element
        // itself was already snapped in run.
        Collection<Element> neighbours = layer.getNeighbors(neighbour);
        if (neighbours != null) {
            for (Element n : neighbours) {
                if (!element.equals(n)) {
                    // Only a geometry that logPolyValidity reports as invalid is snapped.
                    boolean test = UtilGeometry.logPolyValidity(n.getShape().getGeometry(), "neighbour");
                    if (!test) {
                        // The snap tolerance is computed from the element and this neighbour
                        // together, so it reflects both geometries.
                        double snapTol = GeometrySnapper.computeOverlaySnapTolerance(element.getShape().getGeometry(),
                                n.getShape().getGeometry());
                        Geometry snappedGeom = UtilGeometry.selfSnap(n.getShape().getGeometry(), snapTol);
                        UtilGeometry.setShapeToElement(n, snappedGeom);
                    }
                }
            }
        }
    }

}
