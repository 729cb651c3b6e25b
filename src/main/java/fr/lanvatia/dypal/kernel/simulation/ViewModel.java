package fr.lanvatia.dypal.kernel.simulation;

import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.layer.LayerManager;

import java.util.HashMap;

import javax.swing.DefaultListModel;

public class ViewModel {

	/**
	 * Keys are layer names plus "<layer name> graph".
	 */
	HashMap<String,  DefaultListModel> listModels = new HashMap<String, DefaultListModel>();

	/**
	 * Default constructor.
	 */
	public ViewModel(){
		// Only layers registered in LayerManager at construction time get models. Later names need
		// add or addModel.
		fill();
	}

	/**
	 * Add an object to the model called name, creating the model if needed.
	 * @param name
	 * @param object
	 */
	public void add(String name, Object object){

		// The model is created on first use, so add never needs a prior addModel.
		if(listModels.keySet().contains(name)){
			listModels.get(name).addElement(object);
		}else{
			DefaultListModel model = new DefaultListModel(); 
			model.addElement(object);
			listModels.put(name,model);
		}
	}

	/**
	 * Get the Model called name in the HashMap.
	 * @param name
	 * @return
	 */
	public DefaultListModel getModel(String name){
		// Returns null for an unknown name.
		return listModels.get(name);
	}

	/**
	 * Remove all elements from every model.
	 */
	public void reset(){
		// Keeps every key, so isFill stays true after a reset.
		for (String s : listModels.keySet()) {
			listModels.get(s).removeAllElements();
		}
	}

	/**
	 * Get all ListModel as a HashMap<name, ListModel>
	 * @return
	 */
	public HashMap<String, DefaultListModel> getListModel(){
		// This is the live map, so changes made through it change this ViewModel.
		return listModels;
	}

	/**
	 * Fill listModel so that every layer has a model and a graph model.
	 */
	public void fill(){
		for(Layer layer : LayerManager.getInstance().getLayers()){
			DefaultListModel model = new DefaultListModel();
			// put replaces any model already under this name, dropping its elements.
			listModels.put(layer.getName(),model);
			DefaultListModel graphModel = new DefaultListModel();
			listModels.put(layer.getName()+" graph",graphModel);
		}
	}
	
	/**
	 * Add a new model in the HashMap.
	 * @param name
	 */
	public void addModel(String name){
		DefaultListModel model = new DefaultListModel();
		// Replaces an existing model of the same name together with its elements.
		listModels.put(name,model);
	}
	
	/**
	 * Return true if listModels is not empty.
	 * @return
	 */
	public boolean isFill(){
		// True as soon as any key exists, even when every model is empty.
		if(listModels.isEmpty()){
			return false;
		}
		return true;
	}

}
