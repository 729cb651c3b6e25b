package fr.lanvatia.dypal.model.chize.operation;

import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.kernel.element.parameter.Parameter;
import fr.lanvatia.dypal.kernel.operation.OperationAutomaton;
import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.model.chize.Field;

import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * Automaton over fields. A field still held by its durations is left out and counts them down;
 * a field the automaton moves to a parameter still delayed for it goes back; any other field that
 * changes takes the {min, max, delay} of its new parameter.
 */
public class ChizeOperationAutomaton extends OperationAutomaton {

    private HashMap<Parameter, int[]> delayMap = new HashMap<Parameter, int[]>();

    public ChizeOperationAutomaton() {
    }

    public ChizeOperationAutomaton(Layer layer) {
        super(layer);
    }

    public void setDelayMap(HashMap<Parameter, int[]> delayMap) {
        this.delayMap = delayMap;
    }

    @Override
    public void doOperation(Layer layer, ArrayList<Element> elements) {
        ArrayList<Element> free = new ArrayList<Element>();
        HashMap<Element, Parameter> before = new HashMap<Element, Parameter>();
        for (Element e : elements) {
            if (e instanceof Field) {
                Field field = (Field) e;
                field.refreshDelays();
                // As in the chize rotation, a field changes only once both durations are over.
                if (field.getMinDuration() > 0 || field.getMaxDuration() > 0) {
                    field.setMinDuration(field.getMinDuration() - 1);
                    field.setMaxDuration(field.getMaxDuration() - 1);
                    continue;
                }
            }
            free.add(e);
            before.put(e, e.getParam(paramName));
        }
        super.doOperation(layer, free);
        for (Element e : free) {
            Parameter parameter = e.getParam(paramName);
            if (!(e instanceof Field) || parameter == before.get(e)) {
                continue;
            }
            Field field = (Field) e;
            if (field.delayed(parameter)) {
                field.replaceParameter(before.get(e));
            } else if (delayMap.get(parameter) != null) {
                field.setMinDuration(delayMap.get(parameter)[0]);
                field.setMaxDuration(delayMap.get(parameter)[1]);
                field.addDelay(parameter, delayMap.get(parameter)[2]);
            }
        }
    }

    /**
     * The delays follow the automaton's own XML.
     */
    @Override
    public void saveXMLInfo(XMLStreamWriter writer) throws XMLStreamException {
        super.saveXMLInfo(writer);
        ChizeOperationRotation.saveDurations(writer, delayMap);
    }

    @Override
    public XMLStreamReader readXML(XMLStreamReader reader) throws Exception {
        // The superclass stops on the element that follows its own, which is the delays block.
        reader = super.readXML(reader);
        delayMap = ChizeOperationRotation.readDurations(reader, layer);
        if (reader.getLocalName().equals("OPERATION_ATTRIBUTE")) {
            reader.next();
        }
        return reader;
    }
}
