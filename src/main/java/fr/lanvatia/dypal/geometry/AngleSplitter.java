package fr.lanvatia.dypal.geometry;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Polygon;

import fr.lanvatia.dypal.kernel.shape.Polygone;

import java.util.Random;

/**
 * Described the way the Splitter will proceed in order to split a polygon.
 * The two new polygons are issued from the cutting along a diagonal
 * starting from the first point of the polygon.
 *
 */
public class AngleSplitter implements Splitter {

    private Polygon polygone;

    public AngleSplitter(Polygon inputPolygon) {
        this.polygone = inputPolygon;
    }
    /**
     * Cut the inner Polygone to couple sub Polygones.
     * @return <code>Polygone[]</code>
     */
    public Polygone[] split() {
        // degres de liberte
        int dimension = polygone.getNumPoints() - 1;
        // A closed JTS ring repeats its first point, so for a polygon without holes this counts
        // distinct vertices. A square has 5 points and a dimension of 4.
        boolean DimIsPair =  ( dimension % 2) ==0?true:false ;

        Polygone[] TabPolresult ;
        Coordinate[] sequence1;
        Coordinate[] sequence2;
        Coordinate[] coord = polygone.getCoordinates();

        // Each sub-ring holds vertex 0, a run of consecutive vertices, and vertex 0 again to close
        // it. For dimension 6, longSeq is 5: [c0,c1,c2,c3,c0] and [c0,c3,c4,c5,c0], so the cut
        // runs along c0-c3.
        int longSeq = (((int)(dimension)/2) + 2);
        // Dimension 3 or less is treated as a triangle and reads only coord[0..2], so at least
        // three vertices are required.
        if (dimension > 3){
            if (DimIsPair) {
                    sequence1 = this.filterCoordForSplit(coord, longSeq, 0);
                    sequence2 = this.filterCoordForSplit(coord, longSeq, ((int)(dimension / 2)-1));
                    TabPolresult = this.getMultiPolBySequenceCoord(sequence1, sequence2);
            } else {
                // With an odd vertex count one half must take an extra vertex, and a coin toss
                // picks which. For dimension 5 it gives either [c0,c1,c2,c3,c0] + [c0,c3,c4,c0] or
                // [c0,c1,c2,c0] + [c0,c2,c3,c4,c0].
                if (this.pileOuFace()) {
                    sequence1 = this.filterCoordForSplit(coord, longSeq+1, 0);
                    sequence2 = this.filterCoordForSplit(coord, longSeq, (((int)(dimension / 2))));
                    TabPolresult = this.getMultiPolBySequenceCoord(sequence1, sequence2);
                }else{
                    sequence1 = this.filterCoordForSplit(coord, longSeq, 0);
                    sequence2 = this.filterCoordForSplit(coord, longSeq+1, (((int)(dimension / 2))-1));
                    TabPolresult = this.getMultiPolBySequenceCoord(sequence1, sequence2);
                }
            }
        }else{
            // cas degeneré du splitting à trois points
           Coordinate segMiddle = new Coordinate((coord[0].x+coord[2].x)/2.0,(coord[0].y+coord[2].y)/2.0);
           // Both triangles share the segment from coord[1] to the midpoint of c0-c2, so together
           // they cover the input triangle.
           Coordinate[] seq1 = new Coordinate[]{coord[0],coord[1],segMiddle,coord[0]};
           Coordinate[] seq2 = new Coordinate[]{segMiddle,coord[1],coord[2],segMiddle};
          TabPolresult = this.getMultiPolBySequenceCoord(seq1, seq2);
        }
        return TabPolresult;
    }

    /**
     *
     * Filter sequential coordinates from initial coordinates with a given size in order to specify a Polygon.
     * This method is used for spliting a Polygon with angle cutting. It filter a part of the coordinates and add the
     * start point to the last in order to specify a correct Polygon coord sequence.
     *
     * @param initialCoord
     * @param longSeq
     * @param deltaCoord
     * @return
     */
    private Coordinate[] filterCoordForSplit(Coordinate[] initialCoord, int longSeq, int deltaCoord){
        // Every index j + deltaCoord, for j from 1 to longSeq - 2, must be within initialCoord.
        // longSeq must be at least 2.
        Coordinate[] sequence = new Coordinate[longSeq];
        sequence[0] = initialCoord[0];
        for (int j = 1; j < longSeq - 1; j++) {//taille
            sequence[j] = initialCoord[j + deltaCoord];
        }
        sequence[longSeq - 1] = initialCoord[0];
        return sequence;
    }

    /**
     * Create a array of inner Polygon after construction from a coord sequence.
     * @param seq1
     * @param seq2
     * @return 
     */
    private Polygone[] getMultiPolBySequenceCoord (Coordinate[] seq1, Coordinate[] seq2){
        Polygone[] polygones = new Polygone[2];
        polygones[0] = new Polygone(seq1);
        polygones[1] = new Polygone(seq2);
        return polygones;
    }

    /**
     * Used when the polygon has an odd number of points. Return pile (true) or face (false).
     * @return boolean
     */
    private boolean pileOuFace(){
         // A fresh unseeded Random is made on each call, so the split choice cannot be reproduced
         // between runs.
         Random random = new Random();
         int pileouface=random.nextInt(2);
        return pileouface==0;
     }
}
