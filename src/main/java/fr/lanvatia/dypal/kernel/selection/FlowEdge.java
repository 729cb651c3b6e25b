/*
 * Edge of the flow graph holding a capacity, an id from a counter shared by all edges, flags
 * marking back edges and intersections, and two colors.
 */
package fr.lanvatia.dypal.kernel.selection;

import java.awt.Color;

/**
 * 
 * Class for edges of link graph
 *
 * 
 */
public class FlowEdge {

    private double capacity;
    private int id;
    /**
     * Shared by every edge and null until the first one is built, so ids run 0, 1, 2 in creation
     * order across all instances.
     */
    private static Integer nbr;
    private boolean isBackEdge = false;
    private boolean isIntersection = false;
    private Color first;
    private Color next;

    public FlowEdge() {
        setId();
    }


    public FlowEdge(double capacity){
        setId();
        this.capacity = capacity ;
    }

    public double getCapacity() {
        return capacity;
    }

    public void setCapacity(double capacity) {
        this.capacity = capacity;
    }
    
    /**
     * set id of each edge
     */
    private void  setId(){
        // The first edge gets 0; each later one bumps the counter before taking it, so the third
        // edge gets 2.
        if(nbr == null){
            nbr = 0;
            id = nbr ;
        }
        else{
            nbr++;
            id = nbr ;
        }
    }

    public void  setBackEdge(){
        isBackEdge = true ;
    }

    public boolean isBackEdge(){
        return isBackEdge ;
    }

    public void  setIntersection(){
        isIntersection = true ;
    }

    public boolean isIntersection(){
        return isIntersection ;
    }

    @Override
    public String toString() {
        // Shows the capacity alone, e.g. 12.0.
        return capacity + "" ;
    }
/**
 * 
 * @param first First color in intersaction are flow is diffuse
 */
    public void setFirstColor(Color first){
        this.first = first ;
    }

    public void setNextColor(Color next){
      this.next = next;  
    }
    public Color getNext(){
        return next;
    }
    public Color getFirst(){
        return first ;
    }
    public int getId(){
        return  id ;
    }
    

}
