package fr.lanvatia.dypal.layer;

/**
 *         The Class Edge.
 */

public class Edge {

	/** The id. */
	protected int id = 0;

	/** The name. */
	protected String name;

	/** The nbr. */
	protected static int nbr = 0;

	/**
	 * Instantiates a new edge.
	 * 
	 * @param name
	 *            the name
	 */

	public Edge(String name) {
		// Ids come from a static counter shared by all edges: the first edge gets 1, the next 2.
		nbr++;
		this.id = nbr;
		this.name = name;
	}

	/**
	 * Instantiates a new edge.
	 */
	public Edge() {
		nbr++;
		this.id = nbr;

	}

	/**
	 * Gets the name.
	 * 
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * To string.
	 * 
	 * @return the string
	 */
	public String toString() {
		// Edge labels drawn with ToStringLabeller use this, so they show only a blank space.
		return " ";
	}

}
