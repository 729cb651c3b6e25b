package fr.lanvatia.dypal.kernel.element.transformer;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.Polygon;

import edu.uci.ics.jung.graph.util.Pair;

import fr.lanvatia.dypal.geometry.AngleSplitter;
import fr.lanvatia.dypal.geometry.MonteCarloSplitter;
import fr.lanvatia.dypal.geometry.SegmentSplitter;
import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.kernel.element.ElementFactory;
import fr.lanvatia.dypal.kernel.element.parameter.Parameter;
import fr.lanvatia.dypal.kernel.element.parameter.Parameters;
import fr.lanvatia.dypal.kernel.shape.Line;
import fr.lanvatia.dypal.kernel.shape.MultiLine;
import fr.lanvatia.dypal.kernel.shape.MultiPolygone;
import fr.lanvatia.dypal.kernel.shape.Shape;
import fr.lanvatia.dypal.kernel.shape.ShapeFactory;
import fr.lanvatia.dypal.layer.Edge;
import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.layer.LayerManager;
import fr.lanvatia.dypal.layer.PropertyLayer;

import java.util.ArrayList;
import java.util.Collection;

public class DivideTransformer extends Transformer {

	protected String type;
	protected Layer layer;

	public DivideTransformer(Layer layer, String type) {
		this.layer = layer;
		this.type = type;
	}

	@Override
	public void multiPolygonTransform(Element element) {
		Geometry buffer = element.getShape().getGeometry();
		ArrayList<Polygon> polygons = new ArrayList<Polygon>();
		// A single geometry is divided only when its one part is a Polygon.
		if (buffer.getNumGeometries() == 1) {
			if (buffer.getGeometryN(0) instanceof Polygon) {
				Geometry geom = buffer.getGeometryN(0);
				for (Shape s : dividePolygon((Polygon) geom, type)) {
					polygons.add((Polygon) s.getGeometry());
				}
			}
		} else {
			for (int i = 0; i < buffer.getNumGeometries(); i++) {

				Geometry geom = buffer.getGeometryN(i);
				if (geom instanceof Polygon) {
					for (Shape s : dividePolygon((Polygon) geom, type)) {
						polygons.add((Polygon) s.getGeometry());
					}
				}
			}
		}
		MultiPolygone mp = new MultiPolygone(
				polygons.toArray(new Polygon[polygons.size()]));
		element.setShape(mp);
		// After the shape change, an edge to a neighbour is dropped when the new geometry no
		// longer meets it and added when it does. buffer(0) is the usual JTS way to rebuild a
		// valid polygon before such a test.
		for (Element e1 : layer.getNeighbors(element)) {
			if(!((element.getShape().getGeometry().buffer(0)).touches(e1.getShape().getGeometry().buffer(0))) 
					&& 
					!((element.getShape().getGeometry().buffer(0)).intersects(e1.getShape().getGeometry().buffer(0)))
					&&
					!((element.getShape().getGeometry().buffer(0)).crosses(e1.getShape().getGeometry().buffer(0)))){
				layer.removeEdge(element, e1);
			}

			if ((e1.getShape().getGeometry().buffer(0).touches(element.getShape().getGeometry().buffer(0)))
					|| 
					(e1.getShape().getGeometry().buffer(0).intersects(element.getShape().getGeometry().buffer(0)))
					||
					(e1.getShape().getGeometry().buffer(0).crosses(element.getShape().getGeometry().buffer(0)))) {
				layer.addEdge(new Edge(), new Pair(e1, element));
			}
		}
	}

	@Override
	public void polygonTransform(Element element) {
		// dividePolygon must return at least two shapes. The first replaces the element's shape
		// and the second becomes a new element.
		Shape[] dividedShapes = dividePolygon(
				(Polygon) element.getShape().getGeometry(), type);
		element.setShape(dividedShapes[0]);
		Element e = ElementFactory.createElement(element.getName(),
				dividedShapes[1]);

		Parameters parameters = new Parameters(element.getType().getName(),
				element.getId().getName());
		parameters.add(element.getType());
		// The new element's id parameter is set to layer.size() at this moment.
		parameters.add(new Parameter(element.getId().getName(),
				(Integer) layer.size()));
		e.setParameters(parameters);
		// Only the neighbours of the shrunk element are checked. For each one that meets the new
		// element, an edge to it is added.
		for (Element e1 : layer.getNeighbors(element)) {
			if(!((element.getShape().getGeometry().buffer(0)).touches(e1.getShape().getGeometry().buffer(0))) 
					&& 
					!((element.getShape().getGeometry().buffer(0)).intersects(e1.getShape().getGeometry().buffer(0)))
					&&
					!((element.getShape().getGeometry().buffer(0)).crosses(e1.getShape().getGeometry().buffer(0)))){
				layer.removeEdge(element, e1);
			}
			if (e1.getShape().getGeometry().buffer(0).touches(e.getShape().getGeometry().buffer(0))
					|| 
					e1.getShape().getGeometry().buffer(0).intersects(e.getShape().getGeometry().buffer(0))
					||
					e1.getShape().getGeometry().buffer(0).crosses(e.getShape().getGeometry().buffer(0))) {
				layer.addEdge(new Edge(), new Pair(e1, e));
			} 
		}
		layer.addEdge(new Edge(), new Pair(element, e));
	}

	@Override
	public void pointTransform(Element element) {
		return;
	}

	@Override
	public void linearTransform(Element element) {
		double percentage = 0.6;
		// Example: coordinates (0,0),(10,0),(20,0) give a length of 20 and a lengthDivide of 12;
		// the loop stops after the second segment with lengthToPoint at 20 and iter at 1.
		double lengthDivide = element.getShape().getGeometry().getLength()
				* percentage;
		double lengthToPoint = 0;
		int iter = 0;

		// accumulate segment lengths until the division length (0.6*length)
		// is reached; iter is the index of the segment containing the point
		for (int j = 0; j < element.getCoordinates().length
				&& lengthToPoint < lengthDivide; j++) {
			// get the subline
			Coordinate[] aSegment = new Coordinate[2];
			aSegment[0] = element.getCoordinates()[j];
			aSegment[1] = element.getCoordinates()[j + 1];

			// convert them to geometry
			Line aLine = new Line(aSegment);

			// get the length
			lengthToPoint += aLine.getGeometry().getLength();
			iter = j;
		}

		// now it will be found the rest of the segmet, which will be reduced
		Coordinate[] restSegment = new Coordinate[2];
		// The split point lies in segment iter. In the example that segment is (10,0)-(20,0), 10
		// long, and the overshoot is 20-12=8, so remainder is 2, aFacteur is 0.2 and pointA is
		// (12,0).
		restSegment[0] = element.getCoordinates()[iter];
		restSegment[1] = element.getCoordinates()[iter + 1];

		// convert them to geometry
		Line restLine = new Line(restSegment);

		// calculate its length
		double longRestSegment = restLine.getGeometry().getLength();

		// find greatest lengthToPoint, which will be reduced to lengthDivide
		double remainder = longRestSegment - (lengthToPoint - lengthDivide);

		// find the percentage of the rest segment of the line after amputation
		double aFacteur = remainder / longRestSegment;

		// now it will be found the coordinates
		double xa = (restSegment[1].x - restSegment[0].x) * aFacteur
				+ restSegment[0].x;
		double ya = (restSegment[1].y - restSegment[0].y) * aFacteur
				+ restSegment[0].y;

		// point of division at the position of 0.6 of a length of a line
		Coordinate pointA = new Coordinate(xa, ya);

		/*
		 * Now we know the point of the division and the number of coordinates
		 * in each borders. that it will be realized that we have two lines. we
		 * can fill them.
		 */
		

		// fill the first new line with the half part of the last segment and
		// all coordinates before the last one
		Coordinate[] lineOneCoords = new Coordinate[iter + 2];
		// The first line keeps coordinates 0 to iter and ends at pointA: (0,0),(10,0),(12,0) in
		// the example.
		for (int i = 0; i < iter + 1; i++)
			lineOneCoords[i] = element.getCoordinates()[i];
		lineOneCoords[iter + 1] = pointA;

		// fill the second new line with the second half part of the last
		// segment, which is pointA and the end of the last segment
		Coordinate[] lineTwoCoords = new Coordinate[element.getCoordinates().length
				- iter];
		// The second line starts at pointA and keeps coordinates iter+1 to the end, (12,0),(20,0)
		// in the example, which is why it has length-iter entries.
		lineTwoCoords[0] = pointA;

		// knowing that the last segment was divide into two segments,
		// the counter is begin with 1, cause in the previous step it is already
		// added the pointA.

		int i = 1;
		for (int j = iter + 1; j < element.getCoordinates().length; j++) {
			lineTwoCoords[i] = element.getCoordinates()[j];
			i++;
		}

		Line lineOne = new Line(lineOneCoords);
		Line lineTwo = new Line(lineTwoCoords);

		/*
		 * Initialisation of the two new elements
		 */
		Element lineOneElem = ElementFactory.createElement(layer.getName(),
				lineOne);
		Element lineTwoElem = ElementFactory.createElement(layer.getName(),
				lineTwo);
		Parameters param = element.getParameters();
		lineOneElem.setParameters(param);
		lineTwoElem.setParameters(param);

		layer.addSingleNode(lineOneElem);
		layer.addSingleNode(lineTwoElem);

		// patch topologique sur la couche caractéristiques

		PropertyLayer pl = LayerManager.getInstance().getPropertyLayer();
		// Same order on the property layer: both children are linked to the parent's polygons
		// before the parent's edges there are removed.
		if (pl.getNeighbors(element) != null) {
			for (Element ePoly : pl.getNeighbors(element)) {
				if (ePoly.getShape().getGeometry()
						.intersects(lineOneElem.getShape().getGeometry()))
					pl.addEdge(new Edge(), new Pair(lineOneElem, ePoly));
			}
			for (Element ePoly : pl.getNeighbors(element)) {
				if (ePoly.getShape().getGeometry()
						.intersects(lineTwoElem.getShape().getGeometry()))
					pl.addEdge(new Edge(), new Pair(lineTwoElem, ePoly));
			}
			for (Element ePoly : pl.getNeighbors(element))
				pl.removeEdge(ePoly, element);
		}

		// patch topologique globale

		layer.addEdge(new Edge(), new Pair(lineOneElem, lineTwoElem));

		// The parent's neighbours are read three times and its edges are removed only in the last
		// loop, because the first two loops need that list to connect the children.
		if (layer.getNeighbors(element) != null) {

			// connecter le premier child element à tous les voisins.
			for (Element eLine : layer.getNeighbors(element)) {
				if (eLine.getShape().getGeometry()
						.intersects(lineOneElem.getShape().getGeometry()))
					layer.addEdge(new Edge(), new Pair(lineOneElem, eLine));
			}

			// connecter le second child element à tous les voisins
			for (Element eLine : layer.getNeighbors(element)) {
				if (eLine.getShape().getGeometry()
						.intersects(lineTwoElem.getShape().getGeometry()))
					layer.addEdge(new Edge(), new Pair(lineTwoElem, eLine));
			}
			// enlever tous les edges connectés à l'élement mère
			for (Element eLine : layer.getNeighbors(element)) {
				Edge edge = layer.getEdge(eLine, element);
				layer.removeEdge(edge);
			}
		}
		// enlever l'element mère
		layer.removeNode(element);
	}

	@Override
	public void multiLinearTransform(Element element) {
		// Pour le moment cette technique ne fonctionne que pour les morceaux
		// linéaires.
		double percentage = 0.6;
		double lengthDivide = element.getShape().getGeometry().getLength()
				* percentage;
		double lengthToPoint = 0;
		int iter = 0;

		// accumulate the lengths of the sub lines until the division length
		// (0.6*length) is reached
		for (int j = 0; j < element.getShape().getGeometry()
				.getNumGeometries() && lengthToPoint < lengthDivide; j++) {
			// get the subline
			Geometry segment = element.getShape().getGeometry()
					.getGeometryN(j);

			// get the length
			lengthToPoint += segment.getLength();
			// iter ends as the index of the sub-line where the running length first reaches 60%.
			// Example: sub-lines of length 5, 5 and 10 give a lengthDivide of 12 and sums of 5, 10
			// and 20, so iter is 2; the first part keeps sub-lines 0 and 1 and the second keeps
			// sub-line 2.
			iter = j;
		}

		/*
		 * Now we know the number of geometry that formed the first multilinear
		 * objet, which will be completed with all segments before it. and the
		 * second multilinear objet, which will be formed by all segment which
		 * was not in the first list yet.
		 */

		LineString[] mlsFirst = new LineString[iter];

		// Every sub-line is cast to LineString, so each part of the geometry must be one.
		for (int i = 0; i < iter; i++)
			mlsFirst[i] = (LineString) element.getShape().getGeometry()
					.getGeometryN(i);

		LineString[] mlsSecond = new LineString[element.getShape().getGeometry()
				.getNumGeometries()
				- iter];

		int i = 0;
		for (int j = iter; i < element.getShape().getGeometry()
				.getNumGeometries() - iter; j++) {
			mlsSecond[i] = (LineString) element.getShape().getGeometry()
					.getGeometryN(j);
			i++;
		}

		// When the first sub-line alone reaches 60%, which is always so for a single sub-line,
		// iter is 0, mlsFirst is empty and the element is left unchanged.
		if (mlsFirst.length > 0 && mlsSecond.length > 0) {

			MultiLineString newMLSFirst = new MultiLineString(mlsFirst,
					ShapeFactory.GEOMETRYFACTORY);
			MultiLineString newMLSSecond = new MultiLineString(mlsSecond,
					ShapeFactory.GEOMETRYFACTORY);

			MultiLine newMultiLineFirst = new MultiLine(newMLSFirst);
			MultiLine newMultiLineSecond = new MultiLine(newMLSSecond);

			Element firstElement = ElementFactory.createElement(
					layer.getName(), newMultiLineFirst);
			Element secondElement = ElementFactory.createElement(
					layer.getName(), newMultiLineSecond);

			Parameters param = element.getParameters();
			firstElement.setParameters(param);
			secondElement.setParameters(param);

			layer.addSingleNode(firstElement);
			layer.addSingleNode(secondElement);

			// patch topologique sur la couche caractéristiques

			PropertyLayer pl = LayerManager.getInstance().getPropertyLayer();

			if (pl.getNeighbors(element) != null) {
				for (Element ePoly : pl.getNeighbors(element)) {
					if (ePoly.getShape().getGeometry().intersects(
							firstElement.getShape().getGeometry()))
						pl.addEdge(new Edge(), new Pair(firstElement, ePoly));
				}
				for (Element ePoly : pl.getNeighbors(element)) {
					if (ePoly.getShape().getGeometry().intersects(
							secondElement.getShape().getGeometry()))
						pl.addEdge(new Edge(), new Pair(secondElement, ePoly));
				}

				for (Element ePoly : pl.getNeighbors(element))
					pl.removeEdge(ePoly, element);
			}

			// patch topologique globale

			layer.addEdge(new Edge(), new Pair(firstElement, secondElement));

			if (layer.getNeighbors(element) != null) {

				// connecter le premier child element à tous les voisins.
				for (Element eLine : layer.getNeighbors(element)) {
					if (eLine.getShape().getGeometry().intersects(
							firstElement.getShape().getGeometry()))
						layer.addEdge(new Edge(), new Pair(firstElement, eLine));
				}

				// connecter le second child element à tous les voisins
				for (Element eLine : layer.getNeighbors(element)) {
					if (eLine.getShape().getGeometry().intersects(
							secondElement.getShape().getGeometry()))
						layer.addEdge(new Edge(), new Pair(secondElement, eLine));
				}
				// enlever tous les edges connectés à l'élement mère
				for (Element eLine : layer.getNeighbors(element)) {
					Edge edge = layer.getEdge(eLine, element);
					layer.removeEdge(edge);
				}
			}
			// enlever l'element mère
			layer.removeNode(element);

		}
	}

	@Override
	public void multiPointTransform(Element element) {

	}

	private Shape[] dividePolygon(Polygon polygon, String type) {
		Shape[] divided = null;
		// Any type other than these three names yields null.
		if ("Divide Angle".equals(type)) {
			AngleSplitter as = new AngleSplitter(polygon);
			divided = as.split();
		} else if ("Divide Segment".equals(type)) {
			SegmentSplitter as = new SegmentSplitter(polygon);
			divided = as.split();
		} else if ("Divide MonteCarlo".equals(type)) {
			MonteCarloSplitter ms = new MonteCarloSplitter(polygon, 0.5, 100, 20, 0.05);
			divided = ms.split();
		}
		return divided;
	}

	@Override
	public void multiElementTransform(Element element) {
		try {
			// Only sets of two or more elements are divided.
			if (element.getElements().size() != 1 && !element.getElements().isEmpty()) {
				ArrayList<Element> divided = divideSet(element.getElements(),
						element.getName(), element.getParameters());
				// Neighbours are read before removeNode so the new sets can be linked to them
				// afterwards.
				Collection<Element> neighbors = this.layer
						.getNeighbors(element);
				PropertyLayer pl = LayerManager.getInstance()
						.getPropertyLayer();
				layer.removeNode(element);
				pl.removeNode(element);
				// divideSet returns two sets here, because setRandomElement is called with number
				// 2.
				layer.addEdge(new Edge(), new Pair<Element>(divided.get(0),
						divided.get(1)));
				for (Element e : divided) {
					for (Element n : neighbors) {
						if (e.touches(n)) {
							layer.addEdge(new Edge(), new Pair<Element>(e, n));
						}
					}
				}
			}
		} catch (Exception e) {
			// Exceptions are printed and not rethrown.
			e.printStackTrace();
		}
	}

	/**
	 * Divise l'ensemble de départ en ensemble partitionnés multiples. Le critère de partitionnement
	 * est défini dans cette méthode.
	 * @param based
	 * @param name
	 * @param parameters
	 * @return un ensemble d'ensemble. L'ensemble de sortie contient différents type d'element
	 * en fonction des divisions spécifiées.
	 */
	public ArrayList<Element> divideSet(ArrayList<Element> based, String name,
			Parameters parameters) {
		ArrayList<Element> multiElements = new ArrayList<Element>();
		ArrayList<Element> elements = new ArrayList<Element>();
		ArrayList<Element> used = new ArrayList<Element>();
		PropertyLayer propertyLayer = LayerManager.getInstance()
				.getPropertyLayer();
		elements.addAll(based);
		// Two seed sets are created, each holding one random element that is also recorded in
		// used.
		setRandomElement(parameters, multiElements, elements, used, name, 2);
		ArrayList<MultiNeighbourList> nlList = new ArrayList<MultiNeighbourList>();
		Layer basedLayer = LayerManager.getInstance().getLayer(elements.get(0).getName());
		for (int i = 0; i < multiElements.size(); i++) {
			MultiNeighbourList nl = new MultiNeighbourList(multiElements.get(i),
					used.get(i), used, elements, propertyLayer, basedLayer);
			nlList.add(nl);
		}
		// Each round grows every set by at most one element. The loop ends only when every element
		// has been taken, so used must never hold duplicates; getRandom checks contains before
		// adding.
		while (used.size() != elements.size()) {
			for (MultiNeighbourList nl : nlList) {
				nl.process();
			}
		}
	
		return multiElements;
	}

	protected ArrayList<Element> getNeighbors(ArrayList<Element> elements,
			ArrayList<Element> based) {
		ArrayList<Element> neighbors = new ArrayList<Element>();
		Layer layer = null;
		// elements must be non-empty, since the layer is taken from the first element's name. It
		// is only called with the non-empty used list.
		if (!elements.isEmpty()) {
			layer = LayerManager.getInstance().getLayer(
					elements.get(0).getName());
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

	protected ArrayList<Element> getAvailableList(ArrayList<Element> elements,
			ArrayList<Element> used, ArrayList<Element> based) {
		// With nothing used yet, the input list itself is returned, not a copy.
		if (used.isEmpty()) {
			return elements;
		}
		ArrayList<Element> selected = new ArrayList<Element>();
		ArrayList<Element> neighbors = getNeighbors(used, based);
		
		// Candidates that are not adjacent to any chosen seed are preferred, so the seeds start
		// apart. When every candidate is adjacent, the adjacent ones are returned instead.
		for (Element e : elements) {
			if (!neighbors.contains(e) && !selected.contains(e)) {
				selected.add(e);
			}
		}
		if (selected.isEmpty()) {
			return neighbors;
		}
		return selected;
	}

	/**
	 * Methode qui permet de créer un ensemble d'ensemble de façon à ce qu'elles soient
	 * les plus différentes possibles.
	 * Cette méthode doit permettre, en autant que ce soit possible normalement d'obtenir
	 * des composants connexes composés d'éléments différents.
	 * @param parameters
	 * @param multiElements
	 * @param elements
	 * @param used
	 * @param name
	 * @param number
	 */
	public void setRandomElement(Parameters parameters,
			ArrayList<Element> multiElements, ArrayList<Element> elements,
			ArrayList<Element> used, String name, int number) {
		ArrayList<Element> notUsed = new ArrayList<Element>();
		notUsed.addAll(elements);
		int id = 0;
		for (int i = 0; i < number; i++) {
			Element mElement = ElementFactory.createSet(name,
					new ArrayList<Element>());
			mElement.setParameters(parameters.copy());
			// Elements picked for earlier sets are removed from notUsed before the next pick.
			for (Element e : used) {
				if (notUsed.contains(e)) {
					notUsed.remove(e);
				}
			}
			ArrayList<Element> available = getAvailableList(notUsed, used,
					elements);
			Element randomElement = available.get((int) (Math.random() * available
					.size()));
			used.add(randomElement);
			mElement.add(randomElement);
			multiElements.add(mElement);
			id++;			
		}
	
	}



	/**
	 * Grows one set outward from its seed. current is the frontier of elements that may be added
	 * next.
	 */
	public class MultiNeighbourList {
		ArrayList<Element> based;
		ArrayList<Element> current = new ArrayList<Element>();
		ArrayList<Element> used;
		Element multiElement;
		PropertyLayer propertyLayer;
		Layer basedLayer;

		public MultiNeighbourList(Element multiElement, Element element,
				ArrayList<Element> used, ArrayList<Element> based,
				PropertyLayer propertyLayer, Layer basedLayer) {
			this.used = used;
			current.add(element);
			this.based = based;
			this.multiElement = multiElement;
			this.propertyLayer = propertyLayer;
			this.basedLayer = basedLayer;
		}

		/**
		 * Returns the neighbours in basedLayer of the frontier that belong to the divided set and
		 * are not yet taken by any list.
		 */
		private ArrayList<Element> getNeighbours() {

			ArrayList<Element> neighbours = new ArrayList<Element>();
			for (Element e : current) {
				for (Element n : basedLayer.getNeighbors(e)) {
					if (!neighbours.contains(n) && based.contains(n)
							&& !used.contains(n)) {
						neighbours.add(n);
					}
				}
			}
			return neighbours;
		}

		/**
		 * True when every frontier element is already used, and also when current is empty.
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
				// The edge name joins the set's name and the element's name.
				propertyLayer.addEdge(new Edge(multiElement.getName()
						+ element.getName()), new Pair(multiElement, element));
			}
		}

		public Element getRandom() {
			Element e;
			// A single-element frontier is the seed. It is returned as it is, and the frontier
			// moves on to its free neighbours.
			if (current.size() == 1 && (!used.contains(current.get(0))
					|| multiElement.getElements().contains(current.get(0)))) {
				e = current.get(0);
				Collection<Element> neighbours = getNeighbours();
				current = new ArrayList<Element>();
				current.addAll(neighbours);
				// When there are none, fillCurrent takes every free element of the set, so a set
				// may continue in a part that is not connected to its seed.
				if (neighbours.isEmpty()) {
					fillCurrent();
				}
				if (!used.contains(e)) {
					used.add(e);
				}
			} else {
				ArrayList<Element> notUsed = getNotUsed();
				// An exhausted frontier is refilled from all free elements. A null result means
				// nothing is left to take.
				if (notUsed.isEmpty()) {
					current = new ArrayList<Element>();
					fillCurrent();
					notUsed = getNotUsed();
				}
				if(notUsed.isEmpty()){
					current = new ArrayList<Element>();
					e = null;
				}else{
				e = notUsed.get((int) (Math.random() * notUsed.size()));
				if (!used.contains(e)) {
					used.add(e);
				}
				// Once the whole frontier is used, it moves on to the free neighbours.
				if (isEmpty()) {
					Collection<Element> neighbours = getNeighbours();
					current = new ArrayList<Element>();
					current.addAll(neighbours);
					if (neighbours.isEmpty()) {
						fillCurrent();
					}
				}
				}
			}
			return e;
		}
		
		private ArrayList<Element> getNotUsed(){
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
		 * Appends to current; callers clear it first when they want a fresh frontier.
		 */
		public void fillCurrent() {
			for (Element e : based) {
				if (!used.contains(e)) {
					current.add(e);
				}
			}

		}

	}

}
