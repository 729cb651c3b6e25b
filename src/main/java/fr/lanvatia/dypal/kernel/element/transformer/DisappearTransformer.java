/*
 * Removes an element from a layer and hands the space it held to its neighbors. For area shapes,
 * the vacated geometry is cut into constrained Delaunay triangles, which are merged into the
 * neighbors that share an edge with them; neighbors that now intersect are linked, and the node is
 * removed last. Line and point shapes only lose their edges and nodes in the layer and in the
 * property layer. A multi-element has its sub-elements shared out among its neighbors by random
 * region growing, using MultiNeighbourList objects that share one used list. The neighbors field
 * is filled by fusionTriangles and read later by makeDisappear, so the triangles must be handed
 * out before the edges are rebuilt.
 */
package fr.lanvatia.dypal.kernel.element.transformer;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryCollection;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.triangulate.ConformingDelaunayTriangulationBuilder;

import edu.uci.ics.jung.graph.util.Pair;

import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.kernel.element.ElementSet;
import fr.lanvatia.dypal.kernel.shape.ShapeFactory;
import fr.lanvatia.dypal.layer.Edge;
import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.layer.LayerManager;
import fr.lanvatia.dypal.layer.PropertyLayer;
import fr.lanvatia.dypal.util.UtilGeometry;

import java.util.ArrayList;
import java.util.Collection;

/**
 * removes an element from its layer, handing its space over to its neighbors
 *
 */
public class DisappearTransformer extends Transformer {


    protected Layer layer;
	/**
	 * Set on every pass of fusionTriangles from the layer's current neighbors of element;
	 * makeDisappear reads it only after givesPiecesToNeighbors has run at least once.
	 */
	protected Collection<Element> neighbors;
	protected Element element;

    /**
     * The element given here is the node that makeDisappear removes; the element arguments of the
     * transform methods only supply the shape to dissolve.
     */
    public DisappearTransformer(Layer layer, Element element) {
        this.layer = layer;
        this.element = element;

    }



    @Override
    public void multiPolygonTransform(Element element) {
        // A zero-width buffer merges the shape into its separate polygon parts, so every part
        // beyond the first is handled on its own.
        Geometry buffer = element.getShape().getGeometry().buffer(0);
        if (buffer.getNumGeometries()==1) {
            makeDisappear(buffer);
        } else {
            // Parts from index 1 are given away first, and part 0 goes last through makeDisappear,
            // so the neighbor edges are rebuilt once, after all parts are shared.
            for (int i = 1; i < buffer.getNumGeometries(); i++) {
                givesPiecesToNeighbors(buffer.getGeometryN(i));
            }
            makeDisappear(buffer.getGeometryN(0));
        }
    }

    @Override
    public void polygonTransform(Element element) {
        makeDisappear(element.getShape().getGeometry());
    }

    @Override
    public void linearTransform(Element element) {
        makeLinearDisappear(element);

    }

    @Override
    public void multiLinearTransform(Element element) {
        makeLinearDisappear(element);
    }

    @Override
    public void pointTransform(Element element) {
        // A point frees no area, so it is only removed from the layer and, if present, from the
        // property layer.
        layer.removeNode(element);

        PropertyLayer pl = LayerManager.getInstance().getPropertyLayer();

        if(pl != null) {
            if (pl.getNodes().contains(element)) {
                pl.removeNode(element);
            }
        }
    }

    /**
     * The whole geometry is given to neighbors first, which also fills the neighbors field used by
     * the loop below.
     */
    public void makeDisappear(Geometry geometry) {

        givesPiecesToNeighbors(geometry);

        //we add new edges
        for (Element element1 : neighbors) {
            for (Element element2 : neighbors) {
                // Each pair is visited in both orders; once the first visit adds an edge, the
                // linked check skips the reversed visit, and self pairs are excluded.
                if (!layer.areLinkedByEdge(element1, element2) && !element1.equals(element2)) {
                    // JTS intersects is also true for shapes that only share a boundary, so
                    // neighbors that now border each other through the new triangles get linked.
                    if (element1.getShape().getGeometry().intersects(element2.getShape().getGeometry())) {
                        layer.addEdge(new Edge(), new Pair(element1, element2));
                    }
                }
            }
        }

        //we finally delete the element
        layer.removeNode(element);
    }

    /**
     * allocates the polygon geometry to neighbors
     * @param geometry
     */
    private void givesPiecesToNeighbors(Geometry geometry) {
        ArrayList<Geometry> triangles = getTriangulation(geometry);

        // The first call to fusionTriangles always happens, even when the triangulation is empty,
        // so neighbors is always set afterward.
        boolean everyTrianglesAreDistributed = false;
        // The loop ends once every triangle is handed out, or when a pass hands out none, since
        // no neighbor then reaches the remaining triangles. A triangle that touches no neighbor along an
        // edge is taken in a later pass, after a neighbor has grown by adjacent triangles.
        while (everyTrianglesAreDistributed == false) {
            int remaining = triangles.size();
            everyTrianglesAreDistributed = fusionTriangles(triangles, geometry);
            // No triangle was taken in this pass, so none would be taken later either; any
            // remaining triangles stay unassigned.
            if (triangles.size() == remaining) {
                break;
            }
        }
    }

    /**
     *
     * sort triangles between the neighbors
     * @param listTriangles
     * @param geometry
     * @return boolean which indicates that all triangles are distributed.
     */
    private boolean fusionTriangles(ArrayList<Geometry> listTriangles, Geometry geometry) {

        // The element is still in the layer at this point, so its neighbor set is still available.
        neighbors = layer.getNeighbors(element);

        // for each neighbor, we search triangles that this neighbor can obtain
        for (Element e : neighbors) {
            ArrayList<Geometry> fusionList = new ArrayList<Geometry>();
            for (Geometry triangle : listTriangles) {
                
            	// An intersection that is just a Point means the triangle only touches the
            	// neighbor at a corner, so it is skipped; only triangles sharing an edge or an
            	// area are taken.
            	if (e.getShape().getGeometry().intersects(triangle) && !(e.getShape().getGeometry().intersection(triangle) instanceof Point)) {
                    fusionList.add(triangle);
                }
            }
            //we modify the neighbor shape with its new corresponding triangles
            Geometry tmpGeom = e.getShape().getGeometry();
            // Removal happens after the scan, not during it, so listTriangles is not changed while
            // it is being iterated; a triangle shared by two neighbors goes to the first one
            // visited.
            for (Geometry triangle : fusionList) {
                listTriangles.remove(triangle);
                tmpGeom = UtilGeometry.union(tmpGeom, triangle);
            }

            // The grown shape is stored at once, so later neighbors in this pass, and the next
            // pass, test against the enlarged shape.
            UtilGeometry.setShapeToElement(e, tmpGeom);
        }    
        return listTriangles.isEmpty();
        
    }

    /**
     * returns the triangulation of geom
     * @param geometry
     * @return arraylist of triangles
     */
    private ArrayList<Geometry> getTriangulation(Geometry geometry) {
        ArrayList<Geometry> returnedTriangles = new ArrayList<Geometry>();
        ConformingDelaunayTriangulationBuilder dtb = new ConformingDelaunayTriangulationBuilder();
        // Using the polygon edges as constraints makes the triangle edges follow the boundary,
        // including the boundaries of any holes.
        dtb.setConstraints(geometry);
        dtb.setSites(geometry.getInteriorPoint());
        dtb.setTolerance(0.0);
        Geometry outputTriangles = dtb.getTriangles(ShapeFactory.GEOMETRYFACTORY);
        if (outputTriangles instanceof GeometryCollection) {
            for (int i = 0; i < outputTriangles.getNumGeometries(); i++) {
                Geometry triangle = outputTriangles.getGeometryN(i);
                // Only triangles inside the polygon are kept; the others fill its convex hull.
                if (geometry.contains(triangle.getInteriorPoint())) {
                    returnedTriangles.add(triangle);
                }
            }
        } else if (outputTriangles instanceof Geometry) {
            returnedTriangles.add(outputTriangles);
        }
        
        return returnedTriangles;
    }

    @Override
    public void multiElementTransform(Element element) {



        try {
            // Sets with zero or one sub-element return without change, so the element stays in the
            // layer.
            if (element.getElements().size()==1 || element.getElements().isEmpty()) {
                return;
            } else {

                ArrayList<Element> divided = divideSet(element);

                layer.getNeighbors(element);
                PropertyLayer pl = LayerManager.getInstance().getPropertyLayer();
                layer.removeNode(element);
                pl.removeNode(element);
                // After the element is removed, each pair of receiving neighbors that were not yet
                // neighbors gets a new edge.
                for (Element e : divided) {
                    for (Element e2 : divided) {
                        if (e.equals(e2) || layer.getNeighbors(e).contains(e2)) {
                            continue;
                        }
                        layer.addEdge(new Edge(), new Pair(e, e2));

                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including one thrown partway through the removal, is printed and the
            // method returns normally.
            e.printStackTrace();
        }


    }

    public ArrayList<Element> divideSet(Element element) {

        ArrayList<Element> multiElements = new ArrayList<Element>();
        ArrayList<Element> elements = new ArrayList<Element>();
        ArrayList<Element> used = new ArrayList<Element>();
        ArrayList<Element> based = element.getElements();
        PropertyLayer propertyLayer = LayerManager.getInstance().getPropertyLayer();

            elements.addAll(based);
            // The sub-element layer is found by the name of the first sub-element, and divideSet
            // runs on it; an empty set never reaches this point because of the size check in the
            // caller.
            Layer sub = LayerManager.getInstance().getLayer(based.get(0).getName());
            // we choose for each neighbor one intersected element if this element has not been used




            for (Element n : layer.getNeighbors(element)) {
                ArrayList<Element> selected = new ArrayList<Element>();
                for (Element neighbor : n.getElements()) {
                    for (Element nE : sub.getNeighbors(neighbor)) {
                        if (element.getElements().contains(nE) && !used.contains(nE)) {
                            selected.add(nE);
                        }
                    }
                }

            Element random = selected.get((int) (Math.random() * selected.size()));
            n.add(random);
            used.add(random);
            // multiElements and used grow together in this loop, so used.get(i) is the seed of
            // multiElements.get(i).
            multiElements.add(n);
            }


        ArrayList<MultiNeighbourList> nlList = new ArrayList<MultiNeighbourList>();
        Layer basedLayer = LayerManager.getInstance().getLayer(elements.get(0).getName());
        for (int i = 0; i < multiElements.size(); i++) {
            // Every list shares the same used list, so an element taken by one neighbor can no
            // longer be taken by the others.
            MultiNeighbourList nl = new MultiNeighbourList(multiElements.get(i), used.get(i), used, elements, propertyLayer, basedLayer);
            nlList.add(nl);
        }

        // we continue the process as far as each element is used once
        while (!nlList.isEmpty() && used.size() != elements.size()) {
            for (MultiNeighbourList nl : nlList) {
                nl.process();
            }
        }

        return multiElements;
    }

    
    /**
     * Returns the union, without duplicates, of the layer neighbors of elements that are also in
     * based; the layer is found by the name of the first element.
     */
    protected ArrayList<Element> getNeighbors(ArrayList<Element> elements, ArrayList<Element> based) {
        ArrayList<Element> neighbors = new ArrayList<Element>();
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

    
    /**
     * With nothing used, every element is available; otherwise the elements not adjacent to used
     * are returned, or the adjacent ones if that leaves nothing.
     */
    protected ArrayList<Element> getAvailableList(ArrayList<Element> elements, ArrayList<Element> used, ArrayList<Element> based) {
        if (used.isEmpty()) {
            return elements;
        } else {
            ArrayList<Element> selected = new ArrayList<Element>();
            ArrayList<Element> neighbors = this.getNeighbors(used, based);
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
    }

    @Override
    public void multiPointTransform(Element element) {
        layer.removeNode(element);
        PropertyLayer pl = LayerManager.getInstance().getPropertyLayer();
        if(pl != null) {
            // The point is taken out of every ElementSet neighbor that contains it before its node
            // is removed from the property layer.
            for (Element e : pl.getNeighbors(element)) {
                if (e instanceof ElementSet) {
                    if (e.contains(element)) {
                        e.remove(element);
                    }
                }
            }
            pl.removeNode(element);
        }
    }

    /**
     * Grows one neighbor's share outward from its seed: current is the frontier, based holds every
     * sub-element to share out, and used is shared by all lists.
     */
    public class MultiNeighbourList {

        ArrayList<Element> based;
        ArrayList<Element> current = new ArrayList<Element>();
        ArrayList<Element> used;
        Element multiElement;
        PropertyLayer propertyLayer;
        Layer basedLayer;

        public MultiNeighbourList(Element multiElement, Element element, ArrayList<Element> used, ArrayList<Element> based, PropertyLayer propertyLayer, Layer basedLayer) {
            this.used = used;
            current.add(element);
            this.based = based;
            this.multiElement = multiElement;
            this.propertyLayer = propertyLayer;
            this.basedLayer = basedLayer;
        }

        private ArrayList<Element> getNeighbours() {
            ArrayList<Element> neighbours = new ArrayList<Element>();

            for (Element e : current) {
                for (Element n : basedLayer.getNeighbors(e)) {
                    // Only free sub-elements of the removed set are kept, so the frontier never
                    // reaches elements another list has already taken.
                    if (!neighbours.contains(n) && based.contains(n) && !used.contains(n)) {
                        neighbours.add(n);
                    }
                }
            }
            return neighbours;
        }

        /**
         * True when every frontier element is used, and also for an empty frontier.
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
            Element element = this.getRandom();
            if (element != null) {
                multiElement.add(element);
                // The property-layer edge is named by joining the two element names, which links
                // the receiving neighbor to its new part.
                propertyLayer.addEdge(new Edge(multiElement.getName() + element.getName()), new Pair(multiElement, element));

            }

        }

        public Element getRandom() {
            Element e;

            // On the first call the frontier is just the seed, already used and already in
            // multiElement, so it is returned and the frontier moves to its free neighbors.
            if (this.current.size() == 1 && (!used.contains(current.get(0))
                    || multiElement.getElements().contains(current.get(0)))) {
                e = current.get(0);
                Collection<Element> neighbours = this.getNeighbours();
                current = new ArrayList<Element>();
                current.addAll(neighbours);
                if (neighbours.isEmpty()) {
                    // When the region is boxed in, the frontier falls back to every unused
                    // element, so growth may jump to a part that is not adjacent.
                    this.fillCurrent();
                }
                if (!used.contains(e)) {
                    used.add(e);
                }
            } else {
                ArrayList<Element> notUsed = this.getNotUsed();
                // When the frontier is fully used, it is rebuilt from all unused elements; if that
                // is still empty, everything is taken and null tells process to add nothing.
                if (notUsed.isEmpty()) {

                    current = new ArrayList<Element>();
                    this.fillCurrent();
                    notUsed = this.getNotUsed();

                }
                if (notUsed.isEmpty()) {
                    current = new ArrayList<Element>();
                    e = null;

                } else {

                    e = notUsed.get((int) (Math.random() * notUsed.size()));

                    if (!used.contains(e)) {
                        used.add(e);
                    }
                    // The frontier advances only once all its elements are used: with seed s and
                    // free neighbors a and b, the second call takes a, the third takes b, and then
                    // the frontier becomes the free neighbors of a and b.
                    if (this.isEmpty()) {

                        Collection<Element> neighbours = this.getNeighbours();
                        current = new ArrayList<Element>();
                        current.addAll(neighbours);
                        if (neighbours.isEmpty()) {
                            this.fillCurrent();

                        }


                    }

                }

            }
            return e;
        }

        private ArrayList<Element> getNotUsed() {
            ArrayList<Element> notUsed = new ArrayList<Element>();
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
         * Appends without clearing, so each caller first empties current or sets it to an empty
         * neighbor list.
         */
        public void fillCurrent() {
            for (Element e : based) {
                if (!used.contains(e)) {

                    current.add(e);
                }

            }
        }
    }

    private void makeLinearDisappear(Element element) {
        PropertyLayer pl = LayerManager.getInstance().getPropertyLayer();

        if(pl != null) {
            // The property-layer edges are removed before the node, and the same is then done in
            // the element's own layer.
            if (pl.getNeighbors(element) != null) {
                for (Element polyNeighb : pl.getNeighbors(element)) {
                    pl.removeEdge(element, polyNeighb);
                }
            }
            pl.removeNode(element);
        }

        if(layer.getNeighbors(element) != null) {
            for (Element lineNeighb : layer.getNeighbors(element)) {
                Edge edge = layer.getEdge(element, lineNeighb);
                layer.removeEdge(edge);
            }
        }
        layer.removeNode(element);
    }
}
