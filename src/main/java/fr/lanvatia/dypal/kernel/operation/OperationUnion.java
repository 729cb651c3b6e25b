package fr.lanvatia.dypal.kernel.operation;

import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.kernel.element.transformer.MergeTransformer;
import fr.lanvatia.dypal.kernel.selection.Selection;
import fr.lanvatia.dypal.kernel.selection.SelectionMultiple;
import fr.lanvatia.dypal.kernel.time.Time;
import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.ui.operations.JDialogOperation;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.Collection;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 *
 * Doit etre construit à partir d'une selectionMultiple qui est une selection
 * sur les voisins de la parcelle.
 */
public class OperationUnion extends AbstractOperation {

    /**
     * Constante qui contient le nom du type d'opération.
     */
    public static final String OPERATION_UNION = "Unit Union";

    /**
     * La sélection des voisins à unifier.
     */
    private SelectionMultiple unifiedSelection;

    /**
     * Constructeur par défault réservé à la lecture XML.
     */
    public OperationUnion() {
        super();
    }

    public OperationUnion(SelectionMultiple typeSelection, Time time, boolean parallel, int probability) {
        super(typeSelection, time, parallel, probability);
    }

    /**
     * Assigne la sélection des voisins à unifier.
     *
     * @param unifiedSelection Une sélection multiple.
     */
    public void setUnifiedSelection(SelectionMultiple unifiedSelection) {
        this.unifiedSelection = unifiedSelection;
    }

    /**
     * Exécution de l'opération de type unification.
     * 
     * @param layer
     * @param elements Une liste d'éléments.
     */
    @Override
    public void doOperation(Layer layer, ArrayList<Element> elements) {
        for (Element e : elements) {
            // Elements whose neighbour collection is null are skipped. Unlike erosion, the element
            // itself is not removed from its neighbours.
            Collection<Element> neighbours = layer.getNeighbors(e);
            if (neighbours != null) {
                // unifiedSelection must be set before the operation runs.
                ArrayList<Element> selectedNeighbours = getElementToUnified(unifiedSelection, neighbours);
                // Any exception from merging is rethrown, and the operation stops.
                try {
                    System.out.println(selectedNeighbours.size() + " SIZE " + elements.size());
                    MergeTransformer mt = new MergeTransformer(layer, selectedNeighbours);
                    mt.transform(e);
                } catch (Exception ex) {
                    throw new IllegalStateException("Merge failed in " + OPERATION_UNION, ex);
                }
            }
        }
    }

    @Override
    public void update() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Sélectionne les voisins à unifier depuis la liste de voisins.
     * 
     * @param selection La sélection multiple des voisins à unifier.
     * @param toUnified La liste des voisins.
     * @return Une liste de voisins sélectionnés.
     */
    public ArrayList<Element> getElementToUnified(Selection selection, Collection<Element> toUnified) {
        // The neighbours are copied into a new list, and only that copy is handed to the
        // selection.
        ArrayList<Element> executeList = new ArrayList<>();
        for (Element e : toUnified) {
            executeList.add(e);
        }
        return selection.executeElementList(executeList);
    }

    @Override
    public String getType() {
        return OPERATION_UNION;
    }

    @Override
    public void saveXMLInfo(XMLStreamWriter writer) throws XMLStreamException {
        writer.writeStartElement("UNION_NEIGHBOUR_SELECTION");

        // unifiedSelection must be non-null when saving.
        unifiedSelection.saveXML(writer);
        writer.writeEndElement();
    }

    @Override
    public XMLStreamReader readXML(XMLStreamReader reader) throws XMLStreamException, Exception {
        reader = super.readXML(reader);

        reader.next();
        if (reader.getLocalName().equals("OPERATION_ATTRIBUTE")) {
            reader.next();
        }
        // UNION_NEIGHBOUR_SELECTION is required when reading, and an exception is thrown if it is
        // absent.
        if (reader.getLocalName().equals("UNION_NEIGHBOUR_SELECTION")) {
            unifiedSelection = new SelectionMultiple();
            reader.next();
            unifiedSelection.readXML(reader);
            reader.next();
            reader.next();
        } else {
            throw new Exception("Error readXML Operation 2A2");
        }
        if (reader.getLocalName().equals("OPERATION_ATTRIBUTE")) {
            reader.next();
        }

        return reader;
    }

    @Override
    public JDialogOperation getDialog(Frame parent) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
