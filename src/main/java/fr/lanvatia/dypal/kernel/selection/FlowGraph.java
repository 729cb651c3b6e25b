package fr.lanvatia.dypal.kernel.selection;

import edu.uci.ics.jung.algorithms.flows.EdmondsKarpMaxFlow;
import edu.uci.ics.jung.graph.DirectedOrderedSparseMultigraph;
import edu.uci.ics.jung.graph.DirectedSparseMultigraph;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.util.Pair;

import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.kernel.element.parameter.Parameter;
import fr.lanvatia.dypal.layer.Editor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.apache.commons.collections15.Factory;
import org.apache.commons.collections15.Transformer;

/**
 * 
 * Abstract class for creating and managing graphe. Automatic connexion.
 *
 */
public abstract class FlowGraph {

    /**
     * max flow algorithm on the graph
     */
    protected EdmondsKarpMaxFlow flowGraph;
    /**
     * flow of each edge
     */
    protected HashMap<FlowEdge, Double> edgeMap = new HashMap<FlowEdge, Double>();
    /**
     * graph 
     */
    protected DirectedSparseMultigraph<FlowNode, FlowEdge> graph;
    /**
     * FlowNode source
     */
    protected FlowNode source;
    /**
     * FlowNode sink
     */
    protected FlowNode sink;
    /**
     * Map for all Node with Parameter connected To
     */
    protected HashMap<Parameter, ArrayList<Parameter>> mapParameter = new HashMap<Parameter, ArrayList<Parameter>>();
    /**
     * Intersection between polygon selection and param selected
     */
    protected ArrayList<FlowNode> intersection = new ArrayList<FlowNode>();
    /**
     * totalArea of all polygons
     */
    double totalArea;
    protected ArrayList<FlowLink> links;
    /**
     * edges of graph
     */
    protected ArrayList<FlowEdge> edges = new ArrayList<FlowEdge>();
    /**
     * map for time animation
     */
    protected HashMap<Parameter, int[]> delayMap = new HashMap<Parameter, int[]>();
    /**
     * decimal number of polygon calculated
     */
    protected int decimal = 1;
    /**
     * Decimal of all polygons
     */
    protected HashMap<Element, Integer> elementDecimals = new HashMap<Element, Integer>();
    /**
     * Decimal of all polygons set
     */
    private boolean decimalSet = false;
    protected double modifiedFlow;

    public HashMap<Parameter, int[]> getDelayMap() {
        return delayMap;
    }

    public void setDelayMap(HashMap<Parameter, int[]> delayMap) {
        this.delayMap = delayMap;
    }

    
    /**
     * Adds to totalArea without clearing it; only reset() sets it back to 0, so calling this twice
     * doubles the total.
     */
    protected void totalArea(Collection<Element> elements) {
        for(Element element : elements){
            totalArea += element.getArea();
        }
    }

    /**
     * Connection of all intersections with sink
     */
    protected void connectToSink() {
        for (FlowNode node : intersection) {
            // Sink capacity is node area times totalArea over 100, truncated: area 12.5 with
            // totalArea 10 gives 1.25, so 1. Node area is thus read as a percentage.
            Double decimalValue = ((node.getArea() * totalArea) / 100);
            int roundValue = decimalValue.intValue();
            graph.addEdge(new FlowEdge(roundValue), new Pair(node, sink));
        }

    }

    /**
     * abstract method for connection to source Layer or Clustering
     *
     */
    public abstract void connectToSource(Collection<Element> elements);

    /**
     * Order matters: source and sink take totalArea, so it must be summed first; the parameter map
     * is built from intersections before the source edges, and the sink edges come last.
     */
    public void connect(Collection<Element> elements) {
        
        source = new FlowNode(totalArea);
        sink = new FlowNode(totalArea);
        // The flow runs between these two even when no element can change, e.g. all held or of
        // types with no transition; it is then 0.
        graph.addVertex(source);
        graph.addVertex(sink);

        setParameterLink();
        connectToSource( elements);
        connectToSink();
    }
    /**
     * 
     * @param node flow node
     */
    public void add(FlowNode node) {
        // A node already listed is ignored; FlowNode has no equals of its own, so only the same
        // instance counts as a duplicate.
        if (!intersection.contains(node)) {
            node.setIsIntersection();
            intersection.add(node);
        }
    }

    /**
     * map of Node and Parameter
     */
    protected void  setParameterLink() {
        // Keyed by parameter: two intersections with an equal parameter leave only the later one's
        // list.
        for (FlowNode  node: intersection) {
            mapParameter.put(node.getParameter(), node.getNext());
        }
    }

    /**
     * Get decimal for all polygon. 
     */
    public int decimal(Collection <Element> elements) {
        // Result is 10 times 10 to the largest count over all elements of zeros after the point
        // plus one. Area 0.005 counts 3, so 10000; areas of 1 or more count 0, and an empty
        // collection gives 10. Below 0.001 Double prints exponent form, which also counts 0.
        int decimal = 10;
        int value = 0;
        for (Element e : elements) {
            String deciString = e.getArea() + "";
            int nbr = 0;
            if(deciString.startsWith("0.")){
                deciString = deciString.substring(2);
                nbr++;
                while(deciString.startsWith("0")){
                  deciString = deciString.substring(1);
                  nbr ++;
                }
            }
            if(nbr>value){
                value = nbr;
            }
                    
        }
        for (int i = 0; i < value; i++) {
          decimal *= 10;
        }

        return decimal;
    }
    /**
     * Launch of EdmondsKarpMaxFlow algorithm.
     */
    protected void run() {
        flowGraph = new EdmondsKarpMaxFlow(graph, source, sink, transformer(), edgeMap, factory());
        // Evaluation stops after 100 iterations; iterations() reports how many ran.
        flowGraph.setMaximumIterations(100);
        flowGraph.evaluate();
  
    }

    /**
     * edge transformer for edmondsKarp
     *
     * @return Transformer
     */
    protected Transformer<FlowEdge, Double> transformer() {
        Transformer<FlowEdge, Double> capTransformer = new Transformer<FlowEdge, Double>() {

            public Double transform(FlowEdge edge) {
                return edge.getCapacity();
            }
        };
        return (capTransformer);
    }

    /**
     * edge factory for edmondsKarp
     *
     * @return Factory
     */
    protected Factory<FlowEdge> factory() {
        Factory<FlowEdge> edgeFactory = new Factory<FlowEdge>() {

            public FlowEdge create() {
                // Reverse edges added by the algorithm get unlimited capacity and the back edge
                // flag.
                FlowEdge edge = new FlowEdge(Double.POSITIVE_INFINITY);
                edge.setBackEdge();
                return edge;
            }
        };
        return edgeFactory;
    }

    /**
     *
     * @return Graph
     */
    public Graph getGraph() {
        return graph;
    }

    /**
     *
     * reset graph
     */
    public void reset() {

        // The ordered multigraph keeps edge insertion order. Intersections, the parameter map,
        // delays and cached decimals survive a reset.
        graph = (DirectedSparseMultigraph<FlowNode, FlowEdge>) new DirectedOrderedSparseMultigraph();

        edgeMap = new HashMap<FlowEdge, Double>();
        totalArea = 0;
        edges = new ArrayList<FlowEdge>();

    }

    /**
     *
     * @return double flow max
     */
    public double maxFlow() {
        return modifiedFlow;
    }

    public void view() {
        Editor editor = new Editor(graph);
        editor.view(graph);
    }

    /**
     *
     * @return HashMap<Parameter, ArrayList<Parameter>>
     */
    public HashMap<Parameter, ArrayList<Parameter>> getMapParameter() {
        return mapParameter;
    }

    

    /**
     * @return double totalArea
     */
    public double getTotalArea() {
        return totalArea;
    }

    /**
     * @param links the link to set
     */
    public void setLink(ArrayList<FlowLink> links) {
        this.links = links;
    }

    /**
     * abstract method
     */
    public abstract void connectToLink();


    public void setDecimalfor(Element element, ArrayList<Element> elements) {
        // The decimal is computed once per element; later calls reuse it even with a different
        // list.
        if(!elementDecimals.containsKey(element))
            elementDecimals.put(element, decimal(elements));
        decimal = elementDecimals.get(element);
    }

    public void setDecimal(ArrayList<Element> elements) {
        // Only the first call computes the decimal; later lists are ignored.
        if(!decimalSet){
            decimal = decimal(elements);
            decimalSet = true;
        }
    }

    /**
     * @return number of iterations of the max flow algorithm
     */
    public int iterations() {
        // flowGraph is only set by run().
        return flowGraph.getIterations();
    }

}
