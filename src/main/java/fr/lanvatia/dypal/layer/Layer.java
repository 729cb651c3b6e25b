package fr.lanvatia.dypal.layer;

import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.util.Pair;

import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.kernel.element.parameter.Parameter;
import fr.lanvatia.dypal.kernel.element.parameter.ParameterFactory;
import fr.lanvatia.dypal.kernel.element.parameter.ParametersTable;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * The Interface Layer.
 * 
 */

public interface Layer {

	/**
	 * Size.
	 * 
	 * @return the int
	 */
	int size();

	/**
	 * Gets the graph.
	 * 
	 * @return the graph
	 */
	Graph getGraph();

	/**
	 * Edge count.
	 * 
	 * @return the int
	 */
	int edgeCount();

	/**
	 * Gets the nodes.
	 * 
	 * @return the nodes
	 */
	Collection<Element> getNodes();

	/**
	 * Gets the edges.
	 * 
	 * @return the edges
	 */
	Collection<Edge> getEdges();

	/**
	 * Removes the node.
	 * 
	 * @param e
	 *            the e
	 */
	void removeNode(Element e);

	/**
	 * Removes the edge.
	 * 
	 * @param e
	 *            the e
	 */
	void removeEdge(Edge e);

	/**
	 * Adds the node.
	 * 
	 * @param e
	 *            the e
	 * @param elements
	 *            the elements
	 * @param edge
	 *            the edge
	 */
	void addNode(Element e, Collection<Element> elements, Edge edge);

	/**
	 * Adds the edge.
	 * 
	 * @param e
	 *            the e
	 * @param p
	 *            the p
	 */
	void addEdge(Edge e, Pair<Element> p);

	/**
	 * Gets the neighbors.
	 * 
	 * @param e
	 *            the e
	 * @return the neighbors
	 */
	Collection<Element> getNeighbors(Element e);

	/**
	 * Adds the new node.
	 * 
	 * @param e
	 *            the e
	 * @param elements
	 *            the elements
	 * @param edge
	 *            the edge
	 */
	void addNewNode(Element e, Collection<Element> elements, Edge edge);

	/**
	 * Read shape file.
	 * 
	 * @param url
	 *            the url
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	void readShapeFile(URL url) throws IOException;

	/**
	 * Setup graph.
	 * 
	 * @param elements
	 *            the elements
	 */
	void setupGraph(ArrayList<Element> elements);

	/**
	 * Gets the name.
	 * 
	 * @return the name
	 */
	String getName();

	/**
	 * Gets the area.
	 * 
	 * @return the area
	 */
	double getArea();

	/**
	 * Gets the bounds.
	 * 
	 * @return the bounds
	 */
	double[] getBounds();

	/**
	 * Gets the element.
	 * 
	 * @param name
	 *            the name
	 * @return the element
	 */
	Element getElement(Object name);

	/**
	 * Gets the type.
	 * 
	 * @return the type
	 */
	String getType();

	/**
	 * Sets the type.
	 * 
	 * @param type
	 *            the new type
	 */
	void setType(String type);

	/**
	 * Gets the id.
	 * 
	 * @return the id
	 */
	String getId();

	/**
	 * Sets the id.
	 * 
	 * @param id
	 *            the new id
	 */
	void setId(String id);

	/**
	 * Sets the path.
	 * 
	 * @param path
	 *            the new path
	 */
	void setPath(String path);

	/**
	 * Gets the path.
	 * 
	 * @return the path
	 */
	String getPath();

	/**
	 * Save xml.
	 * 
	 * @param w
	 *            the w
	 * @throws XMLStreamException
	 *             the XML stream exception
	 */

	void saveXML(XMLStreamWriter w) throws XMLStreamException;

	/**
	 * Read xml.
	 * 
	 * @param r
	 *            the r
	 * @throws Exception
	 *             if reading fails
	 */
	void readXML(XMLStreamReader r) throws Exception;

	/**
	 * Sets the nbr center.
	 * 
	 * @param nbrCenter
	 *            the new nbr center
	 */
	void setNbrCenter(int nbrCenter);

	/**
	 * Gets the nbr center.
	 * 
	 * @return the nbr center
	 */
	int getNbrCenter();

	/**
	 * Viewable.
	 * 
	 * @return true, if successful
	 */
	boolean viewable();

	/**
	 * Adds the node.
	 * 
	 * @param e
	 *            the e
	 */
	void addSingleNode(Element e);

	/**
	 * Links.
	 * 
	 * @param e1
	 *            the e1
	 * @param e2
	 *            the e2
	 * @return true, if successful
	 */
	boolean areLinkedByEdge(Element e1, Element e2);

	/**
	 * Gets the parameter names.
	 * 
	 * @return the parameter names
	 */

	Set<String> getParametersName();

	/**
	 * The result is an Object, so callers cast it according to the id they asked for.
	 */
	Object getParameterType(String id);

	/**
	 * The result is a bare array, so callers index it by position. This interface does not fix its
	 * length.
	 */
	public double[] getMinMax();

	public void setMinMax(double[] minMax);

	/**
	 * Sets the bounds.
	 * 
	 * @param minx
	 *            the minx
	 * @param miny
	 *            the miny
	 * @param absmax
	 *            the absmax
	 * @param ordmax
	 *            the ordmax
	 */
	void setBounds(double minx, double miny, double absmax, double ordmax);

	/**
	 * The result has the same shape as one entry of the map taken by setParameters: a list of
	 * parameters for one name.
	 */
	ArrayList<Parameter> parameterForName(String currentParameter);

	/**
	 * Sets the parameters.
	 * 
	 * @param parameters
	 *            the parameters
	 */

	void setParameters(HashMap<String, ArrayList<Parameter>> parameters);

	/**
	 * Types.
	 * 
	 * @return the types
	 */
	ArrayList<Parameter> types();

	/**
	 * Adds the parameters.
	 * 
	 * @param currentParameter
	 *            the current parameter
	 * @param param
	 *            the param
	 */

	void addParameters(String currentParameter, ArrayList<Parameter> param);

		
	/**
	 * Gets the parameters table.
	 * 
	 * @return the parameters table
	 */
	ParametersTable getParametersTable();

	/**
	 * Sets the parameters table.
	 * 
	 * @param parametersTable
	 *            the new parameters table
	 */
	void setParametersTable(ParametersTable parametersTable);

	/**
	 * Sets the name.
	 * 
	 * @param name
	 *            the new name
	 */
	void setName(String name);

	/**
	 * Sets the geometry type.
	 * 
	 * @param text
	 *            the new geometry type
	 */
	void setGeometryType(String text);

	/**
	 * Gets the geometry type.
	 * 
	 * @return the geometry type
	 */
	String getGeometryType();

	/**
	 * Gets the edge.
	 * 
	 * @param e1
	 *            the e1
	 * @param e2
	 *            the e2
	 * @return the edge
	 */
	Edge getEdge(Element e1, Element e2);

	/**
	 * Removes the edge.
	 * 
	 * @param e1
	 *            the e1
	 * @param e2
	 *            the e2
	 */
	void removeEdge(Element e1, Element e2);

	/**
	 * Gets the edges.
	 * 
	 * @param e2
	 *            the e2
	 * @return the edges
	 */

	ArrayList<Edge> getEdges(Element e2);

	ArrayList<Element> getElements(Parameter p);

	/**
	 * The flag is read back through graphView().
	 */
	void setGraphView(boolean b);

	boolean graphView();

	/**
	 * The flag is read back through strokeView(), whose name does not follow this setter.
	 */
	void setStroke(boolean b);

	boolean strokeView();

	/**
	 * Sets the based layer.
	 * 
	 * @param layer
	 *            the new based layer
	 */
	void setBasedLayer(Layer layer);

	/**
	 * Gets the based layer.
	 * 
	 * @return the based layer
	 */
	Layer getBasedLayer();

	void setParameterFactory(ParameterFactory parameterFactory);

	ParameterFactory getParameterFactory();

	/**
	 * The argument is a boxed Double, so null is accepted. This interface declares no matching
	 * getter.
	 */
	void setLinearSize(Double linearSize);

}
