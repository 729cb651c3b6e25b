package fr.lanvatia.dypal.layer;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.CoordinateSequence;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryCollection;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.geom.impl.CoordinateArraySequence;

import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.kernel.shape.MultiPolygone;
import fr.lanvatia.dypal.kernel.shape.Polygone;
import fr.lanvatia.dypal.kernel.shape.Shape;
import fr.lanvatia.dypal.kernel.shape.ShapeFactory;
import fr.lanvatia.dypal.util.ImageTools;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class MatrixLayer
{ 
	private String path; //path of the layer 
	private String mnt= ""; //path of the Mntfile
	private String shape = "";
	/**
	 * -1 in all four bounds means they are unset; see boundSet.
	 */
	private double maxX = -1; //maximum X of the file
	private double maxY = -1; //maximum Y of the file
	private double minX = -1; //minimum X of the file
	private double minY = -1; //minimum Y of the file
	/**
	 * null until the first file is read. Both counts are then fixed from that file's data.
	 */
	private Integer ncols; //number of columns
	private Integer nrows; //number of rows
	private int xllcorner; //x of the lower left corner
	private int yllcorner; //y of the lower left corner
	private int cellsize; //cellsize
	private int NODATA_value; //value marking missing data in the matrix
	/**
	 * Each matrix is stored under its name. Row 0 holds the last line of the file.
	 */
	private HashMap<String,ArrayList<ArrayList<Double>>>  matrices = new HashMap<String,ArrayList<ArrayList<Double>>>();
	private HashMap<String,String> nameFile = new HashMap<String,String>();
	/**
	 * This holds the largest value read from each named matrix. It is used as the top of the
	 * colour scale.
	 */
	HashMap<String,Double> maxValues = new HashMap<String,Double>();
	/**
	 * Filled once on the first call to elementColors.
	 */
	HashMap<Element,Color> elementColor; 
	private boolean viewable = false;
	ArrayList<Color> eColor = new ArrayList<Color>();
	
	public MatrixLayer()
	{
		viewable = false;
	}
	
	/** Add more .asc files
	 * @param url 
	 * @throws URISyntaxException 
	 * @throws IOException */
	public void add(String url, String name) throws URISyntaxException, IOException
	{
		// The path is recorded before reading, so it stays in the map even if reading throws.
		// Reusing a name replaces both the path and the matrix.
		nameFile.put(name, url);
		readMntFile(url, name);
	}
	
	/**
	 * readMntFile : read a .asc file 
	 * @param url (path of the file to read)
	 * @param name (name associated to the file) 
	 * @throws URISyntaxException 
	 * @throws IOException
	 */
	public void readMntFile(String url, String name) throws URISyntaxException, IOException
	{
		// The maximum starts at 0, so a file holding only negative values stores 0 as its maximum.
		double max = 0.0;
		/* matrix field to add the elements of the .asc file, this matrix serves for the matrix field where the element are added
		from the last line to the first one*/
		ArrayList<ArrayList<Double>> matrixValues = new ArrayList<ArrayList<Double>>();
		InputStream ips = null;
		File file = new File(url);
		ips = new FileInputStream(file);
		
		InputStreamReader ipsr = new InputStreamReader(ips);
		BufferedReader br = new BufferedReader(ipsr);
		String value;
		
		/*field to add the elements lines from the .asc file*/
		ArrayList<ArrayList<Double>> mntTemp = new ArrayList<ArrayList<Double>>();
		try
		{
		while ((value = br.readLine()) != null)
		{
			// Header lines are recognised only by their keyword prefix. Their values are not
			// stored.
			if (!value.startsWith("ncols")
					&& !value.startsWith("nrows")
					&& !value.startsWith("xllcorner")
					&& !value.startsWith("yllcorner")
					&& !value.startsWith("cellsize")
					&& !value.startsWith("NODATA_value"))
			{
				/* Field to add the elements, here lies every columns of a line*/
				ArrayList<Double> line = new ArrayList<Double>();
				while (value.length() > 0)
				{
					// beware of the space between the values...
					int index = value.indexOf(" ");
					if (index == 0)
					{
						index = 1;
					}
					String s = "";
					if(index != -1)
					{
						s = value.substring(0, index);
						if(!s.equals(" "))
						{
							if(s.contains(","))
							{
								int i = s.indexOf(",");
								// A decimal comma is turned into a point. For example, "3,5" is
								// read as 3.5.
								String f = s.substring(0, i)+ "."+ s.substring(i+1, s.length());
								double d = Double.valueOf(f);
								if (d > max) max = d;
								line.add(d);
							}
							else 
							{
								// A token without a point gets ".0" appended. For example, "12"
								// becomes "12.0".
								if (!s.contains(".")) s += ".0";
								double d = Double.valueOf(s);
								if (d > max) max = d;
								line.add(Double.valueOf(s));
							}
						}
						if(!s.isEmpty()) value = value.substring(s.equals(" ") ? index : index + 1, value.length());
					}
					else
					{
						s = value;
						if(!s.equals(" "))
						{
							if(s.contains(","))
							{
								int i = s.indexOf(",");
								String f = s.substring(0, i)+ "."+ s.substring(i+1, s.length());
								double d = Double.valueOf(f);
								if (d > max) max = d;
								line.add(d);
							}
							else 
							{
								if (!s.contains(".")) s += ".0";
								double d = Double.valueOf(s);
								if (d > max) max = d;
								line.add(Double.valueOf(s));
							}
						}
						break;
					}
				}
				mntTemp.add(line);
			}
		}
		}
		finally
		{
			br.close();
		}
		// Save the highest value found in a hashmap
		maxValues.put(name, max);
		// Save matrixvalues in a hashmap so we can add more of them
		matrices.put(name, matrixValues);
		/* Field to add the lines from the last to the first one (reverse)*/
		for (int i = mntTemp.size()-1; i > -1; i--)
		{
			// Reversing puts the file's last line at index 0, so the row index grows with y. This
			// matches the (y - minY) / dY mapping used by the getPixels and pointsInPoly methods.
			matrixValues.add(mntTemp.get(i));
		}
		/*initialise the number of columns from the matrix field*/
		if (ncols == null)
		{
			// Columns and rows are taken from the first file read and never updated, so every
			// later file is indexed with that first file's dimensions. A file holding only header
			// lines has no row 0, and this throws.
			ncols = matrixValues.get(0).size();
		}
		/*initialise the number of rows from the matrix field*/
		if (nrows == null)
		{
			nrows = matrixValues.size();
		}
	}
	
	/** Return the (4) minima and maxima of a polygon
	 * @param element , a polygon element 
	 * @return Double[]  -> [0]: minX, [1] : minY, [2] : maxX, [3] : maxY */
	private Double[] getPolygonSquare(Polygon element)
	{
		Double[] square = new Double[4];
		double mnX = element.getCoordinates()[0].x;
		double mnY = element.getCoordinates()[0].y;
		double mxX = element.getCoordinates()[0].x;
		double mxY = element.getCoordinates()[0].y;
		for(Coordinate c : element.getCoordinates())
		{
			if(c.x > mxX) mxX = c.x;
			if(c.y > mxY) mxY = c.y;
			if(c.x < mnX) mnX = c.x;
			if(c.y < mnY) mnY = c.y;
		}
		square[0] = mnX;
		square[1] = mnY;
		square[2] = mxX;
		square[3] = mxY;
		return square;
	}
	
	/**
	 * Return the elements within a dynamic element (polygone)
	 * @param polygon 
	 * @return a list of numbers within the element given
	 */
	public ArrayList<Double> getPixels(Layer layer, Polygon polygon, String name)
	{
		double max = 0.0;
		ArrayList<ArrayList<Double>> matrixValues = matrices.get(name);
		// The bounds are copied from the layer only while they are unset. After that, every matrix
		// and later layer uses these same bounds.
		if(!boundSet())
		{
			LayerManager.getInstance();
			minX = layer.getMinMax()[0];
			minY = layer.getMinMax()[1];
			maxX = layer.getMinMax()[2];
			maxY = layer.getMinMax()[3];
		}
        ArrayList<Double> pixels = new ArrayList<Double>();
        Double dX = (maxX-minX)/ncols;
        Double dY = (maxY-minY)/nrows;
        try
        {
        	Coordinate[] sequence = new Coordinate[polygon.getExteriorRing().getCoordinates().length];
        	for(int i=0; i<sequence.length; i++)
        	{
        		if(i != sequence.length-1)
        		{
        			// World coordinates become fractional cell indices. For example, minX 0, maxX
        			// 1000 and ncols 100 give dX 10, and x = 255 becomes column 25.5.
        			Coordinate c = new Coordinate((polygon.getExteriorRing().getCoordinates()[i].x-minX)/dX,(polygon.getCoordinates()[i].y-minY)/dY);
        			sequence[i] = c;
        		}
        		else sequence[i] = sequence[0];
        	}      	
        	Polygon scalePolygon = Polygone.polygon(sequence);
        	Envelope env = new Envelope(scalePolygon.getEnvelopeInternal());
        	int mnX = (int)env.getMinX();
        	int mnY = (int)env.getMinY();
        	int mX = (int)env.getMaxX();
        	int mY = (int)env.getMaxY();
        	for(int i=Math.max(mnY,0); i<=Math.min(mY, matrixValues.size()-1); i++)
        	{
        		int iValue = i;
        		// The scan is limited to the grid's rows and columns, so a polygon reaching past the
        		// grid reads each edge cell once.
        		if(iValue >= matrixValues.size()) iValue = matrixValues.size()-1;
        		for(int j=Math.max(mnX,0); j<=Math.min(mX, matrixValues.get(iValue).size()-1); j++)
        		{
        			int jValue = j;
        			if(jValue >= matrixValues.get(iValue).size()) jValue = matrixValues.get(iValue).size()-1;
        			Coordinate c = new Coordinate(jValue, iValue);
        			try
        			{
            			boolean in = Polygone.polygonIn(scalePolygon, c);
            			boolean on = Polygone.polygonOn(scalePolygon, c);
            			if(in || on)
            			{
	            			double d = matrixValues.get(iValue).get(jValue);
	            			// Cells holding -9999 count as no-data and are skipped.
	            			if(d != -9999)
	            			{
	            				if (d>max) max = d; 
	            				pixels.add(d);
	            			}
            			}
        			}
        			catch(Exception e)
        			{
        				e.printStackTrace();
        			}
        		}     		
        	}

        	// no cell inside the polygon: take every cell of its envelope
        	if (pixels.isEmpty())
        	{
        		// This fallback also skips -9999, so the list can still be empty. mean and median
        		// then return 0.0.
        		for(int i=mnY; i<=mY; i++)
        		{
        			int iValue = i;
        			if(iValue >= matrixValues.size()) iValue = matrixValues.size()-1;
        			for(int j=mnX; j<=mX; j++)
        			{
        				int jValue = j;
        				if(jValue >= matrixValues.get(iValue).size()) jValue = matrixValues.get(iValue).size()-1;
        				double d = matrixValues.get(iValue).get(jValue);
        				if(d != -9999)
        				{
        					if (d>max) max = d; 
        					pixels.add(d);
        				}
        			}
        		}
        	}
        
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
        return pixels;
	}
	
	/**
	 * @return true if the bounds of the layer (min and max x and y) are set and false if not.
	 */
	public boolean boundSet()
	{
		// The bounds count as unset only when all four are still -1, which is the value the fields
		// start with.
		if(minX == -1 && minY == -1 && maxX == -1 && maxY == -1) return false;
		return true;
	}
	
	/**
	 * Return the median value of the elements items received from a polygone element
	 * @param array
	 * @return the median value
	 */
	public double median(ArrayList<Double> array)
	{
		if(!array.isEmpty())
		{
			Double[] list = array.toArray(new Double[0]);
			Arrays.sort(list);
			// For an even count this takes the upper middle value. For example, [1, 2, 3, 4] gives
			// 3. An empty list gives 0.0.
			return list[list.length/2];
		}
		else return 0.0;
	}
	
	/**
	 * Return the mean value from the elements of a polygone element
	 * @param array
	 * @return the mean value
	 */
	public double mean(ArrayList<Double> array)
	{
		if(!array.isEmpty())
		{
			double mean = 0.0;
			for(Double d : array)
			{
				mean += d;
			}
			// An empty list gives 0.0 rather than dividing by zero.
			return mean/array.size();
		}
		else return 0.0;
	}
	
	/**
	 * @return a String array with the keys of the Mnts where the file is saved in
	 */
	public String[] getNames()
	{
		return matrices.keySet().toArray(new String[matrices.keySet().size()]);
	}
	
	public HashMap<String,String> getPaths()
	{
		// The map itself is returned, so changes made by the caller reach this layer.
		return nameFile;
	}

	public double[] getMin(Geometry geometry)
	{
		double x = geometry.getCoordinates()[0].x;
		double y = geometry.getCoordinates()[0].y;
		for(Coordinate c : geometry.getCoordinates())
		{
			if(c.x < x) x = c.x;
			if(c.y < y) y = c.y;
		}
		double[] min = new double[2];
		min[0] = x;
		min[1] = y;
		return min;
	}
	
	public double[] getMax(Geometry geometry)
	{
		double x = geometry.getCoordinates()[0].x;
		double y = geometry.getCoordinates()[0].y;
		for(Coordinate c : geometry.getCoordinates())
		{
			if(c.x > x) x = c.x;
			if(c.y > y) y = c.y;
		}
		double[] max = new double[2];
		max[0] = x;
		max[1] = y;
		return max;
	}
	
	private LinearRing scaleRing(LineString ring, double dX, double dY)
	{
		Coordinate[] coordinates = new Coordinate[ring.getCoordinates().length];
		for(int i=0; i<coordinates.length; i++)
		{
			coordinates[i] = new Coordinate((ring.getCoordinates()[i].x-minX)/dX,(ring.getCoordinates()[i].y-minY)/dY);
		}
		return new LinearRing(new CoordinateArraySequence(coordinates), ShapeFactory.GEOMETRYFACTORY);
	}
	
	public ArrayList<Double> pointsInPoly(Layer layer, String name, Geometry intersection, int value)
	{
		ArrayList<Double> values = new ArrayList<Double>();
		if(!boundSet())
		{
			minX = layer.getMinMax()[0];
			minY = layer.getMinMax()[1];
			maxX = layer.getMinMax()[2];
			maxY = layer.getMinMax()[3];
		}
        
        Double dX = (maxX-minX)/ncols;
        Double dY = (maxY-minY)/nrows;
        if(intersection instanceof LineString)
        {
			Coordinate[] coordinates = new Coordinate[intersection.getCoordinates().length];
			for(int i=0; i<intersection.getCoordinates().length; i++)
			{
				coordinates[i] = new Coordinate((intersection.getCoordinates()[i].x-minX)/dX,(intersection.getCoordinates()[i].y-minY)/dY);
			}
			CoordinateSequence cs = new CoordinateArraySequence(coordinates);
			intersection = new LineString(cs, ShapeFactory.GEOMETRYFACTORY);
        }
		
		if(intersection instanceof Point)
		{
			Coordinate[] coordinates = new Coordinate[1];
			coordinates[0] = new Coordinate((intersection.getCoordinates()[0].x-minX)/dX, (intersection.getCoordinates()[0].y-minY)/dY);
			CoordinateSequence cs = new CoordinateArraySequence(coordinates);
			intersection = new Point(cs, ShapeFactory.GEOMETRYFACTORY);
		}
		if(intersection instanceof Polygon)
		{
			Polygon p = (Polygon) intersection;
			LinearRing lr = scaleRing(p.getExteriorRing(), dX, dY);
			LinearRing[] holes = new LinearRing[p.getNumInteriorRing()];
			for(int i=0; i<holes.length; i++)
			{
				holes[i] = scaleRing(p.getInteriorRingN(i), dX, dY);
			}
			intersection = new Polygon(lr, holes, ShapeFactory.GEOMETRYFACTORY);
		}
		// In JTS a MultiPolygon is also a GeometryCollection. Collections are not searched, and
		// the result is the single value 0.0.
		if(!(intersection instanceof MultiPolygon) && !(intersection instanceof GeometryCollection))
		{
			// The search radius in cells is the largest corner distance times value. A zero radius
			// is replaced by 1 so the buffer covers at least one cell.
			double buffSize = distFrom(value, intersection);
	        while (buffSize == 0) buffSize =1;
	        Geometry buffer = intersection.buffer(buffSize);
	        
	        double[] min = getMin(buffer); 
	        double[] max = getMax(buffer);
			int xMin = (int)min[0]; 
			int yMin = (int)min[1]; 
			int xMax = (int)max[0]; 
			int yMax = (int)max[1];
			
			// The box is clamped to the matrix. The loops below stop before xMax and yMax, so
			// clamping to the width and height keeps every index in range.
			if(min[0] <= 0) xMin = 0;
			if(min[1] <= 0) yMin = 0;
			if(max[0] >= matrices.get(name).get(0).size()) xMax = matrices.get(name).get(0).size();
			if(max[1] >= matrices.get(name).size()) yMax = matrices.get(name).size();
			
	        for (int i = yMin; i < yMax; i++) //i -> lines
	        {
	        	for (int j = xMin; j < xMax; j++) //j -> columns
	        	{
	        		Coordinate coord = new Coordinate(j, i);
	        		boolean in = false;
	        		if(buffer instanceof MultiPolygon)
	        		{
		        		if(Polygone.polygonIn((MultiPolygon) buffer, coord) || Polygone.polygonOn((MultiPolygon) buffer, coord)) in = true;
	        		}
	        		if(buffer instanceof Polygon)
	        		{
		        		if(Polygone.polygonIn((Polygon) buffer, coord) || Polygone.polygonOn((Polygon) buffer, coord)) in = true;
	        		}
	                if (in)
	                {
	                    values.add(matrices.get(name).get(i).get(j));
	                }
	            }
	        }
	        if(values.isEmpty())
	        {
	        	// If no cell falls inside the buffer, the cell at the clamped lower-left corner is
	        	// used, so the list is never empty here.
	        	values.add(matrices.get(name).get(yMin).get(xMin));
	        }
		}
		else
		{
			values.add(0.0);
		}
        return values;
    }
	
	public double distFrom(int value, Geometry intersection)
	{
		return (lastDist(intersection, value)*value);
	}
	
	public double lastDist(Geometry intersection, int value)
	{
		double dist = 0;
		for(Coordinate c : intersection.getCoordinates())
		{
			double l = dist(c, value);
			if(l > dist) dist = l;
		}
		return dist;
	}
	
	public double dist(Coordinate point, int value)
	{
		// The point is measured against a grid corner offset by value - 1 cells. For example, with
		// point (2.3, 4.7) and value 2, the corner is (3, 5) and the distance is sqrt(0.49 +
		// 0.09), about 0.76. With value 1 it is the lower-left corner of the point's own cell.
		int x = (int)point.x+value-1;
		int y = (int)point.y+value-1;
		if(x < 0) x = 0;
		if(y < 0) y = 0;
		double dist =  Math.sqrt(((point.x-x)*(point.x-x)) + ((point.y-y)*(point.y-y)));
		return dist;
	}
	
	/**
	 * Return the elements within a dynamic element (polygone or multipolygone)
	 * @param element 
	 * @return a list of numbers within the element given
	 */
	public ArrayList<Double> getPixels(Layer layer, Element element, String name)
    {
        Shape shape = element.getShape();
        ArrayList<Double> pixels = new ArrayList<Double>();
        // Shapes that are neither Polygone nor MultiPolygone give an empty list.
        if(shape instanceof MultiPolygone)
        {
            MultiPolygone mp = (MultiPolygone) element.getShape();
            for (Polygon p :  mp.getPolygons())
            {
                for(Double d : getPixels(layer, p, name))
                {
                    pixels.add(d);
                }
            }
        }
        if(shape instanceof Polygone)
        {
            Polygon p = (Polygon) shape.getGeometry();
            for(Double d : getPixels(layer, p, name))
            {
                pixels.add(d);
            }
        }

        return pixels;
    }
	
	public double function(String name, ArrayList<Double> values)
	{
		// Only "median" and "Median" select the median. Any other name uses the mean.
		if(name.equals("median") || name.equals("Median"))
    	{
    		return median(values);
    	}
    	else
    	{
    		return mean(values);
    	}
	}
	
	/**
	 * Return the boundary segments of an element whose matrix values (mean for a polygone,
	 * median for a multipolygone) are below ("<") or above the given value.
	 */
	public ArrayList<LineString> getLineString(Layer layer, Element element, String name, double value, String lineOperator)
	{
		ArrayList<LineString> lineStrings = new ArrayList<LineString>();
		if (element.getShape() instanceof Polygone)
		{
			Polygone polygone = (Polygone) element.getShape();
			for (LineString ls : polygone.toLineStrings())
			{
				ArrayList<Double> pixels = getPixels(layer, ls, name);
				// Any operator other than "<" is treated as ">". A value equal to the limit never
				// selects a segment.
				if (lineOperator.equals("<"))
				{
					if (mean(pixels) < value)
						lineStrings.add(ls);
				} else
				{
					if (mean(pixels) > value)
						lineStrings.add(ls);
				}
			}
		}
		if (element.getShape() instanceof MultiPolygone)
		{
			MultiPolygone mp = (MultiPolygone) element.getShape();
			for (LineString ls : mp.toLineStrings())
			{
				ArrayList<Double> pixels = getPixels(layer, ls, name);
				if (lineOperator.equals("<"))
				{
					if (median(pixels) < value)
						lineStrings.add(ls);
				} else
				{
					if (median(pixels) > value)
						lineStrings.add(ls);
				}
			}
		}
		return lineStrings;
	}

	/**
	 * Return the matrix values around a segment (the first two points of the line)
	 * @param ls
	 * @return a list of numbers around the segment
	 */
	public ArrayList<Double> getPixels(Layer layer, LineString ls, String name)
    {
    	ArrayList<ArrayList<Double>> matrixValues = matrices.get(name);
    	
        if(!boundSet())
        {
        	minX = layer.getMinMax()[0];
        	minY = layer.getMinMax()[1];
            maxX = layer.getMinMax()[2];
            maxY = layer.getMinMax()[3];
        }
        ArrayList<Double> pixels = new ArrayList<Double>();
        Double dX = (maxX-minX)/ncols;
        Double dY = (maxY-minY)/nrows;
        Coordinate[] sequence = new Coordinate[2];
        //points ls = (x1, y1) and (x2, y2)

        int x1 = (int) ((ls.getCoordinates()[0].x - minX) / dX);
        int y1 = (int) ((ls.getCoordinates()[0].y - minY) / dY);

        int x2 = (int) ((ls.getCoordinates()[1].x - minX) / dX);
        int y2 = (int) ((ls.getCoordinates()[1].y - minY) / dY);

        // Only the first two coordinates of the line are read. The window is widened by one cell
        // on each side, then clamped to the matrix.
        int beginX = Math.min(x1, x2)-1; if (beginX < 0) beginX = 0; if (beginX == matrixValues.get(0).size()) beginX--;
        int endX = Math.max(x1, x2)+1; if (endX == 0) endX++; if(endX>matrixValues.get(0).size()) endX=matrixValues.get(0).size();
        int beginY = Math.min(y1, y2)-1; if (beginY < 0) beginY = 0; if (beginY == matrixValues.size()) beginY--;
        int endY = Math.max(y1, y2)+1; if (endY == 0) endY++; if(endY>matrixValues.size()) endY=matrixValues.size();
        
        sequence[0] = new Coordinate(x1, y1);
        sequence[1] = new Coordinate(x2, y2);
        GeometryFactory gf = ShapeFactory.GEOMETRYFACTORY;
        gf.createLineString(sequence);
        
        if(endY == beginY)
        {
        	// The window covers min - 1 up to max. For example, x1 = 3 and x2 = 5 give beginX
        	// 2, endX 6 and columns 2, 3, 4 and 5. A segment whose ends fall in cell 0 gives beginX 0
        	// and endX 1, so column 0 is read.
        	for (int j=beginX; j < endX; j++)
            {
        		pixels.add(matrixValues.get(beginY).get(j));
            }
        }
        else if(endX == beginX)
        {
        	for (int i=beginY; i < endY; i++)
            {
        		pixels.add(matrixValues.get(i).get(beginX));
            }
        }
        else
        {
	        for (int i=beginY; i < endY; i++)
	        {
	        	for (int j=beginX; j < endX; j++)
	            {
	        		pixels.add(matrixValues.get(i).get(j));
	            }
	        }
        }
        
        return pixels;
    }
	
	public HashMap<Element,Color> elementColors(Layer layer)
	{
		// The colours are computed once and kept. Matrices added later do not change them.
		if(elementColor == null)
		{
			elementColor = new HashMap<Element,Color>();
			for(Element e : layer.getNodes())
			{
				String name = "";
				// This keeps the last key in HashMap iteration order. That order is unspecified,
				// so the choice is only fixed when a single matrix is loaded.
				for(String s : matrices.keySet())
				{
					name = s;
				}
				ArrayList<Double> pixels = new ArrayList<Double>();
				if(e.getShape() instanceof Polygone)
				{
					pixels = getPixels(layer, (Polygon)e.getShape().getGeometry(), name);
				}
				else
				{
					// Every shape that is not a Polygone is cast to MultiPolygone here.
					MultiPolygone mp = (MultiPolygone) e.getShape();
					for(Polygon p : mp.getPolygons())
					{
						pixels.addAll(getPixels(layer, p, name));
					}
				}
				double value = mean(pixels);
				// The colour scale runs from the element's mean up to the largest value read from
				// the same matrix.
				Color c = ImageTools.getColor(value, maxValues.get(name));
				elementColor.put(e, c);
				// Each distinct colour is listed once, in the order it is first met.
				if(!eColor.contains(c))
				{
					eColor.add(c);
				}
			}
		}
		return elementColor;
	}

	public double[][] getMatrix(ArrayList<Geometry> geometries, int width, int height, double minX, double minY, double maxX, double maxY)
	{
		// The array is indexed [x][y], with width first.
		double[][] matrice = new double[width][height];
		double dy = maxY-minY;
		double dx = maxX-minX;
		// Each cell spans dy / height world units. For example, a height of 100 over 500 units
		// gives 5 units per cell.
		double  yCoeff = dy/height;
		double xCoeff = dx/width;
		for(int i=0; i<width; i++)
		{
			for(int j=0; j<height; j++)
			{
				matrice[i][j] = 0;
			}
		}
		for(Geometry g : geometries)
		{
			int gMinX = (int) maxX;
			int gMinY = (int) maxY;
			int gMaxX = (int) minX;
			int gMaxY = (int) minY;
			for(Coordinate c : g.getCoordinates())
			{
				if(c.x < gMinX) gMinX = (int) c.x;
				if(c.y< gMinY) gMinY = (int) c.y;
				if(c.x > gMaxX) gMaxX = (int) c.x;
				if(c.y > gMaxY) gMaxY = (int) c.y;
			}
			int cMinX = Math.max(0, (int) (gMinX/xCoeff));
			int cMinY = Math.max(0, (int) (gMinY/yCoeff));
			int cMaxX = Math.min(width, (int) (gMaxX/xCoeff) + 1);
			int cMaxY = Math.min(height, (int) (gMaxY/yCoeff) + 1);
			for(int i=0; i<g.getCoordinates().length-1; i++)
			{
				Coordinate[] coord = new Coordinate[2];
				coord[0] = new Coordinate(g.getCoordinates()[i].x/xCoeff,g.getCoordinates()[i].y/yCoeff);
				coord[1] = new Coordinate(g.getCoordinates()[i+1].x/xCoeff,g.getCoordinates()[i+1].y/yCoeff);
				CoordinateSequence cs = new CoordinateArraySequence(coord);
				LineString ls = new LineString(cs, new GeometryFactory());
				for(int j=cMinX; j<cMaxX; j++)
				{
					for(int h=cMinY; h<cMaxY; h++)
					{
						Coordinate[] mc = new Coordinate[2];
						mc[0] = new Coordinate(j,h);
						mc[1] = new Coordinate(j+1,h+1);
						CoordinateSequence mcs = new CoordinateArraySequence(mc);
						LineString mls = new LineString(mcs, new GeometryFactory());
						if(mls.crosses(ls) || mls.touches(ls))
						{
							matrice[j][h] = 1;
						}
					}
				}
			}
			
		}
		return matrice;
	}
	
	/**
	 * Return the matrix of values associated to a name
	 * @param name (name associated to the mnt)
	 * @return an array: [matrixValues]
	 */
	public ArrayList<ArrayList<Double>> getMatrix(String name)
	{
		return matrices.get(name);
	}
	
	/**
	 * @return the path of the layer
	 */
	public String getPath()
	{
		return path;
	}
	
	/**
	 * @return if the layer is viewable in the GUI
	 */
	public boolean viewable()
	{
		return viewable;
	}
	
	/**
	 * change the layer to viewable
	 */
	public void isViewable()
	{
		viewable = true;
	}
	
	/**
	 * set the path of the layer
	 */
	public void setPath(String path)
	{
		this.path = path;
	}
}
