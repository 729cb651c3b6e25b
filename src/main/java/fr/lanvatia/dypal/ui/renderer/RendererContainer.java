package fr.lanvatia.dypal.ui.renderer;

import fr.lanvatia.dypal.kernel.element.parameter.Parameter;

import javax.swing.DefaultListModel;

/**
 * Renderer container is a container that contains renderer element 
 */
public class RendererContainer {
    /**
     * The model handed to JLists; changes here show in every list bound to it.
     */
    private DefaultListModel rendererModel;
    
    public RendererContainer(){
        rendererModel = new DefaultListModel();
    }
    
    public RendererContainer(DefaultListModel rendererModel){
        // The given model is used as is, not copied.
        this.rendererModel = rendererModel;
    }
    
    public DefaultListModel getModel(){
        return this.rendererModel;
    }
    
    public void reset(){
        rendererModel.removeAllElements();
    }
    
    /**
     * Only ObjectRenderer and Parameter are kept; any other object, including null, is ignored.
     */
    public void add(Object object){
        //Add an object render to new
        if(object instanceof ObjectRenderer){
            rendererModel.addElement(object);
        }
        //For each parameter, add an object render that represent this parameter.
        if(object instanceof Parameter){
            Parameter param = (Parameter)object;
            ObjectRenderer or = new ObjectRenderer();
            or.addParameter(param);
            rendererModel.addElement(or);
        }
    }
    
    public int size(){
        return rendererModel.size();
    }
    
    public ObjectRenderer get(int i){
        // Throws ClassCastException if a non-renderer was inserted through add(int, Object).
        return (ObjectRenderer)rendererModel.get(i);
    }
    
    public void remove(int index){
        rendererModel.remove(index);
    }

    public void add(int index, Object object) {
        // Unlike add(Object), this inserts any object without wrapping or a type check.
        rendererModel.add(index, object);
    }

    /**
     * 
     * @param param
     * @return The object renderer with parameter 'param'. Null if not found.
     */
    public ObjectRenderer getObject(Parameter param) {
        for (int i = 0; i < rendererModel.getSize(); ++i) {
            ObjectRenderer or = (ObjectRenderer) rendererModel.getElementAt(i);
            // Skips a renderer that holds no parameter, such as one built only
            // from named objects.
            if (or.getParameter() != null && or.getParameter().equals(param)) {
                return or;
            }
        }
        return null;
    }
    
    /**
     * 
     * @param index
     * @return the Parameter object represent by the object rendered at position 'index'
     */
    public Parameter getParameter(int index){
        ObjectRenderer or = (ObjectRenderer)rendererModel.get(index);
        return or.getParameter();
    }
    
    /**
     * Set the model of this container. Old element will be remove of this container.
     * @param parameters 
     */
    public void setModel(Parameter[] parameters) {
        // Existing entries are cleared first, so lists sharing the model refresh in place.
        rendererModel.clear();
        for(Parameter p : parameters){
            ObjectRenderer or = new ObjectRenderer();
            or.addParameter(p);
            rendererModel.addElement(or);
        }
    }
    
}
