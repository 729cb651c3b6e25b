/*
 * Rotates each element using a Parameter chosen per element. getParameter returns a random entry
 * from the parameters array when it is set, otherwise the single parameter, otherwise null. Both
 * fields can be present at the same time. saveXMLInfo writes PARAM for the single parameter, then
 * ROTATION_PARAMETER with a PARAM_SIZE count followed by each value. readXML reads them back in
 * the same order and replaces each Parameter it reads with the matching one from the layer's
 * parameter table. The static rot map is shared by all instances; either constructor creates it if
 * it is missing, and reset replaces it.
 */
package fr.lanvatia.dypal.kernel.operation;

import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.kernel.element.parameter.Parameter;
import fr.lanvatia.dypal.kernel.element.transformer.RotationTransformer;
import fr.lanvatia.dypal.kernel.selection.SelectionMultiple;
import fr.lanvatia.dypal.kernel.time.Time;
import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.ui.operations.JDialogOperation;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

public class OperationRotation extends AbstractOperation {

    /**
     * Constant who contains the name of this type of operation.
     */
    public static final String OPERATION_ROTATION = "Unit Rotation";

    /**
     * Whenever this array is non-null, getParameter uses it instead of the single parameter.
     */
    protected Parameter[] parameters = null;

    protected Parameter parameter = null;

    protected String paramName;

    /**
     * Static, so one map serves every instance; the constructors keep an existing map and only
     * reset replaces it.
     */
    public static HashMap<Element, Parameter> rot;

    public OperationRotation(){
        super();
        if(rot == null){
            rot = new HashMap<>();
        }
    }

    public OperationRotation(SelectionMultiple typeSelection, Time time, boolean parallel, int probability) {
        super(typeSelection, time, parallel, probability);
        if(rot == null){
            rot = new HashMap<>();
        }
    }

    @Override
    public void doOperation(Layer layer, ArrayList<Element> elements) {
        for (Element element : elements) {
            // A new transformer per element means each element gets its own call to getParameter,
            // so with an array set, elements can rotate by different parameters.
            RotationTransformer rt = new RotationTransformer(getParameter());
            rt.transform(element);
        }
    }

    @Override
    public void update() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setParameter(Parameter parameter) {
        this.parameter = parameter;
    }

    public void setParameters(Parameter[] parameters) {
        this.parameters = parameters;
    }

    public Parameter getParameter() {
        if (parameters != null) {
            // Math.random lies in [0,1), so the index stays within the array; for example, with a
            // length of 4 and a draw of 0.6, (int) 2.4 gives index 2.
            Parameter parameter = parameters[(int) (Math.random() * parameters.length)];
            return parameter;
        } else if (this.parameter != null) {
            return this.parameter;
        } else {
            return null;
        }
    }

    @Override
    public String getType() {
        return OPERATION_ROTATION;
    }

    @Override
    public void saveXMLInfo(XMLStreamWriter writer) throws XMLStreamException {
        if (parameter != null) {
            writer.writeStartElement("PARAM");
            parameter.saveXML(writer);
            writer.writeEndElement();
        }
        if (parameters != null) {
            writer.writeStartElement("ROTATION_PARAMETER");
            writer.writeStartElement("PARAM_SIZE");
            writer.writeCharacters(parameters.length + "");
            writer.writeEndElement();
            for (Parameter c : parameters) {
                c.saveXML(writer);
            }
            writer.writeEndElement();
        }
    }

    @Override
    public XMLStreamReader readXML(XMLStreamReader reader) throws Exception {
        reader = super.readXML(reader);
        reader.next();
        if (reader.getLocalName().equals("OPERATION_ATTRIBUTE")) {
            reader.next();
        }
        if (reader.getLocalName().equals("PARAM")) {

            reader.next();
            if (reader.getLocalName().equals("VALUE_DEF")) {
                reader.next();
            }
            parameter = new Parameter();
            parameter.readXML(reader);
            // Uses the inherited layer field, so that field must already be set when readXML runs.
            parameter = layer.getParametersTable().toTableParameter(parameter);
            reader.next();
            // Two next calls step past the end tags that follow the nested parameter before
            // ROTATION_PARAMETER is checked.
            reader.next();
        }

        if (reader.getLocalName().equals("ROTATION_PARAMETER")) {
            reader.next();
            if (reader.getLocalName().equals("PARAM_SIZE")) {
                int size = Integer.valueOf(reader.getElementText());
                // The array is sized from PARAM_SIZE; the loop below fills it in order while
                // VALUE_DEF elements follow, and each element is consumed by the Parameter's
                // readXML and a next call.
                this.parameters = new Parameter[size];
                reader.next();
            }
            int index = 0;
            while (reader.getLocalName().equals("VALUE_DEF")) {
                reader.next();
                Parameter p = new Parameter();
                p.readXML(reader);
                p = layer.getParametersTable().toTableParameter(p);
                parameters[index] = p;
                index++;
                reader.next();
            }
            reader.next(); // END
        }
        if (reader.getLocalName().equals("OPERATION_ATTRIBUTE")) {
            reader.next();
        }

        return reader;
    }

    public String toString() {
        return super.toString() + " selection : " + parameter;
    }

    @Override
    public JDialogOperation getDialog(Frame parent) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Replaces the shared map for all instances at once.
     */
    public static void reset() {
        rot = new HashMap<>();
    }
}
