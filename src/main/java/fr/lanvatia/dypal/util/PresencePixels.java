/*
 * Pairs a value with an occurrence count that starts at 1 unless given; callers change it through
 * setNbOcc.
 */
package fr.lanvatia.dypal.util;

public class PresencePixels<T> {
	private T value;
	private int nbOcc;
	
	public PresencePixels(T value) {
		this.value=value;
		nbOcc=1;
	}
	
	public PresencePixels(T value, int nbOcc) {
		this.value=value;
		this.nbOcc=nbOcc;
	}
	
	public T getIndice() {
		return value;
	}
	
	public int getNbOcc() {
		return nbOcc;
	}
	
	public void setNbOcc(int occ) {
		this.nbOcc = occ;
	}
}
