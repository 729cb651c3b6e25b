/*
 * Generates layers of random geometric elements on a 1000 by 1000 plane, and derives further
 * layers from a based layer. The root layer is a set of Voronoi cells clipped to the square.
 * Derived layers are built from the based layer's nodes and its neighbour relation: points,
 * multipoints, region-grown multipolygons and sets, or random walks along polygon edges that
 * become lines and multilines. Most derived builders fetch the LayerManager's single
 * PropertyLayer, creating and registering it on first use; the builders that link elements add
 * edges there from based elements to the new elements that cover them. Most builders also pick
 * each element's TYPE from the ParametersTable percentages and register each new ID parameter back
 * into that table. The region growers share one `used` list among their frontier objects, and each
 * walk builder shares one list of taken edges across its walks, so two elements never claim the
 * same base polygon or edge.
 */
package fr.lanvatia.dypal.layer;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.CoordinateSequence;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryCollection;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.geom.impl.CoordinateArraySequence;
import com.vividsolutions.jts.triangulate.VoronoiDiagramBuilder;

import edu.uci.ics.jung.graph.util.Pair;

import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.kernel.element.ElementFactory;
import fr.lanvatia.dypal.kernel.element.SimpleElement;
import fr.lanvatia.dypal.kernel.element.parameter.Parameter;
import fr.lanvatia.dypal.kernel.element.parameter.ParameterFactory;
import fr.lanvatia.dypal.kernel.element.parameter.Parameters;
import fr.lanvatia.dypal.kernel.element.parameter.ParametersTable;
import fr.lanvatia.dypal.kernel.shape.Line;
import fr.lanvatia.dypal.kernel.shape.MultiLine;
import fr.lanvatia.dypal.kernel.shape.MultiPoint;
import fr.lanvatia.dypal.kernel.shape.MultiPolygone;
import fr.lanvatia.dypal.kernel.shape.Point;
import fr.lanvatia.dypal.kernel.shape.Polygone;
import fr.lanvatia.dypal.kernel.shape.ShapeFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Random;

/**
 * Every method is static; the only state that outlives one call sits in the nested frontier
 * classes, and callers create those fresh for each build.
 */
public class LayerFactory {


	/**
	 * Voronoi sites are drawn in [0, WIDTH) x [0, HEIGHT); the clipping square and the clip
	 * envelope below repeat the same 1000 as literals, so they must be changed together.
	 */
	public final static int WIDTH = 1000;
	public final static int HEIGHT = 1000;
	public final static int MULTIRANDOM = 0;
	public final static int MULTIFROMPOINT = 1;
	
	/**
	 * Scatters nbCenters random sites, builds their Voronoi cells, clips each cell to the square
	 * and wraps it in a polygon element carrying a shuffled TYPE and a sequential ID. Cell i of
	 * the diagram becomes element i.
	 */
	public static ArrayList<Element> getVoronoi(ParametersTable parametersTable ,int nbCenters, String name){
		ArrayList<Coordinate> coordinates = getRandomCoordinates(HEIGHT, WIDTH, nbCenters);
		ArrayList<Parameter> paramList = new ArrayList<Parameter>();
		for(Parameter param : parametersTable.getTypes()){
			double percent = parametersTable.getPercent(param);
			// Each type gets floor(percent * nbCenters / 100) + 1 slots, so every type has at
			// least one. With 30% and 70% of 10 centers this gives 4 + 8 = 12 slots; whenever the
			// percents sum to 100 the list is longer than nbCenters.
			for(int j = 0; j < (int)((percent * nbCenters) / 100) + 1; j++){
				paramList.add(param);
			}
		}
		// Shuffling spreads the types at random over the cells; only the first nbCenters slots are
		// read.
		Collections.shuffle(paramList);
		GeometryCollection diagram = (GeometryCollection) buildVoronoiDiagram(coordinates);
		ArrayList<Element> result = new ArrayList<Element>();
		int id = 0;
		for(int i = 0; i < nbCenters; i++){
			// The square is a closed ring: the fifth point repeats the first, as JTS polygon
			// shells require.
			Coordinate[] sequence = new Coordinate[5];
			sequence[0] = new Coordinate(0,0);
			sequence[1] = new Coordinate(0, 1000);
			sequence[2] = new Coordinate(1000, 1000);
			sequence[3] = new Coordinate(1000, 0);
			sequence[4] = new Coordinate(0,0);
			Polygone square = new Polygone(sequence);
			Geometry g = diagram.getGeometryN(i);
			// Intersecting with the square trims any part of a cell that reaches past the 0..1000
			// bounds before its coordinates become the element's polygon.
			Coordinate[] coords = g.intersection(square.getGeometry()).getCoordinates();
			Element element = ElementFactory.createElement(name, new Polygone(coords));
			Parameters params = new Parameters("TYPE","ID");
			params.add(paramList.get(i));
			// IDs run from 0 in cell order, and each one is also recorded in the shared table.
			Parameter idParam = new Parameter("ID",id);
			params.add(idParam);
			parametersTable.addParameter(idParam);
			element.setParameters(params);
			result.add(element);
			id++;
		}
		return result;
	}
/**
 * Returns nbPoints coordinates drawn uniformly, x in [0, width) and y in [0, height); zero points
 * gives an empty list.
 */
private static ArrayList<Coordinate> getRandomCoordinates(int height, int width, int nbPoints){
	ArrayList<Coordinate> listC = new ArrayList<Coordinate>();
	for(int i = 0; i < nbPoints; i++){
		Coordinate c  = new Coordinate(Math.random() * width, Math.random() * height);
		listC.add(c);
	}
	return listC;
 }
	/**
	 * Creates a Voronoi diagram building an instance of VoronoiDiagramBuilder and filling it with the given coordinates
	 * @param coords the sites of the diagram
	 * @return a Geometry object that represent a planar subdivision of voronoi polygons
	 */
	private static Geometry buildVoronoiDiagram(Collection<Coordinate> coords) {
		VoronoiDiagramBuilder builder = new VoronoiDiagramBuilder();
		// The clip envelope makes the builder return cells bounded by the same 0..1000 square the
		// sites were drawn in.
		Envelope bounds = new Envelope(0.0, 1000, 0.0, 1000);
		builder.setClipEnvelope(bounds);
		builder.setSites(coords);
		return builder.getDiagram(ShapeFactory.GEOMETRYFACTORY);
	}

	/**
	 * Builds a layer of multipolygon elements, one group per parameter of the table entry for this
	 * name, then hands each polygon of the based layer to one of them at random. Every assignment
	 * is recorded as an edge in the property layer.
	 */
	public static Layer createLayerRandom(String name, ParametersTable table, Layer based) {
		SimpleLayer layer = new SimpleLayer(name);
		ArrayList<Element> elements = new ArrayList<Element>();
		int id = 0;
		for(Parameter parameter : table.getParameters(name)){
			// The loop runs while i is below the percent, so a percent of 2.5 creates three
			// elements (i = 0, 1, 2) and a percent of 0 creates none.
			for (int i = 0; i < table.getPercent(parameter); i++){
				Element element = ElementFactory.createElement(name, new MultiPolygone());
				element.getParameters().add(parameter);
				element.getParameters().add(new Parameter("ID", id));
				elements.add(element);
				id++;
			}
		}
		// Only one PropertyLayer exists in the manager; it is created and registered here only
		// when absent, so edges from earlier builds are kept.
		PropertyLayer propertyLayer = LayerManager.getInstance().getPropertyLayer();
		if(propertyLayer==null){
			propertyLayer = new PropertyLayer();
			LayerManager.getInstance().addPropertyLayer(propertyLayer);
		}
		Collection<Element> basedElements = based.getNodes();
		for(Element e: basedElements){
			Random rand = new Random();
			// The index is drawn from the count of TYPE parameters, not from the number of
			// elements created above.
			int index = rand.nextInt(table.getParameters("TYPE").size());
			Element randomElement = elements.get(index);
			((MultiPolygone)elements.get(index).getShape()).add((Polygon)e.getShape().getGeometry());
			propertyLayer.addEdge(new Edge(e.getName()+randomElement.getName()), new Pair<Element>(e, randomElement));
		}
		layer.setupGraph(elements);
		ParameterFactory pf = new ParameterFactory();
		pf.setGenericParameters();
		double[] bounds = based.getBounds();
		// The new layer takes its bounds from based.getBounds(), in the order that method returns
		// them.
		layer.setBounds(bounds[0], bounds[1], bounds[2], bounds[3]);
		layer.setParameterFactory(pf);
		return layer;
	}
	
	
	
	/**
	 * Grows one multipolygon element outward from a seed polygon, one based element per process
	 * call. It moves ring by ring through the based layer's neighbour graph and claims elements in
	 * the `used` list shared with the other growers.
	 */
	public static class NeighbourList{
		ArrayList<Element> based;
		/**
		 * The frontier: the ring of candidates currently being drawn from; it starts as just the
		 * seed.
		 */
		ArrayList<Element> current = new ArrayList<Element>();
		/**
		 * Shared by reference with every other grower of the same build, so an element claimed
		 * here is skipped by all of them.
		 */
		ArrayList<Element> used;
		Element multiPElement;
		boolean started = false;
		PropertyLayer propertyLayer;
		Layer basedLayer;
		
		public NeighbourList(Element multiPElement, Element element, ArrayList<Element> used, ArrayList<Element> based, PropertyLayer propertyLayer, Layer basedLayer) {
			this.used = used;
			this.current.add(element);
			this.multiPElement = multiPElement;
			this.propertyLayer = propertyLayer;
			this.basedLayer = basedLayer;
		}
		
		/**
		 * Collects the neighbours of every frontier element, skipping duplicates with a linear
		 * contains check; the result may include elements that are already used.
		 */
		private Collection<Element> getNeighbours(){
			Collection<Element> neighbours = new ArrayList<Element>();
			for(Element e : current){
				Collection<Element> n = basedLayer.getNeighbors(e);
				for(Element f : n){
					if(!neighbours.contains(f)){
						neighbours.add(f);
					}
				}
			}
			return neighbours;
		}
		
		/**
		 * True when every frontier element is used; an empty frontier also counts as empty.
		 */
		private boolean isEmpty(){
			boolean check = true;
			for(Element element : current){
				if(!used.contains(element)){
					check = false;
				}
			}
			return check;
		}
		/**
		 * Takes the next element and, if there is one, adds its polygon to this grower's
		 * multipolygon and links the two in the property layer.
		 */
		public void process(){
			Element element = getRandom();
			if(element!=null){
				((MultiPolygone) multiPElement.getShape()).add((Polygon) element.getShape().getGeometry());
				propertyLayer.addEdge(new Edge(multiPElement.getName()+element.getName()), new Pair<Element>(multiPElement, element));
			}
		}
		public Element getRandom(){
			Element e;
			Random rand = new Random();
			// On the first call the frontier of one element is the seed. It is returned without
			// a used check and is replaced by its neighbours.
			if(current.size() == 1 && !started){
				started = true;
				e = current.get(0);
				Collection<Element> neighbours = getNeighbours();
				current = new ArrayList<Element>();
				current.addAll(neighbours);
			}else{
				// Later calls draw at random among the frontier elements that no grower has
				// claimed yet.
				ArrayList<Element> notUsed = getNotUsed();
				// With nothing left to claim, the frontier is cleared and null is returned;
				// currentSize then reports 0, which the build loop reads as this grower having
				// stopped.
				if(notUsed.isEmpty()){
					current = new ArrayList<Element>();
					e = null;
				}
				else{
					e = notUsed.get(rand.nextInt(notUsed.size()));
					// Marked as used at once, so a grower processed later in the same round cannot
					// take it.
					used.add(e);					
					// The frontier advances to the next ring only after every element of the
					// current ring is used; the new ring is filtered by getNotUsed on the next
					// call.
					if(isEmpty()){
						Collection<Element> neighbours = getNeighbours();
						current = new ArrayList<Element>();
						current.addAll(neighbours);
					}
				}
			}
			return e;
		}
		private ArrayList<Element> getNotUsed(){
			ArrayList<Element> notUsed = new ArrayList<Element>();
			for(Element e : current){
				if(!used.contains(e)){
					notUsed.add(e);
				}
			}
			return notUsed;
		}
		/**
		 * Read by createMultiPolygonFromPoint after each process call to tell whether any grower
		 * can still grow.
		 */
		public int currentSize() {
			return current.size();
		}
	}
	
	/**
	 * Splits all based point elements among `number` multipoint elements. Each element first gets
	 * one random point, then the rest are dealt out round robin. The caller must pass a number no
	 * larger than the based node count, and every based shape must be a Point.
	 */
	public static ArrayList<Element> createMultiPoints(Layer based, ParametersTable table, String name, int number){
		ArrayList<Element> elements = new ArrayList<Element>();
		PropertyLayer pl = LayerManager.getInstance().getPropertyLayer();
		if(pl == null){
			pl = new PropertyLayer();
			LayerManager.getInstance().addPropertyLayer(pl);
		}
		ArrayList<Parameter> paramList = new ArrayList<Parameter>();
		for(Parameter param : table.getTypes()){
			double percent = table.getPercent(param);
			// Same type slot count as in getVoronoi: floor(percent * number / 100) + 1 per type,
			// shuffled, with element i reading slot i.
			for(int j = 0; j < (int)((percent * number) / 100) + 1; j++){
				paramList.add(param);
			}
		}
		Collections.shuffle(paramList);
		ArrayList<Element> basedElements = new ArrayList<Element>();
		for(Element e : based.getNodes()){
			basedElements.add(e);
		}
		
		for(int i = 0; i<number; i++){		
			Point[] point = new Point[1];
			Element random = basedElements.get((int)(Math.random() * basedElements.size()));
			point[0] =	 (Point) random.getShape();
			MultiPoint mp = new MultiPoint(point);
			// Removing the picked element makes the first points of all elements distinct.
			basedElements.remove(random);
			Element element = ElementFactory.createElement(name, mp);
			Parameters params = new Parameters("TYPE","ID");
			params.add(paramList.get(i));
			Parameter idParam = new Parameter("ID",i);
			params.add(idParam);
			table.addParameter(idParam);
			element.setParameters(params);
			elements.add(element);
		}
		
		// Each pass gives the next unassigned point to each element in list order. With 10 points
		// and 3 elements, the seeds take 3, then passes hand out 3, 3 and 1.
		while(!basedElements.isEmpty()){
			for(Element e : elements){
				// The break leaves the pass as soon as the points run out, so later elements in a
				// pass may get one point fewer.
				if(basedElements.isEmpty()){
					break;
				}
				Element random = basedElements.get((int)(Math.random() * basedElements.size()));
				MultiPoint mp = (MultiPoint) e.getShape();
				mp.add((Point) random.getShape());
				basedElements.remove(random);
			}
		}
		return elements;
	}
	/**
	 * Creates `number` single points, each placed at random inside the coordinate box of a based
	 * element drawn without replacement, and links that based element to the point in the property
	 * layer.
	 */
	public static ArrayList<Element> createPoints(Layer based, ParametersTable table, String name, int number){
		ArrayList<Element> elements = new ArrayList<Element>();
		PropertyLayer pl = LayerManager.getInstance().getPropertyLayer();
		if(pl == null){
			pl = new PropertyLayer();
			LayerManager.getInstance().addPropertyLayer(pl);
		}
		SimpleLayer layer = new SimpleLayer(name);
		ArrayList<Parameter> paramList = new ArrayList<Parameter>();
		for(Parameter param : table.getTypes()){
			double percent = table.getPercent(param);
			for(int j = 0; j < (int)((percent * number) / 100) + 1; j++){
				paramList.add(param);
			}
		}
		Collections.shuffle(paramList);
		ArrayList<Element> basedElements = new ArrayList<Element>();
		for(Element e : based.getNodes()){
			basedElements.add(e);
		}
		
		for(int i = 0; i<number; i++){
			Element random = basedElements.get((int)(Math.random() * basedElements.size()));
			// The box starts from based.getMinMax() values and is widened by every coordinate of
			// the chosen element.
			double minX = based.getMinMax()[2];
			double maxX = based.getMinMax()[0];
			double minY = based.getMinMax()[3];
			double maxY = based.getMinMax()[1];
			for(Coordinate c : random.getCoordinates()){
				if(c.x < minX){
					minX = c.x;
				}
				if(c.x > maxX){
					maxX = c.x;
				}
				if(c.y < minY){
					minY = c.y;
				}
				if(c.y > maxY){
					maxY = c.y;
				}				
			}
			double rangeX = maxX - minX;
			double rangeY = maxY - minY;
			// Uniform draw in the box: with minX 100 and maxX 300, rangeX is 200 and x = 100 + r *
			// 200 for r in [0, 1).
			double randomX = Math.random() * rangeX;
			double randomY = Math.random() * rangeY;
			Coordinate coordinate = new Coordinate(randomX + minX, randomY + minY);
			Point point = new Point(coordinate);
			basedElements.remove(random);
			// When every based element has been used once, the pool is refilled, so number may
			// exceed the based node count and elements are then reused.
			if(basedElements.isEmpty()){
				for(Element e : based.getNodes()){
					basedElements.add(e);
				}
			}
			Element element = ElementFactory.createElement(name, point);
			Parameters params = new Parameters("TYPE","ID");
			params.add(paramList.get(i));
			Parameter idParam = new Parameter("ID",i);
			params.add(idParam);
			table.addParameter(idParam);
			element.setParameters(params);
			elements.add(element);

			pl.addEdge(new Edge(random.getName()+element.getName()), new Pair<Element>(random, element));
		}
		return elements;
	}
	/**
	 * Grows `number`-proportional multipolygon regions over the based layer. Seeds are placed
	 * first; then each round lets every grower claim one neighbouring polygon, until all based
	 * elements are used or no grower has a frontier left.
	 */
	public static ArrayList<Element> createMultiPolygonFromPoint(Layer based, ParametersTable table, String name, int number) {
		ArrayList<Element> multiPElements = new ArrayList<Element>();
		ArrayList<Element> elements = new ArrayList<Element>();
		ArrayList<Element> used = new ArrayList<Element>();
		PropertyLayer propertyLayer = LayerManager.getInstance().getPropertyLayer();
		if(propertyLayer==null){
			propertyLayer = new PropertyLayer();
			LayerManager.getInstance().addPropertyLayer(propertyLayer);
		}
		for(Element e : based.getNodes()){
			elements.add(e);
		}
		
		// Fills multiPElements and used in parallel, so used.get(i) is the seed polygon of
		// multiPElements.get(i).
		setRandomLocation(table, multiPElements, elements, used, name, number);
		
		ArrayList<NeighbourList> nlList = new ArrayList<NeighbourList>();
		for(int i = 0; i< multiPElements.size(); i++){
			NeighbourList nl = new NeighbourList(multiPElements.get(i), used.get(i), used, elements, propertyLayer, based);
			nlList.add(nl);
		}
		int cpt = 0;
		// Each round, one process call per grower; the first call of each grower returns its seed,
		// which is how the seed polygon enters its own multipolygon.
		while(used.size() != elements.size()){
			cpt++;
			boolean growing = false;
			for(NeighbourList nl : nlList){
				nl.process();
				if(nl.currentSize() > 0){
					growing = true;
				}
			}
			// Without this check, growers stuck behind already claimed neighbours would leave used
			// short of elements.size() and the loop would never end.
			if(!growing){
				break;
			}
		}		
		return multiPElements;
	}
	/**
	 * Creates floor(percent * elementNumber / 100) + 1 empty multipolygon elements per TYPE and
	 * gives each a distinct random seed from elements, appended to used in the same order.
	 */
	public static void setRandomLocation(ParametersTable table, ArrayList<Element> multiPElements, ArrayList<Element> elements, ArrayList<Element> used, String name, int elementNumber) {	
		Random random = new Random();
		ArrayList<Element> notUsed = new ArrayList<Element>();
		notUsed.addAll(elements);
		int id = 0;
		for(Parameter p : table.getParameters("TYPE")){
			int percentNumber = (int)((table.getPercent(p) * elementNumber) / 100) + 1;
			for(int i = 0; i < percentNumber; i++){
				MultiPolygone mp = new MultiPolygone();
				Element element = ElementFactory.createElement(name, mp);
				element.setParameters(new Parameters("TYPE","ID"));
				element.getParameters().add(p);
				// IDs count from 0 within each TYPE, so elements of different types can carry the
				// same ID value.
				Parameter pId = new Parameter("ID", i);
				element.getParameters().add(pId);
				table.addParameter(pId);
				// Removing everything already in used before each draw keeps seeds distinct,
				// including from entries the caller put in used beforehand.
				for(Element e : used){
					if(notUsed.contains(e)){
						notUsed.remove(e);
					}
				}
				Element randomElement = null;
				// Once more seeds are asked for than based elements remain, notUsed is empty and
				// Random.nextInt throws IllegalArgumentException.
				randomElement = notUsed.get(random.nextInt(notUsed.size()));
				used.add(randomElement);
				multiPElements.add(element);
				id++;
			}
		}
	}
	public static Layer createMultiLineLayer(Layer based) {
		return null;
	}
	
	/**
	 * Turns the given layer into the Voronoi polygon layer: polygon geometry type, bounds 0..1000
	 * on both axes, and a graph built from the layer's own table, center count and name.
	 */
	public static void createPolygonalLayer(Layer layer) {
		layer.setGeometryType(Polygone.GEOMETRYTYPE);
		layer.setBounds(0, 0, 1000, 1000);
		layer.setupGraph(getVoronoi(layer.getParametersTable(), layer.getNbrCenter(), layer.getName()));
	}
	
	
	
	
	/**
	 * Same region growing as createMultiPolygonFromPoint, but each region is a set element that
	 * receives the based elements themselves.
	 */
	public static ArrayList<Element> createSet(Layer based, ParametersTable table, String name, int number) {
		ArrayList<Element> multiElements = new ArrayList<Element>();
		ArrayList<Element> elements = new ArrayList<Element>();
		ArrayList<Element> used = new ArrayList<Element>();
		PropertyLayer propertyLayer = LayerManager.getInstance().getPropertyLayer();
		if(propertyLayer==null){
			propertyLayer = new PropertyLayer();
			LayerManager.getInstance().addPropertyLayer(propertyLayer);
		}
		for(Element e : based.getNodes()){
			elements.add(e);
		}
		
		setRandomElement(table, multiElements, elements, used, name, number);
		
		ArrayList<MultiNeighbourList> nlList = new ArrayList<MultiNeighbourList>();
		for(int i = 0; i< multiElements.size(); i++){
			MultiNeighbourList nl = new MultiNeighbourList(multiElements.get(i), used.get(i), used, elements, propertyLayer, based);
			nlList.add(nl);
		}
		int cpt = 0;
		// There is no stall check here; MultiNeighbourList falls back to any unclaimed based
		// element once its frontier is spent, so rounds keep claiming elements until used matches
		// elements.
		while(used.size() != elements.size()){
			cpt++;
			for(MultiNeighbourList nl : nlList){
				nl.process();
			}
		}		
		return multiElements;
	}
	
	/**
	 * Mirrors setRandomLocation, with empty set elements instead of multipolygons; the same
	 * per-type counts, per-type IDs and distinct seeds apply.
	 */
	public static void setRandomElement(ParametersTable table, ArrayList<Element> multiElements, ArrayList<Element> elements, ArrayList<Element> used, String name, int elementNumber) {	
		Random random = new Random();
		ArrayList<Element> notUsed = new ArrayList<Element>();
		notUsed.addAll(elements);
		int id = 0;
		for(Parameter p : table.getParameters("TYPE")){
			int percentNumber = (int)((table.getPercent(p) * elementNumber) / 100) + 1;
			for(int i = 0; i < percentNumber; i++){
				Element mElement = ElementFactory.createSet(name, new ArrayList<Element>());
				mElement.setParameters(new Parameters("TYPE","ID"));
				mElement.getParameters().add(p);
				Parameter pId = new Parameter("ID", i);
				mElement.getParameters().add(pId);
				table.addParameter(pId);
				for(Element e : used){
					if(notUsed.contains(e)){
						notUsed.remove(e);
					}
				}
				Element randomElement = null;
				randomElement = notUsed.get(random.nextInt(notUsed.size()));
				used.add(randomElement);
				multiElements.add(mElement);
				id++;
			}
		}
	}
	
	/**
	 * Set variant of NeighbourList: it adds elements to a set, marks the seed as used itself, and
	 * refills its frontier from all unused based elements when the neighbour graph offers nothing.
	 */
	public static class MultiNeighbourList{
		ArrayList<Element> based;
		ArrayList<Element> current = new ArrayList<Element>();
		ArrayList<Element> used;
		Element multiElement;
		boolean started = false;
		PropertyLayer propertyLayer;
		Layer basedLayer;
		
		public MultiNeighbourList(Element multiElement, Element element, ArrayList<Element> used, ArrayList<Element> based, PropertyLayer propertyLayer, Layer basedLayer) {
			this.used = used;
			this.current.add(element);
			this.multiElement = multiElement;
			this.propertyLayer = propertyLayer;
			this.basedLayer = basedLayer;
			this.based = based;
		}
		
		private Collection<Element> getNeighbours(){
			Collection<Element> neighbours = new ArrayList<Element>();
			for(Element e : current){
				Collection<Element> n = basedLayer.getNeighbors(e);
				for(Element f : n){
					if(!neighbours.contains(f)){
						neighbours.add(f);
					}
				}
			}
			return neighbours;
		}
		
		private boolean isEmpty(){
			boolean check = true;
			for(Element element : current){
				if(!used.contains(element)){
					check = false;
				}
			}
			return check;
		}
		public void process(){
			Element element = getRandom();
			if(element!=null){
				multiElement.add(element);
				propertyLayer.addEdge(new Edge(multiElement.getName()+element.getName()), new Pair<Element>(multiElement, element));
			}
		}
		public Element getRandom(){
			Element e;
			if(current.size() == 1 && !started){
				started = true;
				e = current.get(0);
				Collection<Element> neighbours = getNeighbours();
				current = new ArrayList<Element>();
				current.addAll(neighbours);
				// An isolated seed with no neighbours would otherwise leave the grower with an
				// empty frontier at once.
				if(neighbours.isEmpty()){
					fillCurrent();
				}
				// The seed is usually already in used from setRandomElement; the check keeps it
				// from being listed twice.
				if(!used.contains(e)){
					used.add(e);
				}
			}else{
				ArrayList<Element> notUsed = getNotUsed();
				if(notUsed.isEmpty()){
					current = new ArrayList<Element>();
					// A spent frontier is replaced by every unused based element, so the grower
					// can jump to a disconnected part of the layer; null comes back only when
					// nothing is left anywhere.
					fillCurrent();
					notUsed = getNotUsed();
				}
				if(notUsed.isEmpty()){
					current = new ArrayList<Element>();
					e = null;
				}else{
					e = notUsed.get((int) (Math.random() * notUsed.size()));
					if(!used.contains(e)){
						used.add(e);
					}
					if(isEmpty()){
						Collection<Element> neighbours = getNeighbours();
						current = new ArrayList<Element>();
						current.addAll(neighbours);
						if(neighbours.isEmpty()){
							fillCurrent();
						}
					}
				}
			}
			return e;
		}
		/**
		 * Appends to the current frontier instead of replacing it; callers clear it first when
		 * they want a fresh one.
		 */
		public void fillCurrent(){
			for(Element e : based){
				if(!used.contains(e)){
					current.add(e);
				}
			}
		}
		private ArrayList<Element> getNotUsed(){
			ArrayList<Element> notUsed = new ArrayList<Element>();
			for(Element e : current){
				if(!used.contains(e)){
					notUsed.add(e);
				}
			}
			return notUsed;
		}
		public int currentSize() {
			return current.size();
		}
	}
	


	/**
	 * Set version of createLayerRandom: the same per-name element counts and random assignment by
	 * TYPE count, except that based elements are added to the set as they are and no bounds are
	 * set on the layer.
	 */
	public static Layer createRandomSet(String name, ParametersTable table, Layer based) {
		SimpleLayer layer = new SimpleLayer(name);
		ArrayList<Element> elements = new ArrayList<Element>();
		int id = 0;
		for(Parameter parameter : table.getParameters(name)){
			for (int i = 0; i < table.getPercent(parameter); i++){
				Element element = ElementFactory.createSet(name, new ArrayList<Element>());
				element.getParameters().add(parameter);
				element.getParameters().add(new Parameter("ID", id));
				elements.add(element);
				id++;
			}
		}
		PropertyLayer propertyLayer = LayerManager.getInstance().getPropertyLayer();
		if(propertyLayer==null){
			propertyLayer = new PropertyLayer();
			LayerManager.getInstance().addPropertyLayer(propertyLayer);
		}
		Collection<Element> basedElements = based.getNodes();
		for(Element e: basedElements){
			Random rand = new Random();
			int index = rand.nextInt(table.getParameters("TYPE").size());
			Element randomElement = elements.get(index);
			elements.get(index).add(e);
			propertyLayer.addEdge(new Edge(e.getName()+randomElement.getName()), new Pair<Element>(e, randomElement));
		}
		layer.setupGraph(elements);
		ParameterFactory pf = new ParameterFactory();
		pf.setGenericParameters();
		layer.setParameterFactory(pf);
		return layer;
	}
	
	/**
	 * Builds up to elementNbr multiline elements, each a random walk of at most ceil(size)
	 * segments along the edges of based polygons. Every element is linked in the property layer to
	 * each polygon its walk passed through.
	 */
	public static ArrayList<Element> createMultiLineLayer(ParametersTable parametersTable , int elementNbr, double size, Layer based, String name) {
		ArrayList<Element> elements = new ArrayList<Element>();
		PropertyLayer pl = LayerManager.getInstance().getPropertyLayer();
		if(pl == null){
			pl = new PropertyLayer();
			LayerManager.getInstance().addPropertyLayer(pl);
		}
		Collection<Element> nodes = based.getNodes();
		ArrayList<Element> basedElements = new ArrayList<Element>();
		for(Element e : nodes){
			basedElements.add(e);
		}

		ArrayList<Element> multiSegments;
		Element segmentElem;
		
		// Shared by all walks: an edge taken by one walk is subtracted from the candidates of
		// every later step, so walks never overlap.
		ArrayList<Geometry> geomLines = new ArrayList<Geometry>();
		

		for(int i=0; i<elementNbr; i++) {			

			ArrayList<Coordinate> lineCoords = new ArrayList<Coordinate>();
			ArrayList<Element> polyStock = new ArrayList<Element>();
			int numAleaApex = 0;
			int numPoly = (int) (Math.random() * basedElements.size());
			Element poly = basedElements.get(numPoly);
			polyStock.add(poly);

			// The subtraction applies to the product, not to the length. With 5 coordinates the
			// value lies in [-1, 4), and truncation toward zero gives 0 to 3, so the closing
			// duplicate vertex is never the start.
			numAleaApex = (int) (Math.random() * poly.getCoordinates().length-1);
			ArrayList<Line> mlsList = new ArrayList<Line>();
			
			multiSegments = new ArrayList<Element>();
			
			// With a fractional size the loop runs ceil(size) times: size 2.5 allows steps k = 0,
			// 1 and 2.
			for(int k=0; k<size; k++){
				ArrayList<Coordinate> segmentCoords = new ArrayList<Coordinate>();
				segmentCoords.add(poly.getCoordinates()[numAleaApex]);
				ArrayList<Element> polyAroundNode = getPolyAroundNode(based, poly, poly.getCoordinates()[numAleaApex]);
				ArrayList<Geometry> linesAroundNodeGeom = getLinesAroundNode(poly.getCoordinates()[numAleaApex], polyAroundNode);
				// Candidate edges are those meeting the current vertex on the current polygon or
				// on neighbours sharing that vertex, minus every edge taken so far.
				ArrayList<Geometry> geomDiffsClean = getFreeLinesAroundNode(linesAroundNodeGeom, geomLines);
				if(geomDiffsClean.size() > 0){
					int alea = (int) (Math.random() * geomDiffsClean.size());
					Coordinate[] coordSegment = new Coordinate[2];
					// Points 0 and 1 of the chosen free edge become the segment; point 1 is the
					// far end, where the walk can continue.
					coordSegment[0] = geomDiffsClean.get(alea).getCoordinates()[0];
					coordSegment[1] = geomDiffsClean.get(alea).getCoordinates()[1];
					geomLines.add(geomDiffsClean.get(alea));
					lineCoords.add(coordSegment[1]);
					segmentCoords.add(coordSegment[1]);
					Line segment = new Line(coordSegment);
					segmentElem = ElementFactory.createElement(name, segment);
					mlsList.add(segment);
					multiSegments.add(segmentElem);					
				} else {
					break;
				}
				// The next vertex comes from a random segment of this walk, not necessarily the
				// newest, so a walk can branch from an earlier segment's end.
				int numAleaSegment = (int) (Math.random() * multiSegments.size());
				Element aleaSegment = multiSegments.get(numAleaSegment);
				ArrayList<Element> lastPolys = new ArrayList<Element>();
				if (basedElements != null){
					for(Element polyNeighb:basedElements) {
						// A polygon covers a segment lying on its boundary, so every polygon
						// sharing that edge qualifies.
						if(polyNeighb.getShape().getGeometry().covers(aleaSegment.getShape().getGeometry())) {
							lastPolys.add(polyNeighb);
						}
					}
				}
				int aleaNextPoly = (int) (Math.random() * lastPolys.size());
				poly = (SimpleElement) lastPolys.get(aleaNextPoly);
				for(int t =0; t<poly.getCoordinates().length; t++){
					// If the end point is the ring's start, the match at the closing index wins;
					// later lookups compare by value, so either index names the same vertex.
					if(poly.getCoordinates()[t].equals3D(aleaSegment.getCoordinates()[1])){
						numAleaApex = t;
					}
				}
				if(!polyStock.contains(poly))
				polyStock.add(poly);
			}
			LineString[] mlsArray = new LineString[mlsList.size()];
			for(int j=0; j<mlsList.size(); j++){	
				CoordinateSequence cs = new CoordinateArraySequence(mlsList.get(j).getCoordinates());
				mlsArray[j] = new LineString(cs, ShapeFactory.GEOMETRYFACTORY);					
			}
			// A walk whose first vertex had no free edge produces no segments and creates no
			// element; its index i is then skipped as an ID.
			if(mlsArray.length > 0){
				MultiLineString multiLineString = new MultiLineString(mlsArray, ShapeFactory.GEOMETRYFACTORY);
				MultiLine multiLine = new MultiLine(multiLineString);
				Element multiLineElement = ElementFactory.createElement(name, multiLine);
			
			// The type is drawn uniformly from the table's types, not by percentage.
			Parameter p = parametersTable.getTypes().get((int) (Math.random() * parametersTable.getTypes().size()));
			Parameters parameters = new Parameters("TYPE","ID");
			parameters.add(p);
			Parameter pId = new Parameter("ID", i);
			parameters.add(pId);
			parametersTable.addParameter(pId);
			multiLineElement.setParameters(parameters);
			elements.add(multiLineElement);
			for(Element ePoly:polyStock){
				// The edge name puts a space between the two names, unlike the single-element
				// builders.
				pl.addEdge(new Edge(ePoly.getName()+" "+multiLineElement.getName()), new Pair<Element>(ePoly, multiLineElement));
			}
			}
		}
		return elements;
	}
	
	/**
	 * Returns the polygon itself followed by each neighbour that has the coordinate as a vertex.
	 * The closing point is skipped because it repeats the first one, which is already checked.
	 */
	private static ArrayList<Element> getPolyAroundNode(Layer based, Element poly, Coordinate coordinate) {
		
		Collection<Element> polyNeighbours = based.getNeighbors(poly);
		ArrayList<Element> polysAroundNode = new ArrayList<Element>();
		polysAroundNode.add(poly);
		
		for (Element elem:polyNeighbours){
			for(int i=0; i<elem.getCoordinates().length-1; i++){		
				if(coordinate.equals3D(elem.getCoordinates()[i])){
					polysAroundNode.add(elem);
				}
			}
		}
		return polysAroundNode;
	}

	/**
	 * Single-line version of the walk: from a random vertex it follows free polygon edges for up
	 * to ceil(size) steps and keeps the visited vertices in order as one Line.
	 */
	public static ArrayList<Element> getLinearElements(ParametersTable parametersTable , int elementNbr, double size, Layer based, String name) {
		double pVal = 100;

		ArrayList<Element> elements = new ArrayList<Element>();
		PropertyLayer pl = LayerManager.getInstance().getPropertyLayer();
		if(pl == null){
			pl = new PropertyLayer();
			LayerManager.getInstance().addPropertyLayer(pl);
		}

		Collection<Element> nodes = based.getNodes();
		ArrayList<Element> basedElements = new ArrayList<Element>();
		for(Element e : nodes){
			basedElements.add(e);
		}

		ArrayList<Geometry> geomLines = new ArrayList<Geometry>();
		
		for(int i=0; i<elementNbr; i++) {
			ArrayList<Coordinate> lineCoords = new ArrayList<Coordinate>();
			ArrayList<Element> polyStock = new ArrayList<Element>();
			int numPoly = 0;
			Element poly = basedElements.get(0);

			
			numPoly = (int) (Math.random() * basedElements.size());
			poly = basedElements.get(numPoly);


			// Unlike the multiline walk, the start may be any index, including the closing vertex.
			int numAleaApex = (int) (Math.random() * poly.getCoordinates().length);
			lineCoords.add(poly.getCoordinates()[numAleaApex]);
			polyStock.add(poly);
			for(int k=0; k<size; k++){
				double r = Math.random() * 100;
				// r is drawn from [0, 100) and pVal is 100, so this test always passes; a walk
				// ends only when it reaches size steps or runs out of free edges.
				if(r < pVal) {
					ArrayList<Element> polyAroundNode = getPolyAroundNode(based, poly, poly.getCoordinates()[numAleaApex]);
					ArrayList<Geometry> linesAroundNodeGeom = getLinesAroundNode(poly.getCoordinates()[numAleaApex], polyAroundNode);
					ArrayList<Geometry> geomDiffsClean = getFreeLinesAroundNode(linesAroundNodeGeom, geomLines);
					if(geomDiffsClean.size() > 0){
						int alea = (int) (Math.random() * geomDiffsClean.size());
						
						geomLines.add(geomDiffsClean.get(alea));
						
						ArrayList<Element> polysCommun = new ArrayList<Element>();
						for (Element e:polyAroundNode){
							// Only polygons other than the current one, compared by getId, are
							// candidates to move into.
							if(e.getId() != poly.getId()) {
								if(e.getShape().getGeometry().covers(geomDiffsClean.get(alea))){
									polysCommun.add(e);
								}
							}
						}
						// When no other polygon around the node covers the chosen edge, the walk
						// stays on the current polygon.
						if (!polysCommun.isEmpty()){
							int aleaNextPoly = (int) (Math.random() * polysCommun.size());
							poly = polysCommun.get(aleaNextPoly);
						}
						for(int t =0; t<poly.getCoordinates().length; t++){
							if(poly.getCoordinates()[t].equals3D(geomDiffsClean.get(alea).getCoordinates()[1])){
								numAleaApex = t;
							}
						}
						
						
						// Appending the far end keeps lineCoords as a connected path, because each
						// chosen edge starts at the previous vertex.
						lineCoords.add(geomDiffsClean.get(alea).getCoordinates()[1]);
						if(!polyStock.contains(poly))
						polyStock.add(poly);
						
						
					} else {
						break;
					}	
				}
				else{
					break;
				}
			}
			Coordinate[] lineCoordsArray = new Coordinate[lineCoords.size()];
			for(int g = 0; g<lineCoords.size(); g++) {
				lineCoordsArray[g] = lineCoords.get(g);
			}
			
			// A line needs at least two vertices, so a walk that never left its start is dropped
			// and its index i is skipped as an ID.
			if(lineCoordsArray.length > 1){
			Line line = new Line(lineCoordsArray);
			Parameter p2 = parametersTable.getTypes().get((int) (Math.random() * parametersTable.getTypes().size()) );
			Parameters parameters = new Parameters("TYPE","ID");
			parameters.add(p2);
			Parameter pId = new Parameter("ID", i);
			parameters.add(pId);
			parametersTable.addParameter(pId);
			Element lineElement = ElementFactory.createElement(name, line);
			lineElement.setParameters(parameters);
			elements.add(lineElement);
			for(Element ePoly:polyStock){
				pl.addEdge(new Edge(ePoly.getName()+" "+lineElement.getName()), new Pair<Element>(ePoly, lineElement));
			}			
			}
		}
		
		return elements;
	}

	/**
	 * Lists the edges that leave the coordinate in every polygon given, each as a two-point line
	 * starting at that coordinate. An edge shared by neighbouring polygons is listed once.
	 */
	private static ArrayList<Geometry> getLinesAroundNode(Coordinate coordinate, ArrayList<Element> polysAroundNode){
		ArrayList<Line> linesAroundNode = new ArrayList<Line>();
		ArrayList<Coordinate> doublon = new ArrayList<Coordinate>();
		for (Element e:polysAroundNode){
			for (int j=0; j<e.getCoordinates().length-1; j++)
			{	
				if(e.getCoordinates()[j].equals3D(coordinate))
				{
					// doublon holds far endpoints already used. ArrayList.contains calls
					// Coordinate.equals, which in JTS compares x and y only.
					if (!doublon.contains(e.getCoordinates()[j+1])){				
						Coordinate[] eCoord1 = new Coordinate[2];
						eCoord1[0] = e.getCoordinates()[j];
						eCoord1[1] = e.getCoordinates()[j+1];
						doublon.add(e.getCoordinates()[j+1]);
						Line eLine1 = new Line(eCoord1);
						linesAroundNode.add(eLine1);					
					}
					
					Coordinate[] eCoord2 = new Coordinate[2];
					eCoord2[0] = e.getCoordinates()[j];
					// The edge back to the previous vertex; at index 0 the previous vertex is at
					// length-2, because length-1 repeats the start of the ring.
					if(j!=0){
						if (!doublon.contains(e.getCoordinates()[j-1])){
							eCoord2[1] = e.getCoordinates()[j-1];
							doublon.add(e.getCoordinates()[j-1]);
							Line eLine2 = new Line(eCoord2);	
							linesAroundNode.add(eLine2);
						}
					}else{
						if (!doublon.contains(e.getCoordinates()[e.getCoordinates().length-2])){
							eCoord2[1] = e.getCoordinates()[(e.getCoordinates().length-2)];
							doublon.add(e.getCoordinates()[e.getCoordinates().length-2]);
							Line eLine2 = new Line(eCoord2);
							linesAroundNode.add(eLine2);							
						}
					}					
				}
			}
		}	
		ArrayList<Geometry> linesAroundNodeGeom = new ArrayList<Geometry>();
		for(Line l:linesAroundNode){
			linesAroundNodeGeom.add(l.getGeometry());
		}
		return linesAroundNodeGeom;
	}
	
	/**
	 * Subtracts every taken edge from each candidate and keeps what is left. A candidate fully
	 * covered by an earlier walk becomes empty and is dropped; a partly covered one comes back
	 * shortened.
	 */
	private static ArrayList<Geometry> getFreeLinesAroundNode(ArrayList<Geometry> linesAroundNodeGeom, ArrayList<Geometry> geomLines) {
		ArrayList<Geometry> geomDiffs = new ArrayList<Geometry>();

		for (Geometry lineAroundNodeGeom:linesAroundNodeGeom){									
			for (Geometry geomLine:geomLines){
				lineAroundNodeGeom = lineAroundNodeGeom.difference(geomLine);			
			}
			geomDiffs.add(lineAroundNodeGeom);
		}

		ArrayList<Geometry> geomDiffsClean = new ArrayList<Geometry>();
		for (int f=0; f<geomDiffs.size(); f++){
			// Empty results are removed so callers can treat a size of 0 as a dead end.
			if(!geomDiffs.get(f).isEmpty()){
				geomDiffsClean.add(geomDiffs.get(f));	
			}						
		}
		return geomDiffsClean;
	}		

}
