package fr.lanvatia.dypal.util;

import fr.lanvatia.dypal.layer.Layer;

import java.awt.Color;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class UtilGeneral {
	   
	        
	/**
	 * @return the temporary folder of the application
	 */
	public static File getTempAppFolder(){
		File tempFolder = new File(System.getProperty("java.io.tmpdir"));
		File tempAppFolder = new File(tempFolder,"DYPAL");
		// An existing DYPAL folder is reused. The result of mkdir is not checked.
		if (!tempAppFolder.isDirectory()) tempAppFolder.mkdir();
		return tempAppFolder;
	}


	/**
	 * Permet l'écriture à la suite d'un fichier.
	 * 
	 * @param file
	 * @param text
	 */
	public static void writeInFile(File file, String text) {
	    FileWriter writer = null;
	    try {
	      // The true flag opens the file in append mode, so text is added after the existing
	      // content.
	      writer = new FileWriter(file.getAbsolutePath(), true);

	      writer.write(text, 0, text.length());

	    } catch (IOException ex) {
	      // Errors are printed, not thrown, so a caller cannot tell whether the write happened.
	      ex.printStackTrace();
	    } finally {
	      if (writer != null) {
	        try {
	          writer.close();
	        } catch (IOException ex) {
	          ex.printStackTrace();
	        }
	      }
	    }
	}


	/**
	 * To return a file name without file extension.
	 * 
	 * @param pFile name of the file
	 * @return the name of the file without extension
	 */
	public static String getFileNameNoExtension(File pFile){
		String fileName = pFile.getAbsolutePath();
		// Cuts at the first '.' of the file name, not the last. For example /data/x.tar.gz
		// gives /data/x.
		int dotIndex = (fileName != null) ? fileName.indexOf('.', fileName.lastIndexOf(File.separatorChar) + 1) : -1;
		String fileNameNoExtension =  (fileName != null) ? (dotIndex >= 0 ? fileName.substring(0, dotIndex) : fileName) : "";

		return fileNameNoExtension;
	}

	/**
	 * Generates a SVG file of the layer graph with the Apache Batik library.
	 * 
	 * @param nameFile	Prefix of the temporary file to save.
	 * @param layer 	layer whose nodes and neighborhood relations are drawn
	 * @return the generated SVG file
	 */

	public static File generateGraph(String nameFile, Layer layer) {
		File file = null;
		try {
			file = File.createTempFile(nameFile, ".svg", getTempAppFolder());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		
		// SVG document creating
		String svgNS = "http://www.w3.org/2000/svg"; 
		org.w3c.dom.DOMImplementation impl = org.apache.batik.dom.svg.SVGDOMImplementation.getDOMImplementation();  
		org.w3c.dom.Document doc = impl.createDocument(svgNS, "svg", null);  
		
		Element svgRoot = doc.getDocumentElement();  

    	/*importer to SVG*/
    	org.apache.batik.svggen.SVGGraphics2D g;
    	org.apache.batik.svggen.SVGGraphics2D g2;
    	boolean fitted = false;
    	
    	double[] bounds = layer.getBounds(); 
    	// Scale of the drawing: the geometric mean of width and height, raised to at least 500.
    	double size = Math.sqrt(bounds[2] * bounds[3]);
    	
    	if (size < 500) {
    		fitted = true;
    		size = 500;
    	}
    	double xAdjust = size/2;
      	double yAdjust = size/2;
      	
      	// SVG y grows downward, so y becomes dev - y. With minY 10 and height 100, dev is 120: y
      	// 10 maps to 110 and y 110 maps to 10. The mirrored drawing stays inside the viewBox.
      	double dev = 2 * bounds[1] + bounds[3];
      	
    	//adjusting, overall
    	double minX = bounds[0];
    	double minY = bounds[1];
    	double maxX = bounds[0]+bounds[2];
    	double maxY = bounds[1]+bounds[3];
    	
        //adjusting View Port
        svgRoot.setAttributeNS(null, "xmlns", "http://www.w3.org/2000/svg"); //prop="xlmns", namespace="null"
        svgRoot.setAttributeNS(null, "width", bounds[2]+"");
        svgRoot.setAttributeNS(null, "height", bounds[3]+"");
        String viewBox = "";
        double[] dBounds = new double[] {bounds[0],bounds[1],bounds[2],bounds[3]};
        // The viewBox is "minX minY width height", built from the layer bounds.
        for (int i = 0; i < dBounds.length; i++) viewBox += dBounds[i]+" ";
        svgRoot.setAttributeNS(null, "viewBox", viewBox);
        
        //line edges (neighborood relations)
        for(fr.lanvatia.dypal.kernel.element.Element e: layer.getNodes()){
			double x = e.getCentroid().x;
			double y = e.getCentroid().y;
			//adjustment for y axis
			y = - y + dev;
			
				for(fr.lanvatia.dypal.kernel.element.Element n: layer.getNeighbors(e)){
					// Each edge gets its own SVGGraphics2D, and getRoot(svgRoot) appends what it
					// drew to the shared root.
					g = new org.apache.batik.svggen.SVGGraphics2D(doc);
					double x2 = n.getCentroid().x;
					double y2 = n.getCentroid().y;
					//adjustment for y axis
					                  y2 = - y2 + dev;
					
					java.awt.Shape line = new java.awt.geom.Line2D.Double(x, y, x2, y2);
					
					g.draw(line);
					g.getRoot(svgRoot);//adding shape to SVG document
					
				}
		}
        
        //Center drawing over vertices
        for(fr.lanvatia.dypal.kernel.element.Element e: layer.getNodes()){
        	g2 = new org.apache.batik.svggen.SVGGraphics2D(doc);
	        double x0 = e.getCentroid().x;
            double y0 = e.getCentroid().y;
            y0 = - y0 + dev;
    	
        	int radius = 0;
	    	// The cast happens before dividing by 3, so this is integer division: area 1000 gives
	    	// sqrt 31.6, then 31, then 10. Radii below 5 are raised to 5.
	    	radius= (int)Math.sqrt(e.getArea())/3;
	    	if (radius < 5) radius = 5;
	    	
	    	// The offset 3·r·√2/8 ≈ 0.53·r against a diameter of r puts the circle's centre within
	    	// about 0.03·r of the centroid.
	    	java.awt.Shape shape = new java.awt.geom.Ellipse2D.Double(
	    			x0-3*radius*Math.sqrt(2)/8, 
	    			y0-3*radius*Math.sqrt(2)/8, 
	    			radius, radius);
	    
	    	g2.setPaint(e.getType().getColor());//type color
	    	// Fill comes before the border so the black outline stays visible.
	    	g2.fill(shape);
	    	g2.setPaint(Color.BLACK);//border color
            g2.draw(shape);
    		g2.getRoot(svgRoot);
        }
        
        //Serialize SVG
        XMLSerializer serializer = new XMLSerializer();
        FileWriter fl = null;

        // Order matters: attach the writer, serialize, end the document, then close the writer to
        // flush the file.
        try {
			fl = new FileWriter(file);
			serializer.setOutputCharStream(fl);
		} catch (IOException e1) {
			throw new UncheckedIOException(e1);
		}
        try {
			serializer.serialize(doc);
		} catch (IOException e) {
			e.printStackTrace();
		}
        
        try {
			serializer.endDocument();
		} catch (SAXException ex) {
			ex.printStackTrace();
		}
        
        try {
			fl.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		return file; //path

	} //end method generateGraph


}
