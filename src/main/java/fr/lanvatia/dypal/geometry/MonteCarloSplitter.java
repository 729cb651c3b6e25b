/*
 * Splits a polygon with a chord whose two ends lie on its boundary, choosing the chord by random
 * search so that the first piece covers an area fraction close to the requested ratio. Boundary
 * points are handled as distances along the perimeter, and the edge list built in the constructor
 * lets doubleToCoordOnPoly and coordOnPolyToDouble convert between a distance and a point. split
 * draws a first valid chord, then for a fixed number of rounds perturbs both end distances, scores
 * each candidate by cutting the polygon with intersectPolyBySegment, and keeps the best. A failed
 * cut raises MonteCarloSplitterException, and the candidate is then skipped.
 */
package fr.lanvatia.dypal.geometry;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.geom.impl.CoordinateArraySequence;
import com.vividsolutions.jts.triangulate.Segment;

import fr.lanvatia.dypal.kernel.shape.Polygone;
import fr.lanvatia.dypal.kernel.shape.ShapeFactory;
import fr.lanvatia.dypal.util.UtilGeometry;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * 
 * Splits a polygon with a segment whose ends lie on its boundary, chosen by
 * random sampling so that the first part covers an area ratio close to the requested one.
 *
 */
public class MonteCarloSplitter implements Splitter {

	/**
	 * Envelope bounds of the input, used only to scale the perturbation width in split.
	 */
	private double xmin;
	private double xmax;
	private double ymin;
	private double ymax;
	/**
	 * Number of perturbed candidates drawn per round; iteration is the number of rounds.
	 */
	private int listSizeIteration;
	private int iteration;
	/**
	 * Perturbation width as a fraction of envelope width plus height.
	 */
	private double delta;
	/**
	 * Target area fraction for the first piece; a candidate scores |piece area / input area -
	 * ratio|.
	 */
	private double ratio;
	
	
	private Polygon polyInput ;	
	
	/**
	 * Boundary edges in coordinate order: edge i joins coordinate i to i+1, so a closed ring of n
	 * coordinates gives n-1 edges. numPts is that coordinate count.
	 */
	ArrayList<Segment> listSegPoly;
	int numPts;	
	
	public MonteCarloSplitter(Polygon pPolyInput, double pRatio, int pIteration, int pListSize, double pDelta){
		iteration = pIteration;
		listSizeIteration = pListSize;
		delta		= pDelta;
		polyInput 	= pPolyInput;
		ratio		= pRatio;
		xmin = polyInput.getEnvelopeInternal().getMinX();
		xmax = polyInput.getEnvelopeInternal().getMaxX();
		ymin = polyInput.getEnvelopeInternal().getMinY();
		ymax = polyInput.getEnvelopeInternal().getMaxY();
		
		// Must run after polyInput is set, since every SplitSegment maps its distances through
		// listSegPoly.
		makeListSegWithPoly();
	}
	
	public Polygone[] split(){
		
		boolean mauvaisTirage = true;
		SplitSegment sSeg = null;
		
		// The flag stays true until at least one round yields a splittable candidate; otherwise a
		// fresh random chord is drawn and all rounds are rerun.
		while(mauvaisTirage){
			//First choice:
			sSeg = getRandomCoordsOnEnvelope();

			// Example: delta 0.05 on a 100 by 50 envelope gives a variation of 7.5 perimeter units
			// on each end.
			double variation = delta*(xmax-xmin+(ymax-ymin));
			for(int i=0 ; i< iteration ; i++){
				ArrayList<SplitSegment> listOfSplitSeg = makeVaryCoordsOnEnvelope(sSeg, variation);
				try {
					// Each round's best replaces the current chord, so the next round perturbs
					// around it; a round with no splittable candidate leaves sSeg unchanged.
					sSeg = keepTheBest(listOfSplitSeg);
					mauvaisTirage = false;
				} catch (MonteCarloSplitterException e) {
					
				}
			}
		}

		Polygone[] splittedPolygones = null;
		try {
			// A failure of this final cut is swallowed, so split then returns null.
			splittedPolygones = intersectPolyBySegment(sSeg);
		} catch (MonteCarloSplitterException e1) {
		}
		
		return splittedPolygones;		
	}
	
	private SplitSegment getRandomCoordsOnEnvelope(){
		int numberSegPolyCutted = 0;
		
		boolean found = false;
		SplitSegment splitSReturn = null;
		
		while(!found){
			numberSegPolyCutted = 0;
			
			// The first end is drawn on the first half of the perimeter and the second on the
			// second half, both measured from the first ring coordinate.
			double firstPtDouble = getRandomDoubleBetween(0, polyInput.getLength()/2);
		
			//Second choice:
			double secondPtDouble = getRandomDoubleBetween(polyInput.getLength()/2 , polyInput.getLength());
			
			SplitSegment splitS = new SplitSegment(firstPtDouble, secondPtDouble);
			
			for(Segment segment : listSegPoly ){
				// Segment.intersection returns null when the two segments do not meet.
				if(segment.intersection(splitS.splitSegment) != null){
					numberSegPolyCutted++;
				}
			}
			
			// Exactly two edges must be hit, one under each end; a chord that crosses the boundary
			// elsewhere, or an end sitting on a vertex where two edges meet it, is redrawn.
			if(numberSegPolyCutted==2){
				found = true;
				splitSReturn = splitS; 
			}
		}
		
		return splitSReturn;
	}
	
	private ArrayList<SplitSegment> makeVaryCoordsOnEnvelope(SplitSegment seg , double variation){
		ArrayList<SplitSegment> listSeg = new ArrayList<SplitSegment>();
		for(int i=0 ; i< listSizeIteration ; i++){
			double random1 = getRandomDoubleBetween(-variation , variation);
			double random2 = getRandomDoubleBetween(-variation , variation);
			// The stored distances are not reduced, so perturbations accumulate across rounds;
			// doubleToCoordOnPoly does the reduction.
			SplitSegment sTmp = new SplitSegment(seg.pt1Double+random1 , seg.pt2Double+random2);
			listSeg.add(sTmp);
		}
		return listSeg;
	}
	
	private SplitSegment keepTheBest(ArrayList<SplitSegment> listOfsample) throws MonteCarloSplitterException{

		boolean intersectError;
		HashMap<SplitSegment, Double> unsortedData = new HashMap<SplitSegment, Double>();
		double ratioAreaCovered = 0;

		// The score is |first piece area / input area - ratio|; a sample that cannot split is
		// skipped, and the exception is thrown only when no sample of the batch can split.
		for(int i=0 ; i<listOfsample.size() ; i++){
			intersectError = true;
			
			try {
			// The body runs once: it either completes or throws.
			while(intersectError){
				//Calcule the ratio of area covered:
				ratioAreaCovered = Math.abs((intersectPolyBySegment(listOfsample.get(i))[0].getArea() / (polyInput.getArea())) - this.ratio );
			
				//if we are here, the Polygon could be split and the intersection is ok
				intersectError = false;
			}
			} catch (MonteCarloSplitterException e) {
				continue;
			}
			unsortedData.put(listOfsample.get(i) , ratioAreaCovered);			
		}
		if (unsortedData.isEmpty()){
			throw new MonteCarloSplitterException();
		}
		// Sort the segments by their distance to the requested ratio and keep the first
		TreeMap<SplitSegment, Double> sortedData = new TreeMap(new ValueComparer(unsortedData));
		sortedData.putAll(unsortedData);			

		Iterator iter = sortedData.keySet().iterator();
		return (SplitSegment) iter.next();
	}
	
	private Polygone[] intersectPolyBySegment(SplitSegment splitSeg) throws MonteCarloSplitterException{
		
		int index1stIntersection ;
		int index2ndIntersection ;
		
		// Each end is mapped to the index of the edge it lies on.
		index1stIntersection = getIntInListSegPoly(splitSeg.pt1Coord);
		index2ndIntersection = getIntInListSegPoly(splitSeg.pt2Coord);
		
		// Both ends on one edge would give a degenerate cutting ring.
		if (index1stIntersection == index2ndIntersection){
			throw new MonteCarloSplitterException();
		}

		ArrayList<Coordinate> listCoordSubPoly1 = new ArrayList<Coordinate>();
		// The cutting ring runs from the chord end back to its start, then through the vertices
		// ending edges index1 to index2-1, and closes at the chord end. Example: ends on edges 1
		// and 3 give end, start, end of edge 1, end of edge 2, end: five coordinates.
		listCoordSubPoly1.add(splitSeg.splitSegment.getEnd());
		listCoordSubPoly1.add(splitSeg.splitSegment.getStart());
		
		for(int i=index1stIntersection ; i < index2ndIntersection ; i++){
			listCoordSubPoly1.add(listSegPoly.get(i).getEnd());
		}
		//Last point
	    listCoordSubPoly1.add(splitSeg.splitSegment.getEnd());

	    // If the first end lies on a later edge than the second, the loop adds nothing and the
	    // ring has three coordinates, which this check rejects; a closed ring needs at least four.
	    if (listCoordSubPoly1.size()< 4){
	    	throw new MonteCarloSplitterException();
	    }

    	
    	/////////// Creation of the polygons to perform the difference////////

	    Polygone intersector = new Polygone(getTabFromListCoord(listCoordSubPoly1));

		if(!intersector.getGeometry().isValid()){
			throw new MonteCarloSplitterException();
		}
		
		
		Geometry g1 = null;
		try {
			// The intersection is the piece scored against ratio; the difference below is the rest
			// of the polygon.
			g1 = UtilGeometry.intersection(this.polyInput, intersector.getGeometry());
		} catch (Exception e) {
			throw new MonteCarloSplitterException();
		}
		
		if(!g1.isValid()){
			throw new MonteCarloSplitterException();
		}

		ArrayList<Coordinate[]> subPoly1CoordTab = filterTabCoordinate(g1.getCoordinates()); 

		
		//If there is an error we throw it. So it will be caught by the algorithm that will test with 
		//another splitSegment
		Geometry g2 = null;
		try {
			g2 = UtilGeometry.difference(this.polyInput, intersector.getGeometry());
		} catch (Exception e) {
			throw new MonteCarloSplitterException();
		}

		if(!g2.isValid()){
			throw new MonteCarloSplitterException();
		}

		ArrayList<Coordinate[]> subPoly2CoordTab = filterTabCoordinate(g2.getCoordinates()); 
		
		// Intersection pieces come first, then difference pieces.
		Polygone[] splittedPolygones = new Polygone[subPoly1CoordTab.size()+subPoly2CoordTab.size()];
		
		for(int j=0 ; j < subPoly1CoordTab.size() ; j++){
			try{
				splittedPolygones[j] = new Polygone(subPoly1CoordTab.get(j));
			} catch (IllegalArgumentException e){
				intersector.getCoordinates();
				throw new MonteCarloSplitterException();
			}
		}
		for(int j=0 ; j < subPoly2CoordTab.size() ; j++){
			try{
				splittedPolygones[j+subPoly1CoordTab.size()] = new Polygone(subPoly2CoordTab.get(j));
			} catch (IllegalArgumentException e){
				intersector.getCoordinates();
				throw new MonteCarloSplitterException();
			}
		}
		
		return splittedPolygones;
	}
		
	// Cuts a coordinate array into closed rings (each ring ends on its own first coordinate)
	private ArrayList<Coordinate[]> filterTabCoordinate(Coordinate[] coord){
		
		ArrayList<Coordinate[]> list = new ArrayList<Coordinate[]>();

		int debut = 0;
		Coordinate initCoord = coord[0];
		
		for(int i=0 ; i < coord.length ; i++){
			// Example: A B C A D E F D becomes [A B C A] and [D E F D]; each new ring starts at
			// the coordinate after the previous ring's closing one. Coordinate.equals compares x
			// and y only.
			if(coord[i].equals(initCoord) & debut!=i ){
				Coordinate[] tmpTabCoord = new Coordinate[i-debut+1];
				for (int j=0 ; j<(i-debut+1) ; j++){
					tmpTabCoord[j] = coord[j+debut];
				}
				list.add(tmpTabCoord);
				if(i < (coord.length-1)){
					initCoord = coord[i+1];
					debut = i+1;
				}
			}
		}
		return list;
	}
	
	/*--------------------------------------------------------------------------------------------------------------------------*/
	/* --- 	Internal class SplitSegment				--- */
	/*--------------------------------------------------------------------------------------------------------------------------*/

	private class SplitSegment {
	    /**
	     * pt1Double and pt2Double are perimeter distances of the ends, pt1Coord and pt2Coord the
	     * matching boundary points, splitSegment the chord between them.
	     */
	    public double pt1Double;
	    public double pt2Double;
	    public Coordinate pt1Coord;
	    public Coordinate pt2Coord;
	    public Segment splitSegment;

	    
	    public SplitSegment(double pPt1D, double pPt2D) {
	        pt1Double = pPt1D;
	        pt2Double = pPt2D;
	        pt1Coord = doubleToCoordOnPoly(pPt1D);
	        pt2Coord = doubleToCoordOnPoly(pPt2D);
	        splitSegment = new Segment(pt1Coord, pt2Coord);
	    }
	    
	    /**
	     * Builds from boundary points instead; the distances are recovered with
	     * coordOnPolyToDouble.
	     */
	    public SplitSegment(Coordinate pPt1C, Coordinate pPt2C) {
	        pt1Double = coordOnPolyToDouble(pPt1C);
	        pt2Double = coordOnPolyToDouble(pPt2C);
	        pt1Coord = pPt1C;
	        pt2Coord = pPt2C;
	        splitSegment = new Segment(pt1Coord, pt2Coord);
	    }
	}

	
	/*--------------------------------------------------------------------------------------------------------------------------*/
	/* ---   Internal class ValueComparer			        --- */
	/*--------------------------------------------------------------------------------------------------------------------------*/

	
	/**
	 * Comparator which sorts Map keys by their values.
	 */
	private static class ValueComparer implements Comparator {
        private Map _data = null;
        public ValueComparer(Map data) {
            super();
            _data = data;
        }
        /**
         * Compares the mapped values and breaks ties by key hash code, so a TreeMap merges two
         * keys with equal values only when their hash codes also match.
         */
        public int compare(Object key1, Object key2){
            Comparable value1 = (Comparable) _data.get(key1);
            Comparable value2 = (Comparable) _data.get(key2);
            int c = value1.compareTo(value2);
            if(0 != c )
                return c;
            Integer h1 = key1.hashCode();
            Integer h2 = key2.hashCode();
            return h1.compareTo(h2);
        }
    }
	
	/*--------------------------------------------------------------------------------------------------------------------------*/
	/* -------------------------------------     	TOOL FUNCTION                         -------------------------------*/
	/*--------------------------------------------------------------------------------------------------------------------------*/
	
	private Coordinate doubleToCoordOnPoly(double distance){
		// Math.abs of the remainder maps a negative distance to its mirror: -3 lands at 3 along
		// the perimeter, not at length minus 3.
		double distanceModulo = Math.abs(distance % polyInput.getLength());
		double distanceToGo = distanceModulo ;
		int positionOfPt = 0;
		double sum=0;
		Boolean found = false;
		int i = 0;
		while (found==false){
			// Whole edge lengths are subtracted until the remainder falls inside an edge. Example:
			// square of side 10, distance 25: edges 0 and 1 consume 20, leaving 5 on edge 2, its
			// midpoint (fraction 0.5).
			if (distanceToGo < getNorm(listSegPoly.get(i))){
				positionOfPt = i;
				found = true;
			}else{
				distanceToGo -= getNorm(listSegPoly.get(i));
				sum += getNorm(listSegPoly.get(i));
			}
			i++;
		}
		return listSegPoly.get(positionOfPt).getLineSegment().pointAlong(distanceToGo/getNorm(listSegPoly.get(positionOfPt)));
	}
	
	private double coordOnPolyToDouble(Coordinate coord){
		
		double total = 0;
		
		Boolean isOnSeg = false;
		
		// The first edge within 1e-10 of the point adds the distance from its start to the point;
		// earlier edges add their full length and later ones nothing. A point on no edge yields
		// the full walked length.
		for(int i=0 ; i<numPts-1 ; i++){
			if(isOnSeg==false){
				Coordinate[] c = new Coordinate[2];
				c[0] = listSegPoly.get(i).getStart();
				c[1] = listSegPoly.get(i).getEnd();
				LineString ls = new LineString(new CoordinateArraySequence(c), ShapeFactory.GEOMETRYFACTORY );
				Coordinate[] cp  = new Coordinate[1];
				cp[0] = coord;
				Point p = new Point(new CoordinateArraySequence(cp), ShapeFactory.GEOMETRYFACTORY );
				// A vertex matches the edge ending there first, which adds that edge's full
				// length.
				isOnSeg = (ls.distance(p) < 0.0000000001);			
				if (isOnSeg){
					total += getNorm(new Segment(listSegPoly.get(i).getStart() , coord));
				}else{
					total += getNorm(listSegPoly.get(i));
				}
			}
		}
		return total;
	}
	
	private void makeListSegWithPoly(){
		listSegPoly = new ArrayList<Segment>();
		numPts = polyInput.getNumPoints();
		Coordinate[] coordPoly = new Coordinate[numPts];
		coordPoly = polyInput.getCoordinates();
		
		for(int i=0 ; i<numPts-1 ; i++){
			Segment seg = new Segment(coordPoly[i], coordPoly[i+1]);
			listSegPoly.add(seg);
		}
	}
	
	private int getIntInListSegPoly(Coordinate coord){
		double distanceToGo = coordOnPolyToDouble(coord);
		int positionOfPt = 0;
		Boolean found = false;
		int i = 0;
		while (found==false){
			// The strict comparison places a point exactly on a vertex on the edge that starts
			// there.
			if (distanceToGo < getNorm(listSegPoly.get(i))){
				positionOfPt = i;
				found = true;
			}else{
				distanceToGo -= getNorm(listSegPoly.get(i));
			}
			i++;
		}
		return positionOfPt;
	}
	
	private Coordinate[] getTabFromListCoord(ArrayList<Coordinate> pList){
		Coordinate[] tab = new Coordinate[pList.size()] ;
		for (int i=0 ; i<pList.size() ; i++){
			tab[i] = pList.get(i);
		}
		return tab;
	}
	
	private double getNorm(Segment seg){
		// Euclidean length of the segment.
		return Math.sqrt((seg.getStartX() - seg.getEndX()) * (seg.getStartX() - seg.getEndX()) + ((seg.getStartY() - seg.getEndY()) * (seg.getStartY() - seg.getEndY())));
	}
	
	private double getRandomDoubleBetween(double minValue, double maxValue){
		Random r = new Random();
		// Uniform in [minValue, maxValue).
		double result = r.nextDouble()* (maxValue - minValue) + minValue;
		return result;
	}
	

}
