/*
 * Makes new polygons appear inside selected elements. For each element passed in by the base
 * class, doOperation builds nbPoly new elements on the layer. It gives each one a parameter set
 * from getParameters and lets an AppearTransformer place it within the selected element's
 * geometry, using areaMax and nbSommets. The configured parameters override those copied from the
 * source element; they are saved and read back under nested OPERATION_ATTRIBUTE elements.
 */
package fr.lanvatia.dypal.kernel.operation;

import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.kernel.element.ElementFactory;
import fr.lanvatia.dypal.kernel.element.parameter.Parameter;
import fr.lanvatia.dypal.kernel.element.parameter.Parameters;
import fr.lanvatia.dypal.kernel.element.transformer.AppearTransformer;
import fr.lanvatia.dypal.kernel.selection.SelectionMultiple;
import fr.lanvatia.dypal.kernel.time.Time;
import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.ui.operations.JDialogOperation;
import fr.lanvatia.dypal.ui.operations.apparition.JDialogOperationApparition;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.Collections;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

public class OperationApparition extends AbstractOperation {

    public final static String OPERATION_APPARITION = "Unit Apparition";
    private int nbSommets;
    private double areaMax;
    private int nbPoly;
    /**
     * Parameters forced onto every new polygon; getParameters and saveXMLInfo iterate it, so
     * setSelectionParameter or readXML must fill it before either runs.
     */
    private ArrayList<Parameter> parameters;

    public OperationApparition() {
    }

    public OperationApparition(SelectionMultiple typeSelection, Time time, boolean parallel, int probability) {
        super(typeSelection, time, parallel, probability);
    }

    public void setAreaMax(double area) {
        this.areaMax = area;
    }

    public void setNbPts(int nbPts) {
        this.nbSommets = nbPts;
    }

    public void setNbPolys(int pNbPoly) {
        this.nbPoly = pNbPoly;
    }

    public void setSelectionParameter(ArrayList<Parameter> parameters) {
        this.parameters = parameters;
    }

    /**
     * Starts from the layer's type and id, copies every parameter of the source element, then
     * replaces matching entries with the configured ones, so a configured value wins. Uses the
     * stored layer field, not the layer argument of doOperation.
     */
    protected Parameters getParameters(Element element) {
        Parameters params = new Parameters(layer.getType(), layer.getId());

        for (Parameter p : element.getParameters().getParameters()) {
            params.add(p);
        }
        for (Parameter p : parameters) {
            params.replace(p);
        }



        return params;
    }

    @Override
    public void doOperation(Layer layer, ArrayList<Element> elements) {
        Collections.shuffle(elements);
        ArrayList<Element> parcelleSelect = new ArrayList<Element>();
        Collections.shuffle(parcelleSelect);
        for (Element e : elements) {
            // With 3 selected elements and nbPoly 2, six elements are created and transformed;
            // nbPoly 0 creates none.
            for (int i = 0; i < nbPoly; i++) {
                // The polygon appears as a new element of the layer, inside the selected one.
                Element appearing = ElementFactory.createElement(layer.getName(), e.getShape());
                appearing.setParameters(this.getParameters(e));
                // The source element's geometry is handed over as the region for the new polygon,
                // with areaMax and nbSommets as its area and vertex settings.
                AppearTransformer at = new AppearTransformer(layer, appearing, e.getShape().getGeometry(), areaMax, nbSommets, appearing.getParameters());
                at.transform(appearing);
            }
        }
        System.out.println("SIZE " + layer.getNodes().size());
    }

    protected void setShape(Element element) {
    }

    @Override
    public String toString() {
        return super.toString() + " apparition of polygon with " + nbSommets + " sides";
    }

    @Override
    public JDialogOperation getDialog(Frame parent) {
        JDialogOperationApparition dialog = new JDialogOperationApparition(parent, isSetup, layer);
        return dialog;
    }

    @Override
    public String getType() {
        return OPERATION_APPARITION;
    }

    @Override
    public void saveXMLInfo(XMLStreamWriter writer) throws XMLStreamException {
        // saveXML already opens OPERATION_ATTRIBUTE around this call, so the output nests two of
        // them; readXML's while loop skips both start tags.
        writer.writeStartElement("OPERATION_ATTRIBUTE");
        writer.writeStartElement("APPARITION_AIREMAX");
        writer.writeCharacters(Double.toString(areaMax));
        writer.writeEndElement();
        writer.writeStartElement("APPARITION_NB_POLY");
        writer.writeCharacters(Integer.toString(nbPoly));
        writer.writeEndElement();
        writer.writeStartElement("APPARITION_NB_SOMMETS");
        writer.writeCharacters(Integer.toString(nbSommets));
        writer.writeEndElement();
        
        writer.writeStartElement("PARAMETERS");
        for (Parameter p : parameters) {
            p.saveXML(writer);
        }
        writer.writeEndElement();
        writer.writeEndElement();


    }

    @Override
    public XMLStreamReader readXML(XMLStreamReader reader) throws Exception {
        reader = super.readXML(reader);

        reader.next();
        while (reader.getLocalName().equals("OPERATION_ATTRIBUTE")) {
            reader.next();
        }

        if (reader.getLocalName().equals("APPARITION_AIREMAX")) {
            areaMax = Double.valueOf(reader.getElementText());
            reader.next();
        }
        if (reader.getLocalName().equals("APPARITION_NB_POLY")) {
            nbPoly = Integer.valueOf(reader.getElementText());
            reader.next();
        }
        if (reader.getLocalName().equals("APPARITION_NB_SOMMETS")) {
            nbSommets = Integer.valueOf(reader.getElementText());
            reader.next();
        }
        if (reader.getLocalName().equals("PARAMETERS")) {
            parameters = new ArrayList<Parameter>();
            reader.next();
            // Each VALUE_DEF is read into a fresh Parameter and swapped for the matching entry of
            // the layer's parameter table, so the layer resolved by super.readXML must be
            // non-null.
            while (reader.getLocalName().equals("VALUE_DEF")) {
                reader.next();
                Parameter param = new Parameter();
                param.readXML(reader);
                parameters.add(layer.getParametersTable().toTableParameter(param));
                reader.next();
            }
            reader.next();
        }


        // Advances past the closing tags of the attribute wrappers before handing the reader back.
        reader.next();
        if (reader.getLocalName().equals("OPERATION_ATTRIBUTE")) {
            reader.next();
        }

        return reader;
    }

    @Override
    public void update() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
