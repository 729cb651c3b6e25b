/*
 * Applies a SuccessionTransformer built from the parameters array. The first doOperation call
 * transforms every given element and then sets setup; each later call ignores its elements and
 * runs a single transformer with a null element. The parameters come from the constructor,
 * setParameters or readXML. readXML swaps each value it reads for the layer table's parameter with
 * the same name and value. saveXMLInfo writes PARAMETERS, holding a PARAM_SIZE count followed by
 * each value.
 */
package fr.lanvatia.dypal.kernel.operation;

import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.kernel.element.parameter.Parameter;
import fr.lanvatia.dypal.kernel.element.transformer.SuccessionTransformer;
import fr.lanvatia.dypal.kernel.selection.Selection;
import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.ui.operations.JDialogOperation;

import java.awt.Frame;
import java.util.ArrayList;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

public class OperationSuccession extends AbstractOperation {

    public static final String OPERATION_SUCCESSION = "Unit Succession";

    protected Parameter[] parameters;

    /**
     * Becomes true after the first doOperation call, and nothing in this class sets it back to
     * false.
     */
    protected boolean setup = false;

    public OperationSuccession() {
        super();
    }

    /**
     * Only the implicit no-argument superclass constructor runs here before the array is stored.
     */
    public OperationSuccession(Parameter[] parameters) {
        this.parameters = parameters;
    }

    @Override
    public void doOperation(Layer layer, ArrayList<Element> elements) {
        if (setup) {
            SuccessionTransformer st = new SuccessionTransformer(parameters);
            // From the second call onward, the transformer receives null instead of any selected
            // element.
            st.transform(null);
        } else {
            for (Element element : elements) {
                SuccessionTransformer st = new SuccessionTransformer(parameters);
                st.transform(element);
            }
            // Set after the loop, so a first call with an empty list also switches later calls to
            // the null branch.
            setup = true;
        }
    }

    @Override
    public void update() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Selection getSelection() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String toString() {
        return "Succession ";
    }

    public void setParameters(Parameter[] parameters) {
        this.parameters = parameters;
    }

    @Override
    public String getType() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void saveXMLInfo(XMLStreamWriter writer) throws XMLStreamException {
        if (parameters != null) {
            writer.writeStartElement("PARAMETERS");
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

        if (reader.getLocalName().equals("PARAMETERS")) {

            reader.next();
            if (reader.getLocalName().equals("PARAM_SIZE")) {
                // The array is sized from PARAM_SIZE, and the VALUE_DEF loop below fills it in
                // document order.
                int size = Integer.valueOf(reader.getElementText());
                this.parameters = new Parameter[size];
                reader.next();
            }
            int index = 0;
            while (reader.getLocalName().equals("VALUE_DEF")) {
                reader.next();
                Parameter p = new Parameter();
                p.readXML(reader);
                // Unlike OperationRotation, which uses toTableParameter, the lookup here goes
                // through getParameter with the name and value that were just read.
                p = layer.getParametersTable().getParameter(p.getName(), p.getValue());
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

    @Override
    public JDialogOperation getDialog(Frame parent) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
