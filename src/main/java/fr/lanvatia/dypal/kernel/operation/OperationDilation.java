/*
 * Applies a DilationTransformer to each selected element, using neighbours picked by a second
 * selection. doOperation collects the element's layer neighbours, drops the element itself, and
 * filters the rest through neighbourSelection when any remain. The result goes to the transformer
 * together with the dilation value. The dilation size and the neighbour selection are saved inside
 * OPERATION_ATTRIBUTE and read back in the same order.
 */
package fr.lanvatia.dypal.kernel.operation;

import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.kernel.element.transformer.DilationTransformer;
import fr.lanvatia.dypal.kernel.selection.SelectionMultiple;
import fr.lanvatia.dypal.kernel.time.Time;
import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.ui.operations.JDialogOperation;
import fr.lanvatia.dypal.ui.operations.dilation.JDialogOperationDilation;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.Collection;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

public class OperationDilation extends AbstractOperation {

    public final static String OPERATION_DILATION = "Unit Dilation";
    /**
     * Filters candidate neighbours; doOperation uses it only when an element has at least one
     * other neighbour, while saveXMLInfo always dereferences it.
     */
    protected SelectionMultiple neighbourSelection;
    /**
     * Boxed and null until setDilation or readXML sets it; until then toString and saveXMLInfo
     * print null and the transformer receives null.
     */
    protected Double dilation = null;

    public OperationDilation() {
    }

    public OperationDilation(SelectionMultiple typeSelection, Time time, boolean parallel, int probability) {
        super(typeSelection, time, parallel, probability);
    }

    @Override
    public void doOperation(Layer layer, ArrayList<Element> elements) {

        for (Element e : elements) {
            ArrayList<Element> parcelleSelect = new ArrayList<Element>();
            ArrayList<Element> neighbours = new ArrayList<Element>();
            // A null neighbour collection counts as none, and any entry equal to e itself is
            // dropped.
            Collection<Element> neighboursCollec = layer.getNeighbors(e);
            if (neighboursCollec != null) {
                for (Element e2 : neighboursCollec) {
                    if (!e2.equals(e)) {
                        neighbours.add(e2);
                    }
                }
            }
            ArrayList<Element> nS = new ArrayList<Element>();
            // With no neighbours the selection is skipped and the transformer gets an empty list,
            // but it still runs on e.
            if (neighbours.size() > 0) {


                parcelleSelect = neighbourSelection.executeElementList(neighbours);
                for (Object o2 : parcelleSelect) {
                    nS.add((Element) o2);
                }

            }

            DilationTransformer dt = new DilationTransformer(layer, nS, dilation);
            dt.transform(e);
        }
    }

    @Override
    public void update() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setDilation(double dilation) {
        this.dilation = dilation;
    }

    public void setNeighbourSelectionType(SelectionMultiple neighbourSelection) {
        this.neighbourSelection = neighbourSelection;
    }

    @Override
    public String getType() {
        return OPERATION_DILATION;
    }

    @Override
    public void saveXMLInfo(XMLStreamWriter writer) throws XMLStreamException {
        writer.writeStartElement("DILATION_SIZE");
        writer.writeCharacters(dilation + "");
        writer.writeEndElement();


        writer.writeStartElement("DILATION_NEIGHBOUR_SELECTION");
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
        // Both attributes are optional; a missing DILATION_SIZE leaves dilation unchanged.
        if (reader.getLocalName().equals("DILATION_SIZE")) {
            dilation = Double.valueOf(reader.getElementText());
            reader.next();
        }
        if (reader.getLocalName().equals("DILATION_NEIGHBOUR_SELECTION")) {
            // Initialisation de la sélection des voisins
            neighbourSelection = new SelectionMultiple();

            // One next() moves onto the selection's root start tag before
            // SelectionMultiple.readXML; its returned reader is not kept, and this method
            // continues with the original one.
            reader.next();
            neighbourSelection.readXML(reader);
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
        return super.toString() + " dilation " + dilation;
    }

    @Override
    public JDialogOperation getDialog(Frame parent) {
        JDialogOperationDilation dialog = new JDialogOperationDilation(parent, isSetup, layer);
        return dialog;
    }
}
