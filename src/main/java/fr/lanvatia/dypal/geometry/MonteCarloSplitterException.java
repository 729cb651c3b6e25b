/*
 * Checked exception signalling that a candidate chord cannot split the polygon.
 */
package fr.lanvatia.dypal.geometry;

public class MonteCarloSplitterException extends Exception {

	
	public MonteCarloSplitterException(){
		
	}
}
