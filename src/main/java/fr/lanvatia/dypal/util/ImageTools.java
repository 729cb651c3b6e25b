package fr.lanvatia.dypal.util;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.triangulate.VoronoiDiagramBuilder;

import fr.lanvatia.dypal.kernel.shape.Line;
import fr.lanvatia.dypal.kernel.shape.MultiLine;
import fr.lanvatia.dypal.kernel.shape.MultiPolygone;
import fr.lanvatia.dypal.kernel.shape.Point;
import fr.lanvatia.dypal.kernel.shape.Polygone;
import fr.lanvatia.dypal.kernel.shape.ShapeFactory;
import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.layer.MatrixLayer;

import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.batik.dom.svg.SAXSVGDocumentFactory;
import org.apache.batik.dom.svg.SVGDOMImplementation;
import org.apache.batik.ext.awt.image.codec.imageio.ImageIOJPEGImageWriter;
import org.apache.batik.ext.awt.image.spi.ImageWriterRegistry;
import org.apache.batik.transcoder.Transcoder;
import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.JPEGTranscoder;
import org.apache.batik.transcoder.image.PNGTranscoder;
import org.apache.batik.transcoder.image.TIFFTranscoder;
import org.apache.batik.util.XMLResourceDescriptor;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Class that defines some tool methods for the images and svg
 */
public class ImageTools {

    public static final int WIDTH = 100;
    public static final int HEIGHT = 100;
    // 7 x 5 x 51 colors combinaisons = 1785
    public static final int COLOR_MAX = 1785;

    static {
        // Batik's default JPEG writer needs com.sun.image.codec.jpeg, which Java 17 lacks.
        ImageWriterRegistry.getInstance().register(new ImageIOJPEGImageWriter());
    }

    /**
     * Returns a color from his value. The color is generated from blue,
     * with intermediate color green for the 1/2 max value.
     *
     *
     * @param value the value for a pixel
     * @param max the max of pixels
     * @return a color
     */
    public static Color getColor(double value, double max) {
        // Maps value/max onto 0..1275 in five bands of 255: blue to cyan, to green, to yellow, to
        // red, then a last band with green at 245 and blue rising. Example: value = max/2 gives
        // 637, so Color(127, 255, 0).
        int colorValue = (int) ((value * 1275) / max);
        Color color;
        // Values above max are clamped to the top band. A negative value gives a negative channel,
        // and Color throws IllegalArgumentException.
        if (colorValue > 1275) {
            colorValue = 1275;
        }
        if (colorValue < 255) {
            color = new Color(0, colorValue, 255);
        } else if (colorValue < 510) {
            color = new Color(0, 255, 510 - colorValue);
        } else if (colorValue < 765) {
            color = new Color(colorValue - 510, 255, 0);
        } else if (colorValue < 1020) {
            color = new Color(255, 1020 - colorValue, 0);
        } else {
            color = new Color(255, 245, 255 - (colorValue - 1020));
        }
        return color;
    }

    /**
     * Return a list of colors to paint a number of shapes. Through the
     * rainbow.
     *
     *
     * @param number number of shapes
     * @return a list of colors through the rainbow
     */
    public static Color[] getColorsRGB(int number) {
        // A number of 0 gives an empty array, and a negative number throws
        // NegativeArraySizeException. A number of 1 gives pure blue.
        Color[] result = new Color[number];
        double[] values = new double[number];
        //compute all colors
        if (number > 1) {
            // Values are spaced evenly from 0 to 1, with values[0] left at 0. Example: number = 5
            // gives 0, 0.25, 0.5, 0.75 and 1, so positions 0, 319, 638, 956 and 1275.
            values[1] = (1.0 / (number - 1));
            for (int i = 2; i < number; i++) {
                values[i] = i * values[1];
            }
        }
        for (int i = 0; i < number; i++) {
            int position = (int) Math.round(values[i] * 1275);
            if (position < 255) {
                result[i] = new Color(0, position, 255);
            } else if (position < 510) {
                result[i] = new Color(0, 255, 510 - position);
            } else if (position < 765) {
                result[i] = new Color(position - 510, 255, 0);
            } else if (position < 1020) {
                result[i] = new Color(255, 1020 - position, 0);
            } else {
                result[i] = new Color(255, 245, 255 - (position - 1020));
            }
        }
        return result;
    }

    public static Color getColorByIndice(int indice, int max) {
        Color color;
        double value = 1.0 / max;
        // indice/max is spread over COLOR_MAX in seven bands of 255: black to blue, cyan, green,
        // yellow, red, magenta, then white. Example: indice = max gives 1785, so Color(255, 255,
        // 255). An indice above max pushes a channel past 255, and Color throws.
        int position = (int) Math.round(value * indice * COLOR_MAX);
        if (position < 255) {
            color = new Color(0, 0, position);
        } else if (position < 510) {
            color = new Color(0, position - 255, 255);
        } else if (position < 765) {
            color = new Color(0, 255, 765 - position);
        } else if (position < 1020) {
            color = new Color(position - 765, 255, 0);
        } else if (position < 1275) {
            color = new Color(255, 1275 - position, 0);
        } else if (position < 1530) {
            color = new Color(255, 0, position - 1275);
        } else {
            color = new Color(255, position - 1530, 255);
        }
        return color;

    }

    private static Geometry buildVoronoiDiagram(Collection<Coordinate> coords) {
        VoronoiDiagramBuilder builder = new VoronoiDiagramBuilder();
        // Sites are clipped to the fixed 0..100 square of WIDTH by HEIGHT, whatever their own
        // extent.
        Envelope bounds = new Envelope(0.0, WIDTH, 0.0, HEIGHT);
        builder.setClipEnvelope(bounds);
        builder.setSites(coords);
        return builder.getDiagram(ShapeFactory.GEOMETRYFACTORY);
    }

    private static ArrayList<Coordinate> getRandomCoordinates(int height, int width, int nbPoints) {
        ArrayList<Coordinate> listC = new ArrayList();
        Coordinate c;
        for (int i = 0; i < nbPoints; i++) {
            // x lies in [0, width) and y in [0, height). Note that height is the first parameter.
            c = new Coordinate(Math.random() * width, Math.random() * height);
            listC.add(c);
        }
        return listC;
    }

    /**
     * Retourne un chemin sur le fichier. Le fichier est une image en format SVG.
     * Aucun contrat n'est propose sur la construction de la matrice.
     *
     * @param layer
     * @param coorection100
     * @param nameFile Nom du fichier temporaire
     * @param matrixLayer
     * @param tabBounds
     * @return Chemin vers le fichier SVG
     */
    public static File saveMatrixInSVG(Layer layer, boolean coorection100, String nameFile, MatrixLayer matrixLayer, double[] tabBounds) {
        File file = null;
        try {
            // The "inter" suffix keeps the prefix at least three characters long, as
            // File.createTempFile requires, even for a short name.
            file = File.createTempFile(nameFile + "inter", ".svg", UtilGeneral.getTempAppFolder());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }

        double[] bounds = layer.getBounds();

        // Define the sax DOM parser for SVG Document
        // Build svg root with the scale factor
        String svgNS = "http://www.w3.org/2000/svg";
        DOMImplementation impl = SVGDOMImplementation.getDOMImplementation();
        Document doc = impl.createDocument(svgNS, "svg", null);
        Element svgRoot = doc.getDocumentElement();
        svgRoot.setAttributeNS(null, "xmlns", "http://www.w3.org/2000/svg");
        // tabBounds[2] and tabBounds[3] are taken as width and height and truncated to int. The
        // viewBox lists every entry of tabBounds, which SVG reads as min-x, min-y, width, height.
        svgRoot.setAttributeNS(null, "width", (int) tabBounds[2] + "");
        svgRoot.setAttributeNS(null, "height", (int) tabBounds[3] + "");
        String str = "";
        for (int i = 0; i < tabBounds.length; i++) {
            str += tabBounds[i] + " ";
        }
        svgRoot.setAttributeNS(null, "viewBox", str);

        //get the color associate with the element
        HashMap<fr.lanvatia.dypal.kernel.element.Element, Color> elementColors = matrixLayer.elementColors(layer);

        //for each element, append the svg description
        Iterator<fr.lanvatia.dypal.kernel.element.Element> iterator = elementColors.keySet().iterator();
        while (iterator.hasNext()) {
            fr.lanvatia.dypal.kernel.element.Element e = iterator.next();
            e.getShape().svgDescription(doc, svgRoot, svgNS, coorection100, e.getType(), bounds);
        }

        //serialize the svg root
        XMLSerializer serializer = new XMLSerializer();

        // Each failure after the writer opens is printed and not rethrown, so the file is returned
        // even if writing it failed.
        FileWriter fl = null;
        try {
            //open a flux to write in the temporary file
            fl = new FileWriter(file);
            serializer.setOutputCharStream(fl);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        try {
            //write the svg content
            serializer.serialize(doc);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            //end of transmission
            serializer.endDocument();
        } catch (SAXException ex) {
            ex.printStackTrace();
        }
        try {
            //close the flux
            fl.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return file;
    }

    private static Layer[] orderLayers(ArrayList<Layer> layers) {
        Layer[] order = new Layer[layers.size()];
        int index = 0;
        //search all multipolygon layer
        for (Layer l : layers) {
            // Layers are grouped as multipolygons, polygons, multilines, lines, then points. SVG
            // paints in document order, so points end up above lines and lines above polygons. A
            // layer of any other type is skipped, which leaves a null slot at the end of the
            // array.
            if (l.getGeometryType().equals(MultiPolygone.GEOMETRYTYPE)) {
                order[index] = l;
                index++;
            }
        }
        for (Layer l : layers) {
            if (l.getGeometryType().equals(Polygone.GEOMETRYTYPE)) {
                order[index] = l;
                index++;
            }
        }
        //multiline layer
        for (Layer l : layers) {
            if (l.getGeometryType().equals(MultiLine.GEOMETRYTYPE)) {
                order[index] = l;
                index++;
            }
        }
        for (Layer l : layers) {
            if (l.getGeometryType().equals(Line.GEOMETRYTYPE)) {
                order[index] = l;
                index++;
            }
        }
        //point layer
        for (Layer l : layers) {
            if (l.getGeometryType().equals(Point.GEOMETRYTYPE)) {
                order[index] = l;
                index++;
            }
        }
        return order;
    }

    /**
     * Method tha convert ordered list of layer into svg file
     *
     * @param coorection100 if the coordinates are between 0 et 100
     * @param nameFile file name for the temporary new file
     * @param layers layer to convert to svg
     * @return the file that contains the svg description
     */
    public static File layersToSvg(boolean coorection100, String nameFile, ArrayList<Layer> layers) {
        File file = null;
        try {
            file = File.createTempFile(nameFile + "inter", ".svg", UtilGeneral.getTempAppFolder());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }

        //order layer in ArrayList
        Layer[] orderLayers = orderLayers(layers);
        //get ne bounds of the first layer (the higest) -> size of svg file
        double[] tabBounds = orderLayers[0].getBounds();
        // Define the sax DOM parser for SVG Document
        // Build svg root with the scale factor
        String svgNS = "http://www.w3.org/2000/svg";
        DOMImplementation impl = SVGDOMImplementation.getDOMImplementation();
        Document doc = impl.createDocument(svgNS, "svg", null);
        Element svgRoot = doc.getDocumentElement();
        svgRoot.setAttributeNS(null, "xmlns", "http://www.w3.org/2000/svg");
        svgRoot.setAttributeNS(null, "width", (int) tabBounds[2] + "");
        svgRoot.setAttributeNS(null, "height", (int) tabBounds[3] + "");
        String str = "";
        for (int i = 0; i < tabBounds.length; i++) {
            str += tabBounds[i] + " ";
        }
        svgRoot.setAttributeNS(null, "viewBox", str);

        for (Layer l : orderLayers) {
            for (fr.lanvatia.dypal.kernel.element.Element e : l.getNodes()) {
                e.getShape().svgDescription(doc, svgRoot, svgNS, coorection100, e.getType(), l.getBounds());
            }
        }


        //serialize the svg root
        XMLSerializer serializer = new XMLSerializer();

        FileWriter fl = null;
        try {
            //open a flux to write in the temporary file
            fl = new FileWriter(file);
            serializer.setOutputCharStream(fl);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        try {
            //write the svg content
            serializer.serialize(doc);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            //end of transmission
            serializer.endDocument();
        } catch (SAXException ex) {
            ex.printStackTrace();
        }
        try {
            //close the flux
            fl.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return file;
    }

    /**
     * Retourne un chemin sur le fichier. Le fichier est une image en format SVG.
     * Aucun contrat n'est propose sur la construction de la matrice.
     *
     * @param nameFile Nom du fichier temporaire
     * @param layer
     * @return Chemin vers le fichier SVG
     */
    public static File saveListPolyInSVG(String nameFile, Layer layer) {
        File file = null;
        try {
            file = File.createTempFile(nameFile + "inter", ".svg", UtilGeneral.getTempAppFolder());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }

        double[] bounds = layer.getBounds();

        // Define the sax DOM parser for SVG Document
        // Build svg root with the scale factor
        String svgNS = "http://www.w3.org/2000/svg";
        DOMImplementation impl = SVGDOMImplementation.getDOMImplementation();
        Document doc = impl.createDocument(svgNS, "svg", null);
        Element svgRoot = doc.getDocumentElement();
        svgRoot.setAttributeNS(null, "xmlns", "http://www.w3.org/2000/svg");
        // bounds is read as x, y, width, height. Width and height are truncated to int for the
        // root size, and the viewBox repeats all entries.
        svgRoot.setAttributeNS(null, "width", (int) bounds[2] + "");
        svgRoot.setAttributeNS(null, "height", (int) bounds[3] + "");
        String str = "";
        double[] tabBounds = new double[]{bounds[0], bounds[1], bounds[0] + bounds[2], bounds[1] + bounds[3]};
        for (int i = 0; i < bounds.length; i++) {
            str += bounds[i] + " ";
        }
        svgRoot.setAttributeNS(null, "viewBox", str);
        int index = 0;
        for (fr.lanvatia.dypal.kernel.element.Element e : layer.getNodes()) {
            // Here the element draws itself, with the layer's strokeView() passed where the other
            // methods pass coorection100.
            e.svgDescription(doc, svgRoot, svgNS, layer.strokeView(), e.getType(), layer.getBounds());
            index++;
        }

        //serialize the svg root
        XMLSerializer serializer = new XMLSerializer();

        FileWriter fl = null;
        try {
            //open a flux to write in the temporary file
            fl = new FileWriter(file);
            serializer.setOutputCharStream(fl);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        try {
            //write the svg content
            serializer.serialize(doc);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            //end of transmission
            serializer.endDocument();
        } catch (SAXException ex) {
            ex.printStackTrace();
        }
        try {
            //close the flux
            fl.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return file;
    }

    /**
     *
     * @param fileSvg
     * @param save fichier de sortie
     * @param format (JPEG, PNG, TIFF)
     * @param width Resolution voulu
     */
    public static void saveImageSVGTo(File fileSvg, File save, String format, Float width) {

        Transcoder t = null;
        // Format names match case-sensitively, and any value other than "JPEG" or "TIFF" produces
        // PNG. JPEG is written at quality 0.5, and only the width is set.
        if (format.equals("JPEG")) {
            t = new JPEGTranscoder();
            // Set the transcoding hints.
            t.addTranscodingHint(JPEGTranscoder.KEY_WIDTH, width);
            t.addTranscodingHint(JPEGTranscoder.KEY_QUALITY, new Float(.5));
        } else if (format.equals("TIFF")) {
            t = new TIFFTranscoder();
            t.addTranscodingHint(TIFFTranscoder.KEY_WIDTH, width);
        } else {
            t = new PNGTranscoder();
            t.addTranscodingHint(PNGTranscoder.KEY_WIDTH, width);
        }

        // Create the transcoder input.
        String parser = XMLResourceDescriptor.getXMLParserClassName();
        SAXSVGDocumentFactory f = new SAXSVGDocumentFactory(parser);
        Document doc = null;
        try {
            // The SVG is read back through its file URI. If parsing fails, nothing is written to
            // save.
            doc = f.createDocument(fileSvg.toURI().toString());
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        if (doc != null) {
            TranscoderInput input = new TranscoderInput(doc);

            // Create the transcoder output.
            OutputStream ostream = null;
            try {
                // If the output file cannot be opened, the method returns without transcoding.
                ostream = new FileOutputStream(save);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            }

            TranscoderOutput output = new TranscoderOutput(ostream);

            // Save the image.
            try {
                t.transcode(input, output);
            } catch (TranscoderException e) {
                e.printStackTrace();
            }
            // Flush and close the stream.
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

    /**
     *
     * @param fileSvg
     * @param nameFile
     * @param width
     * @return
     */
    public static File saveSVGToJPEGTempFile(File fileSvg, String nameFile, Float width) {
        File file = null;
        try {
            file = File.createTempFile(nameFile + "inter", ".jpg", UtilGeneral.getTempAppFolder());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }

        // The JPEG is written into the temp file. Failures are only printed, so the returned file
        // may be empty.
        saveImageSVGTo(fileSvg, file, "JPEG", width);

        return file;
    }
}
