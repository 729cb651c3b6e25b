package fr.lanvatia.dypal.layer;

import fr.lanvatia.dypal.kernel.simulation.Simulation;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The Class LayerManager.
 * 
 */
public class LayerManager {

	/** The layers. */
	private HashMap<Simulation, ArrayList<Layer>> layers = new HashMap<Simulation, ArrayList<Layer>>();

	/** The matrix layers. */
	private HashMap<Simulation, MatrixLayer> matrixLayers = new HashMap<Simulation, MatrixLayer>();

	/** The property layers. */
	private HashMap<Simulation, PropertyLayer> propertyLayers = new HashMap<Simulation, PropertyLayer>();

	/** The instance. */
	private static LayerManager instance;

	/** The temp. */
	private ArrayList<Layer> temp = new ArrayList<Layer>();

	/** The temp matrix. */
	private MatrixLayer tempMatrix = null;

	/** The temp property. */
	private PropertyLayer tempProperty = null;

	/** The current. */
	private Simulation current;

	/**
	 * Instantiates a new layer manager.
	 */
	private LayerManager() {
	}

	/**
	 * Gets the single instance of LayerManager.
	 * 
	 * @return single instance of LayerManager
	 */
	public static LayerManager getInstance() {
		// The manager is created on first call. Every caller then shares it and its pending state.
		if (instance == null) {
			instance = (new LayerManager());
		}
		return instance;

	}

	/**
	 * Gets the layer.
	 * 
	 * @param name
	 *            the name
	 * @return the layer
	 */
	public Layer getLayer(String name) {
		// Pending layers are searched first, so one sharing a name with a validated layer hides
		// it. Each layer needs a non-null name, since equals is called on it.
		for (Layer layer : temp) {
			if (layer.getName().equals(name)) {
				return layer;
			}
		}
		if (layers.get(current) != null) {
			for (Layer layer : layers.get(current)) {
				if (layer.getName().equals(name)) {
					return layer;
				}
			}

		}
		// Returns null when the name is in neither the pending list nor the current simulation's.
		return null;
	}

	/**
	 * Adds the layer.
	 * 
	 * @param layer
	 *            the layer
	 */
	public void addLayer(Layer layer) {
		temp.add(layer);
	}

	/**
	 * Validate.
	 * 
	 * @param simulation
	 *            the simulation
	 */
	public void validate(Simulation simulation) {
		// The validated simulation becomes current, and later lookups use its layers.
		current = simulation;
		// The list is copied so that clearing temp below leaves the stored list intact.
		ArrayList<Layer> l = new ArrayList<Layer>();
		for (Layer layer : temp) {
			l.add(layer);
		}
		// Validating the same simulation again replaces its earlier list.
		layers.put(simulation, l);
		// With no pending matrix or property layer, any one stored earlier for this simulation is
		// kept.
		if (tempMatrix != null) {
			matrixLayers.put(simulation, tempMatrix);
		}
		if (tempProperty != null) {
			propertyLayers.put(simulation, tempProperty);
		}

		temp.clear();
		tempMatrix = null;
		tempProperty = null;
	}

	/**
	 * Gets the layers.
	 * 
	 * @param simulation
	 *            the simulation
	 * @return the layers
	 */
	public Layer[] getLayers(Simulation simulation) {
		// The simulation must have been validated. Otherwise get returns null and this throws
		// NullPointerException.
		return layers.get(simulation).toArray(
				new Layer[layers.get(simulation).size()]);
	}

	/**
	 * Gets the layers.
	 * 
	 * @return the layers
	 */
	public Layer[] getLayers() {
		// Before any validate, or after resetCurrent, the pending layers are returned.
		if (current == null) {
			return temp.toArray(new Layer[temp.size()]);
		} else {
			return layers.get(current)
					.toArray(new Layer[layers.get(current).size()]);
		}
	}

	/**
	 * Adds the matrix layer.
	 * 
	 * @param matrixLayer
	 *            the matrix layer
	 */
	public void addMatrixLayer(MatrixLayer matrixLayer) {
		// Only one matrix layer is pending at a time, and a second call replaces the first.
		tempMatrix = matrixLayer;
	}

	/**
	 * Adds the property layer.
	 * 
	 * @param propertyLayer
	 *            the property layer
	 */
	public void addPropertyLayer(PropertyLayer propertyLayer) {
		tempProperty = propertyLayer;
	}

	/**
	 * Gets the property layer.
	 * 
	 * @return the property layer
	 */
	public PropertyLayer getPropertyLayer() {
		// Falls back to the pending layer when the current simulation stored none.
		if (current == null || propertyLayers.get(current) == null) {
			return tempProperty;
		} else {
			return propertyLayers.get(current);
		}
	}

	/**
	 * Gets the matrix layer.
	 * 
	 * @return the matrix layer
	 */
	public MatrixLayer getMatrixLayer() {
		if (current == null || matrixLayers.get(current) == null) {
			return 	tempMatrix;
		} else {
			return matrixLayers.get(current);
		}
	}

	/**
	 * Gets the property layer stored for a validated simulation.
	 * 
	 * @param simulation
	 *            the simulation
	 * @return the property layer, or null if it has none
	 */
	public PropertyLayer getPropertyLayer(Simulation simulation) {
		return propertyLayers.get(simulation);
	}

	/**
	 * Gets the matrix layer stored for a validated simulation.
	 * 
	 * @param simulation
	 *            the simulation
	 * @return the matrix layer, or null if it has none
	 */
	public MatrixLayer getMatrixLayer(Simulation simulation) {
		return matrixLayers.get(simulation);
	}

	/**
	 * Reset current.
	 */
	public void resetCurrent() {
		// Stored layers are kept, and lookups fall back to pending state.
		current = null;

	}

	/**
	 * Drops the pending layers, matrix layer and property layer, as a cancelled wizard leaves them.
	 */
	public void resetPending() {
		temp.clear();
		tempMatrix = null;
		tempProperty = null;
	}

}
