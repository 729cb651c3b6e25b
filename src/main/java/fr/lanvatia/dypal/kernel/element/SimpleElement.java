/*
 * Represents a single element backed by one Shape, to which it delegates area, coordinates,
 * centroid, emptiness and spatial tests. Parameters come from a Parameters object given through
 * setParameters, except AREA, which is computed from the shape. When the other element is an
 * ElementSet, touches, crosses and intersect test each of its members against this one and stop at
 * the first match. The list operations and addArea throw UnsupportedOperationException because a
 * simple element has no members.
 */
package fr.lanvatia.dypal.kernel.element;

import com.vividsolutions.jts.geom.Coordinate;

import fr.lanvatia.dypal.kernel.element.parameter.Parameter;
import fr.lanvatia.dypal.kernel.element.parameter.Parameters;
import fr.lanvatia.dypal.kernel.shape.Shape;

import java.util.ArrayList;

import org.w3c.dom.Document;

public class SimpleElement implements Element {

    protected String name;
    protected Shape shape;
    /**
     * Flag set and read through setChanged and getChanged; geometryChanged is not touched by any
     * method here.
     */
    protected boolean parameterChanged = false;
    protected boolean geometryChanged = false;
    protected boolean state = false;
    protected Parameters parameters;

    public Shape getShape() {
        return this.shape;
    }

    public void setShape(Shape shape) {
        this.shape = shape;
    }

    @Override
    public Parameter getType() {
        return parameters.getType();
    }

    @Override
	public Parameter getId() {
		return parameters.getId();
	}

	@Override
	public boolean touches(Element element) {
		// The call is reversed onto each member, so a member that is itself a set recurses down to
		// simple elements.
		if (element instanceof ElementSet) {
			for (Element e : element.getElements())
				if (e.touches(this))
					return true;
			return false;
		}
		// Both shapes must be set here, since the argument's shape and this shape are each
		// dereferenced.
		return element.getShape().touches(shape);
	}

    @Override
    public Coordinate[] getCoordinates() {
        return shape.getCoordinates();
    }

    public void setParameters(Parameters parameters) {
        this.parameters = parameters;
    }

    @Override
    public Parameter getParam(String name) {
        // AREA is always computed fresh from the shape and takes precedence over any stored
        // parameter of that name.
        if (name.equals("AREA")) {
            return new Parameter("AREA", shape.getArea());
        }
        return parameters.get(name);
    }
    @Override
    public ArrayList<String> getParametersName() {
        return  parameters.getNames();
    }

    public String toString() {
        // Returns the name as set, which is null until setName is called.
        return name;
    }

    @Override
    public void replaceParameter(Parameter parameter) {
        parameters.replace(parameter);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setChanged(boolean changed) {
        this.parameterChanged = changed;
    }

    public boolean getChanged() {
        return parameterChanged;
    }

    public Parameters getParameters() {
        return parameters;
    }

    @Override
    public double getArea() {
        return shape.getArea();
    }

    @Override
    public boolean isStated() {
        return state;
    }

    @Override
    public void setState(boolean state) {
        this.state = state;
    }

    @Override
    public ArrayList<Element> getElements() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void add(Element element) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void remove(Element element) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void svgDescription(Document doc, org.w3c.dom.Element svgRoot, String svgNS,
            boolean border, Parameter  parameter, double componentSize[]) {
        shape.svgDescription(doc, svgRoot, svgNS, border, parameter, componentSize);
    }

    @Override
    public boolean crosses(Element element) {
        // With a set argument, the result is true if any member crosses this element, and false
        // when no member does or the set is empty.
        if (element instanceof ElementSet) {
            for (Element e : element.getElements())
                if (e.crosses(this))
                    return true;

        }
        else {
            if (element.getShape().crosses(shape))
                return true;
        }
        return false;
    }

    @Override
    public boolean intersect(Element element) {
        if (element instanceof ElementSet) {
            for (Element e : element.getElements()) {
                if (e.intersect(this)) {
                    return true;
                }
            }
        } else {
            if (element.getShape().intersect(shape)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean contains(Element element) {
        // Unlike touches, crosses and intersect, there is no set branch here; a set argument is
        // compared through its merged union shape.
        return shape.contains(element.getShape());
    }

    @Override
    public boolean covers(Element element) {
        return shape.covers(element.getShape());
    }

    @Override
    public Coordinate getCentroid() {
        return shape.getCentroid();
    }

    @Override
    public boolean isEmpty() {
        // Emptiness is judged on the geometry alone and not on the parameters.
        return shape.getGeometry().isEmpty();
    }

    @Override
    public void addArea(double area) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String elementType() {
        return "";
    }
}
