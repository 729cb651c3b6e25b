package fr.lanvatia.dypal.model.base;

import fr.lanvatia.dypal.kernel.element.ElementFactory;
import fr.lanvatia.dypal.kernel.element.SimpleElement;
import fr.lanvatia.dypal.model.Model;

import javax.swing.JFrame;

/**
 * The base model: only the operations common to every model, on simple elements.
 */
public class BaseModel extends Model {

    public static final String name = "BASE_MODEL";
    public static final String ownor = "";

    @Override
    public String getOwnor() {
        return ownor;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Index 0 holds the model name and index 1 holds the owner.
     */
    public static String[] getInfo() {
        String[] infos = {name, ownor};
        return infos;
    }

    /**
     * No operation beyond the common ones.
     */
    @Override
    public void specificOperations(JFrame gui) {
    }

    @Override
    public void setElementName() {
        ElementFactory.setElementName(SimpleElement.class.getName());
    }
}
