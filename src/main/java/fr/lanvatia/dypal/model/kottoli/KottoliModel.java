/*
 * Describes the kottoli model to the framework through fixed name and owner strings. It also
 * registers one composition operation, a rotation dialog tied to the main frame, and sets
 * SimpleElement as the element class that ElementFactory uses.
 */
package fr.lanvatia.dypal.model.kottoli;

import fr.lanvatia.dypal.kernel.element.ElementFactory;
import fr.lanvatia.dypal.kernel.element.SimpleElement;
import fr.lanvatia.dypal.model.Model;
import fr.lanvatia.dypal.model.kottoli.operation.ui.JDialogKottoliOperationRotation;

import javax.swing.JFrame;

/**
 * A model for the kottoli project.
 */
public class KottoliModel extends Model {

    /**
     * The same constant is returned by getName() and placed first in getInfo().
     */
    public static final String name = "KOTTOLI_MODEL";
    public static final String ownor = "Marie Dupont";

    @Override
    public String getOwnor() {
        return ownor;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Static, so callers can read the name and owner without an instance. The array is always two
     * entries, name first.
     */
    public static String[] getInfo() {
        String[] infos = {name, ownor};
        return infos;
    }

    @Override
    public void specificOperations(JFrame mainFrame) {
        // Puts the entry into the inherited compositionOperations map under the key "Unit
        // Rotation". A second call with the same key replaces the earlier dialog.
        compositionOperations.put("Unit Rotation", new JDialogKottoliOperationRotation(mainFrame, true, null));
    }

    @Override
    public void setElementName() {
        // Passes SimpleElement's fully qualified class name, not a short name.
        ElementFactory.setElementName(SimpleElement.class.getName());
    }
}
