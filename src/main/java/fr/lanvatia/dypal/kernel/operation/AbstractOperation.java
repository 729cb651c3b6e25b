/*
 * Holds the shared scheduling, selection and XML persistence for operations applied to a layer,
 * leaving the actual change to subclasses. On each iteration decideDoOperation draws a random
 * number against the Time probability and checks that the iteration lies in the Time window. It
 * then gathers elements (every layer node for OperationAutomaton, the typeSelection result
 * otherwise) and passes them to the subclass's doOperation. saveXML writes the common time,
 * priority and selection fields and then wraps the subclass's saveXMLInfo in OPERATION_ATTRIBUTE;
 * readXML reads the common fields back in the same order, and subclasses continue from the reader
 * it returns.
 */
package fr.lanvatia.dypal.kernel.operation;

import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.kernel.selection.Selection;
import fr.lanvatia.dypal.kernel.selection.SelectionMultiple;
import fr.lanvatia.dypal.kernel.time.ElementTime;
import fr.lanvatia.dypal.kernel.time.Time;
import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.layer.LayerManager;
import fr.lanvatia.dypal.ui.operations.JDialogOperation;
import fr.lanvatia.dypal.util.Matrix;
import fr.lanvatia.dypal.util.Variables;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

public abstract class AbstractOperation implements Operation {

    protected Time time;
    protected int priority;
    protected SelectionMultiple typeSelection;
    /**
     * Kept next to Time's own integer probability; setProbability writes both, but the random draw
     * and getProbability read only the Time value.
     */
    protected double probability;
    /**
     * Per-run buffers for subclasses, replaced by fresh empty lists in decideDoOperation.
     */
    protected ArrayList<Element> elementToAdd = new ArrayList<Element>();
    protected ArrayList<Element> elementToRemove = new ArrayList<Element>();
    protected boolean isSetup = false;
    protected JList listColorModel = new JList();
    /**
     * When true, non-automaton operations still draw and reset the buffers but never reach
     * doOperation.
     */
    protected boolean interdiction = false;
    /**
     * Static, so one color model is shared by every operation instance.
     */
    protected static DefaultListModel colorModel;
    /**
     * Name written to and read from the LAYER element; readXML resolves it to the layer object
     * through LayerManager.
     */
    protected String layerName;
    protected Layer layer;
    protected Matrix matrix;

    /**
     * The parallel flag is not stored, priority starts at 0, and the probability goes only into
     * the field here, not into time.
     */
    public AbstractOperation(SelectionMultiple typeSelection, Time time, boolean parallel, int probability) {
        this.time = time;
        this.typeSelection = typeSelection;
        priority = 0;
        this.probability = probability;
    }

    /**
     * Leaves time and typeSelection null; readXML creates a fresh ElementTime, and setTime and
     * setSelectionType can fill them.
     */
    public AbstractOperation() {
    }

    @Override
    public void decideDoOperation(Layer layer, int iteration) {
        ArrayList<Element> listSelect = new ArrayList<Element>();
        Random ran = new Random();
        // nextInt(100) yields 0 to 99, so with a probability of 30 the 31 draws 0 through 30 pass.
        int ranInt = ran.nextInt(100);
        if (ranInt <= time.getProbability()) {
            // The window is inclusive: starting time 5 with duration 10 accepts iterations 5
            // through 15.
            if (time.getStartingTime() <= iteration && time.getDuration() + time.getStartingTime() >= iteration) {
                // Automaton operations take every layer node in layer order, with no selection,
                // shuffle or interdiction check and no exception catch.
                if (this instanceof OperationAutomaton) {
                    for (Element e : layer.getNodes()) {
                        listSelect.add(e);
                    }
                    doOperation(layer, listSelect);
                } else {

                    listSelect = typeSelection.executeElement(layer);
                    if (!interdiction) {
                        try { // On mélange la liste
                            // Shuffling gives doOperation a random processing order each
                            // iteration; an exception from doOperation is printed and does not
                            // reach the caller.
                            Collections.shuffle(listSelect);
                            doOperation(layer, listSelect);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // This reset runs whenever the probability test passes, even when the iteration falls
            // outside the time window.
            elementToAdd = new ArrayList<Element>();
            elementToRemove = new ArrayList<Element>();
        }
    }

    @Override
    public abstract void doOperation(Layer layer, ArrayList<Element> e);

    @Override
    public abstract void update();

    @Override
    public Selection getSelection() {
        return typeSelection;
    }

    public static void setColorModel(DefaultListModel colorModel) {
        AbstractOperation.colorModel = colorModel;
    }

    /**
     * The cast truncates, so 37.9 is stored in time as 37; with no time yet, only the field
     * changes.
     */
    public void setProbability(double probability) {
        this.probability = probability;
        if (time != null) {
            time.setProbability((int) probability);
        }
    }

    public static DefaultListModel getColorModel() {
        return colorModel;
    }

    public void setSelectionType(SelectionMultiple typeSelection) {
        this.typeSelection = typeSelection;
    }

    /**
     * Returns the Time's integer value rather than the field, so time must be set first.
     */
    public double getProbability() {
        return time.getProbability();
    }

    public void setTime(Time time) {
        this.time = time;
    }

    /**
     * The element order here must match the nested checks in readXML; RUN carries the duration and
     * BEGINNING the starting time.
     */
    public void saveXML(XMLStreamWriter writer) throws XMLStreamException {
        writer.writeStartElement("OPERATION");
        writer.writeStartElement("OPERATION_CLASS");
        writer.writeCharacters(this.getClass().getName());
        writer.writeEndElement();
        writer.writeStartElement("LAYER");
        writer.writeCharacters(layerName);
        writer.writeEndElement();
        writer.writeStartElement("RUN");
        writer.writeCharacters(time.getDuration() + "");
        writer.writeEndElement();
        writer.writeStartElement("PERIOD");
        writer.writeCharacters(time.getPeriod() + "");
        writer.writeEndElement();
        writer.writeStartElement("PRIORITY");
        writer.writeCharacters(priority + "");
        writer.writeEndElement();

        writer.writeStartElement("BEGINNING");
        writer.writeCharacters(time.getStartingTime() + "");
        writer.writeEndElement();

        writer.writeStartElement("TOTAL_RUN");
        writer.writeCharacters(time.getTotalDuration() + "");
        writer.writeEndElement();

        writer.writeStartElement(Variables.XML_OPERATION_PROBABILITY);
        writer.writeCharacters(time.getProbability() + "");
        writer.writeEndElement();

        if (typeSelection != null) {
            typeSelection.saveXML(writer);
        }

        // Subclass attributes are wrapped here, so a subclass saveXMLInfo that opens its own
        // OPERATION_ATTRIBUTE produces two nested elements.
        writer.writeStartElement("OPERATION_ATTRIBUTE");
        saveXMLInfo(writer);
        writer.writeEndElement();

        writer.writeEndElement();

    }

    /**
     * Expects one next() to land on the LAYER start tag, so OPERATION and OPERATION_CLASS must
     * already be consumed. Each field is read only if the previous one matched, so the first
     * element out of order stops reading and leaves the remaining Time values at their ElementTime
     * defaults.
     */
    public XMLStreamReader readXML(XMLStreamReader reader) throws XMLStreamException, Exception {
        time = new ElementTime();
        reader.next();
        if (reader.getLocalName().equals("LAYER")) {
            layerName = reader.getElementText();
            // Subclass readers dereference this layer to map parameters, so the named layer must
            // already be registered in LayerManager.
            layer = LayerManager.getInstance().getLayer(layerName);
            reader.next();

            if (reader.getLocalName().equals("RUN")) {
                time.setDuration(Integer.valueOf(reader.getElementText()));
                reader.next();
                if (reader.getLocalName().equals("PERIOD")) {
                    time.setPeriod(Integer.valueOf(reader.getElementText()));
                    reader.next();
                    if (reader.getLocalName().equals("PRIORITY")) {
                        priority = Integer.valueOf(reader.getElementText());
                        reader.next();

                        if (reader.getLocalName().equals("BEGINNING")) {
                            time.setStartingTime(Integer.valueOf(reader.getElementText()));
                            reader.next();
                            if (reader.getLocalName().equals("TOTAL_RUN")) {
                                time.setTotalDuration(Integer.valueOf(reader.getElementText()));
                                reader.next();
                                if (reader.getLocalName().equals(Variables.XML_OPERATION_PROBABILITY)) {
                                    time.setProbability(Integer.valueOf(reader.getElementText()));
                                    reader.next();
                                    // Without a SELECTION_MULTIPLE element, typeSelection keeps
                                    // its previous value. A failure while reading the selection is
                                    // printed and rethrown.
                                    if (reader.getLocalName().equals("SELECTION_MULTIPLE")) {
                                        // Selection
                                        typeSelection = new SelectionMultiple();
                                        try {
                                            reader = typeSelection.readXML(reader);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            throw e;
                                        }

                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return reader;
    }

    @Override
    public String toString() {
        String info = this.getType() + " " + time.toString();
        return info;
    }

    public abstract String getType();

    public abstract void saveXMLInfo(XMLStreamWriter writer) throws XMLStreamException;

    public boolean isSetup() {
        return isSetup;
    }

    public void setup() {
        isSetup = true;
    }

    /**
     * Keeps the name, the object and the selection's layer in step; the name is what saveXML
     * writes.
     */
    public void setLayer(Layer layer) {
        this.layerName = layer.getName();
        this.layer = layer;
        if (typeSelection != null) {
            typeSelection.setLayer(layer);
        }
    }

    public String getLayer() {
        return layerName;
    }

    public abstract JDialogOperation getDialog(Frame parent);
}
