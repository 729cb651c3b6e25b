package fr.lanvatia.dypal.kernel.element.transformer;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.CoordinateSequence;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.impl.CoordinateArraySequence;

import edu.uci.ics.jung.graph.util.Pair;

import fr.lanvatia.dypal.geometry.LinearTransformerGeometry;
import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.kernel.element.ElementFactory;
import fr.lanvatia.dypal.kernel.element.SimpleElement;
import fr.lanvatia.dypal.kernel.element.parameter.Parameter;
import fr.lanvatia.dypal.kernel.element.parameter.Parameters;
import fr.lanvatia.dypal.kernel.shape.Line;
import fr.lanvatia.dypal.kernel.shape.MultiLine;
import fr.lanvatia.dypal.kernel.shape.Point;
import fr.lanvatia.dypal.kernel.shape.Polygone;
import fr.lanvatia.dypal.kernel.shape.ShapeFactory;
import fr.lanvatia.dypal.layer.Edge;
import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.layer.LayerManager;
import fr.lanvatia.dypal.layer.PropertyLayer;
import fr.lanvatia.dypal.util.GeometrySnapper;
import fr.lanvatia.dypal.util.UtilGeometry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Random;

/**
 * This class describes an appear processor, witch adds a new element into a
 * layer, according to the geometric datas. The others elements are tested, if
 * they are included into the added element, they are removed and if they
 * intersect or touch the data, they are altered and linked to the new element
 * by an edge.
 *
 */
public class AppearTransformer extends Transformer {

    /**
     * Read as a polygon area, as a step count for lines and multilines, and as a fraction of the
     * set size in multiElementTransform.
     */
    protected double maxArea;
    protected int coordinateNbr;
    protected Layer layer;
    protected Geometry buildInside;
    protected Element basedElement;
    /**
     * Static, so changing it affects every instance. It sets the share of each angular sector kept
     * free between vertices.
     */
    protected static double ratioForPseudoRandom = 0.3;
    protected Parameters parameters;

    /**
     * Constructor
     *
     * @param layer The current layer to work on it.
     * @param elemntToAppear Element added, with all its parameters.
     * @param buildInside The geometry whose envelope bounds the center of the
     * added element.
     * @param maxArea The maximum area of the element
     * @param coordinateNbr The nuber of coordinates needed for a high definition
     * of the element
     * @param parameters Parameters given to the created elements.
     */
    public AppearTransformer(Layer layer,  Element elemntToAppear, Geometry buildInside,
                             double maxArea, int coordinateNbr, Parameters parameters) {
        super();
        this.layer = layer;
        this.buildInside = buildInside;
        this.maxArea = maxArea;
        this.coordinateNbr = coordinateNbr;
        this.basedElement = elemntToAppear;
        this.parameters = parameters;
    }

    @Override
    public void multiPolygonTransform(Element setElement) {
        insertApparitionInLayer();
    }

    @Override
    public void polygonTransform(Element element) {
        insertApparitionInLayer();
    }

    @Override
    public void linearTransform(Element element) {
        insertLinearApparitionInLayer();
    }

    @Override
    public void multiLinearTransform(Element multiLinearElement) {
        insertMultiLinearInLayer();
    }

    @Override
    public void pointTransform(Element pointElement) {
        insertPointInLayer();

    }

    /**
     * Method used for an appear transformation, consists to generate a random
     * element and place it in the layer. The new node is linked to all the
     * elements it alters. The covered nodes by the new node are deleted.
     */
    public void insertApparitionInLayer() {
        // Generate a random element
        Polygone apparitionP = getElement();
        basedElement.setShape(apparitionP);
        // Add the element to the layer
        layer.addSingleNode(basedElement);
        // For each node from the layer
        ArrayList<Element> toRemove = new ArrayList<>();

        Collection<Element> allElements = layer.getNodes();

        for (Element element : allElements) {
            // If node is not the new node
            if (!element.equals(basedElement)) {
                // If node is entirely covered by the new node
                if (apparitionP.getGeometry().covers(element.getShape().getGeometry())) {
                    toRemove.add(element);
                    // If intersect or touch the new node
                } else if (apparitionP
                        .getGeometry().intersects(element.getShape().getGeometry())
                        || apparitionP.getGeometry().touches(element.getShape().getGeometry())) {
                    // Subtract the new node from this node
                    Geometry diff = UtilGeometry.difference(element.getShape().getGeometry(),
                            apparitionP.getGeometry());
                    // The validity check only reports. The shape below is set whatever the check
                    // reports.
                    UtilGeometry.logPolyValidity(diff, "Operation difference on " + element.getId());
                    // The difference is self-snapped with a tolerance computed from the result
                    // itself before it replaces the element's shape.
                    UtilGeometry.setShapeToElement(element,
                            UtilGeometry.selfSnap(diff, GeometrySnapper.computeOverlaySnapTolerance(diff)));
                    // Creating an edge between the new node and the altered one
                    layer.addEdge(new Edge(), new Pair(basedElement, element));
                }
            }
        }
        //remove covered elements by new one
        for (Element element : toRemove) {
            // Covered elements are removed only after the loop, so the node collection is not
            // changed while it is being iterated.
            layer.removeNode(element);
        }
    }

    /**
     * Builds a pseudo random polygon of area about maxArea around a random
     * center.
     *
     * @return a randomly generated element.
     */
    private Polygone getElement() {
        ArrayList<Double> angleList = new ArrayList<>();
        Random rand = new Random();
        // Calculate the length of the ray (supposing that the area of 
        // the random element is in the area of the layer. 
        double r = getRayonFromAire();

        Coordinate x0y0 = getRandomX0Y0();
        // For each coordinate
        for (int i = 0; i < coordinateNbr; i++) {
            // Calculate the delta
            double delta = 2 * Math.PI / coordinateNbr * ratioForPseudoRandom * 0.5;
            // Calculate the interval
            double angleMin = i * (2 * Math.PI / coordinateNbr) + delta;
            double angleMax = (i + 1) * (2 * Math.PI / coordinateNbr) - delta;
            // Create it into our pseudo random table
            angleList.add(angleMin + rand.nextDouble() * (angleMax - angleMin));
        }
        // Sort the list to have an ordered shape
        Collections.sort(angleList);

        Coordinate[] coordList = new Coordinate[angleList.size() + 1];
        // Foreach angle in the list 
        for (int i = 0; i < angleList.size(); i++) {
            //Convert polar coordinate system to carteasion coordinate system
            coordList[i] = new Coordinate(r * Math.cos(angleList.get(i)) + x0y0.x, r * Math.sin(angleList.get(i)) + x0y0.y);
        }
        //End by connecting last point to the first one.
        coordList[angleList.size()] = coordList[0];

        return new Polygone(coordList);
    }

    /**
     * Calculates the ray of the area using the number PI.
     *
     * @return the ray of the area.
     */
    private double getRayonFromAire() {
        // The radius of a circle of area maxArea. Example: maxArea 100 gives r of about 5.64. The
        // polygon is inscribed in that circle, so its area always stays below maxArea.
        return Math.sqrt(maxArea / Math.PI);
    }

    /**
     * Method to get a random coordinate within the envelope of buildInside.
     *
     * @return the random coordinates.
     */
    private Coordinate getRandomX0Y0() {
        Envelope env = buildInside.getEnvelopeInternal();
        // The centre falls inside the envelope of buildInside, which may lie outside buildInside
        // itself.
        double x = env.getMinX() + env.getWidth() * Math.random();
        double y = env.getMinY() + env.getHeight() * Math.random();
        Coordinate pt = new Coordinate(x, y);
        // Rounds the centre in place to the shared factory's precision model.
        ShapeFactory.GEOMETRYFACTORY.getPrecisionModel().makePrecise(pt);
        return pt;
    }

    @Override
    public void multiElementTransform(Element multiElement) {
        try {
            // Sets with zero or one element are left untouched.
            if (multiElement.getElements().size() == 1 || multiElement.getElements().isEmpty()) {
                return;
            }
            // Here maxArea acts as a fraction of the set size. Example: maxArea 0.4 with 10
            // elements gives number 4, and growth stops once more than 4 elements are used.
            int number = (int) (maxArea * multiElement.getElements().size());
            ArrayList<Element> divided = divideSet(multiElement.getElements(), multiElement.
                    getName(), parameters, number);
            //Creating edges between the new multielements created.
            Collection<Element> neighbors = layer.getNeighbors(multiElement);
            //Cleaning the based multielement
            for (Element e : divided.get(0).getElements()) {
                // The elements taken by the first new set leave the original multi-element. The
                // original keeps the rest.
                multiElement.remove(e);
            }
            layer.addEdge(new Edge(), new Pair(divided.get(0), multiElement));
            for (Element e : divided) {
                for (Element n : neighbors) {
                    if (e.touches(n)) {
                        layer.addEdge(new Edge(), new Pair(e, n));
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is only printed. Changes already made to the layer and the set stay in
            // place.
            e.printStackTrace();
        }
    }

    // Grows new sets from a random seed through neighbours until more than
    // number elements are used.
    private ArrayList<Element> divideSet(ArrayList<Element> based, String name, Parameters parameters,
                                         int number) {
        ArrayList<Element> multiElements = new ArrayList<>();
        ArrayList<Element> elements = new ArrayList<>();
        ArrayList<Element> used = new ArrayList<>();
        PropertyLayer propertyLayer = LayerManager.getInstance().getPropertyLayer();

        elements.addAll(based);
        // Only one seed set is created, so divideSet always returns a single set.
        setRandomElement(parameters, multiElements, elements, used, name, 1);

        ArrayList<MultiNeighbourList> nlList = new ArrayList<>();
        Layer basedLayer = LayerManager.getInstance().getLayer(elements.get(0).getName());
        for (int i = 0; i < multiElements.size(); i++) {
            MultiNeighbourList nl = new MultiNeighbourList(multiElements.get(i), used.get(i), used,
                    elements, propertyLayer, basedLayer);
            nlList.add(nl);
        }

        // used is shared with every MultiNeighbourList, so each process call can add to it. The
        // loop stops once used holds more than number elements, or every element. With number 0,
        // only the seed is kept.
        while (used.size() <= number && used.size() < elements.size()) {
            for (MultiNeighbourList nl : nlList) {
                nl.process();
            }
        }
        return multiElements;
    }

    // Neighbours of the given elements that also belong to based.
    protected ArrayList<Element> getNeighbors(ArrayList<Element> elements,
                                              ArrayList<Element> based) {
        ArrayList<Element> neighbors = new ArrayList<>();
        Layer layer = null;
        if (!elements.isEmpty()) {
            layer = LayerManager.getInstance().getLayer(elements.get(0).getName());
        }
        for (Element element : elements) {
            for (Element neighbor : layer.getNeighbors(element)) {
                if (!neighbors.contains(neighbor) && based.contains(neighbor)) {
                    neighbors.add(neighbor);
                }
            }
        }
        return neighbors;
    }

    // Elements that are not neighbours of the used ones, or those neighbours
    // when no other element is left.
    protected ArrayList<Element> getAvailableList(ArrayList<Element> elements, ArrayList<Element> used,
                                                  ArrayList<Element> based) {
        if (used.isEmpty()) {
            return elements;
        }
        ArrayList<Element> selected = new ArrayList<>();
        ArrayList<Element> neighbors = this.getNeighbors(used, based);
        // Candidates that do not neighbour a used element come first, so seeds are spread apart.
        // The neighbours are returned only when every candidate is adjacent.
        for (Element e : elements) {
            if (!neighbors.contains(e) && !selected.contains(e)) {
                selected.add(e);
            }
        }
        if (selected.isEmpty()) {
            return neighbors;
        } else {
            return selected;
        }
    }

    // TO DO : use in choosing random node all neighbours of the used elements and not only from the last one
    /**
     * Creates number sets, each seeded with a random available element.
     */
    public void setRandomElement(Parameters parameters, ArrayList<Element> multiElements, ArrayList<Element> elements,
                                 ArrayList<Element> used, String name, int number) {

        ArrayList<Element> notUsed = new ArrayList<>();
        notUsed.addAll(elements);
        int id = 0;
        for (int i = 0; i < number; i++) {
            Element mElement = ElementFactory.createSet(name, new ArrayList<>());
            mElement.setName(name);
            // Each set gets its own copy of the parameters.
            mElement.setParameters(parameters.copy());
            // Used elements are removed from notUsed on each pass, so the same element is never
            // seeded twice.
            for (Element e : used) {
                if (notUsed.contains(e)) {
                    notUsed.remove(e);
                }
            }
            ArrayList<Element> available = getAvailableList(notUsed, used, elements);
            // If available is empty, the index is 0 and get throws.
            Element randomElement = available.get((int) (Math.random() * available.size()));
            used.add(randomElement);

            mElement.add(randomElement);
            multiElements.add(mElement);
            id++;
        }
    }

    @Override
    public void multiPointTransform(Element multiPoint) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Grows one set outward from its seed. current is the frontier. used is shared with the
     * caller, so an element claimed by one set is unavailable to all others.
     */
    public class MultiNeighbourList {

        ArrayList<Element> based;
        ArrayList<Element> current;
        ArrayList<Element> used;
        Element multiElement;
        PropertyLayer propertyLayer;
        Layer basedLayer;

        public MultiNeighbourList(Element multiElement, Element element, ArrayList<Element> used,
                                  ArrayList<Element> based, PropertyLayer propertyLayer, Layer basedLayer) {
            current = new ArrayList<>();
            this.used = used;
            current.add(element);
            this.based = based;
            this.multiElement = multiElement;
            this.propertyLayer = propertyLayer;
            this.basedLayer = basedLayer;
        }

        private ArrayList<Element> getNeighbours() {
            ArrayList<Element> neighbours = new ArrayList<>();
            for (Element e : current) {
                for (Element n : basedLayer.getNeighbors(e)) {
                    if (!neighbours.contains(n) && based.contains(n) && !used.contains(n)) {
                        neighbours.add(n);
                    }
                }
            }
            return neighbours;
        }

        /**
         * True when every frontier element is already used, and also when the frontier is empty.
         */
        private boolean isEmpty() {
            boolean check = true;
            for (Element element : current) {
                if (!used.contains(element)) {
                    check = false;
                }
            }
            return check;
        }

        public void process() {
            Element element = getRandom();
            if (element != null) {
                multiElement.add(element);
                propertyLayer.
                        addEdge(new Edge(multiElement.getName()
                                + element.getName()), new Pair(multiElement, element));
            }
        }

        public Element getRandom() {
            Element e;
            // A single-element frontier returns that element and moves on to its unused
            // neighbours. With no such neighbours, the frontier falls back to every unused based
            // element, so growth can jump to a non-adjacent element.
            if (current.size() == 1) {
                e = current.get(0);
                Collection<Element> neighbours = getNeighbours();
                current = new ArrayList<>();
                current.addAll(neighbours);
                if (neighbours.isEmpty()) {
                    fillCurrent();
                }
                if (!used.contains(e)) {
                    used.add(e);
                }
            } else {
                ArrayList<Element> notUsed = getNotUsed();
                // The frontier is exhausted, so it is refilled from all unused based elements.
                // Only when none are left does the method return null and empty the frontier.
                if (notUsed.isEmpty()) {
                    current = new ArrayList<>();
                    fillCurrent();
                    notUsed = getNotUsed();
                }
                if (notUsed.isEmpty()) {
                    current = new ArrayList<>();
                    return null;
                } else {
                    e = notUsed.get((int) (Math.random() * notUsed.size()));
                    if (!used.contains(e)) {
                        used.add(e);
                    }
                    // Once the whole frontier is used, the frontier moves on to its unused
                    // neighbours.
                    if (this.isEmpty()) {
                        Collection<Element> neighbours = getNeighbours();
                        current = new ArrayList<>();
                        current.addAll(neighbours);
                        if (neighbours.isEmpty()) {
                            fillCurrent();
                        }
                    }
                }
            }
            return e;
        }

        private ArrayList<Element> getNotUsed() {
            ArrayList<Element> notUsed = new ArrayList<>();
            for (Element e : current) {
                if (!used.contains(e)) {
                    notUsed.add(e);
                }
            }
            return notUsed;
        }

        public int currentSize() {
            return current.size();
        }

        /**
         * Appends to current rather than replacing it, so callers clear current first.
         */
        public void fillCurrent() {
            for (Element e : based) {
                if (!used.contains(e)) {
                    current.add(e);
                }
            }
        }
    }

    /**
     * Method used for APPEAR in the case of an linear Element. consists to
     * generate a random line along free polygon edges and place it in the
     * layer. The new line is linked to the lines it intersects or crosses.
     */
    private void insertLinearApparitionInLayer() {
        Layer polyLayer = this.layer.getBasedLayer(); // FIND THE LAYER CORRESPONDING TO LINEAR LAYER
        PropertyLayer pl = LayerManager.getInstance().getPropertyLayer(); // PROPERTY LAYER HERE
        Collection<Element> polyNodes = polyLayer.getNodes();
        ArrayList<Element> basedElements = new ArrayList<>();
        for (Element p : polyNodes) {
            basedElements.add(p);
        }
        Collection<Element> lineNodes = this.layer.getNodes();
        ArrayList<Element> lineElements = new ArrayList<>();
        for (Element q : lineNodes) {
            lineElements.add(q);
        }
        ArrayList<Geometry> geomLines = new ArrayList<>();
        for (Element r : lineElements) {
            geomLines.add(r.getShape().getGeometry());
        }
        ArrayList<Coordinate> lineCoords = new ArrayList<>();
        ArrayList<Element> polyStock = new ArrayList<>();
        int numPoly = (int) (Math.random() * basedElements.size());
        // An empty polygon layer makes this get throw.
        Element poly = basedElements.get(numPoly);
        polyStock.add(poly);
        int numAleaApex = (int) (Math.random() * poly.getCoordinates().length); // RANDOM APEX OF THE POLYGONE CHOSEN IN THE FIRST PLACE
        lineCoords.add(poly.getCoordinates()[numAleaApex]);
        // Here maxArea is the greatest number of steps, one edge per step. Example: maxArea 3.5
        // allows 4 steps. The walk stops early when no free edge is left at the current vertex.
        for (int k = 0; k < this.maxArea; k++) {
            ArrayList<Element> polyAroundNode = LinearTransformerGeometry.
                    getPolyAroundNode(polyLayer, poly, poly.getCoordinates()[numAleaApex]);
            ArrayList<Geometry> linesAroundNodeGeom = LinearTransformerGeometry.
                    getLinesAroundNode(poly.getCoordinates()[numAleaApex], polyAroundNode);
            ArrayList<Geometry> geomDiffsClean = LinearTransformerGeometry.
                    getFreeLinesAroundNode(linesAroundNodeGeom, geomLines);
            if (geomDiffsClean.size() > 0) {
                int alea = (int) (Math.random() * geomDiffsClean.size());
                Coordinate[] coordLine = new Coordinate[2];
                coordLine[0] = geomDiffsClean.get(alea).getCoordinates()[0];
                coordLine[1] = geomDiffsClean.get(alea).getCoordinates()[1];
                // The chosen edge joins geomLines, so later steps pass it to
                // getFreeLinesAroundNode among the existing lines.
                geomLines.add(geomDiffsClean.get(alea));
                int test = 0;
                for (Element e : polyLayer.getNeighbors(poly)) {
                    for (int jte = 0; jte < e.getCoordinates().length; jte++) {
                        // equals3D also compares z, so a vertex with a different z is not matched.
                        // When several neighbours hold the vertex, the last match wins.
                        if (e.getCoordinates()[jte].equals3D(coordLine[1])) {
                            poly = e;
                            numAleaApex = jte;

                            test = 1;
                        }
                    }
                }
                // This only runs when no neighbour polygon holds the end vertex. The walk then
                // stays in the same polygon. If the vertex is not found there either, the old
                // index is kept.
                for (int ite = 0; ite < poly.getCoordinates().length; ite++) {
                    if ((test == 0) && (poly.getCoordinates()[ite].equals3D(coordLine[1]))) {
                        numAleaApex = ite;
                    }
                }
                lineCoords.add(coordLine[1]);
                if (!polyStock.contains(poly)) {
                    polyStock.add(poly);
                }
            } else {
                break;
            }
        }
        Coordinate[] lineCoordsArray = new Coordinate[lineCoords.size()];
        for (int g = 0; g < lineCoords.size(); g++) {
            lineCoordsArray[g] = lineCoords.get(g);
        }
        // FIRST ADD THE NEW NODE IN THE LAYER
        if (lineCoordsArray.length > 1) {
            Line myLine = new Line(lineCoordsArray);
            Element newElement = ElementFactory.createElement(this.basedElement.getName(), myLine);
            // The type parameter is picked at random from the layer's parameter types.
            Parameter p = this.layer.getParametersTable().getTypes().
                    get((int) (Math.random() * this.layer.getParametersTable().getTypes().size()));
            Parameters param = new Parameters("TYPE", "ID");
            param.add(p);
            newElement.setParameters(param);
            // SECOND ADD LINKS WITH POLYGONES THROUGHT PROPERTY LAYER
            for (Element ePoly : polyStock) {
                // Every polygon visited by the walk is linked to the new line in the property
                // layer.
                pl.addEdge(new Edge(), new Pair(newElement, ePoly));
            }
            // AND FINALLY PUT THE NEW NODE IN GEOMETRY LAYER AND LINK IT WITH OTHER NODES
            this.layer.addSingleNode(newElement);
            lineElements.add(newElement);
            for (Element lineElem : lineElements) {
                if (!lineElem.equals(newElement)) {
                    // Existing lines that meet the new one get an edge to it.
                    if ((lineElem.getShape().getGeometry().intersects(newElement.getShape().getGeometry()))
                            || (lineElem.getShape().getGeometry().crosses(newElement.getShape().getGeometry()))) {
                        this.layer.addEdge(new Edge(), new Pair(newElement, lineElem));
                    }
                }
            }
        }
    }

    /**
     * Method used for APPEAR in the case of a multilinear Element: builds a
     * random multiline from free polygon edges and places it in the layer.
     */
    private void insertMultiLinearInLayer() {
        PropertyLayer pl = LayerManager.getInstance().getPropertyLayer();
        Layer polyLayer = this.layer.getBasedLayer(); // FIND THE LAYER CORRESPONDING TO LINEAR LAYER
        Collection<Element> polyNodes = polyLayer.getNodes();
        ArrayList<Element> newElements = new ArrayList<>();
        for (Element p : polyNodes) {
            newElements.add(p);
        }
        Collection<Element> multiLineNodes = this.layer.getNodes();
        ArrayList<Element> multiLineElements = new ArrayList<>();
        for (Element q : multiLineNodes) {
            multiLineElements.add(q);
        }
        ArrayList<Geometry> geomLines = new ArrayList<>();
        for (Element r : multiLineElements) {
            geomLines.add(r.getShape().getGeometry());
        }
        ArrayList<Coordinate> lineCoords = new ArrayList<>();
        ArrayList<Element> polyStock = new ArrayList<>();

        // STEP1 : SNAPSHOT OF UNUSED LINES AND POLYGONES
        int numPoly = (int) (Math.random() * newElements.size());        // Random Polygone 
        Element poly = newElements.get(numPoly);                   // finding
        polyStock.add(poly);                                     // stocking the first polygone to connect it with the new multiline
        int numAleaApex = (int) (Math.random() * poly.getCoordinates().length); // RANDOM APEX CHOSEN IN POLYGONE BEFORE CHOOSING LINE

        // STEP2 : CREATION OF A DIGONALISED MULTILINE OF A GIVEN SIZE DURING THE APPEAR, WITH CHECK AND
        // REMOVAL OF CHOSEN SEGMENT TO AVOID DOUBLONS
        ArrayList<Line> mlsList = new ArrayList<>();
        ArrayList<Element> multiSegments = new ArrayList<>();
        // Here maxArea is the greatest number of segments. Each step becomes its own two-point
        // segment, not a vertex of one continuous line.
        for (int k = 0; k < this.maxArea; k++) {                 // maxArea is the size of the new multiline
            ArrayList<Coordinate> segmentCoords = new ArrayList<>();
            segmentCoords.add(poly.getCoordinates()[numAleaApex]);
            ArrayList<Element> polyAroundNode = LinearTransformerGeometry.
                    getPolyAroundNode(polyLayer, poly, poly.getCoordinates()[numAleaApex]);
            ArrayList<Geometry> linesAroundNodeGeom = LinearTransformerGeometry.
                    getLinesAroundNode(poly.getCoordinates()[numAleaApex], polyAroundNode);
            ArrayList<Geometry> geomDiffsClean = LinearTransformerGeometry.
                    getFreeLinesAroundNode(linesAroundNodeGeom, geomLines);
            if (geomDiffsClean.size() > 0) {
                int alea = (int) (Math.random() * geomDiffsClean.size());
                Coordinate[] coordSegment = new Coordinate[2];
                coordSegment[0] = geomDiffsClean.get(alea).getCoordinates()[0];
                coordSegment[1] = geomDiffsClean.get(alea).getCoordinates()[1];
                geomLines.add(geomDiffsClean.get(alea));
                lineCoords.add(coordSegment[1]);

                // STEP3 : FINDING THE NEXT POLYGONE TO CONTINUE APPEARANCE
                segmentCoords.add(coordSegment[1]);
                Line segment = new Line(coordSegment);
                mlsList.add(segment);
                Element segmentElem = ElementFactory.createElement(" ", segment);
                multiSegments.add(segmentElem); // a random segment is picked to find the next polygone
                // The next polygon is found from a random segment chosen so far, not always the
                // last one. The walk can therefore branch from any earlier segment.
                int numAleaSegment = (int) (Math.random() * multiSegments.size());
                Element aleaSegment = multiSegments.get(numAleaSegment);
                ArrayList<Element> lastPolys = new ArrayList<>();
                if (newElements != null) {
                    for (Element polyNeighb : newElements) {
                        // A polygon qualifies only if it covers the whole chosen segment.
                        if (polyNeighb.getShape().getGeometry().covers(aleaSegment.getShape().getGeometry())) {
                            lastPolys.add(polyNeighb);
                        }
                    }
                }
                if (lastPolys.size() == 1) {
                    // The cast throws if a polygon node is not a SimpleElement.
                    poly = (SimpleElement) lastPolys.get(0);
                    for (int t = 0; t < poly.getCoordinates().length; t++) {
                        // The walk resumes at the polygon's vertex equal to the segment's end
                        // point. If none matches, the previous index is kept.
                        if (poly.getCoordinates()[t].equals3D(aleaSegment.getCoordinates()[1])) {
                            numAleaApex = t;
                        }
                    }
                } else {
                    // When several polygons cover the segment, one is picked at random.
                    int aleaNextPoly = (int) (Math.random() * lastPolys.size());
                    poly = (SimpleElement) lastPolys.get(aleaNextPoly);
                    for (int t = 0; t < poly.getCoordinates().length; t++) {
                        if (poly.getCoordinates()[t].equals3D(aleaSegment.getCoordinates()[1])) {
                            numAleaApex = t;
                        }
                    }
                }
                if (!polyStock.contains(poly)) {
                    polyStock.add(poly);
                }
            } else {
                break;
            }
        }

        LineString[] mlsArray = new LineString[mlsList.size()];
        for (int j = 0; j < mlsList.size(); j++) {
            CoordinateSequence cs = new CoordinateArraySequence(mlsList.get(j).getCoordinates());
            mlsArray[j] = new LineString(cs, ShapeFactory.GEOMETRYFACTORY);
        }

        // FIRST ADD THE NEW NODE IN THE LAYER
        if (mlsArray.length > 0) {
            MultiLineString multiLineString = new MultiLineString(mlsArray, ShapeFactory.GEOMETRYFACTORY);
            MultiLine multiLine = new MultiLine(multiLineString);
            Element newElement = ElementFactory.createElement(this.basedElement.getName(), multiLine);
            // The new multiline gets its own copy of the parameters.
            newElement.setParameters(parameters.copy());

            // SECOND ADD LINKS WITH POLYGONES THROUGHT PROPERTY LAYER
            for (Element ePoly : polyStock) {
                pl.addEdge(new Edge(), new Pair(newElement, ePoly));
            }

            // AND FINALLY PUT THE NEW NODE IN GEOMETRY LAYER AND LINK IT WITH OTHER NODES
            this.layer.addSingleNode(newElement);
            multiLineElements.add(newElement);
            for (Element multiLineElem : multiLineElements) {
                if (!multiLineElem.equals(newElement)) {
                    if ((multiLineElem.getShape().getGeometry().intersects(newElement.getShape().getGeometry()))
                            || (multiLineElem.getShape().getGeometry().crosses(newElement.getShape().getGeometry()))) {
                        this.layer.addEdge(new Edge(), new Pair(newElement, multiLineElem));
                    }
                }
            }
        }
    }

    /**
     * Adds a random point to the layer and links it to the based element
     * through the property layer.
     */
    protected void insertPointInLayer() {
        PropertyLayer pl = LayerManager.getInstance().getPropertyLayer();
        // getMinMax holds minX, minY, maxX and maxY; each bound starts at the opposite side.
        double minX = layer.getMinMax()[2];
        double maxX = layer.getMinMax()[0];
        double minY = layer.getMinMax()[3];
        double maxY = layer.getMinMax()[1];

        // The bounds close in on the based element. Example: layer x from 0 to 100 and a based
        // element from 20 to 40 give a range from 20 to 40.
        for (Coordinate c : basedElement.getCoordinates()) {
            if (c.x < minX) {
                minX = c.x;
            }
            if (c.x > maxX) {
                maxX = c.x;
            }
            if (c.y < minY) {
                minY = c.y;
            }
            if (c.y > maxY) {
                maxY = c.y;
            }
        }

        double rangeX = maxX - minX;
        double rangeY = maxY - minY;
        // Math.random is below 1, so the point can land on the minimum bounds but never on the
        // maximum.
        double basedElementX = Math.random() * rangeX;
        double basedElementY = Math.random() * rangeY;
        Coordinate coordinate = new Coordinate(basedElementX + minX, basedElementY + minY);
        Point point = new Point(coordinate);
        Element element = ElementFactory.createElement(layer.getName(), point);
        element.setParameters(this.parameters);
        layer.addSingleNode(element);
        // The edge name joins the based element's name with the new point's name.
        pl.addEdge(new Edge(this.basedElement.getName() + element.getName()), new Pair(this.basedElement, element));
    }
}
