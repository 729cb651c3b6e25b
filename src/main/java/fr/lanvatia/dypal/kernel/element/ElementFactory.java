package fr.lanvatia.dypal.kernel.element;

import fr.lanvatia.dypal.kernel.element.parameter.Parameters;
import fr.lanvatia.dypal.kernel.shape.Shape;

import java.util.ArrayList;

/**
 * Builds the elements of the current model. The model chooses the element class by its name.
 */
public class ElementFactory {

    private static String elementName = SimpleElement.class.getName();

    /**
     * @param className class name of the elements to build
     */
    public static void setElementName(String className) {
        elementName = className;
    }

    /**
     * @param name the layer name
     * @param shape
     * @return a new element of the model's class, with empty parameters
     */
    public static Element createElement(String name, Shape shape) {
        Element element;
        try {
            element = (Element) Class.forName(elementName).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        element.setName(name);
        element.setShape(shape);
        element.setParameters(new Parameters("TYPE", "ID"));
        return element;
    }

    /**
     * @param name the layer name
     * @param elements the members of the set
     * @return a new set holding the elements, with empty parameters
     */
    public static Element createSet(String name, ArrayList<Element> elements) {
        ElementSet set = new ElementSet();
        set.setName(name);
        set.setParameters(new Parameters("TYPE", "ID"));
        for (Element e : elements) {
            set.add(e);
        }
        return set;
    }
}
