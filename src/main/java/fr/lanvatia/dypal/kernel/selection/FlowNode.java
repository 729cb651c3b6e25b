/*
 * Graph node that either wraps an element, in which case area and parameter come from that
 * element, or holds its own parameter and area. It also keeps a list of parameters it is connected
 * to and an intersection flag.
 */
package fr.lanvatia.dypal.kernel.selection;

import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.kernel.element.parameter.Parameter;

import java.util.ArrayList;

/**
 * 
 * Node for graph
 *
 * 
 */
public class FlowNode {

    /**
     * nodes connected to this node
     */
    private ArrayList<Parameter> next = new ArrayList<Parameter>();
    /**
     * Area of polygon
     */
    private double area;
    /**
     * parameter of this node
     */
    protected Parameter parameter;
    /**
     * element of this node
     */
    private Element element;
    /**
     * Indicate if it is an intersection
     */
    private boolean isIntersection = false;

    /**
     * Constructor with element
     *
     * @param element
     */
    public FlowNode(Element element) {
        this.element = element;
    }


  
    public FlowNode(double area) {
        this.area = area;
    }

    public FlowNode(Parameter parameter) {
        this.parameter = parameter;
    }

    public FlowNode(Parameter parameter, double area) {
        this.parameter = parameter;
        this.area = area;
    }

    public FlowNode() {
    }

    public Parameter getParameter() {

        // With an element, the node's own parameter serves only as the name key, so both must be
        // set; the result is the element's parameter of that name.
        if (element != null) {
            return element.getParam(parameter.getName());
        }

        return parameter;
    }

    public double getArea() {
        // An element's area takes precedence over the stored one.
        if (element != null) {
            return element.getArea();
        }
        return area;
    }

    public void addNext(Parameter parameter) {
        next.add(parameter);
    }

    public void addPrevious(Parameter parameter) {
        // Goes into the same list as addNext, so getNext and hasNext cover both directions.
        next.add(parameter);
    }

    public ArrayList<Parameter> getNext() {
        return next;
    }


    public void setIsIntersection(){
        isIntersection = true;
    }

    public boolean isIntersection(){
        return isIntersection;
    }

    public Element getElement(){
        return element ;
    }


    public void setPercent(double percent) {
        // Stores the percent as the area; FlowLink overrides this to keep it apart.
        this.area = percent;
    }

   public boolean hasNext(){
       if(next.size()>0)
           return true ;

       return false ;

   }

  @Override
  public String toString() {


    // Falls back to the bare parameter, then to the text fail when there is none.
    if(element!= null && parameter != null){
       return element.getParam(parameter.getName()) + "" ;
    } else if(parameter != null){

        return parameter + "" ;
    }

    else {
        return "fail" ;
    }

  }

    public void setParameter(Parameter parameter){
       this.parameter = parameter ;
    }

    /**
     * @param area the area to set
     */
    public void setArea(double area) {
        this.area = area;
    }

}
