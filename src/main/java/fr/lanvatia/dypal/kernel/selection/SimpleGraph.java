/*
 * Builds a flow network from a layer's elements, with edges from the source to each element whose
 * type is mapped, and from each element to the intersection nodes of the parameters that type
 * allows. After the flow is computed, it groups elements by the parameters that received flow. An
 * element whose flow is split goes to its largest parameter, and its other shares are subtracted
 * from the max flow. getElements retries on randomly reordered graphs while that ratio stays below
 * 0.997 and keeps the best grouping. connectToSource must run first, because regraph rebuilds from
 * the elements it stores.
 */
package fr.lanvatia.dypal.kernel.selection;

import edu.uci.ics.jung.graph.DirectedOrderedSparseMultigraph;
import edu.uci.ics.jung.graph.DirectedSparseMultigraph;
import edu.uci.ics.jung.graph.util.Pair;

import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.kernel.element.parameter.Parameter;
import fr.lanvatia.dypal.layer.Layer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

public class SimpleGraph extends FlowGraph {

	/**
	 * Set by connectToSource and reused by regraph to rebuild the graph in shuffled order; reset
	 * sets it back to null.
	 */
	Collection<Element> elements;
	/**
	 * Static, so it gathers the retry count of every getElements call across all instances. reset
	 * does not clear it, so meanIteration averages over the whole run.
	 */
	public static ArrayList<Integer> flowIterations = new ArrayList<Integer>();
	
	/**
	 * Gets one map of remaining per-parameter flow for each replaceParameter call, so flowForNodes
	 * can average over them.
	 */
	public ArrayList<HashMap<Parameter, Double>> flowForNode = new  ArrayList<HashMap<Parameter, Double>>();
	public static int meanIteration;
	public static double meanFlow;
	/**
	 * Static per-parameter average of remaining flow as a percentage of the initial flow,
	 * overwritten by each replaceParameter call.
	 */
	public static HashMap<Parameter, Double> flowForNodes = new HashMap<Parameter, Double>();
	Layer layer;
	public SimpleGraph(Layer layer) {
		graph = new DirectedSparseMultigraph<FlowNode, FlowEdge>();
		this.layer = layer;
	}

	@Override
	public void connectToSource(Collection<Element> elements) {
		this.elements = elements;
		for (Element element : elements) {
			if (mapParameter.keySet().contains(element.getType())) {
				FlowNode node = new FlowNode(element);
				// Source capacity is the scaled area truncated plus one, so it is never zero for a
				// non-negative area: area 2.5 with decimal 10 gives 25+1=26, and exactly 2.0 gives
				// 21.
				Double decimalValue = node.getArea() * decimal;
				int roundValue = decimalValue.intValue() + 1;

				// The total is added up only here and not in regraph, so later rebuilds keep the
				// total from this first pass.
				totalArea += roundValue;
				graph.addEdge(new FlowEdge(roundValue), new Pair<FlowNode>(source, node));
				ArrayList<Parameter> parameters = mapParameter.get(element.getType());
				for (FlowNode interNode : intersection) {

					if (parameters.contains(interNode.getParameter())) {
						// Infinite capacity, so the flow an element passes on is bounded only by
						// its source edge and the intersection nodes' own limits.
						FlowEdge edge = new FlowEdge(Double.POSITIVE_INFINITY);
						edge.setIntersection();
						graph.addEdge(edge, new Pair<FlowNode>(node, interNode));
						edges.add(edge);
					}
				}
			}
		}
		System.out.println("Total Capacity " + totalArea);
	}

	public HashMap<Parameter, ArrayList<Element>> getElementToChange(HashMap<Parameter, ArrayList<Element>> elementMap, HashMap<Element,HashMap<Parameter, Integer>> finalDividedElement) {

		// Computes the flow first; every edge in edges is then checked, and only those with a
		// nonzero value in edgeMap count.
		run();

		HashMap<Element,HashMap<Parameter, Integer>> dividedElement = new HashMap<Element,HashMap<Parameter, Integer>>();
		

		HashMap<Element, Parameter> elementToChange = new HashMap<Element, Parameter>();

	for (FlowEdge edge : edges) {
			if (edgeMap.get(edge) != null) {
				// The edge's value is converted to an Integer through its text form.
				String cheat = edgeMap.get(edge) + "";
				Integer cheatInt = Integer.valueOf(cheat);
				if (cheatInt != 0) {

					FlowNode node1 = null;
					FlowNode node2 = null;

					node1 = graph.getEndpoints(edge).getFirst();
					node2 = graph.getEndpoints(edge).getSecond();
					// node1 is the element side and node2 the intersection side of an
					// element-to-intersection edge.
					if (node1.getElement() != null) {
						if(dividedElement.containsKey(node1.getElement())){
							if(finalDividedElement.containsKey(node1.getElement())){
								
								finalDividedElement.get(node1.getElement()).put(node2.getParameter(), cheatInt);
							}
							else{
							finalDividedElement.put(node1.getElement(), dividedElement.get(node1.getElement()));
							}
						}
						else{
							// On an element's first edge with flow, the same map is put in both
							// dividedElement and finalDividedElement, so later entries added
							// through either one show up in both.
							HashMap<Parameter, Integer> areaValue = new HashMap<Parameter, Integer>();
							areaValue.put(node2.getParameter(), cheatInt);
							dividedElement.put(node1.getElement(), areaValue);
							finalDividedElement.put(node1.getElement(), areaValue);
							
						}
						
						// Builds parameter → elements without duplicates; an element whose flow
						// goes to two parameters is listed under both until replaceParameter
						// settles it.
						if (!elementMap.keySet().contains(node2.getParameter())) {
							ArrayList<Element> elements = new ArrayList<Element>();
							elements.add(node1.getElement());
							elementMap.put(node2.getParameter(), elements);
						}
						else{
							if(!elementMap.get(node2.getParameter()).contains(node1.getElement())){
								elementMap.get(node2.getParameter()).add(node1.getElement());
							}
						}

					}
				}

			}
		}
		return elementMap;
	}

	public HashMap<Parameter, ArrayList<Element>> getElements() {
		HashMap<Parameter, ArrayList<Element>> elementMap = new HashMap<Parameter, ArrayList<Element>>();
		HashMap<Element,HashMap<Parameter, Integer>> finalDividedElement = new HashMap<Element,HashMap<Parameter, Integer>>();
		
		HashMap<Parameter, ArrayList<Element>> elementsToChange = getElementToChange(elementMap,finalDividedElement);
		System.out.println("MAX FLOW "+flowGraph.getMaxFlow());
		
		
		HashMap<Parameter, ArrayList<Element>> finalElementsToChange = elementsToChange;
		
		Integer flow = replaceParameter(elementMap,finalDividedElement);
		Integer maxFlow = flowGraph.getMaxFlow();
		// Ratio of the flow kept after splits are resolved to the full max flow. If maxFlow is
		// zero the ratio is NaN or infinite, is never below the threshold, and so no retry
		// happens.
		Double value = Double.valueOf(flow)/Double.valueOf(maxFlow);
		System.out.println("PRECISION : "+value);
		
		// Retry on a reshuffled graph while the precision stays below the threshold, keeping the best flow
		int iteration = 0;
		for(int i = 0 ; i < 100 ; i ++){
			// The ratio is taken from the best flow so far, so once it reaches 0.997 the remaining
			// passes of the loop do nothing.
			value = Double.valueOf(flow)/Double.valueOf(maxFlow);
			
			if(value < 0.997){
				System.out.println("FLOW ITERATION "+i);
				elementMap = new HashMap<Parameter, ArrayList<Element>>();
				finalDividedElement = new HashMap<Element,HashMap<Parameter, Integer>>();
				regraph();
				elementsToChange = getElementToChange(elementMap,finalDividedElement);
				Integer tempFlow = replaceParameter(elementMap,finalDividedElement);
				
				System.out.println("PRECISION : "+ tempFlow.doubleValue()/maxFlow.doubleValue());
				// Only a strictly better flow replaces the kept grouping; on a tie the earlier
				// result stays.
				if(tempFlow > flow){
					finalElementsToChange = elementsToChange;
					flow = tempFlow;
				}
				iteration++;
			}
		}
		flowIterations.add(iteration);
		int mean = 0;
		for(Integer i:flowIterations){
			mean += i.intValue();
		}
		// Integer average over all recorded calls: counts 3 and 4 give 7/2 = 3.
		meanIteration = mean/flowIterations.size();
		System.out.println("meanIteration " + mean / flowIterations.size());
		System.out.println("MAX PRECISION : " + flow.doubleValue()/maxFlow.doubleValue());
		// Stores the best adjusted flow in the inherited field for later use.
		modifiedFlow = flow.doubleValue();
		return finalElementsToChange;
	}

	@Override
	public void connectToLink() {

	}

	public int replaceParameter(HashMap<Parameter, ArrayList<Element>> elementMap, HashMap<Element,HashMap<Parameter, Integer>> divideElement) {

		int maxFlow = flowGraph.getMaxFlow();
		int cpt = 0;
		HashMap<Parameter, Integer> areaParameter = new HashMap<Parameter, Integer>();
		
		HashMap<Parameter, Double> newFlow = new HashMap<Parameter, Double>();
		HashMap<Parameter, Double> initialFlow = new HashMap<Parameter, Double>();

		for (FlowNode node : intersection) {
			// An intersection node's area is a percentage of totalArea: area 25 with totalArea 200
			// gives an initial flow of 50.0.
			double area = (node.getArea() * totalArea/100.0);
			newFlow.put(node.getParameter(), area);
			
			initialFlow.put(node.getParameter(), area);
		}

		for (Element e : divideElement.keySet()) {
			Parameter finalParameter = e.getType();

			int value = 0;
			// Sums each parameter's share and picks the parameter with the largest flow; the
			// strict comparison keeps the first one met in map order on ties.
			for (Parameter c : divideElement.get(e).keySet()) {
				if (areaParameter.keySet().contains(c)) {
					areaParameter.put(c, areaParameter.get(c) + divideElement.get(e).get(c));
				} else {
					areaParameter.put(c, divideElement.get(e).get(c));
				}
				if (divideElement.get(e).get(c) > value) {
					value = divideElement.get(e).get(c);
					finalParameter = c;
				}
			}
			if (!elementMap.get(finalParameter).contains(e)) {
				elementMap.get(finalParameter).add(e);

			} else {
				// The element stays only under its chosen parameter. Each other share is
				// subtracted from both the max flow and that parameter's remaining flow: with
				// {A:5, B:3} it keeps A, and maxFlow and newFlow[B] each drop by 3.
				boolean divided = false;
				for (Parameter c : elementMap.keySet()) {
					if (elementMap.get(c).contains(e)) {
						if (!c.equals(finalParameter)) {

							elementMap.get(c).remove(e);
							maxFlow -= divideElement.get(e).get(c);
							newFlow.put(c, newFlow.get(c).doubleValue() - divideElement.get(e).get(c));
							divided = true;
						}
					}
				}
				if (divided) {
					cpt++;
				}
			}

		}

		flowForNode.add(newFlow);
		
		HashMap<Parameter, Double> values = new HashMap<Parameter, Double>();
		for(Parameter c:newFlow.keySet()){
			values.put(c, 0.0);
		}
		
		// Sums this call's remaining flow with that of every earlier call since the last reset.
		for(HashMap<Parameter, Double> nFlow : flowForNode){
			for(Parameter c:nFlow.keySet()){
				values.put(c, values.get(c).doubleValue()+nFlow.get(c));
			}	
		}
		for(Parameter c:values.keySet()){
			for (Parameter c2:layer.types()){
				if(c.equals(c2)){
					// Mean remaining flow as a percentage of initial flow: initial 50 with past
					// values 47 and 50 gives 48.5/50*100 = 97.
					flowForNodes.put(c2, values.get(c)/flowForNode.size()*100/ initialFlow.get(c));
				}
			
			}
		}
		
		System.out.println("DIVIDED : " + cpt + " / " + divideElement.keySet().size());
		System.out.println("MODIFIED FLOW " + maxFlow);
		return maxFlow;
	}

	@Deprecated
	public void regraph(HashMap<Parameter, ArrayList<Element>> eLinks) {
		graph = new DirectedOrderedSparseMultigraph<FlowNode, FlowEdge>();
		edgeMap.clear();
		edges.clear();

		for (Parameter parameter : eLinks.keySet()) {
			FlowNode inter = null;
			for (FlowNode node : intersection) {
				if (node.getParameter().equals(parameter)) {
					inter = node;
				}
			}
			for (Element e : eLinks.get(parameter)) {
				FlowNode node = new FlowNode(e);

				Double decimalValue = node.getArea() * decimal;
				int roundValue = decimalValue.intValue()+1;

				graph.addEdge(new FlowEdge(roundValue), new Pair<FlowNode>(source, node));

				FlowEdge edge = new FlowEdge(Double.POSITIVE_INFINITY);
				edge.setIntersection();

				edges.add(edge);
			}
		}
		for (FlowNode node : intersection) {

			// Capacity to the sink is the intersection area as a percentage of totalArea,
			// truncated: 25 with totalArea 200 gives 50.
			Double dValue = node.getArea() * totalArea/100.0;
			int eValue =  dValue.intValue();

			graph.addEdge(new FlowEdge(eValue), new Pair<FlowNode>(node, sink));
		}
		System.out.println("NEW MAX FLOW : "+flowGraph.getMaxFlow());
	}

	/**
	 * Starts again from an empty graph and clears edgeMap and edges so that no flow values from
	 * the earlier run are left.
	 */
	public void regraph() {
		
		this.graph = new DirectedSparseMultigraph<FlowNode, FlowEdge>();
		
		edgeMap.clear();
		edges.clear();
		
		// The elements are added in random order, so each rebuild can give a different edge order
		// and a different split of flow.
		ArrayList<Element> shuffled = shuffle(elements);
		
		
		for (Element element : shuffled) {
			if (mapParameter.keySet().contains(element.getType())) {
				FlowNode node = new FlowNode(element);
				Double decimalValue = node.getArea() * decimal;
				int roundValue = decimalValue.intValue() + 1;
				graph.addEdge(new FlowEdge(roundValue), new Pair<FlowNode>(source, node));

				ArrayList<Parameter> parameters = mapParameter.get(element.getType());
				for (FlowNode interNode : intersection) {
					if (parameters.contains(interNode.getParameter())) {
						FlowEdge edge = new FlowEdge(Double.POSITIVE_INFINITY);
						graph.addEdge(edge, new Pair<FlowNode>(node, interNode));
						edge.setIntersection();
						edges.add(edge);
					}
				}
			}
		}
		// Unlike connectToSource, this method also calls connectToSink itself, so the graph is
		// complete before the next run.
		connectToSink();
	}

	public ArrayList<Element> shuffle(Collection<Element> elements) {
		// Copies the elements into a new list so that shuffling leaves the stored collection in
		// its original order.
		ArrayList<Element> shuffled = new ArrayList<Element>();
		for(Element e:elements){
			shuffled.add(e);
		}
		Collections.shuffle(shuffled);
		return shuffled;
	}

	@Override
	public void reset() {
		// Clears per-run state, including the static flowForNodes, but leaves flowIterations and
		// meanIteration as they are.
		graph = new DirectedOrderedSparseMultigraph<FlowNode, FlowEdge>();
		edgeMap = new HashMap<FlowEdge, Double>();
		totalArea = 0;
		edges = new ArrayList<FlowEdge>();
		this.elements = null;
		this.flowForNode.clear();
		flowForNodes.clear();
		
	}

}
