/*
 * Defines a model whose element factory produces SimpleElement instances and whose "Unit Dilation"
 * configuration uses a matrix-aware dialog. Its name and owner constants are returned by the Model
 * getters, and also statically through getInfo, which needs no instance.
 */
package fr.lanvatia.dypal.model.aoupinie;

import fr.lanvatia.dypal.kernel.element.ElementFactory;
import fr.lanvatia.dypal.kernel.element.SimpleElement;
import fr.lanvatia.dypal.model.Model;
import fr.lanvatia.dypal.model.aoupinie.operation.ui.JDialogAoupinieOperationDilation;

import javax.swing.JFrame;

public class AoupinieModel extends Model {
    public static final String name = "AOUPINIE_MODEL";
    public static final String ownor = "Claire Durand";

    /**
     * {@inheritDoc}
     */
    @Override
    public String getOwnor() {
        return ownor;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * Returns a two-entry array: index 0 holds the model name and index 1 the owner.
     */
    public static String[] getInfo() {
        String[] info = new String[2];
        info[0] = name;
        info[1] = ownor;

        return info;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void specificOperations(JFrame gui) {
        // Runs after Model.setOperations in ModelManager.setModel, so this put replaces the common
        // "Unit Dilation" dialog stored under the same key.
        configurationOperations.put("Unit Dilation", new JDialogAoupinieOperationDilation(
                    gui, true, null));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setElementName() {
        ElementFactory.setElementName(SimpleElement.class.getName());
    }

}
