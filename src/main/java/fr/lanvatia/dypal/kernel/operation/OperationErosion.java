/*
 * Erodes each element against a chosen subset of its neighbours. doOperation asks the layer for
 * the element's neighbours, drops the element itself, filters the rest through neighbourSelection
 * and passes the result with the erosion size to an ErosionTransformer. When the layer returns
 * null, or only the element itself, the transformer still runs with an empty neighbour list. The
 * size and the neighbour selection come from the setters or from readXML, and saveXMLInfo writes
 * them in the order readXML expects: EROSION_SIZE, then EROSION_NEIGHBOUR_SELECTION.
 */
package fr.lanvatia.dypal.kernel.operation;

import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.kernel.element.transformer.ErosionTransformer;
import fr.lanvatia.dypal.kernel.selection.SelectionMultiple;
import fr.lanvatia.dypal.kernel.time.Time;
import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.ui.operations.JDialogOperation;
import fr.lanvatia.dypal.ui.operations.erosion.JDialogOperationErosion;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JFrame;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * @summary Class for erosion operation. The erosion is simply create hole in
 *          the element in missing the area of the subtraction between element
 *          and intersection with the neighbours.
 */
public class OperationErosion extends AbstractOperation {

    /**
     * Constante qui contient le nom du type d'operation.
     */
    public static final String OPERATION_EROSION = "Unit Erosion";

    /**
     * Simply the double corresponding to the size of the erosion.
     */
    private double erosion;

    /**
     * Contient la sélection des voisins à erroder.
     */
    private SelectionMultiple neighbourSelection;

    public OperationErosion() {
        super();
    }

    public OperationErosion(SelectionMultiple typeSelection, Time time, boolean parallel, int probability) {
        super(typeSelection, time, parallel, probability);
    }
    
    @Override
    public void doOperation(Layer layer, ArrayList<Element> elements) {
        for (Element e : elements) {
            ArrayList<Element> parcelleSelect = new ArrayList<Element>();
            ArrayList<Element> neighbours = new ArrayList<Element>();
            // A null result is treated the same as having no neighbours.
            Collection<Element> neighboursCollec = layer.getNeighbors(e);
            if (neighboursCollec != null) {
                for (Element e2 : neighboursCollec) {
                    if (!e2.equals(e)) {
                        neighbours.add(e2);
                    }
                }
            }
            // The transformer receives this fresh list filled from the selection's result, which
            // stays empty when there are no other neighbours.
            ArrayList<Element> nS = new ArrayList<Element>();
            // The neighbour selection only runs when at least one neighbour other than the element
            // itself was found.
            if (neighbours.size() > 0) {
                parcelleSelect = neighbourSelection.executeElementList(neighbours);
                for (Element e2 : parcelleSelect) {
                    nS.add(e2);
                }
            }
            ErosionTransformer et = new ErosionTransformer(layer, nS, erosion);
            et.transform(e);
        }
    }

    /**
     * Définie la sélection de voisins de subir l'érosion.
     *
     * @param neighbourSelection Une sélection multiple.
     */
    public void setNeighbourSelection(SelectionMultiple neighbourSelection) {
        this.neighbourSelection = neighbourSelection;
    }

    /**
     * Définie la surface d'érosion.
     *
     * @param erosion
     */
    public void setErosion(double erosion) {
        this.erosion = erosion;
    }

    /**
     * Update the GUI linked with this operation.
     */
    @Override
    public void update() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * @return OPERATION_EROSION
     */
    @Override
    public String getType() {
        return OPERATION_EROSION;
    }

    @Override
    public void saveXMLInfo(XMLStreamWriter writer) throws XMLStreamException {
        writer.writeStartElement("EROSION_SIZE");
        writer.writeCharacters(erosion + "");
        writer.writeEndElement();
        writer.writeStartElement("EROSION_NEIGHBOUR_SELECTION");
        // Called with no null check, so neighbourSelection must have been set before saving.
        neighbourSelection.saveXML(writer);
        writer.writeEndElement();
    }

    @Override
    public XMLStreamReader readXML(XMLStreamReader reader) throws Exception {
        reader = super.readXML(reader);
        reader.next();
        if (reader.getLocalName().equals("OPERATION_ATTRIBUTE")) {
            reader.next();
        }
        if (reader.getLocalName().equals("EROSION_SIZE")) {
            erosion = Double.valueOf(reader.getElementText());
        }
        // Runs whether or not EROSION_SIZE was found; after getElementText the reader sits on that
        // element's end tag, and this call moves to the next tag.
        reader.next();
        if (reader.getLocalName().equals("EROSION_NEIGHBOUR_SELECTION")) {
            neighbourSelection = new SelectionMultiple();
            reader.next();
            neighbourSelection.readXML(reader);
            // This call and the one after the block advance past the end tags that follow the
            // nested selection; the second one also runs when the selection tag is absent.
            reader.next();
        }
        reader.next();
        if (reader.getLocalName().equals("OPERATION_ATTRIBUTE")) {
            reader.next();
        }
        return reader;
    }

    @Override
    public String toString() {
        return super.toString() + " erosion " + this.erosion;
    }

    @Override
    public JDialogOperation getDialog(Frame parent) {
        // The dialog is built from the inherited isSetup flag and layer field.
        JDialogOperationErosion dialog = new JDialogOperationErosion((JFrame) parent, isSetup, layer);
        return dialog;
    }

}
