/*
 * Groups several elements into one composite Element. Members are kept in a list alongside a
 * running area total, and the set's shape is the merged geometry of its members. Spatial tests
 * succeed when any member passes, and the centroid is averaged over the members. Parameters belong
 * to the set itself, and type, id and parameter lookups read them directly, so setParameters must
 * be called before those lookups.
 */
package fr.lanvatia.dypal.kernel.element;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryCollection;

import fr.lanvatia.dypal.kernel.element.parameter.Parameter;
import fr.lanvatia.dypal.kernel.element.parameter.Parameters;
import fr.lanvatia.dypal.kernel.shape.Shape;
import fr.lanvatia.dypal.kernel.shape.ShapeFactory;

import java.util.ArrayList;
import java.util.Arrays;

import org.w3c.dom.Document;

public class ElementSet implements  Element{
    
    protected ArrayList<Element> elements;
    protected Parameters parameters;
    protected boolean changed;
    protected boolean geometricalChange;
    protected String name;
    protected boolean state;
    /**
     * Running total kept up by add, remove and addArea rather than recomputed from the members;
     * remove subtracts the member's area as it is at the moment of removal.
     */
    protected double area;

    public ElementSet() {
        elements = new ArrayList<Element>();
        changed = geometricalChange = state =  false;
        area = 0;
    }
    
    @Override
    public void add(Element element) {
        // contains uses equals, so adding the same element twice leaves both the list and the area
        // unchanged.
        if (!elements.contains(element)) {
            elements.add(element);
            area += element.getArea();
        }
    }

    @Override
    public void remove(Element element) {
        // Removing an element that is not a member is a no-op, and the area is left untouched.
        if (elements.contains(element)){
            elements.remove(element);
            area -= element.getArea();
        }
    }

    @Override
    public Parameter getType() {
        // parameters stays null until setParameters is called, so this and the other parameter
        // lookups throw NullPointerException on a fresh set.
        return parameters.getType();
    }

    @Override
    public Parameter getId() {
        return parameters.getId();
    }

    @Override
    public double getArea() {
        return area;
    }

    @Override
    public void setShape(Shape shape) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Shape getShape() {
        // Members that are themselves sets supply their own merged shape here, so nested sets
        // flatten recursively.
        ArrayList<Geometry> geometries = new ArrayList<Geometry>();
        for (Element e : elements) {
            geometries.add(e.getShape().getGeometry());
        }
        Geometry[] geom = geometries.toArray(new Geometry[geometries.size()]);
        GeometryCollection geometry = new GeometryCollection(geom, ShapeFactory.GEOMETRYFACTORY);
        
        // buffer(0) on the collection is the usual JTS way to dissolve overlapping member polygons
        // into a single union geometry; an empty set yields an empty geometry.
        return ShapeFactory.create(geometry.buffer(0));
    }

    @Override
    public boolean touches(Element element) {
        // True as soon as one member touches the argument; members are checked in insertion order.
        for (Element e : elements) {
            if (e.touches(element))
                return true;
        }
        return false;
    }

    @Override
    public Coordinate[] getCoordinates() {
        ArrayList<Coordinate> coordinates = new ArrayList<Coordinate>();
        for (Element e : elements) {
            // Member coordinate arrays are concatenated in list order, and vertices shared by
            // neighbouring members appear once per member.
            coordinates.addAll(Arrays.asList(e.getCoordinates()));
        }
        
        return coordinates.toArray(new Coordinate[coordinates.size()]);
    }

    @Override
    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    @Override
    public boolean getChanged() {
        return changed;
    }

    @Override
    public void setParameters(Parameters parameters) {
        this.parameters = parameters;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }
    @Override
    public Parameter getParam(String name) {
        return parameters.get(name);
    }
    
    @Override
    public ArrayList<String> getParametersName() {
        return parameters.getNames();
    }
    
    @Override
    public String getName() {
        return name;
    }

    @Override
    public Parameters getParameters() {
        return parameters;
    }

    @Override
    public void replaceParameter(Parameter parameter) {
        parameters.replace(parameter);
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
        // Returns the live list, so elements added or removed through it bypass the duplicate
        // check and the area total.
        return elements;
    }

    public void svgDescription(Document doc, org.w3c.dom.Element svgRoot, String svgNS,
            boolean border, Parameter  parameter, double componentSize[]) {
        // Each member draws itself with the same parameter and component size, in list order.
        for (Element e : elements)
            e.svgDescription(doc, svgRoot, svgNS, border, parameter, componentSize);
    }

    @Override
    public boolean crosses(Element element) {
        // A set crosses the argument if even one member does, whatever the other members do.
        for (Element e : elements) {
            if (e.crosses(element)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean intersect(Element element) {
                for (Element e : elements) {
            if (e.intersect(element)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean contains(Element element) {
                for (Element e : elements) {
            if (e.contains(element)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean covers(Element element) {
        for (Element e : elements) {
            if (e.covers(element)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Coordinate getCentroid() {
        // Unweighted mean of member centroids, not area-weighted: centroids (0,0) and (4,2) give
        // (2,1) whatever the member sizes; with no members both divisions are 0.0/0 and yield NaN.
        double x = 0;
        double y = 0;
        for (Element e : elements) {
            x += e.getCentroid().x;
            y += e.getCentroid().y;
        }
    
        return new Coordinate(x / elements.size(), y / elements.size());
    }

    @Override
    public boolean isEmpty() {
        return elements.isEmpty();
    }

    @Override
    public void addArea(double area) {
        // Changes the total without changing membership, so getArea can then differ from the sum
        // of the members' areas.
        this.area += area;
    }

    @Override
    public String elementType() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
