/*
 * Wraps a JUNG graph whose vertices are Elements and whose edges are Edge objects, together with
 * the layer's metadata: name, bounds, parameters table, type and id column names, geometry type
 * and the layer it is based on. The graph methods pass straight through to that graph, and addNode
 * and addNewNode link one element to a whole collection by copying a template edge. saveXML writes
 * the metadata as a fixed sequence of tags, and readXML reads them back in that same order. When
 * LAYERCREATION is present, readXML also regenerates the elements through LayerFactory according
 * to the geometry type and hands them to setupGraph.
 */
package fr.lanvatia.dypal.layer;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.util.Pair;

import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.kernel.element.parameter.Parameter;
import fr.lanvatia.dypal.kernel.element.parameter.ParameterFactory;
import fr.lanvatia.dypal.kernel.element.parameter.ParametersTable;
import fr.lanvatia.dypal.kernel.operation.Operation;
import fr.lanvatia.dypal.kernel.shape.Line;
import fr.lanvatia.dypal.kernel.shape.MultiLine;
import fr.lanvatia.dypal.kernel.shape.MultiPoint;
import fr.lanvatia.dypal.kernel.shape.MultiPolygone;
import fr.lanvatia.dypal.kernel.shape.Point;
import fr.lanvatia.dypal.kernel.shape.Polygone;
import fr.lanvatia.dypal.util.Variables;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * 
 *Layer is the way to access information comming from a shape file. It has a reference to the Element list, and also the graph structure
 *launched from code or shape file.
 */
public abstract class AbstractLayer implements Layer{

	/**
	 * Holds x, y, width and height, in that order; both constructors reset it to 0, 0, 1000, 1000.
	 */
	protected double tabBounds[] = new double[4];
	protected int typeNbr;
	/**
	 * Never created in this class, yet every graph method dereferences it, so it has to be set
	 * before size, getNodes or any edge call.
	 */
	protected Graph graph;
	protected String name;
	/**
	 * Only read by getArea, so it stays 0 unless a subclass assigns it.
	 */
	protected double area=0;
	protected String path; 
	protected boolean colorSet=false;
	/**
	 * Null until setNbrCenter or readXML sets it; getNbrCenter unboxes it and so throws
	 * NullPointerException before then, and saveXML writes ELEMENTNBR and GEOMETRYTYPE only when
	 * it is non-null.
	 */
	protected Integer elementNumber;
	protected boolean viewable = false;
	protected ParametersTable parametersTable = new ParametersTable();//each layer have his own parametersTable and his own ParameterFactory 
	/**
	 * Null until setParameterFactory is called; getParameterType depends on it.
	 */
	protected ParameterFactory pf ;
	/**
	 * Holds min x, min y, max x, max y; tabBoundsInit leaves it at zeros, and only setBounds or
	 * setMinMax fill it.
	 */
	protected double minMax[] = new double[4];
	/**
	 * Names of the type and id columns, kept in step with parametersTable by setType, setId,
	 * setParametersTable and readXML.
	 */
	protected String type, id;
	protected String geometryType;
	protected Layer basedLayer;
	protected boolean graphView = false;
	protected boolean strokeView = false;
	/**
	 * Defaults to true, and readXML can only set it to true, so saveXML writes LAYERCREATION
	 * unless something else clears it.
	 */
	protected boolean layerGenerated = true;
	/**
	 * Null unless set by setLinearSize or read from LINESIZE; saveXML writes it only when
	 * layerGenerated is true.
	 */
	protected Double lineSize=null;


	/**
	 * Default constructor for hte relation graph
	 * @param operations
	 */
	public AbstractLayer(List<Operation> operations){
		// Like the no-argument constructor, only resets the bounds; the graph is still unset
		// afterwards.
		tabBoundsInit();
	}

	/**
	 * Basic constructor.
	 */
	public AbstractLayer()
	{
		tabBoundsInit();
	}

	
	/**
	 * Gets the current relation graph.
	 */
	public Graph getGraph(){
		return graph;
	}


	/**
	 * Returns the number of vertice.
	 */
	public int size(){
		return graph.getVertices().size();
	}


	/**
	 * Returns a collection of all the nodes contained in this layer.
	 */
	public Collection<Element> getNodes(){
		return graph.getVertices();
	}


	/**
	 * Returns a collection of the edges in this layer.
	 */
	public Collection<Edge> getEdges(){
		return graph.getEdges();
	}

	
	/**
	 * @see Layer#edgeCount()
	 */
	public int edgeCount(){
		return graph.getEdgeCount();
	}

	
	/**
	 *@see Layer#addNode(Element, Collection, Edge)
	 */
	public void addNode(Element element, Collection<Element> elements, Edge edge){
		// Links element to each member of elements, with a fresh copy of the template edge for
		// every link. Example: for element A and elements [A, B, C] where A and B are already
		// neighbours, only an A–C edge is added.
		for (Element e : elements) {

			Pair<Element> pair = new Pair<Element>(element, e);

			// The empty branch skips self-links and pairs that are already linked, so calling this
			// again with the same elements adds nothing.
			if(graph.isNeighbor(e, element)==true || element.equals(e)){
			}else{
			
				Edge newEdge = null; 
				try {
					// Builds a new instance of the template edge's own runtime class, which
					// therefore needs an accessible no-argument constructor; the template itself
					// is never inserted, and reflection failures are only printed.
					newEdge = (Edge) Class.forName(edge.getClass().getName()).newInstance();
				} catch (InstantiationException e1) {
					e1.printStackTrace();
				} catch (IllegalAccessException e1) {
					e1.printStackTrace();
				} catch (ClassNotFoundException e1) {
					e1.printStackTrace();
				} 
				graph.addEdge(newEdge, pair);				
			}
		}
	}

	
	/**
	 * @see	Layer#addSingleNode(Element)
	 */
	public void addSingleNode(Element element)
	{
		graph.addVertex(element);
	}

	
	/**
	 * @see Layer#addEdge(Edge, Pair)
	 */
	public void addEdge(Edge edge, Pair<Element> pair){
		graph.addEdge(edge, pair);
	}
	

	public double getArea(){
		return area;
	}
	
	
	/**
	 * Remove an Element from the graph.
	 */
	public void removeNode(Element node){
		// Does nothing when the node is not a vertex of the graph.
		if(graph.getVertices().contains(node)){
			graph.removeVertex(node);
		}
	}

	
	/**
	 * @see Layer#removeEdge(Edge)
	 */
	public void removeEdge(Edge edge){
		graph.removeEdge(edge);
	}

	
	/**
	 * @see Layer#getNeighbors(Element)
	 */
	public synchronized Collection<Element> getNeighbors(Element element) 
	{
		return graph.getNeighbors(element);
	}

	
	/**
	 * @see Layer#addNewNode(Element, Collection, Edge)
	 */
	public void addNewNode(Element element, Collection<Element> elements, Edge edge)
	{
		// Same copy-per-link scheme as addNode, but it skips only self-links and does not check
		// whether the two elements are already neighbours.
		for (Element e : elements) {

			Pair<Element> pair = new Pair<Element>(element, e);
			
			if(!element.equals(e)){
				Edge newEdge = null; 
				try {
					newEdge = (Edge) Class.forName(edge.getClass().getName()).newInstance();
				} catch (InstantiationException e1) {
					e1.printStackTrace();
				} catch (IllegalAccessException e1) {
					e1.printStackTrace();
				} catch (ClassNotFoundException e1) {
					e1.printStackTrace();
				} 
				graph.addEdge(newEdge, pair);				
			}
		}
	}

	
	/**
	 *Initialise le tableau des bornes spatiales des containers
	 **/
	public void tabBoundsInit(){
		// Only tabBounds is reset here; minMax keeps whatever it held before.
		tabBounds[0]=0;
		tabBounds[1]=0;
		tabBounds[2]=1000;
		tabBounds[3]=1000;
	}


	public double[] getBounds(){
		return tabBounds;
	}

	public String getName() {
		return name;
	}

	
	/**
	 * @see Layer#getElement(Object)
	 */
	public Element getElement(Object id)
	{
		// Linear scan that returns the first vertex whose id is the same reference as id or equal
		// to it, so distinct but equal Integer ids still match; it returns null when nothing
		// matches.
		for (Element e : getNodes()) {
			// Ids are compared by value with equals.
			if (e.getId() == id || (e.getId() != null && e.getId().equals(id))){
				return e;		
			}
		}
		return null;
	}


	/**
	 * @see Layer#setPath(String)
	 */
	public void setPath(String path){
		this.path=path;		
	}
	

	/**
	 * @see Layer#getPath()
	 */
	public String getPath(){
		return path;
	}

	
	/**
	 * @see Layer#saveXML(XMLStreamWriter)
	 */
	public void saveXML(XMLStreamWriter out) throws XMLStreamException {
		// Writes only child tags with no enclosing element, in the order NAME, PARAMETERSTABLE,
		// path, BASEDLAYER, GRAPHVIEW, ELEMENTNBR, GEOMETRYTYPE, LAYERCREATION, LINESIZE; readXML
		// depends on that order.
		out.writeStartElement("NAME");
		out.writeCharacters(name);
		out.writeEndElement();

		out.writeStartElement("PARAMETERSTABLE");
		parametersTable.writeXML(out);
		out.writeEndElement();

		// Optional tags are left out when their value is null, and readXML then skips the matching
		// check.
		if(path!=null){
			out.writeStartElement(Variables.XML_CALCUL_CHEMIN);
			out.writeCharacters(path);
			out.writeEndElement();
		}
		
		if(basedLayer!=null){
			out.writeStartElement("BASEDLAYER");
			out.writeCharacters(basedLayer.getName());
			out.writeEndElement();
		}
		
		out.writeStartElement("GRAPHVIEW");
		// The boolean is written as "true" or "false", which readXML compares against "true".
		out.writeCharacters(graphView+"");
		out.writeEndElement();
		
		if(elementNumber!=null){
			out.writeStartElement("ELEMENTNBR");
			out.writeCharacters(elementNumber+"");
			out.writeEndElement();
			
			// GEOMETRYTYPE is nested under the elementNumber check, so a geometry type without an
			// element count is not saved.
			if(geometryType!=null){
				out.writeStartElement("GEOMETRYTYPE");
				out.writeCharacters(geometryType);
				out.writeEndElement();
				}
		}
		
		if(layerGenerated){
			out.writeStartElement("LAYERCREATION");
			out.writeCharacters("TRUE");
			out.writeEndElement();
			if(lineSize!=null){
				out.writeStartElement("LINESIZE");
				out.writeCharacters(lineSize+"");
				out.writeEndElement();
			}
		}
		}

	
	/**
	 * @see Layer#readXML
	 */
	public void readXML(XMLStreamReader in) throws Exception {

		// Each block tests the current tag and, on a match, consumes it and calls next() so the
		// following check sees the next element; a missing optional tag is simply passed over, but
		// tags out of order are not read.
		if(in.getLocalName().equals("PARAMETERSTABLE")){
			in.next();
			// Replaces the whole table and copies its type and id names, so any earlier setType or
			// setId values are overwritten.
			parametersTable = new ParametersTable();
			parametersTable.readXML(in);
			type=parametersTable.getType();
			id=parametersTable.getId();
			in.next();
		}

		if(in.getLocalName().equals("PATH_SHP_FILE")){
			path=in.getElementText();	
			File file = new File(path);
			
			// Passes the path as a file URL to readShapeFile, which is empty in this class.
			readShapeFile(file.toURI().toURL());

			in.next();
		}
		
		if(in.getLocalName().equals("BASEDLAYER")){
			// The based layer is looked up by name in the LayerManager singleton.
			basedLayer = LayerManager.getInstance().getLayer(in.getElementText());//call the manager to get the right Layer
			in.next();
		}
		
		if(in.getLocalName().equals("GRAPHVIEW")){
			// Any text other than "true" leaves graphView as it was rather than setting it to
			// false.
			if(in.getElementText().equals("true"))
			  graphView=true;
			in.next();
			}
		
		if(in.getLocalName().equals("ELEMENTNBR")){
			// Integer.valueOf throws NumberFormatException on non-numeric text.
			elementNumber=Integer.valueOf(in.getElementText());
			in.next();
			}
		
		if(in.getLocalName().equals("GEOMETRYTYPE")){
			geometryType=in.getElementText();
			in.next();
			}
		
		if(in.getLocalName().equals("LAYERCREATION")){
			if(in.getElementText().equals("TRUE"))
				layerGenerated=true;
			in.next();
			// Stays null when no LINESIZE tag follows, and is then passed on to the line factories
			// as is.
			Double size=null;
			if(in.getLocalName().equals("LINESIZE")){
				size=Double.valueOf(in.getElementText());
				lineSize=size;
				in.next();
				}
			
			
			//call the right facotry from geometry type
			if(geometryType!=null){
				
				// A Voronoi layer has fixed bounds of 0, 0, 1000, 1000 and no based layer; every
				// other branch copies its bounds from basedLayer, so basedLayer must be set for
				// those.
				if(geometryType.equals(Polygone.GEOMETRYTYPE)){//voronoi
	
					ArrayList<Element> elements = LayerFactory.getVoronoi(parametersTable, elementNumber, name);

					setBounds(0, 0,1000,1000);
					setType("TYPE");
					setId("ID");
					setupGraph(elements); //the layer is set when elements are set
				}
				
				else if(geometryType.equals(MultiPolygone.GEOMETRYTYPE)){
					ArrayList<Element> elements = LayerFactory.createMultiPolygonFromPoint(basedLayer, parametersTable, name, elementNumber);
					double[] bounds= basedLayer.getBounds();
					setBounds(bounds[0],bounds[1],bounds[2],bounds[3]);
					setType("TYPE");
					setId("ID");
					setupGraph(elements);
				}
				
				else if(geometryType.equals(Line.GEOMETRYTYPE)){
						
						ArrayList<Element> elements = LayerFactory.getLinearElements(parametersTable, elementNumber, size, basedLayer, name);
						double[] bounds= basedLayer.getBounds();
						setBounds(bounds[0],bounds[1],bounds[2],bounds[3]);
						setType("TYPE");
						setId("ID");
						setupGraph(elements);
				}
						
				else if(geometryType.equals(MultiLine.GEOMETRYTYPE)){
					double[] bounds= basedLayer.getBounds();
					setBounds(bounds[0],bounds[1],bounds[2],bounds[3]);
					ArrayList<Element> elements = LayerFactory.createMultiLineLayer(parametersTable, elementNumber, size.doubleValue(), basedLayer, name);
					setType("TYPE");
					setId("ID");
					setupGraph(elements);				
				}
				
				else if(geometryType.equals(Point.GEOMETRYTYPE)){
					double[] bounds= basedLayer.getBounds();
					setBounds(bounds[0],bounds[1],bounds[2],bounds[3]);
					// The point branches, unlike the others, do not set the type and id names to
					// "TYPE" and "ID".
					setupGraph(LayerFactory.createPoints(basedLayer, parametersTable, name, elementNumber));
				}

				else if(geometryType.equals(MultiPoint.GEOMETRYTYPE)){
					double[] bounds= basedLayer.getBounds();
					setBounds(bounds[0],bounds[1],bounds[2],bounds[3]);
					setupGraph(LayerFactory.createMultiPoints(basedLayer, parametersTable, name, elementNumber));
				}
			}
			else{//if geometry type is null
			// With no geometry type, the elements are built by LayerFactory.createSet from the
			// based layer.
			double[] bounds= basedLayer.getBounds();
			setBounds(bounds[0],bounds[1],bounds[2],bounds[3]);
			setType("TYPE");
			setId("ID");
			setupGraph(LayerFactory.createSet(basedLayer, parametersTable, name, elementNumber));
			}
		}
	}

	
	/**
	 * @see	Layer#setNbrCenter(int)
	 */
	public void setNbrCenter(int nbrCenter)
	{
		elementNumber = nbrCenter;
	}

	
	/**
	 * @see Layer#getNbrCenter()
	 */
	public int getNbrCenter()
	{
		return elementNumber;
	}

	
	/**
	 * @see Layer#sortTypes()
	 */
	public void sortTypes()
	{
		// Sorting is delegated to the table using the current type column name.
		parametersTable.sortTypes(type);
	}

	@Override
	public String toString()
	{
		return "Layer " + name;
	}

	
	/**
	 * @see Layer#viewable()
	 */
	public boolean viewable()
	{
		return viewable;
	}

	
	/**
	 *@see Layer#isViewable()
	 */
	public void isViewable()
	{
		// Despite its name this sets viewable to true, and nothing in this class sets it back to
		// false.
		viewable = true;
	}

	
	/**
	 * @see Layer#areLinkedByEdge(Element, Element)
	 */
	public boolean areLinkedByEdge(Element e1,Element e2){
		return graph.isNeighbor(e1, e2);
	}

	
	/**
	 * @see Layer#getParametersName()
	 */
	public Set<String> getParametersName() {
		return parametersTable.getNames();
	}

	
	/**
	 * @see Layer#getParameterType(String)
	 */
	public Object getParameterType(String name){
		// Needs pf to have been set by setParameterFactory first.
		return pf.getLink(name);
	}

	
	/**
	 * @see Layer#readShapeFile(URL)
	 */
	public void readShapeFile(URL url) throws IOException{}
	
	
	/**
	 * @see Layer#setBounds(double, double, double, double)
	 */
	public void setBounds(double x, double y, double xSize, double ySize){
		// Allocates a new minMax array but changes tabBounds in place, so an array taken earlier
		// from getBounds sees the change while one taken from getMinMax does not. Example:
		// setBounds(10, 20, 100, 50) gives tabBounds {10, 20, 100, 50} and minMax {10, 20, 110,
		// 70}.
		minMax = new double[4];
		tabBounds[0]=x;
		tabBounds[1]=y;
		tabBounds[2]=xSize;
		tabBounds[3]=ySize;
		minMax[0]=x;
		minMax[1]=y;
		minMax[2]=xSize+x;
		minMax[3]=ySize+y;		
	}

	
	/**
	 * @see Layer#setMinMax(double[])
	 */
	public void setMinMax(double minMax[]){
		// Stores the given array itself and leaves tabBounds untouched, so the two arrays can then
		// disagree.
		this.minMax=minMax;		
	}

	
	/**
	 * @see Layer#getMinMax
	 */
	public double[] getMinMax(){
		return minMax;		
	}

	
	/**
	 * @see Layer#setParameterFactory(ParameterFactory)
	 */
	public void setParameterFactory(ParameterFactory pf){
		this.pf=pf;		
	}

	
	/**
	 * @see	Layer#parameterForName(String)
	 */
	public ArrayList<Parameter> parameterForName(String name){
		return parametersTable.get(name);
	}

	
	/**
	 * @see Layer#types()
	 */
	public ArrayList<Parameter> types(){
		return parametersTable.get(type);
	}

	
	/**
	 * @see Layer#getParametersTable()
	 */
	public ParametersTable getParametersTable(){//return the table which is in the layer (call it's instance)
		return parametersTable;
	}

	
	/**
	 * @see Layer#setParametersTable(ParametersTable)
	 */
	public void setParametersTable(ParametersTable parametersTable){
		this.parametersTable=parametersTable;
		// Null type or id names in the new table keep the layer's previous values.
		if(parametersTable.getType()!=null){
			type=parametersTable.getType();
		}
		if(parametersTable.getId()!=null){
			id=parametersTable.getId();
		}
	}

	
	/**
	 * @see Layer#setName(String)
	 */
	public void setName(String name) {
		this.name = name;
	}


	/**
	 * Set the layer type
	 */
	public void setType(String type) {
		this.type = type;
		// Also writes the name into the table, so types() and sortTypes use the same column.
		parametersTable.setType(type);
	}


	public void setId(String id) {
		this.id = id;
		parametersTable.setId(id);
	}


	/**
	 * Get the layer type
	 */
	public String getType() {
		return type ;
	}
	
	/**
	 * Set the geometry layer type
	 */
	public void setGeometryType(String geometryType) {
		this.geometryType = geometryType ;
	}

	
	
	/**
	 * Get the geometry layer type
	 */
	public String getGeometryType() {
		return geometryType ;
	}

	
	/**
	 * Get the edges attached to an Element.
	 * @param element
	 * @return
	 */
	public ArrayList<Edge> getEdges(Element element) {
		ArrayList<Edge> edges = new ArrayList<Edge>();
		
		// Collects out-edges and then in-edges without removing duplicates.
		for (Object o : graph.getOutEdges(element)) {
			Edge e = (Edge)o;
			edges.add(e);
		}
		
		for (Object o : graph.getInEdges(element)) {
			Edge e = (Edge)o;
			edges.add(e);
		}
		return edges;
	}

	/**
	 * Remove the edge between the two Elements.
	 * @param e1
	 * @param e2
	 */
	public void removeEdge(Element e1, Element e2) {
		Edge edge = null;
		
		// Keeps the last edge whose endpoints contain both elements.
		for (Edge e : this.getEdges(e1)){
			if( graph.getEndpoints(e).contains(e1) && graph.getEndpoints(e).contains(e2) ) 
				edge=e;
		}
		this.removeEdge(edge);
	}

	public ArrayList<Element> getElements(Parameter parameter) {
		ArrayList<Element> elements = new ArrayList<Element>();
		for (Element element : this.getNodes()) {
			// Compares each element's parameter of the same name using equals, so every node must
			// have a non-null value for that parameter.
			if( element.getParam(parameter.getName()).equals(parameter) ) 
				elements.add(element);
		}
		return elements;
	}
	
	public void setGraphView(boolean graphView){
		this.graphView=graphView;
	}
	
	public boolean graphView(){
		return graphView;
	}
	
	public void setStroke(boolean stroke){
		strokeView=stroke;
	}
	
	public boolean strokeView(){
		return strokeView;
	}

	public Layer getBasedLayer() {
		return basedLayer;
	}

	/**
	 * Get the edge between two Elements.
	 * @param e1
	 * @param e2
	 * @return
	 */
	public Edge getEdge(Element e1, Element e2) {
		// Returns the first edge incident to both elements, or null when they are not linked; the
		// nested loops cost the product of the two degrees.
		for(Object o1 : graph.getIncidentEdges(e1)){
			for(Object o2 : graph.getIncidentEdges(e2)){
				if(o1.equals(o2))
					{
						return (Edge)o1;
					}
				}
			}
		return null;
	}

	public void setBasedLayer(Layer basedLayer) {
		this.basedLayer = basedLayer;
	}

	public ParameterFactory getParameterFactory() {
		return pf;
	}

	/**
	 * The value is saved by saveXML as LINESIZE only while layerGenerated is true.
	 */
	public void setLinearSize(Double size) {
		lineSize=size;
	}
	
	
}
