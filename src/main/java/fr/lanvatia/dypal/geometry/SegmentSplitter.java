/*
 * Cuts a polygon in two along the chord from the midpoint of edge 0 to the midpoint of edge
 * dimension/2, where dimension is the edge count. Each part is a closed coordinate ring: one walks
 * the boundary from the first midpoint to the second, the other from the second back to the first.
 */
package fr.lanvatia.dypal.geometry;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.triangulate.Segment;

import fr.lanvatia.dypal.kernel.shape.Polygone;

import java.util.ArrayList;

/**
 * Splits a polygon in two along the segment joining the middle of its first edge
 * to the middle of the edge at half of its edge count.
 */
public class SegmentSplitter implements Splitter {

	private Polygon polygone ;
	
	/**
	 * Boundary edges in coordinate order; edge i joins coordinate i to i+1.
	 */
	ArrayList<Segment> listSegPoly;
	int numPts;	
	
	public SegmentSplitter(Polygon inptuPoly){
		polygone = inptuPoly;
		makeListSegWithPoly();
	}
	
	
	public Polygone[] split(){
		int longSeq ;
		Polygone[] splittedPolygones = new Polygone[2];
		int dimension = polygone.getNumPoints() - 1 ;
		
		boolean DimIsPair = (dimension%2) == 0 ;
	
		if (DimIsPair){
			// Example, square (dimension 4): longSeq 5, cut from M0 to M2. First part is M0, v1,
			// v2, M2, M0; the loop also writes v3 into slot 3, which the cut end then overwrites.
			longSeq = dimension/2 + 3 ;
			Coordinate[] sequence1 = new Coordinate[longSeq];
			Coordinate[] sequence2 = new Coordinate[longSeq];

			Segment cutS = getCutSegment(0, (dimension/2) );
			
			sequence1[0] = cutS.getStart();
			for (int i = 0 ; i < longSeq - 2 ; i++ ){
				sequence1[i + 1] = listSegPoly.get(i).getEnd();
			}

			sequence1[longSeq - 2] = cutS.getEnd();
			sequence1[longSeq - 1] = cutS.getStart();

			splittedPolygones[0] = new Polygone(sequence1);
			
			
			sequence2[0] = cutS.getStart();
			sequence2[1] = cutS.getEnd();
			// For the square the second part is M0, M2, then the ends of edges 2 and 3 (v3, v0),
			// then M0.
			for (int i = 0 ; i < longSeq - 3 ; i++ ){
				sequence2[i + 2] = listSegPoly.get(i + dimension/2).getEnd();
			}

			sequence2[longSeq - 1] = cutS.getStart();

			splittedPolygones[1] = new Polygone(sequence2);
			
		}else{
			longSeq = dimension/2 + 3 ;
			Coordinate[] sequence1 = new Coordinate[longSeq];
			// With an odd edge count the second part holds one more vertex. Example, pentagon:
			// first part M0, v1, v2, M2, M0; second part M0, M2, v3, v4, v0, M0.
			Coordinate[] sequence2 = new Coordinate[longSeq + 1];

			Segment cutS = getCutSegment(0, (dimension/2) );
			
			sequence1[0] = cutS.getStart();
			for (int i = 0 ; i < longSeq - 2 ; i++ ){
				sequence1[i + 1] = listSegPoly.get(i).getEnd();
			}

			sequence1[longSeq - 2] = cutS.getEnd();
			sequence1[longSeq - 1] = cutS.getStart();

			splittedPolygones[0] = new Polygone(sequence1);
			
			
			sequence2[0] = cutS.getStart();
			sequence2[1] = cutS.getEnd();
			for (int i = 0 ; i < longSeq - 2 ; i++ ){
				sequence2[i + 2] = listSegPoly.get(i + dimension/2).getEnd();
			}

			sequence2[longSeq] = cutS.getStart();

			splittedPolygones[1] = new Polygone(sequence2);
			
		}
		return splittedPolygones;
	}
	
	private Segment getCutSegment(int i , int j){
		Coordinate start = getCenterOfSegment(listSegPoly.get(i));
		Coordinate end = getCenterOfSegment(listSegPoly.get(j));
		Segment s = new Segment(start , end) ;
		return s;
	}
	
	private void makeListSegWithPoly(){
		listSegPoly = new ArrayList<Segment>();
		numPts = polygone.getNumPoints();
		Coordinate[] coordPoly = new Coordinate[numPts];
		coordPoly = polygone.getCoordinates();
		
		for(int i=0 ; i<numPts-1 ; i++){
			Segment seg = new Segment(coordPoly[i], coordPoly[i+1]);
			listSegPoly.add(seg);
		}
	}
	
	private Coordinate getCenterOfSegment(Segment s){
		return s.getLineSegment().midPoint();
	}

	
}
