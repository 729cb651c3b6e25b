package fr.lanvatia.dypal.kernel.element.transformer;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.CoordinateSequence;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.impl.CoordinateArraySequence;
import com.vividsolutions.jts.operation.overlay.snap.GeometrySnapper;

import edu.uci.ics.jung.graph.util.Pair;

import fr.lanvatia.dypal.geometry.Dilatator;
import fr.lanvatia.dypal.geometry.LinearTransformerGeometry;
import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.kernel.element.ElementFactory;
import fr.lanvatia.dypal.kernel.element.SimpleElement;
import fr.lanvatia.dypal.kernel.element.parameter.Parameters;
import fr.lanvatia.dypal.kernel.shape.Line;
import fr.lanvatia.dypal.kernel.shape.MultiLine;
import fr.lanvatia.dypal.kernel.shape.MultiPolygone;
import fr.lanvatia.dypal.kernel.shape.ShapeFactory;
import fr.lanvatia.dypal.layer.Edge;
import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.layer.LayerManager;
import fr.lanvatia.dypal.layer.PropertyLayer;
import fr.lanvatia.dypal.util.UtilGeneral;
import fr.lanvatia.dypal.util.UtilGeometry;
import fr.lanvatia.dypal.util.noGui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;

/**
 * Simple dilation transformer, return the dilation of the set of elements.
 *
 */
public class DilationTransformer extends Transformer {

    /**
     * Dilation amount. Polygon hooks do nothing unless it is positive. Linear hooks multiply it by
     * the element length.
     */
    protected double distend;

    protected Layer layer;

    protected ArrayList<Element> dilated;

    /**
     * Create an dilation transformer.
     *
     * @param layer the layer where the dilation is applied
     * @param dilated the elements affected by the dilation
     * @param distend the dilation distance
     */
    public DilationTransformer(Layer layer, ArrayList<Element> dilated, double distend) {
        this.layer = layer;
        this.dilated = dilated;
        this.distend = distend;
    }

    /**
     * Multi polygon to multi polygon
     */
    @Override
    public void multiPolygonTransform(Element element) {
        try {
            if (distend > 0) {
                Geometry buffer = null;
                MultiPolygone mp = (MultiPolygone) element.getShape();
                buffer = mp.buff(this.distend);

                for (Element e : this.dilated) {
                    // The buffer is snapped to itself before use. If the snapped area falls below
                    // LIMIT_DISAPPEAR as a fraction of the raw buffer area, and a log file is set,
                    // the element id is appended as one line.
                    Geometry fixedbuffer = GeometrySnapper.snapToSelf(buffer, GeometrySnapper.computeOverlaySnapTolerance(buffer), true);
                    if (fixedbuffer.getArea() / buffer.getArea() < UtilGeometry.LIMIT_DISAPPEAR && noGui.dilatDisappearFile != null) {
                        UtilGeneral.writeInFile(noGui.dilatDisappearFile, element.getId() + System.getProperty("line.separator"));
                    }
                    // Each element in dilated gets its own Dilatator run against the same snapped
                    // buffer, in list order.
                    Dilatator dil = new Dilatator(this.layer, element, fixedbuffer, e);
                    dil.run();
                }
            }
        } catch (Exception e) {
            // Any failure is printed and the method returns normally. Dilatator runs already
            // finished keep their effect.
            e.printStackTrace();
        }

    }

    /**
     * Polygon to polygon
     */
    @Override
    public void polygonTransform(Element element) {
        try {
            if (distend > 0) {
                Geometry buffer = null;
                buffer = element.getShape().getGeometry();
                buffer = UtilGeometry.distendPolygon(buffer, distend);

                for (Element e : this.dilated) {
                    Geometry fixedbuffer = GeometrySnapper.snapToSelf(buffer, GeometrySnapper.computeOverlaySnapTolerance(buffer), true);
                    if (fixedbuffer.getArea() / buffer.getArea() < UtilGeometry.LIMIT_DISAPPEAR && noGui.dilatDisappearFile != null) {
                        UtilGeneral.writeInFile(noGui.dilatDisappearFile, element.getId() + System.getProperty("line.separator"));
                    }
                    Dilatator dil = new Dilatator(this.layer, element, fixedbuffer, e);
                    dil.run();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Apply simple linear dilation, the coordinate number dependends on the
     * size of the element
     *
     * @param element the element to transform
     */
    @Override
    public void linearTransform(Element element) {
        // Target growth is the element's own length times distend. A line of length 200 with
        // distend 0.5 aims for 100 more.
        double dilateLength = element.getShape().getGeometry().getLength() * distend;

        //itérateur sur les polygones et les lignes, pour enregistrer les nodes de chaque layer
        Layer polyLayer = this.layer.getBasedLayer();
        //Collection of the Nodes from the Polygon Layer
        Collection<Element> nodes = polyLayer.getNodes();
        //Collection of the Lines of MultiLine from LineLayer
        Collection<Element> lineNodes = this.layer.getNodes();

        //Polygon Arraylist built based on the node collection
        ArrayList<Element> basedElements = new ArrayList<Element>();
        for (Element p : nodes) {
            basedElements.add(p);
        }
        //Line Arraylist built based on the line nodes collection
        ArrayList<Element> lineElements = new ArrayList<Element>();
        for (Element q : lineNodes) {
            lineElements.add(q);
        }

        //on enregistre le propertyLayer
        PropertyLayer pl = LayerManager.getInstance().getPropertyLayer();

        //Construction of a collection of all initial (includes lines that surround the element)
        //lines to compare to lines on the way of the dilation to eliminate free lines from this collection
        ArrayList<Geometry> geomLines = new ArrayList<Geometry>();
        //filling the Geom collection geomLines with all lines.
        for (Element r : lineElements) {
            // geomLines starts with every line already in the layer, so the walk never takes an
            // existing line. Each edge it takes is added as it goes.
            geomLines.add(r.getShape().getGeometry());
        }

        ArrayList<Coordinate> lineCoords = new ArrayList<Coordinate>();
        lineCoords.addAll(Arrays.asList(element.getCoordinates()));

        ArrayList<Element> polyStock = new ArrayList<Element>();

        //on ajoute toute les TS
        for (Element e : pl.getNeighbors(element)) {
            polyStock.add(e);
        }



        Element poly = null;
        int numApex = 0; //Index of current coordinate
        //We start with the last segment of the line to locate the first neighbour polygon.
        Coordinate[] coord = new Coordinate[2];
        // The walk grows from the last vertex, so the line needs at least two coordinates to form
        // this final segment.
        coord[0] = element.getCoordinates()[element.getCoordinates().length - 2];
        coord[1] = element.getCoordinates()[element.getCoordinates().length - 1];
        Line lastSegment = new Line(coord);
        Element lastSegmentElem = ElementFactory.createElement(this.layer.getName(), lastSegment);
        ArrayList<Element> lastPolys = new ArrayList<Element>();
        if (basedElements != null) {
            for (Element polyNeighb : basedElements) {
                // Polygons touching the final segment are the candidates for the first step.
                if (polyNeighb.getShape().getGeometry().touches(
                        lastSegmentElem.getShape().getGeometry())) {
                    lastPolys.add(polyNeighb);
                }
            }
        }

        if (lastPolys.size() == 1) {
            //the correct polygon next to the unconnected coord of the line

            poly = lastPolys.get(0);

            // numApex ends on the last polygon vertex equal in 3D to the line's end. It stays 0 if
            // none matches, and z must match too.
            for (int t = 0; t < poly.getCoordinates().length; t++) {
                if (poly.getCoordinates()[t].equals3D(element.getCoordinates()[element.getCoordinates().length - 1])) {
                    numApex = t;
                }
            }
            //Else if there is more than one polygon next to the coordinate, we select one randomly
        } else {
            // With several touching polygons, one is picked uniformly at random.
            int aleaNextPoly = (int) (Math.random() * lastPolys.size());
            //We select the right neighbour polygon around the free (not connected to anything) end of the line.
            poly = lastPolys.get(aleaNextPoly);

            for (int t = 0; t < poly.getCoordinates().length; t++) {
                if (poly.getCoordinates()[t].equals3D(element.getCoordinates()[element.getCoordinates().length - 1])) {
                    numApex = t;
                }
            }
        }
        polyStock.add(poly);

        //Collection of new coordinates
        ArrayList<Coordinate> testCoords = new ArrayList<Coordinate>();
        testCoords.add(element.getCoordinates()[element.getCoordinates().length - 1]);

        double testLength = 0;
        int k = 0;

        // Each step adds one polygon edge. The walk stops when the tracked length reaches
        // dilateLength or when no free edge remains around the current vertex.
        while (testLength < dilateLength) {
            //coordinate in the polygon to search polygons around this coordinate. 
            //one polygon shares more than one coordinate

            ArrayList<Element> polyAroundNode = LinearTransformerGeometry.getPolyAroundNode(polyLayer, poly, poly.getCoordinates()[numApex]);
            //liste des géométries des lignes qui appartiennent aux polygones adjacents
            ArrayList<Geometry> linesAroundNodeGeom = LinearTransformerGeometry.getLinesAroundNode(poly.getCoordinates()[numApex], polyAroundNode);
            //On a enlevé les lignes qui sont déjà sur le chemin
            ArrayList<Geometry> geomDiffsClean = LinearTransformerGeometry.getFreeLinesAroundNode(linesAroundNodeGeom, geomLines);
            if (geomDiffsClean.size() > 0) {
                //On choisit enfin une ligne aléatoirement parmi les géométries autour du noeud
                int alea = (int) (Math.random() * geomDiffsClean.size());
                Coordinate[] coordLine = new Coordinate[2];
                // Only the first two coordinates of the chosen edge are read. The second one
                // becomes the new end of the line whatever the edge's direction.
                coordLine[0] = geomDiffsClean.get(alea).getCoordinates()[0];
                coordLine[1] = geomDiffsClean.get(alea).getCoordinates()[1];
                //Alimentation du tableau de géométries de toute les lignes pour éviter de les reprendre dans l'expansion parcourue
                geomLines.add(geomDiffsClean.get(alea));
                ArrayList<Element> nextPoly = new ArrayList<Element>();
                for (Element e : polyAroundNode) {
                    // The current polygon is excluded, so the walk moves into a neighbour holding
                    // the edge's far end when one exists.
                    if (e.getId() != poly.getId()) {
                        nextPoly.add(e);
                    }
                }

                int test = 0;
                for (Element e : nextPoly) {

                    for (int jte = 0; jte < e.getCoordinates().length; jte++) {
                        if (e.getCoordinates()[jte].equals3D(coordLine[1])) {
                            poly = (SimpleElement) e;
                            numApex = jte;
                            test = 1;
                        }
                    }
                }

                // No neighbour holds that point, so the walk stays in the same polygon and only
                // moves its vertex index.
                if (test == 0) {
                    for (int ite = 0; ite < poly.getCoordinates().length; ite++) {
                        if (poly.getCoordinates()[ite].equals3D(coordLine[1])) {
                            numApex = ite;
                        }
                    }
                }

                if (!polyStock.contains(poly)) {
                    polyStock.add(poly);
                }
                lineCoords.add(coordLine[1]);
                testCoords.add(coordLine[1]);
                // The whole test polyline is rebuilt each step and its full length becomes the
                // tracked length. Two edges of 10 give 10 after the first step, then 20.
                Coordinate[] testLineCoords = new Coordinate[testCoords.size()];
                for (int h = 0; h < testCoords.size(); h++) {
                    testLineCoords[h] = testCoords.get(h);
                }
                Line testLine = new Line(testLineCoords);
                Element testLineElem = ElementFactory.createElement(this.layer.getName(), testLine);
                testLength = testLineElem.getShape().getGeometry().getLength();
            } else {
                break;
            }
            k++;
        }

        //Transformation de l'ArrayList des coordinates en un tableau de coordinate
        Coordinate[] lineCoordsArray = new Coordinate[lineCoords.size()];
        for (int g = 0; g < lineCoords.size(); g++) {
            lineCoordsArray[g] = lineCoords.get(g);

        }
        // The new line is the original coordinates followed by every appended end point, in walk
        // order.
        Line newLine = new Line(lineCoordsArray);

        //On propage les parametres
        element.setShape(newLine);
        Parameters param = element.getParameters();
        element.setParameters(param);

        //Et les TS concernées par cette propagation
        for (Element ePoly : polyStock) {
            if (!pl.getNeighbors(element).contains(ePoly)) {
                pl.addEdge(new Edge(), new Pair(element, ePoly));
            }
        }

        //Et le réseau aussi
        for (Element lineElem : lineElements) {
            // Every other line of the layer that meets the new shape gets a network edge to it.
            if (!lineElem.equals(element)) {
                if (lineElem.getShape().getGeometry().intersects(
                        element.getShape().getGeometry()) || lineElem.getShape().getGeometry().crosses(element.getShape().getGeometry()) || lineElem.getShape().getGeometry().touches(element.getShape().getGeometry())) {
                    this.layer.addEdge(new Edge(), new Pair(element, lineElem));
                }
            }
        }
        // The reshaped element is registered again as a node of this layer.
        this.layer.addSingleNode(element);
        lineElements.add(element);
    }

    /**
     * Apply simple multi linear dilation, the coordinate number dependends on
     * the size of the element
     *
     * @param element the element to transform
     */
    @Override
    public void multiLinearTransform(Element element) {
        // Here the product is used as a step count, not a length. Length 50 with distend 0.1
        // allows at most 5 added segments.
        double dilateLength = element.getShape().getGeometry().getLength() * distend;
        String name = this.layer.getName();
        //itérateur sur les polygones et les lignes, pour enregistrer les nodes de chaque layer
        Layer polyLayer = this.layer.getBasedLayer();
        Collection<Element> nodes = polyLayer.getNodes();

        ArrayList<Element> basedElements = new ArrayList<Element>();

        for (Element p : nodes) {
            basedElements.add(p);
        }
        Collection<Element> lineNodes = this.layer.getNodes();

        ArrayList<Element> lineElements = new ArrayList<Element>();

        for (Element q : lineNodes) {
            lineElements.add(q);
        }

        //on enregistre le propertyLayer
        PropertyLayer pl = LayerManager.getInstance().getPropertyLayer();

        //Construction of a collection of all initial lines to compare to lines on the way of 
        //the dilation to eliminate free lines from this collection
        ArrayList<Geometry> geomLines = new ArrayList<Geometry>();
        for (Element r : lineElements) {
            geomLines.add(r.getShape().getGeometry());
        }
        ArrayList<Line> mlsList = new ArrayList<Line>();
        ArrayList<Element> multiSegments = new ArrayList<Element>();
        // Coordinates are read in pairs, each pair being one two-point segment. An even coordinate
        // count is assumed.
        for (int i = 0; i < element.getShape().getCoordinates().length; i += 2) {
            Coordinate[] coordSegment = new Coordinate[2];
            coordSegment[0] = element.getShape().getCoordinates()[i];
            coordSegment[1] = element.getShape().getCoordinates()[i + 1];
            //On déclare un segment de ligne
            Line line = new Line(coordSegment);
            //On le stock pour reconstruire le MultiLine à l'issu de l'expansion
            mlsList.add(line);
            Element elem = ElementFactory.createElement(name, line);
            multiSegments.add(elem);
        }

        ArrayList<Coordinate> lineCoords = new ArrayList<Coordinate>();

        ArrayList<Element> polyStock = new ArrayList<Element>();

        //on ajoute toute les TS
        for (Element e : pl.getNeighbors(element)) {
            polyStock.add(e);
        }

        Element poly = null;
        int numAleaApex = 0; //Index of selected coordinate
        int numAleaSegment = 0;
        for (int k = 0; k < dilateLength; k++) {

            //we select a random segment from the total (through random number index up).
            numAleaSegment = (int) (Math.random() * multiSegments.size());
            Element aleaSegment = multiSegments.get(numAleaSegment);

            //Arraylist for storing the possible polygons covering the segment
            ArrayList<Element> lastPolys = new ArrayList<Element>();
            if (basedElements != null) {
                for (Element polyNeighb : basedElements) {
                    // Candidate polygons must fully cover the chosen segment. The apex is then the
                    // polygon vertex equal to the segment's second point.
                    if (polyNeighb.getShape().getGeometry().covers(aleaSegment.getShape().getGeometry())) {
                        lastPolys.add(polyNeighb);
                    }
                }
            }

            //We select randomly one of the polygons covering the segment.
            int aleaNextPoly = (int) (Math.random() * lastPolys.size());

            poly = (SimpleElement) lastPolys.get(aleaNextPoly);

            for (int t = 0; t < poly.getCoordinates().length; t++) {
                if (poly.getCoordinates()[t].equals3D(aleaSegment.getCoordinates()[1])) {
                    numAleaApex = t;
                }
            }

            if (!polyStock.contains(poly)) {
                polyStock.add(poly);
            }

            ArrayList<Coordinate> segmentCoords = new ArrayList<Coordinate>();
            segmentCoords.add(poly.getCoordinates()[numAleaApex]);

            //Neighboring polygons
            ArrayList<Element> polyAroundNode = LinearTransformerGeometry.getPolyAroundNode(polyLayer, poly, poly.getCoordinates()[numAleaApex]);
            //Geometries of the lines around the polygon
            ArrayList<Geometry> linesAroundNodeGeom = LinearTransformerGeometry.getLinesAroundNode(poly.getCoordinates()[numAleaApex], polyAroundNode);
            
            ArrayList<Geometry> geomDiffsClean = LinearTransformerGeometry.getFreeLinesAroundNode(linesAroundNodeGeom, geomLines);// le resultat final
            // If the chosen apex has no free edge, the whole expansion stops, even if other
            // segments could still grow.
            if (geomDiffsClean.size() > 0) {
                //We select a line randomly within the line-geometries collection
                //around the pre-selected coordinate segment.
                int alea = (int) (Math.random() * geomDiffsClean.size());

                Coordinate[] coordSegment = new Coordinate[2];
                coordSegment[0] = geomDiffsClean.get(alea).getCoordinates()[0];
                coordSegment[1] = geomDiffsClean.get(alea).getCoordinates()[1];
                //For the lines that are included in the new MultiLine element, we add them to geomLines
                //so we can compare it and don't include them in the possible new paths.
                geomLines.add(geomDiffsClean.get(alea));
                lineCoords.add(coordSegment[1]);
                segmentCoords.add(coordSegment[1]);

                Line segment = new Line(coordSegment);

                Element segmentElem = ElementFactory.createElement(name, segment);
                mlsList.add(segment);
                multiSegments.add(segmentElem);
            } else {
                break;
            }
        }

        //On enregistre tout en Array pour se débarrasser des élements exterieurs
        //On cherche à reconstruire un MultiLine à partir de l'ArrayList mlsList
        LineString[] mlsArray = new LineString[mlsList.size()];
        // Each stored segment is copied into a JTS LineString so the result can be rebuilt as one
        // MultiLineString.
        for (int j = 0; j < mlsList.size(); j++) {
            CoordinateSequence cs = new CoordinateArraySequence(mlsList.get(j).getCoordinates());
            mlsArray[j] = new LineString(cs, ShapeFactory.GEOMETRYFACTORY);
            System.out.println("mlsArray " + j + " : " + mlsArray[j]);
        }
        System.out.println("mlsArray.length" + mlsArray.length);

        // The shape is replaced only when at least one segment exists. Otherwise the element is
        // left unchanged.
        if (mlsArray.length > 0) {
            MultiLineString elementString = new MultiLineString(mlsArray, ShapeFactory.GEOMETRYFACTORY);
            MultiLine newMultiLine = new MultiLine(elementString);

            element.setShape(newMultiLine);
            //On propage les parametres
            Parameters param = element.getParameters();
            element.setParameters(param);

            //Et les TS concernées par cette propagation
            for (Element ePoly : polyStock) {
                if (!pl.getNeighbors(element).contains(ePoly)) {
                    pl.addEdge(new Edge(ePoly.getName() + " " + element.getName()), new Pair(ePoly, element));
                }
            }

            //Et le réseau aussi
            for (Element lineElem : lineElements) {
                if (!lineElem.equals(element)) {
                    if (lineElem.getShape().getGeometry().intersects(element.getShape().getGeometry()) || lineElem.getShape().getGeometry().crosses(element.getShape().getGeometry())) {
                        this.layer.addEdge(new Edge(), new Pair(element, lineElem));
                    }
                }

            }
            this.layer.addSingleNode(element);
            lineElements.add(element);
        }
    }

    /**
     * Point
     */
    @Override
    public void pointTransform(Element element) {
    }

    /**
     * The element is a set of triangles, etc ....
     */
    @Override
    public void multiElementTransform(Element element) {
        try {

            //Map qui va me permettre d'associer les met à jours et les To.
            HashMap<Element, ArrayList<Element>> dilate = new HashMap<Element, ArrayList<Element>>();

            //Lien entre tri6D et sommet
            Layer subLayer = LayerManager.getInstance().getLayer(element.getElements().get(0).getName());

            //liste des points 
            ArrayList<Element> used = new ArrayList<Element>();

            //La premiere chose est d'associer les Top au met a jours
            for (Element toDilate : this.dilated) {
                // For each element to dilate, its sub-elements that neighbour any sub-element of
                // this element in the sub-layer are collected. A sub-element is added once per
                // neighbour it matches, so lists can hold repeats.
                for (Element d : toDilate.getElements()) {
                    for (Element sub : element.getElements()) {
                        if (subLayer.getNeighbors(sub).contains(d)) {
                            if (dilate.containsKey(toDilate)) {
                                dilate.get(toDilate).add(d);
                                used.add(d);
                            } else {
                                ArrayList<Element> dil = new ArrayList<Element>();
                                dil.add(d);
                                dilate.put(toDilate, dil);
                                used.add(d);
                            }
                        }
                    }
                }
            }
            // puis on s'occupe de la propagation
            PropertyLayer pl = LayerManager.getInstance().getPropertyLayer();

            for (Element e : dilate.keySet()) {

                // Layer links from e to elements it no longer touches are dropped before e loses
                // sub-elements.
                for (Element n : this.layer.getNeighbors(e)) {
                    if (!n.touches(e)) {
                        this.layer.removeEdge(n, e);
                    }
                }

                for (Element toDilate : dilate.get(e)) {

                    // Sub-elements move from e into this element only while this element does not
                    // contain e. The matching property-layer link between e and the moved piece is
                    // removed.
                    if (!element.contains(e)) {
                        element.add(toDilate);
                        e.remove(toDilate);
                        if (pl.getNeighbors(e) != null) {
                            if (pl.getNeighbors(e).contains(toDilate)) {
                                pl.removeEdge(e, toDilate);
                            }
                        }
                    }
                }
                //association 
                for (Element n : this.layer.getNeighbors(e)) {
                    // This element takes over each of e's neighbours that it now touches and is
                    // not yet linked to.
                    if (!this.layer.getNeighbors(element).contains(n) && n.touches(element)) {
                        this.layer.addEdge(new Edge(), new Pair(element, n));
                    }
                }

                // An emptied e is removed from both the property layer and this layer, so no links
                // to it remain.
                if (e.isEmpty()) {
                    pl.removeNode(e);
                    this.layer.removeNode(e);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Simple dilation function
     *
     * @param element the element to dilate
     */
    private void dilate(Element element) {
        Geometry buffer = element.getShape().getGeometry().buffer(distend);
        for (Element e : this.dilated) {
            Geometry intersection = buffer.intersection(e.getShape().getGeometry());
            Geometry difference = e.getShape().getGeometry().difference(intersection);
            e.setShape(ShapeFactory.create(difference));
            element.setShape(ShapeFactory.create(element.getShape().getGeometry().union(intersection)));
        }
    }

    @Override
    public void multiPointTransform(Element element) {
    }
}
