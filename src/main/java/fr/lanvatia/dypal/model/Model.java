package fr.lanvatia.dypal.model;

import fr.lanvatia.dypal.kernel.operation.OperationsList;
import fr.lanvatia.dypal.ui.operations.apparition.JDialogOperationApparition;
import fr.lanvatia.dypal.ui.operations.automaton.JDialogOperationAutomaton;
import fr.lanvatia.dypal.ui.operations.dilation.JDialogOperationDilation;
import fr.lanvatia.dypal.ui.operations.disappearance.JDialogOperationDisappearance;
import fr.lanvatia.dypal.ui.operations.divide.JDialogOperationDivide;
import fr.lanvatia.dypal.ui.operations.erosion.JDialogOperationErosion;
import fr.lanvatia.dypal.ui.operations.rotation.JDialogOperationRotation;
import fr.lanvatia.dypal.ui.operations.succession.JDialogOperationSuccession;
import fr.lanvatia.dypal.ui.operations.union.JDialogOperationUnion;

import java.util.HashMap;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 *
 *  les opérations de composition sont présentées à l'utilisateur dans
 *  l'interface de dypal. Les opérations de configuration servent à créer des
 *  modèles secondaires mais ne sont pas présentées à l'utilisateur
 *
 */

public abstract class Model {
    /**
     * Composition operations are shown to the user in the interface. Configuration operations only
     * build secondary models. Both maps are keyed by operation name, so a later put with the same
     * key replaces the dialog.
     */
    protected HashMap<String,JDialog> compositionOperations = new HashMap<String,JDialog>();
    /**
     * setOperations must fill these maps before specificOperations runs. A model overrides a
     * common operation by putting its own dialog under the same key, as AoupinieModel does with
     * "Unit Dilation".
     */
    protected HashMap<String,JDialog> configurationOperations = new HashMap<String,JDialog>();

    /**
     * La liste des opérations déclaré dans le modèle
     */
    private OperationsList operationList;

    /**
     *
     * @return la liste des opérations de ce modèle
     */
    public OperationsList getOperations () {
        return operationList;
    }

    /**
     * @return le créateur du modèle
     */
    public abstract String getOwnor();

    /**
     * @return le nom du modèle
     */
    public abstract String getName();

    /**
     *
     * ajoute dans la liste des operations les opérations communes à tout les
     * modèles
     *
     * @param parent la fenêtre parent
     */
    public void setOperations(final JFrame parent) {

        /**************/
        /*COMPOSITION*/
        /************/

        // Rotation
        compositionOperations.put("Unit Rotation", new JDialogOperationRotation(
                    parent, true, null));
        
        // Automate
        compositionOperations.put("automaton", new JDialogOperationAutomaton(
                    parent, true));

        // Succession
        compositionOperations.put("Unit Succession",
                new JDialogOperationSuccession(parent, true,
                    null));

        /**************/
        /*CONFIGURATION*/
        /**************/

        // Dilatation
        configurationOperations.put("Unit Dilation", new JDialogOperationDilation(parent, true,
                    null));

        // Division
        configurationOperations.put("Unit Divide", new JDialogOperationDivide(
                    parent, true, null));

        // Union
        configurationOperations.put("Unit Union", new JDialogOperationUnion(
                    parent, true, null));

        // Erosion
        configurationOperations.put("Unit Erosion", new JDialogOperationErosion(parent, true,
                    null));

        // Apparence
        configurationOperations.put("Unit Apparition",
                new JDialogOperationApparition(parent, true, null));

        // Disparition
        configurationOperations.put("Unit Disappearance", new JDialogOperationDisappearance(
                    parent, true, null));
    }

    /**
     * @param gui l'interface qui contient le modèle
     *
     * Ajoute à la liste d'opération celle qui sont spécifiques à ce modèle
     */
    public abstract void specificOperations(JFrame gui); 

    /**
     * @return le tableau de celle de composition
     */
    public HashMap<String,JDialog> getCompositionOperations() {
        // Returns the live map rather than a copy, so changes made by callers change this model's
        // operations.
        return compositionOperations;
    }

    /**
     * @return le tableau de celle de configuration
     */
    public HashMap<String,JDialog> getConfigurationOperations() {
        // Returns the live map. A model's specific dialogs replace common ones here only if
        // specificOperations ran after setOperations.
        return configurationOperations;
    }

    /**
     * ModelManager calls this after setOperations and before specificOperations. Implementations
     * pick the element class that ElementFactory will build.
     */
    public abstract void setElementName();
}
