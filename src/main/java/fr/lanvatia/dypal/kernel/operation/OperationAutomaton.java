/*
 * Runs an automaton-style transition over a whole layer. AbstractOperation.decideDoOperation
 * recognises this class and passes every layer node, unshuffled and with no selection, to
 * doOperation. doOperation hands them to an AutomatonTransformer with the flow nodes, the
 * belonging layer and parameter, and the parameter name. Each flow node pairs a parameter value
 * with an area figure, saved as PERCENT, and its next values, saved under NEXT_COLOR. readXML
 * swaps every parameter it reads for the equal instance in a layer's parameter table, so PARAMNAME
 * must come before the flow nodes.
 */
package fr.lanvatia.dypal.kernel.operation;

import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.kernel.element.parameter.Parameter;
import fr.lanvatia.dypal.kernel.element.transformer.AutomatonTransformer;
import fr.lanvatia.dypal.kernel.selection.FlowNode;
import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.layer.LayerManager;
import fr.lanvatia.dypal.ui.operations.JDialogOperation;

import java.awt.Frame;
import java.util.ArrayList;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

public class OperationAutomaton extends AbstractOperation {

    public static final String OPERATION_AUTOMATON = "automaton";
    /**
     * readXML appends to this list without clearing it first.
     */
    protected ArrayList<FlowNode> intersectionNode = new ArrayList<FlowNode>();
    protected Layer belongLayer;
    protected Parameter belongParameter;
    /**
     * Name of the parameter whose values the flow nodes hold; setIntersectionNode takes it from
     * the first node, and readXML uses it to fetch candidates from the layer's table.
     */
    protected String paramName;

    public OperationAutomaton() {
    }

    /**
     * Sets only the layer object and leaves layerName null; getLayer in this class reads the name
     * from the object instead.
     */
    public OperationAutomaton(Layer layer) {
        this.layer = layer;
    }

    @Override
    public void doOperation(Layer layer, ArrayList<Element> elements) {
        AutomatonTransformer at = new AutomatonTransformer(layer, intersectionNode, belongLayer, elements, paramName, belongParameter);
        // The transformer already holds the elements from its constructor, so no element is
        // passed; the base Transformer.transform sends a null element to polygonTransform.
        at.transform(null);
    }

    @Override
    public void update() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getType() {
        return OPERATION_AUTOMATON;
    }

    @Override
    public void saveXMLInfo(XMLStreamWriter writer) throws XMLStreamException {
        writer.writeStartElement("PARAMNAME");
        writer.writeCharacters(paramName);
        writer.writeEndElement();

        writer.writeStartElement("FLOWNODES");

        for (FlowNode node : intersectionNode) {
            writer.writeStartElement("FLOWNODE");
            node.getParameter().saveXML(writer);
            writer.writeStartElement("PERCENT");
            writer.writeCharacters(node.getArea() + "");
            writer.writeEndElement();
            writer.writeStartElement("NEXT_COLOR");

            for (Parameter c : node.getNext()) {
                c.saveXML(writer);
            }
            writer.writeEndElement();
            writer.writeEndElement();
        }
        writer.writeEndElement();

        // The belong pair is written only when a layer is set, and belongParameter is then
        // dereferenced, so it must be set as well.
        if (belongLayer != null) {
            writer.writeStartElement("BELONGLAYER");
            writer.writeCharacters(belongLayer.getName());
            writer.writeEndElement();
            writer.writeStartElement("BELONGPARAMETER");
            belongParameter.saveXML(writer);
            writer.writeEndElement();
        }

    }

    @Override
    public String toString() {
        return "automate";
    }

    public void setIntersectionNode(ArrayList<FlowNode> intersectionNode) {
        this.intersectionNode = intersectionNode;
        // An empty list keeps the previous paramName.
        if (!intersectionNode.isEmpty()) {
            paramName = intersectionNode.get(0).getParameter().getName();
        }
    }

    public void setBelongLayer(Layer belongLayer) {
        this.belongLayer = belongLayer;
    }

    public void setBelongParameter(Parameter belongParameter) {
        this.belongParameter = belongParameter;
    }

    @Override
    public XMLStreamReader readXML(XMLStreamReader reader) throws Exception {
        reader = super.readXML(reader);

        reader.next();
        if (reader.getLocalName().equals("OPERATION_ATTRIBUTE")) {
            reader.next();
        }
        if (reader.getLocalName().equals("PARAMNAME")) {
            paramName = reader.getElementText();
            reader.next();
        }

        if (reader.getLocalName().equals("FLOWNODES")) {
            reader.next();
            while (reader.getLocalName().equals("FLOWNODE")) {
                FlowNode node = new FlowNode();
                reader.next();
                if (reader.getLocalName().equals("VALUE_DEF")) {
                    reader.next();//VALUEDEF
                    Parameter param = new Parameter();
                    param.readXML(reader);
                    // Every table entry equal to the value read is assigned in turn, so with
                    // duplicates the last match wins; if none matches, the node is still added
                    // with no parameter.
                    for (Parameter p : layer.getParametersTable().getParameters(paramName)) {
                        if (p.equal(param)) {
                            node.setParameter(p);

                        }
                    }


                    intersectionNode.add(node);
                    reader.next();
                }
                if (reader.getLocalName().equals("PERCENT")) {
                    node.setArea(Double.valueOf(reader.getElementText()));
                    reader.next();
                }
                if (reader.getLocalName().equals("NEXT_COLOR")) {
                    reader.next();
                    while (reader.getLocalName().equals("VALUE_DEF")) {
                        reader.next();//VALUEDEF
                        Parameter param = new Parameter();
                        param.readXML(reader);
                        for (Parameter p : layer.getParametersTable().getParameters(paramName)) {
                            if (p.equal(param)) {
                                // Unlike the node's own value, every match is added here, so
                                // duplicate table entries give duplicate next values.
                                node.addNext(p);
                            }
                        }
                        reader.next();
                    }
                    reader.next();
                }

                reader.next();
            }
            reader.next();
        }
        if (reader.getLocalName().equals("BELONGLAYER")) {
            // Resolved by name through LayerManager; BELONGPARAMETER is mapped through this
            // layer's table, so BELONGLAYER must precede it.
            belongLayer = LayerManager.getInstance().getLayer(reader.getElementText());

            reader.next();
        }
        if (reader.getLocalName().equals("BELONGPARAMETER")) {
            reader.next();
            if (reader.getLocalName().equals("VALUE_DEF")) {
                reader.next();
            }

            belongParameter = new Parameter();
            belongParameter.readXML(reader);

            // Replaces the freshly read value with the matching instance from the belonging
            // layer's table.
            belongParameter = belongLayer.getParametersTable().toTableParameter(belongParameter);

            reader.next();
            reader.next();


        }
        if (reader.getLocalName().equals("OPERATION_ATTRIBUTE")) {
            reader.next();
        }
        return reader;
    }

    /**
     * Reads the name from the layer object rather than layerName, so it also works after the
     * constructor that sets only the layer.
     */
    @Override
    public String getLayer() {
        return layer.getName();
    }

    @Override
    public JDialogOperation getDialog(Frame parent) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
