package fr.lanvatia.dypal.util;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Polygon;

import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.kernel.shape.MultiPolygone;
import fr.lanvatia.dypal.kernel.shape.Polygone;
import fr.lanvatia.dypal.kernel.shape.Shape;
import fr.lanvatia.dypal.layer.Layer;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Grid of cell values with rows along y and columns along x. If function is "mean" values are
 * averaged; any other value gives the median.
 */
public class Matrix {
	
	private ArrayList<ArrayList<Double>> matrix;
	private String function;
	
	public Matrix(ArrayList<ArrayList<Double>> matrix, String function) {
		super();
		this.matrix = matrix;
		this.function = function;
	}
	
	/**
	 * Replace the line at the given index of the matrix
	 * @param index
	 * @param line
	 */
	public void addLine(int index, ArrayList<Double> line){
		// Removing and then inserting at the same index keeps the row count unchanged. The index
		// must already exist.
		matrix.remove(index);
		matrix.add(index, line);
	}
	
	/**
	 * Get a line from the matrix
	 * @param index
	 * @return
	 */
	public ArrayList<Double> getLine(int index){
		return matrix.get(index);
	}
	
	/**
	 * Get all the values of the matrix
	 * @return
	 */
	public ArrayList<ArrayList<Double>> getValues(){
		return matrix;
	}
	

	/**
	 * Collects the values of cells whose integer (column, row) point lies in or on the polygon,
	 * once it is rescaled to cell units. Cells equal to -9999.0 are skipped. Exceptions are
	 * printed, and the values found so far are returned.
	 */
	public ArrayList<Double> getPixels(Layer layer,Polygon polygon){
		
		double max =0.0;
		
		double minX = layer.getMinMax()[0];//minimum X of the raster layer
		double minY = layer.getMinMax()[1];
		double maxX = layer.getMinMax()[2];//maximum X of the raster layer
		double maxY = layer.getMinMax()[3];
		
		ArrayList<Double> pixels = new ArrayList<Double>();
		// Cell size per axis. Example: an x range of 0..100 over 50 columns gives dX 2, so x = 10
		// maps to 5.0.
		Double dX = (maxX - minX) /matrix.get(0).size();
		Double dY = (maxY - minY) / matrix.size();
		
		try {
			
			
			//transform the Coordinate to the matrix referential
			Coordinate[] sequence = new Coordinate[polygon.getExteriorRing().getCoordinates().length];
			for(int i = 0 ; i < sequence.length ; i++) {
				
				
				if(i == sequence.length -1) {
					
					//keep the last == to the first
					sequence[i] = sequence[0];
					
				}else {
					
					Coordinate c = new Coordinate((polygon.getExteriorRing().getCoordinates()[i].x-minX)/dX.doubleValue(),(polygon.getCoordinates()[i].y- minY)/dY.doubleValue()); 
					sequence[i] = c;
					
				}
				
				
			}
			
			
			Polygon scalePolygon = Polygone.polygon(sequence);
			Envelope env = new Envelope(scalePolygon.getEnvelopeInternal());
			
			// Casting truncates toward zero, so the cell bounds are the integer parts of the
			// scaled envelope.
			int mnX = (int) env.getMinX();
			int mnY = (int) env.getMinY();
			
			int mX = (int) env.getMaxX();
			int mY = (int) env.getMaxY();
			
			
			
			// Scans one cell beyond the envelope on each side, limited to the matrix bounds.
			for (int i = Math.max(mnY-1, 0); i <= Math.min(mY+1, matrix.size()-1) ; i++) {
				
				int iValue = 0;
				
				if(i < 0) {
					iValue = 0;
				}else {
					if(i >= matrix.size()) {
						iValue = matrix.size()-1;
					}else {
						iValue = i;
					}
				}
				for (int j = Math.max(mnX-1, 0); j<= Math.min(mX+1, matrix.get(0).size()-1); j++) {
					
				
					
					int jValue = 0;			
					
					if(j < 0) {
						jValue = 0;
					}else {
						if(j>= matrix.get(0).size()) {
							jValue = matrix.get(0).size()-1;
						}else {
							jValue = j;
						}
					
					}
					
					
					Coordinate c = new Coordinate(jValue, iValue);
					
					try {
						
						boolean in = Polygone.polygonIn(scalePolygon, c);
						boolean on = Polygone.polygonOn(scalePolygon, c);
						
						
						if(in ||  on) {
							double d = matrix.get(iValue).get(jValue);
							if(d!=-9999.0) {
								if(d > max) {
									max = d;
								}
								pixels.add(d);
							}
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
				
			}
			
			
			//no pixel center inside the polygon: take every pixel of the envelope
			if(pixels.isEmpty()) {
				for (int i = mnY; i <= mY ; i++) {
					
					int iValue = i;
					
					if(iValue>= matrix.size()) {
						iValue = matrix.size()-1;
					}
					for (int j = mnX; j<= mX; j++) {
						
						int jValue = j;			
						
						if(jValue>= matrix.get(iValue).size()) {
							jValue = matrix.get(iValue).size()-1;
						}
						
					
						
						double d = matrix.get(iValue).get(jValue);
						if(d!=-9999.0) {
							
							if(d > max) {
								max = d;
							}
							pixels.add(d);
						}
						
					}
					
				}
				
				
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		
		return pixels;
		
	}
	
	public ArrayList<Double> getPixels(Layer layer, Element element){
		
		Shape shape = element.getShape();
		ArrayList<Double> pixels = new ArrayList<Double>();
		
		// Only MultiPolygone and Polygone shapes yield values; any other shape gives an empty
		// list.
		if(shape instanceof MultiPolygone) {
			
			MultiPolygone mp = (MultiPolygone) element.getShape();
			
			
			for(Polygon p : mp.getPolygons()) {
				
				for(Double d : getPixels(layer,p)) {
					pixels.add(d);
				}
				
			}
			
		}
		
		
		if(shape instanceof Polygone) {
			
			Polygone p = (Polygone) shape;
			
			for(Double d : getPixels(layer,(Polygon)p.getGeometry())) {
				pixels.add(d);
			}
			
			
		}
		
		return pixels;
		
		
	}
	

	/**
	 * 
	 * Scan the pixels of an element of the layer and return their median or mean value
	 * 
	 * @param layer
	 * @param element
	 * @return <b>double</b> the value needed (median or mean)
	 */
	public double getValueFor(Layer layer, Element element) {
		
		// function must not be null. Mean and median both return 0.0 when no cell is collected.
		if(function.equals("mean")) {
			return mean(getPixels(layer,element)); //get the mean value
		}
		return median(getPixels(layer,element)); //get the median value
		
	}
	
	public double median(ArrayList<Double> array) {
		
		if(array.isEmpty()){
			return 0.0;
		}
		
		Double[] list = array.toArray(new Double[0]);
		Arrays.sort(list);
		
		// An even count takes the upper middle value: sorted [1,2,3,4] gives 3.
		return list[list.length/2];
		
	}
	
	
	public double mean(ArrayList<Double> array) {
		
		if(array.isEmpty()){
			return 0.0;
		}
		
		double mean = 0.0;
		
		for (Double d : array){
			mean+=d;
		}
	
		return mean/array.size();
		
	}
	

}
