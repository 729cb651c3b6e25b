/*
 * Contract for a selection: pick elements from a whole layer or from a given list, report its
 * count and name, bind a layer and write itself as XML.
 */
package fr.lanvatia.dypal.kernel.selection;

import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.layer.Layer;

import java.util.ArrayList;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 *
 * Interface for selection
 *
 * 
 */
public interface Selection {

    /**
     *
     * @return result
     */
    public ArrayList<Element> executeElement(Layer layer);

    public ArrayList<Element> executeElementList( ArrayList<Element> elementList);

    public double getNbrElement();

    void saveXML(XMLStreamWriter writer) throws XMLStreamException;

    public String getSelectionName();

    void setLayer(Layer layer);
}
