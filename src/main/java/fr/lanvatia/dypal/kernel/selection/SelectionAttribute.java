/*
 * Selection that picks elements whose parameter of a given name equals one of a list of
 * parameters, skipping elements marked changed. The list comes from the constructor or from
 * readXML, which first lets the parent read LAYER and NBR_POLYGON and then resolves each read
 * parameter against that layer's parameter table. saveXMLInfoSup writes the list under PARAMETERS.
 */
package fr.lanvatia.dypal.kernel.selection;

import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.kernel.element.parameter.Parameter;
import fr.lanvatia.dypal.layer.Layer;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 *
 * Class for select element in layer having at at least one selected parameter
 *
 *
 *
 */
public class SelectionAttribute extends AbstractSelection {

    public static final String PARAM_SELEC = "parameter";
    private ArrayList<Parameter> params;

    /**
     *
     * Constructor without parameter use for save
     */
    public SelectionAttribute() {
    }

    /**
     *
     * Constructor with list of parameter to select
     *
     * @param params
     */
    public SelectionAttribute(ArrayList<Parameter> params) {
        this.params = params  ;
    }

    /**
     * @return String
     */
    @Override
    public String toString() {
        return "Attribute Selection";
    }

    /**
     * @return String
     */
    @Override
    public String getSelectionName() {
        return "Attribute Selection";
    }

    /*
     *Save additional information for XML
     */
    @Override
    public void saveXMLInfoSup(XMLStreamWriter writer) throws XMLStreamException {
        //Save Parameter
        writer.writeStartElement("PARAMETERS");
        // Each parameter is written straight under PARAMETERS; readXML expects each entry there as
        // a VALUE_DEF element.
        for (Parameter param : params) {
            param.saveXML(writer);
        }
        writer.writeEndElement();
    }

    /**
     * Read of parameter
     *
     * @param reader
     * @throws XMLStreamException
     */
    @Override
    public XMLStreamReader readXML(XMLStreamReader reader) throws XMLStreamException {

        // The parent read sets layer, which the table lookup below needs.
        reader = super.readXML(reader);
        if (reader.getLocalName().equals("PARAMETERS")) {
            reader.next();
            params = new ArrayList<>();
            while (reader.getLocalName().equals("VALUE_DEF")) {
                reader.next();
                Parameter param = new Parameter();
                param.readXML(reader);
                // Swaps the parsed copy for the layer's own parameter with the same name and
                // value, so executeElement compares against the table's instances.
                param = layer.getParametersTable().getParameter(param.getName() , param.getValue()) ;
                params.add(param);
                 reader.getLocalName() ;//ENd Parameter
                // Steps on from the end of the entry; the loop goes on only while the reader sits
                // on another VALUE_DEF.
                reader.next();
            }
            // Moves past the PARAMETERS end.
            reader.next();
        }
        return reader ;
    }

    @Override
    public ArrayList<Element> executeElement(Layer layer) {
         ArrayList<Element> listSelect = new ArrayList<Element>();

            for (Element node : layer.getNodes()) {
                // Elements already marked changed are never selected.
                if (!node.getChanged()) {
                    // An element is added once for each parameter it matches, with no check for
                    // duplicates in the result.
                    for (Parameter p : params) {
                        try {
                            if (node.getParam(p.getName()).equals(p)) {
                                listSelect.add(node);
                            }

                        } catch (Exception ex) {
                            // A failing comparison is logged and the loop goes on with the next
                            // parameter.
                            Logger.getLogger(SelectionAttribute.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                }
            }
        

        return listSelect;
    }

    @Override
    public ArrayList<Element> executeElementList(ArrayList<Element> elementList) {
        
        ArrayList<Element> listSelect = new ArrayList<Element>();
            // Same test as executeElement, applied to the given list instead of the layer's nodes.
            for (Element node : elementList) {
                if (!node.getChanged()) {
                    for (Parameter p : params) {
                        try {
                            if (node.getParam(p.getName()).equals(p)) {
                                listSelect.add(node);
                            }

                        } catch (Exception ex) {
                            Logger.getLogger(SelectionAttribute.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                }
            }
       

        return listSelect;

    }

}
