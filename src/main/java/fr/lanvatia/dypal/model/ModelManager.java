/*
 * Maps model keys to model class names and builds the current model by reflection. The model's
 * operation dialogs are filled in a fixed order before the model is published in a static field,
 * which every ModelManager instance shares and getModel reads without needing an instance.
 */
package fr.lanvatia.dypal.model;

import fr.lanvatia.dypal.model.aoupinie.AoupinieModel;
import fr.lanvatia.dypal.model.base.BaseModel;
import fr.lanvatia.dypal.model.chize.ChizeModel;
import fr.lanvatia.dypal.model.kottoli.KottoliModel;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;

public class ModelManager {
    private HashMap<String,String> modelClass = new HashMap<String,String>();
    private JFrame frame;

    /**
     * le modele courant
     */
    private static Model currentModel;

    /**
     * Each key matches the model's own name constant, e.g. AoupinieModel.name is "AOUPINIE_MODEL".
     */
    public ModelManager(JFrame frame) {
        this.frame = frame;
        modelClass.put("BASE_MODEL",BaseModel.class.getName());
        modelClass.put("AOUPINIE_MODEL",AoupinieModel.class.getName());
        modelClass.put("CHIZE_MODEL",ChizeModel.class.getName());
        modelClass.put("KOTTOLI_MODEL",KottoliModel.class.getName());
    }

    public void load(String name) {
    }    

    /**
     * Looks up the class name for the key and instantiates it with its no-argument constructor.
     * setOperations runs before specificOperations, so a model can replace a common dialog stored
     * under the same key. A reflection failure is logged and leaves model null, and that null is
     * still stored as the current model.
     */
    public void setModel(String modelName) {
        Model model = null;

        try {
            try {
                model = (Model) Class.forName(modelClass.get(modelName)).newInstance();
                model.setOperations(frame);
                model.setElementName();
                model.specificOperations(frame);
            } catch (InstantiationException ex) {
                Logger.getLogger(ModelManager.class.getName()).log(Level.SEVERE, null, ex);
            } catch (IllegalAccessException ex) {
                Logger.getLogger(ModelManager.class.getName()).log(Level.SEVERE, null, ex);
            }
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(ModelManager.class.getName()).log(Level.SEVERE, null, ex);
        }

        currentModel = model;
    }

    public static Model getModel() {
        return currentModel;
    }


}
