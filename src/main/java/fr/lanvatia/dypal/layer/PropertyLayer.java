/*
 * Keeps a graph that links elements of other layers, either by equal parameter values or by
 * touching or overlapping geometries, and records each requested link so it can be saved and
 * rebuilt. connect() records a link and adds its edges at once. readXML() only refills the
 * recorded links and the merge groups. connection() then looks the named layers up in LayerManager
 * and adds the edges again, so it must run after those layers are loaded. saveXML() writes the
 * links and merge groups in the layout readXML() reads back.
 */
package fr.lanvatia.dypal.layer;

import edu.uci.ics.jung.graph.UndirectedSparseMultigraph;
import edu.uci.ics.jung.graph.util.Pair;

import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.kernel.element.parameter.Parameter;
import fr.lanvatia.dypal.kernel.element.parameter.ParametersTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

public class PropertyLayer extends AbstractLayer {

    /**
     * Links recorded by connect() or read from XML; saveXML() writes them and connection() replays
     * them.
     */
    private ArrayList<ConnectValue> connectValues = new ArrayList<ConnectValue>();
    private HashMap<String, String> connections = new HashMap<String, String>();
    /**
     * Maps a merge name to its layers, in the order their LAYER entries were read; written under
     * MERGE by saveXML().
     */
    private HashMap<String, ArrayList<Layer>> mergesVisualization = new HashMap<String, ArrayList<Layer>>();

    /**
     * Class used when two layers are connected
     */
    public class ConnectValue {

        /**
         * Name of the parameter used on firstLayer; "Topology" selects geometric matching instead
         * of values.
         */
        String connected;
        /**
         * Name of the parameter used on endLayer, paired with connected.
         */
        String connectedTo;
        String firstLayer;
        String endLayer;

        public ConnectValue() {
        }

        public ConnectValue(String connected, String connectedTo, String firstLayer, String endLayer) {
            this.connected = connected;
            this.connectedTo = connectedTo;
            this.firstLayer = firstLayer;
            this.endLayer = endLayer;

        }

        public String[] getLayersName() {
            String[] names = new String[2];
            names[0] = firstLayer;
            names[1] = endLayer;
            return names;
        }

        /**
         * If both layer names are equal, firstLayer wins and connected is returned; a name
         * matching neither side gives null.
         */
        public String getParam(String layerName) {
            if (layerName.equals(firstLayer)) {
                return connected;
            } else if (layerName.equals(endLayer)) {
                return connectedTo;
            } else {
                return null;
            }
        }

        /**
         * Method used to read a connection (XML format)
         * @param xmlR XML reader
         * @throws java.lang.Exception
         */
        public void readXML(XMLStreamReader xmlR) throws Exception {

            // Each child is read only when it is the current element, so a missing child is
            // skipped but the children must come in this order; getElementText leaves the reader
            // on the end tag and next() moves it to the next event.
            if (xmlR.getLocalName().equals("CONNECTED")) {
                connected = xmlR.getElementText();
                xmlR.next();
            }

            if (xmlR.getLocalName().equals("CONNECTEDTO")) {
                connectedTo = xmlR.getElementText();
                xmlR.next();
            }

            if (xmlR.getLocalName().equals("FIRSTLAYER")) {
                firstLayer = xmlR.getElementText();
                xmlR.next();
            }

            if (xmlR.getLocalName().equals("ENDLAYER")) {
                endLayer = xmlR.getElementText();
                xmlR.next();
            }
        }

        /**
         * Method used to save a connection (XML format)
         * @param xmlW XML writer
         */
        public void saveXML(XMLStreamWriter xmlW) throws XMLStreamException {
            // Children are written in the order readXML expects, wrapped in one CONNECTION
            // element.
            xmlW.writeStartElement("CONNECTION");

            xmlW.writeStartElement("CONNECTED");
            xmlW.writeCharacters(connected);
            xmlW.writeEndElement();

            xmlW.writeStartElement("CONNECTEDTO");
            xmlW.writeCharacters(connectedTo);
            xmlW.writeEndElement();

            xmlW.writeStartElement("FIRSTLAYER");
            xmlW.writeCharacters(firstLayer);
            xmlW.writeEndElement();

            xmlW.writeStartElement("ENDLAYER");
            xmlW.writeCharacters(endLayer);
            xmlW.writeEndElement();

            xmlW.writeEndElement();

        }
    }

    public PropertyLayer() {
        // Builds an undirected multigraph only if a graph is not already present.
        if (graph == null) {
            graph = new UndirectedSparseMultigraph<Element, Edge>();
        }
        name = "Property Layer";
    }

    /**
     * Records the link before matching, so it is kept for saving even if matching later throws.
     */
    public void connect(Layer l1, String param1, Layer l2, String param2) throws Exception {

        connectValues.add(new ConnectValue(param1, param2, l1.getName(), l2.getName()));
        Collection<Element> ls1 = l1.getNodes();
        Collection<Element> ls2 = l2.getNodes();

        // One side named "Topology" is enough, and the other parameter name is then ignored.
        if (param1.equals("Topology") || param2.equals("Topology")) {
            topologyConnection(l1, l2);
        } else {
            // Compares every pair of nodes, n times m checks; for example parameters "CODE" and
            // "ZONE" give edges labelled "CODEZONE" wherever p1's CODE equals p2's ZONE value.
            for (Element p1 : ls1) {
                for (Element p2 : ls2) {

                    if (p1.getParam(param1).isEqual(p2.getParam(param2).getValue())) {
                        addEdge(new Edge(param1 + param2), new Pair<Element>(p1, p2));
                    }
                }
            }
        }
    }

    /**
     * Links each pair from the two layers whose geometries share a point or where either contains
     * the other; the edge label joins the two layer names, such as "Roads" and "Parcels" giving
     * "RoadsParcels".
     */
    public void topologyConnection(Layer l1, Layer l2) {
        for (Element p1 : l1.getNodes()) {
            for (Element p2 : l2.getNodes()) {

                if (p1.getShape().getGeometry().touches(p2.getShape().getGeometry()) || p1.getShape().getGeometry().crosses(p2.getShape().getGeometry())
                        || p1.getShape().getGeometry().intersects(p2.getShape().getGeometry()) || p1.getShape().getGeometry().covers(p2.getShape().getGeometry())
                        || p1.getShape().getGeometry().coveredBy(p2.getShape().getGeometry()) || p1.getShape().getGeometry().contains(p2.getShape().getGeometry())
                        || p2.getShape().getGeometry().contains(p1.getShape().getGeometry())) {
                    addEdge(new Edge(l1.getName() + l2.getName()), new Pair<Element>(p1, p2));
                    System.out.println("EDGE");
                }
            }

        }
    }

    /**
     * Method used to make the connections between layers present in the
     * connectValues
     * @throws java.lang.Exception
     */
    public void connection() throws Exception {
        // If a layer name occurs more than once in LayerManager, the last match is used; if either
        // name is not found, its parameter stays null and the link is skipped.
        for (ConnectValue cv : connectValues) {

            Layer l1 = null, l2 = null;
            String param1 = null, param2 = null;
            for (Layer l : LayerManager.getInstance().getLayers()) {
                if (l.getName().equals(cv.firstLayer)) {
                    l1 = l;
                    param1 = cv.connected;
                }
                if (l.getName().equals(cv.endLayer)) {
                    l2 = l;
                    param2 = cv.connectedTo;
                }
            }
            if (param1 == null || param2 == null) {
                continue;
            }

            // As in connect(), a single "Topology" side is enough to use geometric matching.
            if (param1.equals("Topology") || param2.equals("Topology")) {
                topologyConnection(l1, l2);
                continue;
            }


            Collection<Element> ls1 = l1.getNodes();
            Collection<Element> ls2 = l2.getNodes();

            for (Element p1 : ls1) {
                for (Element p2 : ls2) {

                    if (p1.getParam(param1).isEqual(p2.getParam(param2).getValue())) {

                        addEdge(new Edge(param1 + param2), new Pair<Element>(p1, p2));
                    }
                }
            }
        }
    }

    /**
     * Collects the parameters of the element's graph neighbours whose element name equals the
     * layer's name; SimpleLayer gives each element the name of its layer, so this picks the
     * neighbours from that layer.
     */
    public ParametersTable getBelongParameters(Element element, Layer layer) {
        Collection<Element> neighbors = getNeighbors(element);
        ParametersTable pt = new ParametersTable();
        for (Element e : neighbors) {
            if (e.getName().equals(layer.getName())) {
                for (Parameter p : e.getParameters().getParameters()) {
                    pt.addParameter(p);
                }
            }
        }
        return pt;
    }

    public void setupGraph(ArrayList<Element> l) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Method used to read the layer (XML format)
     * @param xmlR XML reader
     * @throws java.lang.Exception
     */
    @Override
    public void readXML(XMLStreamReader xmlR) throws Exception {

        // Expects the reader on the CONNECTIONS start tag; after the loop it rests on that
        // element's end tag.
        if (xmlR.getLocalName().equals("CONNECTIONS")) {
            xmlR.next();
            while (xmlR.getLocalName().equals("CONNECTION")) {

                // Moves into the first child of CONNECTION before handing over to
                // ConnectValue.readXML.
                xmlR.next();
                ConnectValue cv = new ConnectValue();
                cv.readXML(xmlR);
                System.out.println("CV");
                this.connectValues.add(cv);

                // Steps past the CONNECTION end tag so the loop test sees the next sibling.
                xmlR.next();

            }

        }
        // Steps past the last element handled above.
        xmlR.next();
        if (xmlR.getLocalName().equals("MERGE")) {
            xmlR.next();
            String mergeName = null;
            // Each MERGE_NAME starts a group that takes the LAYER entries after it; a repeated
            // name adds to the existing list.
            while (xmlR.getLocalName().equals("MERGE_NAME")) {

                mergeName = xmlR.getElementText();
                xmlR.next();

                while (xmlR.getLocalName().equals("LAYER")) {

                    String lName = xmlR.getElementText();
                    xmlR.next();
                    // Layers are resolved by name in LayerManager, so they must be loaded before
                    // this section is read.
                    Layer l = LayerManager.getInstance().getLayer(lName);
                    if (mergesVisualization.containsKey(mergeName)) {
                        mergesVisualization.get(mergeName).add(l);
                    } else {
                        ArrayList<Layer> layers = new ArrayList<Layer>();
                        layers.add(l);
                        mergesVisualization.put(mergeName, layers);
                    }
                }
            }
            xmlR.next();
        }
    }

    public void setParameters(HashMap<String, ArrayList<Parameter>> parameters) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Method used to save the layer (XML format)
     * @param xmlW XML writer
     * @throws XMLStreamException
     */
    @Override
    public void saveXML(XMLStreamWriter xmlW) throws XMLStreamException {

        // The name is always written as "Property Layer", whatever the name field holds.
        xmlW.writeStartElement("NAME");
        xmlW.writeCharacters("Property Layer");
        xmlW.writeEndElement();

        if (!connectValues.isEmpty()) {
            xmlW.writeStartElement("CONNECTIONS");
            for (ConnectValue cv : connectValues) {
                cv.saveXML(xmlW);
            }
            xmlW.writeEndElement();

            // Merge groups are written only when at least one connection exists, since this block
            // sits inside the connections test.
            if (!mergesVisualization.isEmpty()) {
                xmlW.writeStartElement("MERGE");
                // Each MERGE_NAME is followed by its LAYER entries, the flat layout that readXML
                // groups back by name; HashMap key order decides the group order.
                for (String s : mergesVisualization.keySet()) {

                    xmlW.writeStartElement("MERGE_NAME");
                    xmlW.writeCharacters(s);
                    xmlW.writeEndElement();
                    for (Layer l : mergesVisualization.get(s)) {
                        xmlW.writeStartElement("LAYER");
                        xmlW.writeCharacters(l.getName());
                        xmlW.writeEndElement();
                    }
                }
                xmlW.writeEndElement();
            }
        }

    }

    @Override
    public String getType() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public String getId() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public HashMap<String, ArrayList<Parameter>> getParameters() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void addParameters(String name, ArrayList<Parameter> dataList) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setParametersTable(ParametersTable pt) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Returns the live map, so changes by callers affect what saveXML writes.
     */
    public HashMap<String, ArrayList<Layer>> getMergesVizualisation() {
        return mergesVisualization;
    }

    public void setMergesVizualisation(HashMap<String, ArrayList<Layer>> mergesVizualisation) {
        this.mergesVisualization = mergesVizualisation;
    }

    /**
     * Returns the neighbours of the element whose name equals nameLayer, in the order the graph
     * gives them.
     */
    public ArrayList<Element> getConnectedElements(Element element, String nameLayer) {
        ArrayList<Element> elements = new ArrayList<Element>();
        Collection<Element> neighbors = getNeighbors(element);
        for (Element e : neighbors) {
            if (e.getName().equals(nameLayer)) {
                elements.add(e);
            }
        }
        return elements;
    }
}
