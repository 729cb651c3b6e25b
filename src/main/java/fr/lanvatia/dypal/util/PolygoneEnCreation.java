package fr.lanvatia.dypal.util;

import com.vividsolutions.jts.geom.Coordinate;

import fr.lanvatia.dypal.kernel.shape.Polygone;

import java.awt.Color;
import java.util.LinkedList;
import java.util.ListIterator;

public class PolygoneEnCreation {
	private LinkedList<Coordinate> lignes;	
	private LinkedList<Counter<Polygone>> voisins;
	
	private Color color;
	
	
	public PolygoneEnCreation(Color c) {
		lignes = new LinkedList<Coordinate>();
		voisins = new LinkedList<Counter<Polygone>>();
		color = c;
	}
	
	/**
	 * Stores both endpoints of a segment plus one neighbour entry, null when absent. This keeps
	 * two points in lignes for each voisins entry.
	 */
	public void addLine(Coordinate[] coord, Polygone p) {
		lignes.add(coord[0]);
		lignes.add(coord[1]);
		if(p==null)
			voisins.addLast(null);
		else
			voisins.addLast(new Counter<Polygone>(p));
	}
	
	/* récupère dans une séquence de coordonnée les points permetant 
	 * de faire un poygone et récupère les voisins du polygone
	 * dans une liste séparé. La liste des voisins est classé selon 
	 * les indexes des points de la séquence, de plus, le premier 
	 * élément de la liste est le même que le derniers. 
	 */	
	private Coordinate[] getSequence() {
			
		lignes.listIterator();
		LinkedList<Coordinate> ligne = (LinkedList<Coordinate>) lignes.clone();  
		LinkedList<Counter<Polygone>> n = new LinkedList<Counter<Polygone>>();
		// n segments close into n+1 points, the last equal to the first: 4 segments give 8 stored
		// points and 5 results.
		Coordinate[] result = new Coordinate[lignes.size()/2+1];
		result[1]=ligne.removeLast();
		result[0]=ligne.removeLast();
		n.add(voisins.removeLast());
		Coordinate avant = result[1];
		int lim = result.length-1;
		for(int i=2 ; i < lim; i++) {
			ListIterator<Coordinate> it1 = ligne.listIterator();
			ListIterator<Counter<Polygone>> itN = voisins.listIterator();
			Coordinate cc = it1.next();
			// Each chained endpoint must exist in ligne, or next() throws NoSuchElementException.
			while(!cc.equals2D(avant)) {
				cc=it1.next();
			}
			int temp = it1.nextIndex()/2;
			for(int j=0 ; j<temp ; j++)
				itN.next();
			it1.remove();
			
			// A match at an even index is a segment start, so its partner follows. A match at an
			// odd index is a segment end, so its partner precedes.
			if(it1.nextIndex() == temp*2) {
				result[i] = it1.next();
				n.addLast(itN.next());
			} else {
				result[i] = it1.previous();
				n.addLast(itN.previous());
			}
			it1.remove();
			itN.remove();
			avant = result[i];
		}
		result[lim] = result[0];
		n.addLast(voisins.getFirst());
		voisins = n;
		lignes = new LinkedList<Coordinate>();
		
		for(int i=0 ; i< lim; i++) {
			lignes.addFirst(result[i]);
			lignes.addFirst(result[i+1]);
		}
		return result;
	}
}
