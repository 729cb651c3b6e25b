package fr.lanvatia.dypal.kernel.element.parameter;

import fr.lanvatia.dypal.util.ImageTools;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

/**
 * The catalogue of a layer's parameters: for each name, the distinct values met in the layer, each
 * held once, and the share (0 to 100) of each value. It also records which names act as type and
 * id. Elements hold the table's own instances, so shares are looked up by instance.
 */
public class ParametersTable {

    private LinkedHashMap<String, ArrayList<Parameter>> parameters = new LinkedHashMap<String, ArrayList<Parameter>>();
    private HashMap<Parameter, Double> percents = new HashMap<Parameter, Double>();
    private String type;
    private String id;

    public ParametersTable() {
    }

    /**
     * @param type name of the type parameter
     */
    public ParametersTable(String type) {
        this.type = type;
    }

    /**
     * @param name
     * @return the values held for this name, an empty list when there is none.
     */
    public ArrayList<Parameter> get(String name) {
        ArrayList<Parameter> list = parameters.get(name);
        if (list == null) {
            return new ArrayList<Parameter>();
        }
        return list;
    }

    public ArrayList<Parameter> getParameters(String name) {
        return get(name);
    }

    public ArrayList<Parameter> getTypes() {
        return get(type);
    }

    public Set<String> getNames() {
        return parameters.keySet();
    }

    /**
     * Files the parameter under its name, unless a parameter with the same value is already held.
     * @param parameter
     */
    public void addParameter(Parameter parameter) {
        ArrayList<Parameter> list = parameters.get(parameter.getName());
        if (list == null) {
            list = new ArrayList<Parameter>();
            parameters.put(parameter.getName(), list);
        }
        if (getParameter(parameter.getName(), parameter.getValue()) == null) {
            list.add(parameter);
        }
    }

    /**
     * @param name
     * @param value
     * @return the table's parameter with this name and value, or null.
     */
    public Parameter getParameter(String name, Object value) {
        for (Parameter p : get(name)) {
            if (value == null ? p.getValue() == null : value.equals(p.getValue())) {
                return p;
            }
        }
        return null;
    }

    /**
     * @param parameter
     * @return the table's instance equal to the parameter, or the parameter itself when the table
     * has none.
     */
    public Parameter toTableParameter(Parameter parameter) {
        Parameter p = getParameter(parameter.getName(), parameter.getValue());
        if (p == null) {
            return parameter;
        }
        return p;
    }

    /**
     * @param parameter
     * @return the share of the value, 0 when none was set.
     */
    public Double getPercent(Parameter parameter) {
        Double percent = percents.get(parameter);
        if (percent == null) {
            return 0.0;
        }
        return percent;
    }

    public void setPercent(Parameter parameter, double percent) {
        percents.put(parameter, percent);
    }

    public void addToPercent(Parameter parameter, double percent) {
        percents.put(parameter, getPercent(parameter) + percent);
    }

    public void setPercents(HashMap<Parameter, Double> percents) {
        this.percents = percents;
    }

    /**
     * Removes every value and share; the type and id names stay.
     */
    public void reset() {
        parameters.clear();
        percents.clear();
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Sorts the values of one name in ascending order.
     * @param name
     */
    public void sortTypes(String name) {
        Collections.sort(get(name), new Comparator<Parameter>() {

            @SuppressWarnings("unchecked")
            public int compare(Parameter p1, Parameter p2) {
                return ((Comparable<Object>) p1.getValue()).compareTo(p2.getValue());
            }
        });
    }

    /**
     * Sorts the values of every name.
     */
    public void sort() {
        for (String name : parameters.keySet()) {
            sortTypes(name);
        }
    }

    /**
     * Gives each type value its own color.
     */
    public void setColors() {
        ArrayList<Parameter> types = getTypes();
        Color[] colors = ImageTools.getColorsRGB(types.size());
        for (int i = 0; i < colors.length; i++) {
            types.get(i).setColor(colors[i]);
        }
    }

    /**
     * @return for each name, the class name of its values (e.g. java.lang.Integer).
     */
    public HashMap<String, String> getJavaType() {
        HashMap<String, String> javaTypes = new HashMap<String, String>();
        for (String name : parameters.keySet()) {
            if (!parameters.get(name).isEmpty()) {
                javaTypes.put(name, parameters.get(name).get(0).getValue().getClass().getName());
            }
        }
        return javaTypes;
    }

    /**
     * Writes the table inside the caller's PARAMETERSTABLE element: TYPE_NAME and ID_NAME when set,
     * then each value as a VALUE_DEF followed by its PERCENT when it has one.
     * @param writer
     * @throws XMLStreamException
     */
    public void writeXML(XMLStreamWriter writer) throws XMLStreamException {
        if (type != null) {
            writer.writeStartElement("TYPE_NAME");
            writer.writeCharacters(type);
            writer.writeEndElement();
        }
        if (id != null) {
            writer.writeStartElement("ID_NAME");
            writer.writeCharacters(id);
            writer.writeEndElement();
        }
        for (ArrayList<Parameter> list : parameters.values()) {
            for (Parameter p : list) {
                p.saveXML(writer);
                if (percents.containsKey(p)) {
                    writer.writeStartElement("PERCENT");
                    writer.writeCharacters(percents.get(p) + "");
                    writer.writeEndElement();
                }
            }
        }
    }

    /**
     * Reads what writeXML wrote. The reader starts on the first child of PARAMETERSTABLE and is
     * left on its end tag.
     * @param reader
     * @throws XMLStreamException
     */
    public void readXML(XMLStreamReader reader) throws XMLStreamException {
        if (reader.isStartElement() && reader.getLocalName().equals("TYPE_NAME")) {
            type = reader.getElementText();
            reader.next();
        }
        if (reader.isStartElement() && reader.getLocalName().equals("ID_NAME")) {
            id = reader.getElementText();
            reader.next();
        }
        while (reader.isStartElement() && reader.getLocalName().equals("VALUE_DEF")) {
            reader.next();
            Parameter parameter = new Parameter();
            parameter.readXML(reader);
            reader.next();
            addParameter(parameter);
            if (reader.isStartElement() && reader.getLocalName().equals("PERCENT")) {
                setPercent(parameter, Double.valueOf(reader.getElementText()));
                reader.next();
            }
        }
    }
}
