package fr.lanvatia.dypal.ui.renderer;

import fr.lanvatia.dypal.kernel.element.parameter.Parameter;

import java.awt.Color;
import java.util.HashMap;

import javax.swing.DefaultListModel;

/**
 * An Object renderer is an Object that represent another object.
 * Object renderer allow to hide an Object or to add parameter. 
 * 
 */
public class ObjectRenderer {
    /**
     * At most one parameter; addParameter replaces any earlier one.
     */
    private Parameter parameter;
    // Object to render with their name.
    private HashMap<String,Object> objectRender;
    
    public ObjectRenderer(){
        objectRender = new HashMap<>();
    }
    
    /**
     * Add a new Object with a name.
     * @param name
     * @param object
     */
    public void add(String name,Object object){
        // An existing name is overwritten.
        objectRender.put(name, object);
    }
    
    /**
     * Add a new parameter to the renderer
     * @param parameter
     */
    public void addParameter(Parameter parameter){
        this.parameter = parameter;
    }
      
    /**
     * Transform ObjectRenderer to String
     * Here, only the value of parameter (if exits) and
     * other object are add to resulting String.
     * @return 
     */
    @Override
    public String toString(){
        // A parameter with value 3 plus one entry mapped to x gives "3 | x". With no parameter,
        // the text starts with " | ".
        String str = "";
        if(parameter != null ){
            str = str + this.parameter.getValue();
        }
        for(String s : this.objectRender.keySet()){
            str = str + " | " + objectRender.get(s);
        }

        return str;
    }
    
    /**
     * 
     * @return parmeter color (if exists) else Color.GRAY
     */
    public Color getColor(){
       // A parameter without a color also falls back to gray.
       if(parameter != null && parameter.getColor() != null){
           return parameter.getColor();
       }
       return Color.GRAY;
    }
    
    //Static method
    
    /**
     * return an DefaultListModel that contains all parameter object
     * @param parameters
     * @return 
     */
    public static DefaultListModel getParamterModel(Parameter[] parameters){
        // One renderer per parameter, in array order.
        DefaultListModel model = new DefaultListModel();
        for(Parameter p : parameters){
            ObjectRenderer or = new ObjectRenderer();
            or.addParameter(p);
            model.addElement(or);
        }
        return model;
    }
    
    /**
     * Return an DefaultListModel that contains ObjetRenderer
     * @param objects
     * @return 
     */
    public static DefaultListModel getModel(HashMap<String,Object> objects){
        DefaultListModel model = new DefaultListModel();
        for(String s : objects.keySet()){
            ObjectRenderer or = new ObjectRenderer();
            or.add(s, objects.get(s));
            model.addElement(or);
        }
        return model;
    }

    public Parameter getParameter() {
        return parameter;
    }

    public HashMap<String, Object> getObjects() {
        // Returns the live map, so changes made through it alter this renderer.
        return objectRender;
    }
    
    public Object getObject(String name){
        return objectRender.get(name);
    }
}
