package fr.lanvatia.dypal.kernel.element;

import com.vividsolutions.jts.geom.Coordinate;

import fr.lanvatia.dypal.kernel.element.parameter.Parameter;
import fr.lanvatia.dypal.kernel.element.parameter.Parameters;
import fr.lanvatia.dypal.kernel.shape.Shape;

import java.util.ArrayList;

import org.w3c.dom.Document;

/**
 * <p>
 * The element is the kernel element so is the field element or the group of
 * field element. An simplest element have a shape, a list of parameters
 * (which has the shape composition or configuration) and a state
 * (has been created by an operation or not)
 * </p>
 *
 */
public interface Element {

    /**
     * The type is the type of the element, in farming it could be stand, field
     * @return The parameter object containing the name of the parameter and the
     * object class value
     */
    public Parameter getType();



    /**
     * The identifier would allow to record the element one by one after several steps
     *  or other purpose. It should not be use for keys table.
     * @return The parameter object containing the name of the parameter and the
     * object class value
     */
    public Parameter getId();

    /**
     * The geographical area.
     * @return The geographical area of the element.
     */
    public double getArea();

    /**
     * Set the shape of the element
     * @param shape The shape
     */
    public void setShape(Shape shape);
    
    /**
     * For an element set it is the union shape.
     * @return This massive shape
     */
    public Shape getShape();

    /**
     * Return true if the element side touch with this element
     * @param element
     * @return
     */
    public boolean touches(Element element);
    /**
     * For the element set with the coordinate of all elements.
     * @return The shape coordinates
     */
    public Coordinate[] getCoordinates();

    /**
     * Create the svg file composed of svg objects.
     * @param doc  The document svg.
     * @param svgRoot The element root of the document.
     * @param svgNS The alias of the namespace url.
     * @param border If true, draw the border of the svg element.
     * @param parameter The parameter of the description svg object.eg,  the color.
     * @param componentSize The size of the entire svg figure.
     */
    public void svgDescription(Document doc,  org.w3c.dom.Element svgRoot,
                                String svgNS, boolean border, Parameter parameter,
                                double componentSize[]);

    /**
     * Set <true> to indicate that the element has been parameterized, this condition
     * allow to regenerate the shape of this element after an intersection operation.
     * @param changed True for parameter changed.
     */
    public void setChanged(boolean changed);

    /**
     * Checks if the parameters of the element has been modified.
     * @return True, state has been modified.
     */
    public boolean getChanged();

    /**
     * For basic element, it can be used for dragging parameters.
     * @param parameters A class object "Parameters"
     */
    public void setParameters(Parameters parameters);
    
    /**
     * Show Open Map Enter name, is the name of the element which is shown.
     * Which also allow to record the element one by one or intermediate steps.
     * @param name
     */
    public void setName(String name);
    
    /**
     * Each element has parameters, which are the shape composition, like used for mixing croping.
     * @param name The name of the parameter
     * @return A class object "Parameter"
     */
    public Parameter getParam(String name);
    
    /**
     * Get the list of the Element's parameters names
     * @return The list of parameters
     */
    public ArrayList<String> getParametersName();
    
    /**
     * Show Open Map Enter name, is the name of the element which is shown.
     * Which also allow to record the element one by one or intermediate steps.
     * @return 
     */
    public String getName();

    /**
     * For basic element, it can be used for dragging parameters.
     * @return A class object "Parameters"
     */
    public Parameters getParameters();

    /**
     * Replace the parameter.
     * @param parameter The new parameter.
     */
    public void replaceParameter(Parameter parameter);
    
    /**
     * Get the state of the element (has been selected after a selection and/or
     * an intersection operation).
     * @return <true> for the state.
     */
    public boolean isStated();
    /**
     * Set the state of the element (has been selected after a selection and/or
     * an intersection operation).
     * @param state The state to set.
     */
    public void setState(boolean state);

    /**
     *
     * @return The list of the elements
     */
    public ArrayList<Element> getElements();

    /**
     * Add a element
     * @param element To add
     */
    public void add(Element element);
    /**
     * Remove an element
     * @param element To remove
     */
    public void remove(Element element);
    
    /*
     * Geometrical functions 
     */
    
    public boolean crosses(Element element);
    /**
     * An ElementSet answers true as soon as one of its members intersects the argument.
     */
    public boolean intersect(Element element);
    /**
     * For an ElementSet this is an any-member test. An argument spread over two members gives
     * false, even if their union would contain it.
     */
    public boolean contains(Element element);
    /**
     * Same any-member rule as contains for an ElementSet.
     */
    public boolean covers(Element element);
    /**
     * For an ElementSet this is the unweighted mean of member centroids. For example, (0,0) and
     * (4,2) give (2,1) whatever their areas; an empty set gives NaN.
     */
    public Coordinate getCentroid();
    /**
     * An ElementSet is empty when it has no members; a SimpleElement is empty when its geometry
     * has no points.
     */
    public boolean isEmpty();
    /**
     * Only changes the stored total in ElementSet; the members are left as they are.
     */
    public void addArea( double area);
    public String elementType();
}
