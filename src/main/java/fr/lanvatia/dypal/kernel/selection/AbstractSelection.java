/*
 * Base for selections: it holds an optional element count and the layer the selection applies to,
 * and handles the shared part of the XML form. saveXML writes SELECTION with NAME, LAYER and, if a
 * count is set, NBR_POLYGON, then calls the subclass hook saveXMLInfoSup before closing SELECTION.
 * readXML reads LAYER and then NBR_POLYGON, and hands the reader back so a subclass readXML can go
 * on from there.
 */
package fr.lanvatia.dypal.kernel.selection;

import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.layer.LayerManager;

import java.util.ArrayList;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * 
 * This abstract class implement interface methodes
 *
 * 
 */
public abstract class AbstractSelection implements Selection {

    /**
     * Boxed so that null can mean no count was given; saveXML then leaves out NBR_POLYGON.
     */
    protected Double nbrElement;     
    protected Layer layer;

    public AbstractSelection(double nbrElement) {
        this.nbrElement = nbrElement ;
    }

    public AbstractSelection() {
    }
    
    @Override
    public abstract ArrayList<Element> executeElement(Layer layer);


    public double getNbrElement() {
        return nbrElement;
    }

    public void saveXML(XMLStreamWriter writer) throws XMLStreamException {
        writer.writeStartElement("SELECTION");
        writer.writeStartElement("NAME");
        writer.writeCharacters(getSelectionName());
        writer.writeEndElement();
        
        writer.writeStartElement("LAYER");
        // The layer must be set, through setLayer or readXML, before saving, since its name is
        // written here.
        writer.writeCharacters(layer.getName());
        writer.writeEndElement();
       
        if (nbrElement != null) {
            writer.writeStartElement("NBR_POLYGON");
            writer.writeCharacters(getNbrElement() + "");
            writer.writeEndElement();
        }

        saveXMLInfoSup(writer);
        writer.writeEndElement();
    }

    public abstract String getSelectionName();

    public abstract void saveXMLInfoSup(XMLStreamWriter writer) throws XMLStreamException;

    public XMLStreamReader readXML(XMLStreamReader reader) throws XMLStreamException {
        // Steps one event first, then takes each tag only if it comes in this order: LAYER, then
        // NBR_POLYGON.
        reader.next();
        if(reader.getLocalName().equals("LAYER")){
            layer = LayerManager.getInstance().getLayer(reader.getElementText());
             // getElementText leaves the reader on the end tag, so this step moves on to the next
             // sibling.
             reader.next();
        }
        
        if (reader.getLocalName().equals("NBR_POLYGON")) {
            nbrElement = Double.valueOf(reader.getElementText());
            reader.next();
        }
        return reader;
    }

    public void setLayer(Layer layer) {
        this.layer = layer;
    }

}
