package fr.lanvatia.dypal.layer;

//to have different edge and allow filling of edge 
public class AbstractEdge extends Edge{

	/**
	 * AbstractLayer.addNode recreates edges by class name, so this public no-argument constructor
	 * is required.
	 */
	public AbstractEdge() {
		super();
	}
}
