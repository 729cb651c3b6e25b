/*
 * Merges neighbouring elements into one element and rewires the graphs to match. Polygons absorb
 * every listed neighbour by shape union, take over its layer edges, and update the area and
 * membership of linked sets in the property layer. Lines absorb neighbours that share an endpoint
 * by joining coordinates, multi-lines absorb intersecting neighbours by concatenating components,
 * and grouped elements take over their neighbours' sub-elements. Absorbed neighbours are removed
 * from the layer; points are left as they are.
 */
package fr.lanvatia.dypal.kernel.element.transformer;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.MultiLineString;

import edu.uci.ics.jung.graph.util.Pair;

import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.kernel.element.ElementSet;
import fr.lanvatia.dypal.kernel.element.parameter.Parameters;
import fr.lanvatia.dypal.kernel.shape.Line;
import fr.lanvatia.dypal.kernel.shape.MultiLine;
import fr.lanvatia.dypal.kernel.shape.ShapeFactory;
import fr.lanvatia.dypal.layer.Edge;
import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.layer.LayerManager;
import fr.lanvatia.dypal.layer.PropertyLayer;

import java.util.ArrayList;
import java.util.Collection;

public class MergeTransformer extends Transformer {

	/**
	 * Layer holding the element and its neighbours; edges are added to it and absorbed neighbours
	 * are removed from it.
	 */
	protected Layer layer;

	/**
	 * Candidate elements to absorb; an entry equal to the transformed element is skipped.
	 */
	protected ArrayList<Element> neighbors;

	public MergeTransformer(Layer layer, ArrayList<Element> neighbors) {
		this.layer = layer;
		this.neighbors = neighbors;
	}

	@Override
	public void multiPolygonTransform(Element element) {
		// The element is flagged changed after every neighbour is absorbed; the line transforms do
		// not set this flag.
		merge(element);
		element.setChanged(true);
	}

	@Override
	public void polygonTransform(Element element) {
		merge(element);
		element.setChanged(true);
	}

	@Override
	public void linearTransform(Element element) {
		ArrayList<Element> removed = new ArrayList<Element>();
		// Neighbours are tested in list order against the element's current coordinates, so after
		// one join a later neighbour can match the new endpoints.
		for (Element n : neighbors) {
			if (!removed.contains(element) && !element.equals(n)) {
				if (extremTouche(element, n)) {

					makeLinearUnion(element, n);
					removed.add(n);
					layer.removeNode(n);
				}
			}
		}
	}

	@Override
	public void multiLinearTransform(Element element) {
		ArrayList<Element> removed = new ArrayList<Element>();
		for (Element n : neighbors) {
			if (!removed.contains(element) && !element.equals(n)) {
				// A multi-line neighbour is absorbed as soon as its geometry intersects the
				// element's; there is no endpoint test.
				if (element.getShape().getGeometry().intersects(n.getShape().getGeometry())) {

					makeMultiLinearUnion(element, n);
					removed.add(n);
					layer.removeNode(n);
				}
			}
		}
	}

	@Override
	public void pointTransform(Element element) {

	}

	@Override
	public void multiPointTransform(Element element) {

	}

	/**
	 * Gère la propriété du nouvelle élément ajouté à partir de la fusion Pour
	 * un ensemble de zones, on doit ajouter l'aire du merge à chaque zone
	 * reliée à ce merge: méthode merge
	 * 
	 * @param element
	 *            résultat de la fusion
	 * @param removed
	 *            l'élément inséré dans un ensemble puis fusionné
	 */
	protected void setPropertyMerge(Element element, Element removed) {
		// Without a property layer nothing is recorded; an exception is printed and leaves the
		// remaining steps undone.
		PropertyLayer pl = LayerManager.getInstance().getPropertyLayer();
		if (pl != null) {
			try {
				// Each set linked to the merge result gains the absorbed element's area before the
				// absorbed element's own links are dropped.
				for (Element e : pl.getNeighbors(element)) {
					if (e instanceof ElementSet)
						e.addArea(removed.getArea());
				}

				// Sets containing the absorbed element lose it, and each set is remembered once.
				// Any set that becomes empty is removed from its own layer, found by name, and
				// from the property layer.
				ArrayList<Element> connectedRemoved = new ArrayList<Element>();
				for (Element e : pl.getNeighbors(removed)) {
					if (e instanceof ElementSet) {
						e.remove(removed);
						if (!connectedRemoved.contains(e)) {
							connectedRemoved.add(e);
						}
					}
				}

				for (Element e : connectedRemoved) {
					if (e.isEmpty()) {
						Layer connected = LayerManager.getInstance().getLayer(
								e.getName());
						connected.removeNode(e);
						pl.removeNode(e);
					}
				}
				// The absorbed element leaves the property layer here; merge removes it from the
				// layer afterwards.
				pl.removeNode(removed);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Merge multiple element into one
	 */
	protected void merge(Element element) {
		ArrayList<Element> removed = new ArrayList<Element>();
		for (Element n : neighbors) {
			// For each neighbour the order is: property bookkeeping, shape union, edge transfer,
			// then removal from the layer. Edges are copied while the neighbour is still a node,
			// so its neighbour list can still be read.
			if (!removed.contains(n) && !n.equals(element)) {
				setPropertyMerge(element, n);
				element.setShape(element.getShape().union(n.getShape()));
				updateNeighbours(element, n);
				layer.removeNode(n);
				removed.add(n);
			}
		}

	}

	protected void updateNeighbours(Element element, Element neighbour) {
		// Each neighbour of the absorbed element, except the element itself, gets an edge to the
		// element unless one already exists; a null list on either side is handled.
		Collection<Element> eNeighbours = layer.getNeighbors(element);
		Collection<Element> nNeighbours = layer.getNeighbors(neighbour);
		if (nNeighbours != null) {
			for (Element e : nNeighbours) {
				if (e.equals(element)) {
					continue;
				}
				if (eNeighbours == null) {
					layer.addEdge(new Edge(), new Pair(element, e));
				} else if (!eNeighbours.contains(e)) {
					layer.addEdge(new Edge(), new Pair(element, e));
				}
			}
		}
	}

	@Override
	public void multiElementTransform(Element element) {
		// Neighbours of neighbours outside the merge set become neighbours of the element.
		// Sub-elements of all neighbours are gathered without duplicates and added to the element,
		// then the neighbours are removed from the property layer and from the layer named like
		// the element.
		PropertyLayer pl = LayerManager.getInstance().getPropertyLayer();
		ArrayList<Element> elements = new ArrayList<Element>();
		ArrayList<Element> connected = new ArrayList<Element>();
		ArrayList<Element> nNeighbors = new ArrayList<Element>();
		for (Element neighbor : neighbors) {
			for (Element nN : layer.getNeighbors(neighbor)) {
				if (!neighbors.contains(nN) && nN != element) {
					nNeighbors.add(nN);
				}
			}

			for (Element e : neighbor.getElements()) {
				if (!elements.contains(e)) {
					elements.add(e);
				}
			}
			if (!connected.contains(neighbor)) {
				connected.add(neighbor);
			}
		}

		for (Element n : nNeighbors) {
			if (!layer.getNeighbors(element).contains(n)) {
				layer.addEdge(new Edge(), new Pair(element, n));
			}
		}

		for (Element e : elements) {
			element.add(e);
			// The edge name joins the two names, so element "A" and sub-element "B" give "AB".
			pl.addEdge(new Edge(element.getName() + e.getName()), new Pair(
					element, e));
		}

		for (Element e : connected) {
			pl.removeNode(e);
			LayerManager.getInstance().getLayer(element.getName()).removeNode(
					e);
		}
	}

	/**
	 * Checks whether an extremity of the element "line" touches an extremity
	 * of its neighbor "lineNeighbor"
	 * @param line
	 * @param lineNeighbor
	 */
	protected boolean extremTouche(Element line, Element lineNeighbor) {
		// Endpoints are compared with equals3D, so z must match too. The four tests are end-start,
		// start-end, start-start and end-end.
		boolean t = true;
		if (line.getCoordinates()[line.getCoordinates().length - 1].equals3D(lineNeighbor
				.getCoordinates()[0]) || line.getCoordinates()[0].equals3D(lineNeighbor
						.getCoordinates()[lineNeighbor.getCoordinates().length - 1])
						|| line.getCoordinates()[0].equals3D(lineNeighbor
								.getCoordinates()[0])
						|| line.getCoordinates()[line.getCoordinates().length - 1].equals3D(lineNeighbor
								.getCoordinates()[lineNeighbor.getCoordinates().length - 1])) {
			return t;
		} else {
			t = false;
			return t;			

		}

	}

	/**
	 * Merge two mls geometries
	 * @param element
	 * @param n
	 */
	private void makeMultiLinearUnion(Element element, Element n) {

		// On additionne le nombre de géométries des deux mls
		int numGeomMLSMerge = element.getShape().getGeometry().getNumGeometries()
				+ n.getShape().getGeometry().getNumGeometries();
		// On crée un tableau de lineString de taille : numGeomMLSMerge
		LineString[] mlsMerge = new LineString[numGeomMLSMerge];
		
		// On remplit le tableau par la liste des LineString du premier mls
		for (int i = 0; i < element.getShape().getGeometry().getNumGeometries(); i++) {
			
			// Components are cast to LineString, so every component of both shapes must be one or
			// the cast throws.
			mlsMerge[i] = (LineString)element.getShape().getGeometry().getGeometryN(i);
			
		}
		
		// On remplit le tableau par la liste des LineString du second mls
		// On repart de la taille du tableau1
		int i = element.getShape().getGeometry().getNumGeometries();
		for (int j = 0; j < n.getShape().getGeometry().getNumGeometries(); j++) {
			
			mlsMerge[i] = (LineString)n.getShape().getGeometry().getGeometryN(j);
			i++;
		}
		for (int k = 0; k < mlsMerge.length; k++) {
			System.out.print(" " + mlsMerge[k]);
		}
		System.out.println(" ");
		if (mlsMerge.length > 0) {
			MultiLineString newMultiLineString = new MultiLineString(mlsMerge, ShapeFactory.GEOMETRYFACTORY);
			MultiLine newMultiLine = new MultiLine(newMultiLineString);

			element.setShape(newMultiLine);
			Parameters param = element.getParameters();
			element.setParameters(param);
			PropertyLayer pl = LayerManager.getInstance().getPropertyLayer();
			// The absorbed multi-line's property links and layer edges are copied to the element.
			// Only its property edges are removed here; the caller removes the node itself.
			for (Element ePoly : pl.getNeighbors(n)) {
				pl.addEdge(new Edge(), new Pair(element, ePoly));
				pl.removeEdge(ePoly, n);
			}
			for (Element lineN : layer.getNeighbors(n)) {
				if (lineN.equals(element)) {
					continue;
				}
				layer.addEdge(new Edge(), new Pair(element, lineN));
			}

			layer.addSingleNode(element);
		}

	}

	/**
	 * The result holds both coordinate counts minus one, because the shared endpoint is stored
	 * once. The branches are tried in order and the first match decides.
	 */
	private void makeLinearUnion(Element line, Element lineNeighbor) {
		Coordinate[] lineCoords = new Coordinate[line.getCoordinates().length
				+ lineNeighbor.getCoordinates().length - 1];
		
		// End meets start: the line, then the neighbour from index 1. Example: (A,B,C) and (C,D)
		// give (A,B,C,D).
		if(line.getCoordinates()[line.getCoordinates().length - 1].equals3D(lineNeighbor
				.getCoordinates()[0])){
			for (int i = 0; i < line.getCoordinates().length; i++) {
				lineCoords[i] = line.getCoordinates()[i];
			}
			int j = line.getCoordinates().length;
			for (int i = 1; i < lineNeighbor.getCoordinates().length; i++) {
				lineCoords[j] = lineNeighbor.getCoordinates()[i];
				j++;
			}
		}else if(line.getCoordinates()[0].equals3D(lineNeighbor
						.getCoordinates()[lineNeighbor.getCoordinates().length - 1])){
			// Start meets end: the neighbour, then the line from index 1. Example: line (A,B) and
			// neighbour (C,A) give (C,A,B).
			for (int i = 0; i < lineNeighbor.getCoordinates().length; i++) {
				lineCoords[i] = lineNeighbor.getCoordinates()[i];
			}
			int j = lineNeighbor.getCoordinates().length;
			for (int i = 1; i < line.getCoordinates().length; i++) {
				lineCoords[j] = line.getCoordinates()[i];
				j++;
			}
		}else if(line.getCoordinates()[0].equals3D(lineNeighbor
				.getCoordinates()[0])){
	
			// Start meets start: the line reversed without its first point, then the whole
			// neighbour. Example: (A,B,C) and (A,D) give (C,B,A,D).
			int i = 0;
			for (int j = line.getCoordinates().length-1; j > 0; j--) {
				lineCoords[i] = line.getCoordinates()[j];
				i++;
			}
			
			for (int i1=0,j1=line.getCoordinates().length-1; i1 < lineNeighbor.getCoordinates().length;i1++,j1++) {
				lineCoords[j1] = lineNeighbor.getCoordinates()[i1];
			}
		}else if(line.getCoordinates()[line.getCoordinates().length-1].equals3D(lineNeighbor
				.getCoordinates()[lineNeighbor.getCoordinates().length-1])){
			// End meets end: the line, then the neighbour reversed without its last point.
			// Example: (A,B,C) and (D,C) give (A,B,C,D).
			for (int i = 0; i < line.getCoordinates().length; i++) {
				lineCoords[i] = line.getCoordinates()[i];
			}
			int i = line.getCoordinates().length;
			for (int j=lineNeighbor.getCoordinates().length-2; j >= 0 ; j--) {
				lineCoords[i] = lineNeighbor.getCoordinates()[j];
				i++;
			}
	
		}		
		
		Line myLine = new Line(lineCoords);
		line.setShape(myLine);
		PropertyLayer pl = LayerManager.getInstance().getPropertyLayer();
		// The neighbour's property links and layer edges move to the line exactly as in
		// makeMultiLinearUnion.
		for (Element ePoly : pl.getNeighbors(lineNeighbor)) {
			pl.addEdge(new Edge(), new Pair(line, ePoly));
			pl.removeEdge(ePoly, lineNeighbor);
		}
		for (Element lineN : layer.getNeighbors(lineNeighbor)) {
			if (lineN.equals(line)) {
				continue;
			}
			layer.addEdge(new Edge(), new Pair(line, lineN));
		}

		layer.addSingleNode(line);
	}
}
