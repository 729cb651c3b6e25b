package fr.lanvatia.dypal.kernel.element.parameter;

import fr.lanvatia.dypal.kernel.element.Element;

/**
 * An operation will has application condition or repartition condition which
 * allows to check what element represents this condition.
 * 
 */
public interface Condition {
    
    /**
     * It execute the condition to an element.
     * @param element 
     * @return true If the element satisfies the condition
     */
    public boolean applyConditions(Element element );
    /**
     * It sets the Object value (Object support String, Integer, Double, Float and Long),
     * the condition (>, <, =, or property value), and the name of the parameter
     * @param name The name of the parameter condition.
     * @param value The value would be compare to the parameter value.
     * @param condition The comparable (>, <, =) or property value condition.
     */    
    public void setConditions(String name, Object value, String condition);

}
