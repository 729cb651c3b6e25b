package fr.lanvatia.dypal.model.chize;

import fr.lanvatia.dypal.kernel.element.ElementFactory;
import fr.lanvatia.dypal.model.Model;
import fr.lanvatia.dypal.model.chize.operation.ui.JDialogChizeOperationAutomaton;
import fr.lanvatia.dypal.model.chize.operation.ui.JDialogChizeOperationRotation;

import javax.swing.JFrame;

/**
 * A model for the chize project: rotations and automata that keep each field under a parameter
 * for a minimum and a maximum duration, with delays before a parameter comes back.
 */
public class ChizeModel extends Model {

    public static final String name = "CHIZE_MODEL";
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

    @Override
    public void specificOperations(JFrame gui) {
        // Same keys as the common rotation and automaton, so these dialogs replace them.
        compositionOperations.put("Unit Rotation", new JDialogChizeOperationRotation(gui, true, null));
        compositionOperations.put("automaton", new JDialogChizeOperationAutomaton(gui, true));
    }

    @Override
    public void setElementName() {
        // The chize transformers cast every element to Field.
        ElementFactory.setElementName(Field.class.getName());
    }
}
