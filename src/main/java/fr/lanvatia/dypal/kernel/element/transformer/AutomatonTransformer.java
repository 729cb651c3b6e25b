package fr.lanvatia.dypal.kernel.element.transformer;

import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.kernel.element.parameter.Parameter;
import fr.lanvatia.dypal.kernel.selection.FlowGraph;
import fr.lanvatia.dypal.kernel.selection.FlowNode;
import fr.lanvatia.dypal.kernel.selection.SimpleGraph;
import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.layer.LayerManager;
import fr.lanvatia.dypal.layer.PropertyLayer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This transformer uses a maxFlow algorithm on a network of nodes to reassign the parameters of the elements.
 *
 */
public class AutomatonTransformer extends Transformer {

    /**
     * Network rebuilt on every max flow run. It must stay a SimpleGraph because maxFlow casts it
     * back to read the element assignment.
     */
    protected FlowGraph graph;

    /**
     * The node that will be added to the network
     */
    protected ArrayList<FlowNode> intersectionNode = new ArrayList<FlowNode>();

    /**
     * the mean flow
     */
    public static double meanFlow;

    /**
     * max flow
     */
    public static double maxFlow = 0;

    /**
     * Number of max flow computations done for the mean flow calculation
     */
    public static int cpt = 0;

    /**
     * The flows computed so far, used for the mean flow
     */
    public static ArrayList<Double> flows = new ArrayList<Double>();

    /**
     * The layer to which the parameter will be assigned
     */
    protected Layer belongLayer;

    /**
     * Name of the parameter to browse
     */
    protected String paramName;

    /**
     * the layer of propagation
     */
    protected Layer layer;

    /**
     * The parameter to which the new parameter will be assigned
     */
    protected Parameter belongParameter;

    /**
     * all the elements to assign
     */
    protected ArrayList<Element> elements;

    /**
     * Create an automaton transformer
     *
     * @param layer the layer of propagation
     * @param intersectionNode the set of nodes
     * @param belongLayer the layer of the parameter to assign
     * @param elements all the elements to assign here
     * @param paramName the name of the parameter to assign
     * @param belongParam the parameter to which the param will belong
     */
    public AutomatonTransformer(Layer layer, ArrayList<FlowNode> intersectionNode, Layer belongLayer, ArrayList<Element> elements, String paramName, Parameter belongParam) {
        this.layer = layer;
        this.intersectionNode = intersectionNode;
        this.belongLayer = belongLayer;
        this.elements = elements;
        this.paramName = paramName;
        this.belongParameter = belongParam;
        // The graph is built on the propagation layer. maxFlow relies on this concrete type
        // through its cast.
        this.graph = new SimpleGraph(layer);
    }

    /**
     * Multi polygon
     */
    @Override
    public void multiPolygonTransform(Element element) {
        // Every shape hook ignores its argument and recomputes over the whole element list given
        // to the constructor, so all shapes behave the same.
        simpleCompute(this.elements);
    }

    /**
     * Polygon
     */
    @Override
    public void polygonTransform(Element element) {
        simpleCompute(this.elements);

    }

    /**
     * Linear
     */
    @Override
    public void linearTransform(Element element) {
        simpleCompute(this.elements);

    }

    /**
     * multi linear
     */
    @Override
    public void multiLinearTransform(Element element) {
        simpleCompute(this.elements);

    }

    /**
     * point
     */
    @Override
    public void pointTransform(Element element) {
        simpleCompute(this.elements);

    }

    /**
     * Apply the MaxFlow to a set of elements
     *
     * @param elements the elements to assign
     */
    private void maxFlow(ArrayList<Element> elements) {
        //on remet tt a zero
        graph.reset();

        //on ajoute les noeuds pour le transfert
        for (FlowNode node : intersectionNode) {
            // Intersection nodes are added again after the reset, so each run starts from the same
            // transfer nodes.
            graph.add(node);
        }


        // setDecimal runs before connect on the same element list. The graph is only queried after
        // both steps.
        graph.setDecimal(elements);
        //on enleve tt pr mettre les nouvelles valeurs
        graph.connect(elements);

        //maintenant on convertit les parametres
        HashMap<Parameter, ArrayList<Element>> parameterMap = ((SimpleGraph) graph).getElements();
        // Each element the graph put under a parameter takes that parameter and is flagged as
        // changed. fixElements then only handles elements still unflagged.
        for (Parameter parameter : parameterMap.keySet()) {
            for (Element element : parameterMap.get(parameter)) {
                element.replaceParameter(parameter);
                element.setChanged(true);
            }
        }



        this.cpt++;
        // flows is static and shared by every instance, so the mean covers all runs in the
        // process, not just this transformer.
        flows.add(graph.maxFlow());

        double mean = 0;
        for (double d : flows) {
            mean += d;
        }

        // flows holds at least the value just added, so the divisor is never zero. Runs with flows
        // 4 and 6 give a mean of 5.
        mean = mean / flows.size();
        System.out.println("MEAN FLOW " + mean);
        meanFlow = mean;

        //on replace les différents parametres
        fixElements(elements);

    }

    /**
     * Compute the max flow on the elements, or on the elements connected
     * to each element of the belonging parameter when a belonging layer is set
     *
     * @param elem the elements to assign
     */
    private void simpleCompute(ArrayList<Element> elem) {
        // With no belonging layer there is one run over all elements. Otherwise there is one run
        // for each element of belongLayer holding belongParameter, over its connected elements in
        // the propagation layer. With no property layer, nothing is computed.
        if (this.belongLayer == null) {
            this.maxFlow(elem);
        } else {
            PropertyLayer pl = LayerManager.getInstance().getPropertyLayer();
            if (pl != null) {
                for (Element e : this.belongLayer.getElements(this.belongParameter)) {
                    ArrayList<Element> elements = new ArrayList<Element>();
                    for (Element connected : pl.getConnectedElements(e, layer.getName())) {
                        elements.add(connected);
                    }
                    this.maxFlow(elements);
                }
            }
        }
    }

    /**
     * If required fix the elements that are not
     * assign to the new parameters but that have a link with
     * her
     *
     * @param elements the elements to check
     */
    private void fixElements(ArrayList<Element> elements) {
        int cpt = 0;
        for (Element element : elements) {
            // Only elements the flow did not reassign are touched here.
            if (!element.getChanged()) {
                cpt++;
                //on regarde le nouveau param correspondant
                ArrayList<Parameter> parameters = (ArrayList) this.graph.getMapParameter().get(element.getParam(paramName));
                if (parameters != null) {
                    //on met a les valeurs
                    Parameter random = parameters.get((int) (Math.random() * parameters.size()));
                    element.replaceParameter(random);
                    element.setChanged(true);
                }
            }
            System.out.println("Non connected element :" + cpt);
        }
    }

    @Override
    public void multiElementTransform(Element element) {
        this.simpleCompute(this.elements);

    }

    @Override
    public void multiPointTransform(Element element) {
        this.simpleCompute(this.elements);
    }
}
