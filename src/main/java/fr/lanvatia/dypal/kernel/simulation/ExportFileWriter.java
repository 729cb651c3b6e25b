/*
 * Turns a layer and its simulation results into files on disk, naming each file by joining a
 * shared prefix, the layer name and a fixed suffix. The ASCII grid exports rasterise the layer:
 * scaleGeometry maps each element's coordinates onto integer cells of a width-by-height matrix,
 * and addGeometryToMatrix stamps the element's type value into every covered cell. setHoles
 * gathers interior rings so that elements filling those holes can be painted a second time over
 * their parent. The text writers dump strings built by callers, and createBatchFile wraps the
 * simulation's own XML in a SAVE root. The image and video exports render each SVG in a list with
 * Batik, while write builds a GeoTools feature type from the layer's parameters and stores every
 * element in a new shapefile through one transaction.
 */
package fr.lanvatia.dypal.kernel.simulation;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.CoordinateSequence;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.geom.impl.CoordinateArraySequence;

import fr.lanvatia.dypal.geometry.DMath;
import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.kernel.element.parameter.Parameter;
import fr.lanvatia.dypal.kernel.shape.Line;
import fr.lanvatia.dypal.kernel.shape.MultiLine;
import fr.lanvatia.dypal.kernel.shape.MultiPoint;
import fr.lanvatia.dypal.kernel.shape.MultiPolygone;
import fr.lanvatia.dypal.kernel.shape.Point;
import fr.lanvatia.dypal.kernel.shape.Polygone;
import fr.lanvatia.dypal.kernel.shape.Shape;
import fr.lanvatia.dypal.kernel.shape.ShapeFactory;
import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.util.UtilGeneral;
import fr.lanvatia.dypal.util.video.VideoCreator;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.batik.dom.svg.SAXSVGDocumentFactory;
import org.apache.batik.transcoder.Transcoder;
import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.ImageTranscoder;
import org.apache.batik.transcoder.image.JPEGTranscoder;
import org.apache.batik.transcoder.image.PNGTranscoder;
import org.apache.batik.transcoder.image.TIFFTranscoder;
import org.apache.batik.util.XMLResourceDescriptor;
import org.geotools.data.DataStore;
import org.geotools.data.DataUtilities;
import org.geotools.data.DefaultTransaction;
import org.geotools.data.Transaction;
import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.data.shapefile.ShapefileDataStoreFactory;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.data.simple.SimpleFeatureStore;
import org.geotools.feature.FeatureCollections;
import org.geotools.feature.SchemaException;
import org.geotools.feature.simple.SimpleFeatureBuilder;
import org.geotools.referencing.crs.DefaultGeographicCRS;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Export file writer.
 *
 */
public class ExportFileWriter {

    /**
     * Prefix for every output path. It is joined to the rest with no separator, so "/out/run" plus
     * layer "Land" and AREA_EXTENSION gives "/out/runLandArea.txt".
     */
    private String fileName;
    private static final String PERCENT_EXTENSION = "Percent.txt";
    private static final String AREA_EXTENSION = "Area.txt";
    private static final String BATCH_EXTENSION = "Batch.xml";
    private static final String MATRIX_EXTENSION = "NeighbourMatrix.txt";
    private static final String STAT_EXTENSION = "Stat.txt";
    /**
     * Used only as part of the temp-file prefix in the int-flag createAsciiFile, which also keeps
     * that prefix longer than the three characters File.createTempFile requires.
     */
    private static final String ASCII = "Ascii";
    private static final String ASCII_EXTENSION = ".txt";

    /**
     * Constructor for the ExportFileWriter
     *
     * @param fileName file name
     */
    public ExportFileWriter(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Scale geometry.
     *
     * @param matrix matrix of the layer
     * @param element element of the layer
     * @param width size of the matrix on X
     * @param height size of the matrix on Y
     * @param minX minimal X value
     * @param minY minimal Y value
     * @param xVar value of the scale on X
     * @param yVar value of the scale on Y
     */
    public void scaleGeometry(ArrayList<ArrayList<Object>> matrix, Element element, int width, int height, double minX, double minY, double xVar, double yVar) {

        // The bounds start inverted (min at the grid size, max at 0), so the first scaled
        // coordinate sets all four. The other coordinates can then only widen the box.
        int xMin = width;
        int yMin = height;
        int xMax = 0;
        int yMax = 0;
        //Scale the geometry of the elements
        //If the element is a Polygon
        if (element.getShape() instanceof Polygone) {
            Polygone polygone = (Polygone) element.getShape();
            //Scale all the coordinates one by one
            Coordinate[] scaleCoordinate = new Coordinate[polygone.getCoordinates().length];
            int index = 0;
            for (Coordinate c : polygone.getCoordinates()) {
                // Shifts the coordinate to the layer origin, scales it to cells and truncates
                // toward zero. With minX 100, maxX 200 and width 50, xVar is 0.5, so x 150 becomes
                // 25 and x 200 becomes 50, equal to width.
                int x = (int) ((c.x - minX) * xVar);
                int y = (int) ((c.y - minY) * yVar);
                Coordinate scaleC = new Coordinate(x, y);
                scaleCoordinate[index] = scaleC;
                if (x < xMin) {
                    xMin = x;
                }
                if (y < yMin) {
                    yMin = y;
                }
                if (x > xMax) {
                    xMax = x;
                }
                if (y > yMax) {
                    yMax = y;
                }
                index++;
            }
            //Create a LinearRing with the new Coordinates
            CoordinateSequence cs = new CoordinateArraySequence(scaleCoordinate);
            // JTS rejects an open ring. The source ring's first and last coordinates are equal, so
            // they scale to the same integers and the ring stays closed.
            LinearRing linearRing = new LinearRing(cs, ShapeFactory.GEOMETRYFACTORY);
            //Create a Polygon with the LinearRing
            Polygon scalePolygon = new Polygon(linearRing, null, ShapeFactory.GEOMETRYFACTORY);
            //Add the geometry of the element to the matrix
            addGeometryToMatrix(matrix, scalePolygon, element.getType(), xMin, yMin, xMax, yMax);
        }
        // Shapes that are neither Polygone nor MultiPolygone fall through both branches and leave
        // the matrix unchanged.
        if (element.getShape() instanceof MultiPolygone) {
            MultiPolygone multiPolygone = (MultiPolygone) element.getShape();
            // xMin..yMax are not reset per member, so they end up as the union box of all members.
            // That union box is what addGeometryToMatrix scans for each of them.
            Polygon[] scalePolygons = new Polygon[multiPolygone.getPolygons().length];
            int index = 0;
            for (Polygon polygon : multiPolygone.getPolygons()) {
                //Scale all the coordinates one by one
                Coordinate[] scaleCoordinate = new Coordinate[polygon.getExteriorRing().getCoordinates().length];
                int index2 = 0;
                for (Coordinate c : polygon.getExteriorRing().getCoordinates()) {
                    int x = (int) ((c.x - minX) * xVar);
                    int y = (int) ((c.y - minY) * yVar);
                    Coordinate scaleC = new Coordinate(x, y);
                    scaleCoordinate[index2] = scaleC;
                    if (x < xMin) {
                        xMin = x;
                    }
                    if (y < yMin) {
                        yMin = y;
                    }
                    if (x > xMax) {
                        xMax = x;
                    }
                    if (y > yMax) {
                        yMax = y;
                    }
                    index2++;
                }
                //Create a LinearRing with the new Coordinates
                CoordinateSequence cs = new CoordinateArraySequence(scaleCoordinate);
                LinearRing linearRing = new LinearRing(cs, ShapeFactory.GEOMETRYFACTORY);
                //Create a Polygon with the LinearRing
                scalePolygons[index] = new Polygon(linearRing, null, ShapeFactory.GEOMETRYFACTORY);
                index++;
            }
            //Create a multipolygon with the polygons
            MultiPolygon scaleMultiPolygon = new MultiPolygon(scalePolygons, ShapeFactory.GEOMETRYFACTORY);
            //Add the geometry of the element to the matrix
            addGeometryToMatrix(matrix, scaleMultiPolygon, element.getType(), xMin, yMin, xMax, yMax);
        }
    }

    /**
     * Sets the holes of the geometries
     *
     * @param holes the holes
     * @param shape the shape
     */
    public void setHoles(ArrayList<Polygon> holes, Shape shape) {
        // Appends to the caller's list rather than replacing it, so a single list collects the
        // holes of every element in the layer. Other shape types add nothing.
        if (shape instanceof Polygone) {
            Polygon polygon = (Polygon) shape.getGeometry();
            if (polygon.getNumInteriorRing() > 0) {
                for (int i = 0; i < polygon.getNumInteriorRing(); i++) {
                    CoordinateSequence cs = new CoordinateArraySequence(polygon.getInteriorRingN(i).getCoordinates());
                    LinearRing lr = new LinearRing(cs, ShapeFactory.GEOMETRYFACTORY);
                    // Each interior ring becomes a standalone hole-free polygon. createAsciiFile
                    // can then compare it directly with the geometry of another element that fills
                    // the hole.
                    Polygon hole = new Polygon(lr, null, ShapeFactory.GEOMETRYFACTORY);
                    holes.add(hole);
                }
            }
        }
        if (shape instanceof MultiPolygone) {
            MultiPolygone mp = (MultiPolygone) shape;
            for (Polygon polygon : mp.getPolygons()) {
                for (int i = 0; i < polygon.getNumInteriorRing(); i++) {
                    CoordinateSequence cs = new CoordinateArraySequence(polygon.getInteriorRingN(i).getCoordinates());
                    LinearRing lr = new LinearRing(cs, ShapeFactory.GEOMETRYFACTORY);
                    Polygon hole = new Polygon(lr, null, ShapeFactory.GEOMETRYFACTORY);
                    holes.add(hole);
                }
            }
        }
    }

    /**
     * Create an ASCII file
     *
     * @param layer the layer
     * @param width the size of the matrix on X
     * @param height the size of the matrix on Y
     */
    public void createAsciiFile(Layer layer, int width, int height) {
        //Matrix for storing the ids of the occupants
        ArrayList<ArrayList<Object>> matrix = new ArrayList<ArrayList<Object>>();
        // The four bounds are read from getMinMax in the order minX, minY, maxX, maxY, and they
        // define which part of the layer maps onto the grid.
        double minX = layer.getMinMax()[0];
        double minY = layer.getMinMax()[1];
        double maxX = layer.getMinMax()[2];
        double maxY = layer.getMinMax()[3];
        Double dX = maxX - minX;
        Double dY = maxY - minY;
        // Cells per layer unit on each axis, for example 100 columns over an extent of 400 gives
        // 0.25. A zero extent makes this Infinity, so a coordinate equal to minX scales to 0 times
        // Infinity, which is NaN; the int cast turns NaN into 0.
        double xVar = width / dX;
        double yVar = height / dY;
        //Initialise the matrix
        for (int i = 0; i < height; i++) {
            ArrayList<Object> list = new ArrayList<Object>();
            for (int j = 0; j < width; j++) {
                list.add(-9999);
            }
            matrix.add(list);
        }

        ArrayList<Polygon> holes = new ArrayList<Polygon>();
        // First pass, in layer order: a later element overwrites cells already set by an earlier
        // one where they overlap.
        for (Element element : layer.getNodes()) {
            setHoles(holes, element.getShape());
            scaleGeometry(matrix, element, width, height, minX, minY, xVar, yVar);
        }

        // Second pass: any element whose geometry equals a collected hole is painted again. This
        // restores its value over the parent polygon, which the first pass filled across the hole.
        // An element matching several holes is repainted once per match.
        for (Element element : layer.getNodes()) {
            for (Polygon p : holes) {
                if (element.getShape().getGeometry().equals(p)) {
                    scaleGeometry(matrix, element, width, height, minX, minY, xVar, yVar);
                }
            }

        }

        //Create the ASCII file with the geometrical information and the attributes ids
        ArrayList<ArrayList<Object>> reverse = new ArrayList<ArrayList<Object>>();
        // Row 0 holds the smallest scaled y. Reversing puts the row with the largest y first in
        // the file, so the text reads top to bottom like the map.
        for (int i = matrix.size() - 1; i > -1; i--) {
            reverse.add(matrix.get(i));
        }

        File file = new File(fileName + layer.getName() + ".txt");
        BufferedWriter out = null;
        try {
            // Create file
            out = new BufferedWriter(new FileWriter(fileName + ".txt"));
            for (ArrayList<Object> line : reverse) {
                for (Object value : line) {
                    out.write(value + " ");
                }
                out.write("\n");
            }
            out.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            // closeResource runs after an exception too, so the writer is released even when a
            // write fails midway.
            closeResource(out);
        }

    }

    /**
     * Create an ASCII file file
     *
     * @param layer the layer
     * @param width the size of the matrix on X
     * @param height the size of the matrix on Y
     * @return the name of the file
     */
    public String createAsciiFile(Layer layer, int width, int height, int flag) throws SAXException {
        //Matrix for storing the ids of the occupants
        ArrayList<ArrayList<Object>> matrix = new ArrayList<ArrayList<Object>>();
        double minX = layer.getMinMax()[0];
        double minY = layer.getMinMax()[1];
        double maxX = layer.getMinMax()[2];
        double maxY = layer.getMinMax()[3];
        Double dX = maxX - minX;
        Double dY = maxY - minY;
        double xVar = width / dX;
        double yVar = height / dY;
        //Initialise the matrix
        for (int i = 0; i < height; i++) {
            ArrayList<Object> list = new ArrayList<Object>();
            for (int j = 0; j < width; j++) {
                list.add(-9999);
            }
            matrix.add(list);
        }

        // Same two-pass rasterisation as the other overloads, including the repaint of hole
        // elements.
        ArrayList<Polygon> holes = new ArrayList<Polygon>();
        for (Element element : layer.getNodes()) {
            setHoles(holes, element.getShape());
            scaleGeometry(matrix, element, width, height, minX, minY, xVar, yVar);
        }

        for (Element element : layer.getNodes()) {
            for (Polygon p : holes) {
                if (element.getShape().getGeometry().equals(p)) {
                    scaleGeometry(matrix, element, width, height, minX, minY, xVar, yVar);
                }
            }

        }

        //Reverse the matrix
        ArrayList<ArrayList<Object>> reverse = new ArrayList<ArrayList<Object>>();
        for (int i = matrix.size() - 1; i > -1; i--) {
            reverse.add(matrix.get(i));
        }

        File file = null;
        BufferedWriter out = null;
        try {
            // Create file
            file = File.createTempFile(fileName + ASCII, ASCII_EXTENSION, UtilGeneral.getTempAppFolder());
            out = new BufferedWriter(new FileWriter(file));
            for (ArrayList<Object> line : reverse) {
                for (Object value : line) {
                    out.write(value + " ");
                }
                out.write("\n");
            }
            out.close();

        } catch (IOException ex) {
            // This overload turns an IOException into a SAXException for the caller instead of
            // printing it. In that case no path is returned.
            throw new SAXException(ex);
        } finally {
            closeResource(out);
        }
        // Absolute path of the temp file just written, for callers that read it back.
        return file.getAbsolutePath();
    }

    /**
     * Create an ASCII file
     *
     * @param layer the layer
     * @param width the size of the matrix on X
     * @param height the size of the matrix on Y
     * @return the name of the file
     */
    public String createAsciiFile(Layer layer, int width, int height, boolean flag) {
        //Matrix for storing the ids of the occupants
        ArrayList<ArrayList<Object>> matrix = new ArrayList<ArrayList<Object>>();
        double minX = layer.getMinMax()[0];
        double minY = layer.getMinMax()[1];
        double maxX = layer.getMinMax()[2];
        double maxY = layer.getMinMax()[3];
        Double dX = maxX - minX;
        Double dY = maxY - minY;
        double xVar = width / dX;
        double yVar = height / dY;
        //Initialise the matrix
        for (int i = 0; i < height; i++) {
            ArrayList<Object> list = new ArrayList<Object>();
            for (int j = 0; j < width; j++) {
                list.add(-9999);
            }
            matrix.add(list);
        }

        // Rasterisation identical to the other overloads; only the output naming and return value
        // differ.
        ArrayList<Polygon> holes = new ArrayList<Polygon>();
        for (Element element : layer.getNodes()) {
            setHoles(holes, element.getShape());
            scaleGeometry(matrix, element, width, height, minX, minY, xVar, yVar);
        }

        for (Element element : layer.getNodes()) {
            for (Polygon p : holes) {
                if (element.getShape().getGeometry().equals(p)) {
                    scaleGeometry(matrix, element, width, height, minX, minY, xVar, yVar);
                }
            }

        }

        //Create the ASCII file with the geometrical information and the attributes ids
        ArrayList<ArrayList<Object>> reverse = new ArrayList<ArrayList<Object>>();
        for (int i = matrix.size() - 1; i > -1; i--) {
            reverse.add(matrix.get(i));
        }

        // Written next to the prefix as fileName+".txt". The layer name is not part of this path.
        File file = new File(fileName + ".txt");
        BufferedWriter out = null;
        try {
            // Create file
            out = new BufferedWriter(new FileWriter(fileName + ".txt"));
            for (ArrayList<Object> line : reverse) {
                for (Object value : line) {
                    out.write(value + " ");
                }
                out.write("\n");
            }
            out.close();

        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            closeResource(out);
        }
        // Only the final name component is returned, without its directory. On an IOException the
        // name is still returned after the trace is printed.
        return file.getName();
    }

    /**
     * Add geometry to the matrix
     *
     * @param matrix
     * @param geometry
     * @param type
     * @param xMin
     * @param yMin
     * @param xMax
     * @param yMax
     */
    public void addGeometryToMatrix(ArrayList<ArrayList<Object>> matrix, Geometry geometry, Parameter type, int xMin, int yMin, int xMax, int yMax) {
        // Each cell is represented by its integer grid point (j, i). Only points that fall inside
        // the polygon or on its boundary take the value.
        if (geometry instanceof Polygon) {
            Polygon scalePolygon = (Polygon) geometry;
            // Both loops exclude the max bound. In the scaling example, x 200 maps to 50 = width,
            // and j stops at 49, the last valid column.
            for (int i = yMin; i < yMax; i++) {
                for (int j = xMin; j < xMax; j++) {
                    try {
                        if (Polygone.polygonIn(scalePolygon,
                                new Coordinate(j, i)) || Polygone.polygonOn(scalePolygon,
                                        new Coordinate(j, i))) {
                            // Removing then inserting at j replaces the cell in place and keeps
                            // every row exactly width long.
                            matrix.get(i).remove(j);
                            // The stored value is the element type parameter's value, so the grid
                            // holds types rather than element ids.
                            matrix.get(i).add(j, type.getValue());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (geometry instanceof MultiPolygon) {
            MultiPolygon scaleMulti = (MultiPolygon) geometry;
            // Every member polygon is tested across the whole union box from scaleGeometry. A cell
            // is set if any member contains it, and a later member overwrites an earlier one.
            for (int k = 0; k < scaleMulti.getNumGeometries(); k++) {
                Polygon scalePolygon = (Polygon) scaleMulti.getGeometryN(k);
                for (int i = yMin; i < yMax; i++) {
                    for (int j = xMin; j < xMax; j++) {
                        try {
                            if (Polygone.polygonIn(scalePolygon,
                                    new Coordinate(j, i)) || Polygone.polygonOn(scalePolygon,
                                            new Coordinate(j, i))) {
                                matrix.get(i).remove(j);
                                matrix.get(i).add(j, type.getValue());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Create a basic file
     *
     * @param layer the layer
     * @param percentString the percentage string
     * @param areaString the area string
     */
    public void createBasicFile(Layer layer, String percentString, String areaString) {
        //Write the infos as a string
        File file = new File(fileName + layer.getName() + "Basic" + ".txt");
        //Write strings in the default file
        BufferedWriter out = null;
        try {
            // Create file
            out = new BufferedWriter(new FileWriter(fileName + layer.getName() + "Basic" + ".txt"));
            out.write("------------------------------------------Percentage-------------------------------------------------------------");
            out.newLine();
            out.write(percentString);
            out.newLine();
            out.write("------------------------------------------Area-------------------------------------------------------------------");
            out.newLine();
            out.write(areaString);
            out.write("\n");

            out.close();

        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            closeResource(out);
        }
    }

    /**
     * Create an area file
     *
     * @param layer the layer
     * @param areaString the area string
     */
    public void createAreaFile(Layer layer, String areaString) {
        //Write the infos as a string
        File file = new File(fileName + layer.getName() + AREA_EXTENSION);
        //Write strings in the default file
        BufferedWriter out = null;
        try {
            // Create file
            out = new BufferedWriter(new FileWriter(fileName + layer.getName() + AREA_EXTENSION));
            out.write(areaString);
            out.close();

        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            closeResource(out);
        }
    }

    /**
     * Create neighbour matrix file
     *
     * @param layer the layer
     * @param matrixString the matrix string
     */
    public void createMatrixFile(Layer layer, String matrixString) {
        BufferedWriter out = null;
        try {
            // Create file
            out = new BufferedWriter(new FileWriter(fileName + layer.getName() + MATRIX_EXTENSION));
            out.write(matrixString);
            out.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            closeResource(out);
        }
    }

    /**
     * Create batch file
     *
     * @param calcul the simulation
     */
    public void createBatchFile(Simulation calcul) {
        // The batch file is named from the prefix alone, for example "/out/run" gives
        // "/out/runBatch.xml".
        String fileNameXml = fileName + BATCH_EXTENSION;
        File file = new File(fileNameXml);
        File writerFile = file;
        XMLOutputFactory outputFactory = XMLOutputFactory.newInstance();
        XMLStreamWriter writer = null;
        FileOutputStream stream = null;

        try {
            // If the file cannot be opened, nothing is written and the method returns. If the XML
            // writer cannot be created, the stream opened just before is closed first.
            stream = new FileOutputStream(writerFile);
            writer = outputFactory.createXMLStreamWriter(stream);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            return;
        } catch (XMLStreamException e1) {
            e1.printStackTrace();
            closeResource(stream);
            return;
        }
        try {
            // Each step has its own catch, so a failure in one step is printed and the next still
            // runs. The end tags and close are therefore attempted even if saveXML throws.
            writer.writeStartDocument("1.0");
        } catch (XMLStreamException e1) {
            e1.printStackTrace();
        }
        try {
            writer.writeStartElement("SAVE");
        } catch (XMLStreamException e1) {
            e1.printStackTrace();
        }

        try {
            // The simulation writes its own elements inside the SAVE root through the shared
            // writer.
            calcul.saveXML(writer);
        } catch (XMLStreamException e1) {
            e1.printStackTrace();
        }

        try {
            writer.writeEndElement();
            writer.writeEndDocument();
            writer.flush();
            // XMLStreamWriter.close does not close the stream underneath it, which is why the
            // FileOutputStream is closed separately in the finally.
            writer.close();
        } catch (XMLStreamException e) {
            e.printStackTrace();
        } finally {
            closeResource(stream);
        }
    }

    /**
     * Close a stream or writer, printing any error.
     *
     * @param resource the stream or writer, may be null
     */
    private static void closeResource(Closeable resource) {
        // A null resource is allowed, since callers pass writers that may never have been opened.
        // A failure while closing is only printed.
        if (resource != null) {
            try {
                resource.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Export a map in tiff
     *
     * @param layer the layer
     * @param imagesList the list of images
     * @param width the width of the image
     * @param height the height of the image
     * @param name the image name
     */
    public void exportTiff(Layer layer, DefaultListModel imagesList, float width, float height, String name) {
        Transcoder t;
        for (int i = 0; i < imagesList.size(); i++) {
            // The name is built as prefix + layer + "Iteration" + index + name + ".tiff". With
            // "/out/run", "Land", 2 and "Map" this gives "/out/runLandIteration2Map.tiff", made
            // absolute.
            File file = new File(fileName + layer.getName() + "Iteration" + i);
            File fileB = new File(file.getAbsoluteFile() + name + ".tiff");

            t = null;
            // A fresh transcoder is created for each image, so hints and state never carry over
            // between frames.
            t = new TIFFTranscoder();

            t.addTranscodingHint(TIFFTranscoder.KEY_WIDTH, new Float(width));
            t.addTranscodingHint(TIFFTranscoder.KEY_HEIGHT, new Float(height));
            // The TIFF output gets a white background and no compression. Width and height are
            // pixel sizes the SVG is scaled to.
            t.addTranscodingHint(ImageTranscoder.KEY_BACKGROUND_COLOR, Color.white);
            t.addTranscodingHint(TIFFTranscoder.KEY_COMPRESSION_METHOD, "none");

            // Every entry in the list must be an ImageIntermediaire; anything else fails the cast
            // with ClassCastException.
            ImageIntermediaire im = (ImageIntermediaire) imagesList.get(i);
            String parser = XMLResourceDescriptor.getXMLParserClassName();
            SAXSVGDocumentFactory f = new SAXSVGDocumentFactory(parser);
            Document doc = null;
            try {
                // The SVG is parsed from its file URI. If parsing throws IOException, doc stays
                // null and that image is skipped without an output file.
                doc = f.createDocument(im.getSvgFile().toURI().toString());
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            if (doc != null) {
                TranscoderInput input = new TranscoderInput(doc);

                OutputStream ostream = null;
                try {
                    // An unopenable output file ends the whole export, so later images in the list
                    // are not produced.
                    ostream = new FileOutputStream(fileB);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return;
                }
                TranscoderOutput output = new TranscoderOutput(ostream);

                try {
                    // A transcoding failure is printed only. The stream is still flushed and
                    // closed, which can leave an empty or partial image file.
                    t.transcode(input, output);
                } catch (TranscoderException e) {
                    e.printStackTrace();
                }

                try {
                    ostream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    ostream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                doc = null;
                t = null;
                ostream = null;
                parser = null;
                f = null;
            }
        }
    }

    /**
     * Export a map in png
     *
     * @param layer the layer
     * @param imagesList the list of images
     * @param width the width of the image
     * @param height the height of the image
     * @param name the image name
     */
    public void exportPng(Layer layer, DefaultListModel imagesList, float width, float height, String name) {
        PNGTranscoder t;
        for (int i = 0; i < imagesList.size(); i++) {
            File file = new File(fileName + layer.getName() + "Iteration" + i);
            // PNG files follow the same naming as the TIFF export with ".png". Only size hints are
            // set here, with no background colour.
            File fileB = new File(file.getAbsoluteFile() + name + ".png");

            t = null;
            t = new PNGTranscoder();

            t.addTranscodingHint(PNGTranscoder.KEY_WIDTH, width);
            t.addTranscodingHint(PNGTranscoder.KEY_HEIGHT, height);

            ImageIntermediaire im = (ImageIntermediaire) imagesList.get(i);
            String parser = XMLResourceDescriptor.getXMLParserClassName();
            SAXSVGDocumentFactory f = new SAXSVGDocumentFactory(parser);
            Document doc = null;
            try {
                doc = f.createDocument(im.getSvgFile().toURI().toString());
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            if (doc != null) {
                TranscoderInput input = new TranscoderInput(doc);

                OutputStream ostream = null;
                try {
                    ostream = new FileOutputStream(fileB);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // As in the TIFF export, a file that cannot be opened stops all remaining
                    // images.
                    return;
                }
                TranscoderOutput output = new TranscoderOutput(ostream);

                try {
                    t.transcode(input, output);
                } catch (TranscoderException e) {
                    e.printStackTrace();
                }

                try {
                    ostream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    ostream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                doc = null;
                t = null;
                ostream = null;
                parser = null;
                f = null;
            }
        }
    }

    /**
     * Export a map in jpeg
     *
     * @param layer the layer
     * @param imagesList the list of images
     * @param width the width of the image
     * @param height the height of the image
     * @param name the image name
     */
    public void exportJpeg(Layer layer, DefaultListModel imagesList, float width, float height, String name) {
        Transcoder t;
        for (int i = 0; i < imagesList.size(); i++) {
            File file = new File(fileName + layer.getName() + "Iteration" + i);
            // JPEG files follow the same naming with ".jpg".
            File fileB = new File(file.getAbsoluteFile() + name + ".jpg");

            t = null;
            t = new JPEGTranscoder();

            t.addTranscodingHint(JPEGTranscoder.KEY_WIDTH, width);
            t.addTranscodingHint(JPEGTranscoder.KEY_HEIGHT, height);
            // Quality 1.0 is the top of the JPEG encoder's 0..1 range.
            t.addTranscodingHint(JPEGTranscoder.KEY_QUALITY, new Float(1.0));

            ImageIntermediaire im = (ImageIntermediaire) imagesList.get(i);
            String parser = XMLResourceDescriptor.getXMLParserClassName();
            SAXSVGDocumentFactory f = new SAXSVGDocumentFactory(parser);
            Document doc = null;
            try {
                doc = f.createDocument(im.getSvgFile().toURI().toString());
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            if (doc != null) {
                TranscoderInput input = new TranscoderInput(doc);

                OutputStream ostream = null;
                try {
                    ostream = new FileOutputStream(fileB);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return;
                }
                TranscoderOutput output = new TranscoderOutput(ostream);

                try {
                    t.transcode(input, output);
                } catch (TranscoderException e) {
                    e.printStackTrace();
                }

                try {
                    ostream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    ostream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                doc = null;
                t = null;
                ostream = null;
                parser = null;
                f = null;
            }
        }
    }

    /**
     * Export stats of the final fields.
     *
     * @param layer the layer
     * @param listImages the list of images
     */
    public void exportFieldStat(Layer layer,
            DefaultListModel listImages) {
        // The output is a tab-separated table with a header; each stats row of image i is prefixed
        // by that index. Each row ends with a tab before the newline.
        String stat = "it\tid\tos\tArea\tPeri\n";

        for (int i = 0; i < listImages.getSize(); i++) {
            ImageIntermediaire im = (ImageIntermediaire) listImages.get(i);
            // getStats yields one list per row. Its values are written in list order under the
            // header columns, after the iteration column.
            ArrayList<ArrayList<Object>> stats = im.getStats();
            for (ArrayList<Object> list : stats) {
                stat += i + "\t";
                for (int j = 0; j < list.size(); j++) {
                    stat += list.get(j) + "\t";
                }
                stat += "\n";
            }
        }

        BufferedWriter out = null;
        try {
            // Create file
            out = new BufferedWriter(new FileWriter(fileName + STAT_EXTENSION));
            out.write(stat);
            out.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            closeResource(out);
        }
    }

    /**
     * Export the images as an avi video.
     *
     * @param layer the layer
     * @param imagesList the list of images
     * @param width the width of the images
     * @param height the height of the images
     * @param name the video name
     * @param frameRate the frame rate
     */
    public void exportAviFile(Layer layer, DefaultListModel imagesList, float width, float height, String name, int frameRate) {

        Transcoder t;
        // The Avi folder is created in the folder of the prefix, e.g. /out/run gives /out/Avi.
        String repoName = new File(fileName).getAbsoluteFile().getParent() + File.separatorChar + "Avi";

        // mkdir's result is ignored, so an existing Avi folder is reused as is.
        new File(repoName).mkdir();

        //Temporary working directory, each image converted to jpeg
        ArrayList<File> pngFiles = new ArrayList<File>();
        for (int i = 0; i < imagesList.size(); i++) {

            // Frames are named name + layer + "forAvi" + index + ".jpg" inside the Avi folder.
            // They are deleted once the video is built.
            File fileB = new File(repoName + File.separatorChar + name + layer.getName() + "forAvi" + i + ".jpg");

            t = null;
            t = new JPEGTranscoder();

            // The same JPEG settings as exportJpeg, so video frames match the still exports.
            t.addTranscodingHint(JPEGTranscoder.KEY_WIDTH, width);
            t.addTranscodingHint(JPEGTranscoder.KEY_HEIGHT, height);
            t.addTranscodingHint(JPEGTranscoder.KEY_QUALITY, new Float(1.0));

            ImageIntermediaire im = (ImageIntermediaire) imagesList.get(i);
            String parser = XMLResourceDescriptor.getXMLParserClassName();
            SAXSVGDocumentFactory f = new SAXSVGDocumentFactory(parser);
            Document doc = null;
            try {
                doc = f.createDocument(im.getSvgFile().toURI().toString());
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            if (doc != null) {
                TranscoderInput input = new TranscoderInput(doc);

                OutputStream ostream = null;
                try {
                    ostream = new FileOutputStream(fileB);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // If a frame file cannot be opened, the method returns before the video is
                    // created.
                    return;
                }
                TranscoderOutput output = new TranscoderOutput(ostream);

                try {
                    t.transcode(input, output);
                } catch (TranscoderException e) {
                    e.printStackTrace();
                }

                try {
                    ostream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    ostream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                doc = null;
                t = null;
                ostream = null;
                parser = null;
                f = null;
                // Only frames that parsed and opened are added, so a failed SVG drops that frame
                // from the video instead of leaving a gap.
                pngFiles.add(fileB);
            }
        }
        // The video goes next to the prefix as prefix + name + "SimulationAvi.avi", outside the
        // Avi folder, and is not deleted afterwards.
        File avi = new File(fileName + name + "SimulationAvi.avi");
        VideoCreator vc = new VideoCreator();
        try {
            // The frames are passed in list order with the given frame rate; an IOException is
            // logged at SEVERE.
            vc.create(avi, pngFiles, frameRate);
        } catch (IOException ex) {
            Logger.getLogger(ExportFileWriter.class.getName()).log(Level.SEVERE, null, ex);
        }
        for (File f : pngFiles) {
            f.delete();
        }
        File repo = new File(repoName);
        // File.delete removes a directory only when it is empty, so the Avi folder stays if any
        // frame could not be deleted.
        repo.delete();
    }

    /**
     * Exports shape file.
     *
     * @param layer layer
     */
    public void exportShapeFile(Layer layer) throws IOException, SchemaException {
        // The shapefile path is the prefix + layer name + ".shp"; write does the rest.
        write(fileName + layer.getName() + ".shp", layer);
    }

    /**
     * Give the geometry type in lecture for Geotool
     *
     * @param layer layer
     * @return geometry type in lecture for Geotool
     */
    private String getGeometry(Layer layer) {
        // Maps the layer's geometry type constant to the type name used in a GeoTools type spec.
        // Any other type gives null.
        if (layer.getGeometryType().equals(Polygone.GEOMETRYTYPE)) {
            return "Polygon";
        }
        if (layer.getGeometryType().equals(MultiPolygone.GEOMETRYTYPE)) {
            return "MultiPolygon";
        }
        if (layer.getGeometryType().equals(MultiLine.GEOMETRYTYPE)) {
            return "MultiLineString";
        }
        if (layer.getGeometryType().equals(Line.GEOMETRYTYPE)) {
            return "LineString";
        }
        if (layer.getGeometryType().equals(Point.GEOMETRYTYPE)) {
            return "Point";
        }
        if (layer.getGeometryType().equals(MultiPoint.GEOMETRYTYPE)) {
            return "MultiPoint";
        }
        // No branch above matched the layer's geometry type.
        return null;
    }

    /**
     * Write a shape file.
     *
     * @param fileName name of the file
     * @param layer layer
     * @throws SchemaException
     * @throws IOException
     */
    public void write(String fileName, Layer layer) throws SchemaException, IOException {
        // Builds a DataUtilities type spec whose first attribute is the geometry, for example
        // "location:Polygon:srid=4326". One "name:Type" pair per parameter is then appended after
        // a comma.
        String features = "location:" + getGeometry(layer) + ":srid=4326";
        String[] paramName = new String[layer.getParametersName().size()];
        int index = 0;
        // The Java type names come from the parameters table by parameter name. A name missing
        // from that table makes n null and the loop below throws.
        HashMap<String, String> javaTypes = layer.getParametersTable().getJavaType();
        for (String param : layer.getParametersName()) {
            paramName[index] = param;
            features += ",";
            String n = javaTypes.get(param);
            // Keep only the simple class name
            while (n.contains(".")) {
                // Strips package segments one at a time, so "java.lang.Double" becomes
                // "lang.Double" and then "Double", the short form the spec expects.
                n = n.substring(n.indexOf(".") + 1);
            }
            features += param + ":" + n;

            index++;
        }

        Collection<Element> elements = layer.getNodes();
        final SimpleFeatureType TYPE
                = DataUtilities.createType("Location", features);
        File newFile = new File(fileName);
        SimpleFeatureCollection collection = FeatureCollections.newCollection();
        SimpleFeatureBuilder featureBuilder = new SimpleFeatureBuilder(TYPE);

        for (Element element : elements) {
            // SimpleFeatureBuilder.add fills attributes by position, so the geometry must be added
            // before any parameter value.
            featureBuilder.add(element.getShape().getGeometry());
            for (String name : paramName) {
                Object value = element.getParam(name).getValue();
                if (value instanceof Double) {
                    // Double values go through DMath.round with 6 before being stored; other
                    // values are stored as they are.
                    value = DMath.round((Double) value, 6);
                }
                featureBuilder.add(value);
            }
            // A null id lets GeoTools generate a feature id. Building also resets the builder for
            // the next element.
            SimpleFeature feature = featureBuilder.buildFeature(null);
            collection.add(feature);
        }

        ShapefileDataStoreFactory dataStoreFactory
                = new ShapefileDataStoreFactory();

        Map<String, Serializable> params = new HashMap<String, Serializable>();
        params.put("url", newFile.toURI().toURL());
        // The factory creates a spatial index alongside the new shapefile.
        params.put("create spatial index", Boolean.TRUE);

        ShapefileDataStore newDataStore
                = (ShapefileDataStore) dataStoreFactory.createNewDataStore(params);
        // createSchema must run before forceSchemaCRS, which sets the stored coordinate system to
        // WGS84 on the schema just created.
        newDataStore.createSchema(TYPE);
        newDataStore.forceSchemaCRS(DefaultGeographicCRS.WGS84);
        // Features are only written to disk inside the transaction; before that the shapefile
        // holds just the schema.
        this.transaction(newDataStore, collection);
    }

    /**
     * Launch transaction.
     *
     * @param newDataStore
     * @param collection
     */
    private void transaction(DataStore newDataStore, final SimpleFeatureCollection collection) {
        Transaction transaction = new DefaultTransaction("create");

        String typeName = null;
        try {
            // A shapefile store exposes a single type, so the first name is the one just created.
            typeName = newDataStore.getTypeNames()[0];
        } catch (IOException e) {
            e.printStackTrace();
        }
        SimpleFeatureSource featureSource = null;
        try {
            featureSource = newDataStore.getFeatureSource(typeName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Nothing is written if the source cannot accept writes, or if either lookup above failed
        // and left it null.
        if (featureSource instanceof SimpleFeatureStore) {
            SimpleFeatureStore featureStore = (SimpleFeatureStore) featureSource;

            featureStore.setTransaction(transaction);
            try {
                // All features are added in one batch and committed together. On any failure the
                // rollback discards them all.
                featureStore.addFeatures(collection);
                /*
                 * Write the features to the shapefile
                 */
                transaction.commit();
            } catch (Exception problem) {
                problem.printStackTrace();
                try {
                    transaction.rollback();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } finally {
                try {
                    // The transaction is closed whether the commit succeeded or was rolled back.
                    transaction.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Create spatial string.
     *
     * @param calcul simulation
     * @return spatial string
     * @throws XMLStreamException
     * @throws IOException
     */
    public String createFileSpatial(Simulation calcul, Layer layer) throws XMLStreamException, IOException {
        // Nothing is written to disk. The spatial text comes straight from the simulation for this
        // layer.
        String spatialString = "";
        // The spatial analyses text the simulation kept for this layer.
        spatialString = calcul.getSpatialString(layer);
        return spatialString;
    }
}
