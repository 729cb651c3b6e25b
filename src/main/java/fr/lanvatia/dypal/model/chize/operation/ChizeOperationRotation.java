package fr.lanvatia.dypal.model.chize.operation;

import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.kernel.element.parameter.Parameter;
import fr.lanvatia.dypal.kernel.operation.OperationRotation;
import fr.lanvatia.dypal.layer.Layer;

import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * Rotation of fields: each parameter comes with a min duration, a max duration and a delay, applied
 * by {@link ChizeRotationTransformer}.
 */
public class ChizeOperationRotation extends OperationRotation {

    private HashMap<Parameter, Integer> delayMap = new HashMap<Parameter, Integer>();
    private HashMap<Parameter, Integer> minMap = new HashMap<Parameter, Integer>();
    private HashMap<Parameter, Integer> maxMap = new HashMap<Parameter, Integer>();

    public ChizeOperationRotation() {
    }

    @Override
    public void doOperation(Layer layer, ArrayList<Element> elements) {
        for (Element element : elements) {
            // getParameter is read for each element, so a parameters array gives each its own pick.
            ChizeRotationTransformer crt = new ChizeRotationTransformer(getParameter(), delayMap, minMap, maxMap);
            crt.transform(element);
        }
    }

    public void addDelay(Parameter parameter, Integer delay) {
        delayMap.put(parameter, delay);
    }

    public void addMin(Parameter parameter, Integer min) {
        minMap.put(parameter, min);
    }

    public void addMax(Parameter parameter, Integer max) {
        maxMap.put(parameter, max);
    }

    /**
     * The durations follow the rotation's own XML, as {min, max, delay} for each parameter.
     */
    @Override
    public void saveXMLInfo(XMLStreamWriter writer) throws XMLStreamException {
        super.saveXMLInfo(writer);
        HashMap<Parameter, int[]> durations = new HashMap<Parameter, int[]>();
        for (Parameter p : delayMap.keySet()) {
            durations.put(p, new int[] { minMap.get(p), maxMap.get(p), delayMap.get(p) });
        }
        saveDurations(writer, durations);
    }

    @Override
    public XMLStreamReader readXML(XMLStreamReader reader) throws Exception {
        // The superclass stops on the element that follows its own, which is the durations block.
        reader = super.readXML(reader);
        HashMap<Parameter, int[]> durations = readDurations(reader, layer);
        for (Parameter p : durations.keySet()) {
            addMin(p, durations.get(p)[0]);
            addMax(p, durations.get(p)[1]);
            addDelay(p, durations.get(p)[2]);
        }
        if (reader.getLocalName().equals("OPERATION_ATTRIBUTE")) {
            reader.next();
        }
        return reader;
    }

    /**
     * Writes one DURATION element per parameter: the parameter, then MIN, MAX and DELAY.
     */
    static void saveDurations(XMLStreamWriter writer, HashMap<Parameter, int[]> durations) throws XMLStreamException {
        writer.writeStartElement("DURATIONS");
        for (Parameter p : durations.keySet()) {
            writer.writeStartElement("DURATION");
            p.saveXML(writer);
            String[] tags = { "MIN", "MAX", "DELAY" };
            for (int i = 0; i < tags.length; i++) {
                writer.writeStartElement(tags[i]);
                writer.writeCharacters(durations.get(p)[i] + "");
                writer.writeEndElement();
            }
            writer.writeEndElement();
        }
        writer.writeEndElement();
    }

    /**
     * Reads what saveDurations wrote and stops on the event after it. Each parameter is replaced by
     * the matching one of the layer's table.
     */
    static HashMap<Parameter, int[]> readDurations(XMLStreamReader reader, Layer layer) throws Exception {
        HashMap<Parameter, int[]> durations = new HashMap<Parameter, int[]>();
        if (!reader.getLocalName().equals("DURATIONS")) {
            return durations;
        }
        reader.next();
        while (reader.getLocalName().equals("DURATION")) {
            reader.next(); // VALUE_DEF
            reader.next();
            Parameter p = new Parameter();
            p.readXML(reader);
            p = layer.getParametersTable().toTableParameter(p);
            int[] values = new int[3];
            for (int i = 0; i < values.length; i++) {
                reader.next();
                values[i] = Integer.valueOf(reader.getElementText());
            }
            durations.put(p, values);
            reader.next(); // end of DURATION
            reader.next();
        }
        reader.next();
        return durations;
    }
}
