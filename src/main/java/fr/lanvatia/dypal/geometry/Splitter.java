package fr.lanvatia.dypal.geometry;

import fr.lanvatia.dypal.kernel.shape.Polygone;

/**
 * Implemented by MonteCarloSplitter, which may return null, and SegmentSplitter.
 */
public interface Splitter {
	
	/**
	 * Splits the original polygon into sub-polygons.
	 * 
	 * @return an array of polygons
	 */
	public Polygone[] split();
	
}
