/*
 * Turns grids of density values into coloured or grey images with a colour scale strip and value
 * labels. It also rescales images, stores them as temporary TIFF files, and derives histograms,
 * histogram charts and histogram statistics from JAI images. Densities are read one after another
 * from an Enregistrable, normalized between a minimum and maximum by couleurRVBEtalee, and mapped
 * by couleurRVB to one of three palettes named by the TYPE_* strings. createEchelle draws the same
 * palette as a vertical strip, which the image builders scale to the image height and paste to the
 * right of the data. The save methods chain these builders with JAI "filestore" into files under
 * UtilGeneral.getTempAppFolder(). Other helpers draw pixel values at random from a histogram
 * without replacement and build a wrapped, torus-like copy of an image's pixels.
 */
package fr.lanvatia.dypal.util;

import fr.lanvatia.dypal.kernel.simulation.Enregistrable;
import fr.lanvatia.dypal.kernel.simulation.EnregistrerFile;
import fr.lanvatia.dypal.kernel.simulation.Simulation;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.LinkedList;
import java.util.ListIterator;

import javax.media.jai.Histogram;
import javax.media.jai.InterpolationNearest;
import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.RasterFactory;
import javax.media.jai.TiledImage;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.statistics.HistogramDataset;
import org.jfree.data.statistics.HistogramType;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Holds only static constants and static helpers; there is no instance state, so calls can be made
 * in any order.
 */
public class UtilTraitementImage {

    /**
     * Suffix appended to each base palette name to form the *_SPREAD names; couleurRVB compares
     * only against the three base names.
     */
    public static final String SPREAD = " SPREAD";
    /**
     * Sentinel density that couleurRVBEtalee compares exactly, before normalizing, and renders as
     * black.
     */
    public static final double BACKGROUND = -9999.0;
    /**
     * Palette that goes blue, cyan, green, yellow, red as couleurRVB's position goes from 0 to
     * 1020, changing one channel by 255 in each quarter.
     */
    public static final String TYPE_SPECTRUM = "colors blue, cyan, green, yellow, red";
    /**
     * le nombre de couleurs possible dans un spectre
     */
    public static final int TYPE_SPECTRUM_MAX = 1020;
    /**
     * Passing this value or TYPE_SPECTRUM_MAX as nbCouleurs to couleurRVB selects the continuous,
     * unquantized spectrum.
     */
    public static final String TYPE_SPECTRUM_SPREAD = TYPE_SPECTRUM + SPREAD;
    /**
     * Palette from white through yellow to red, over positions 0 to 510.
     */
    public static final String TYPE_WYR = "colors white, yellow, red";
    /**
     * le nombre de couleurs possible dans un spectre
     */
    public static final int TYPE_WYR_MAX = 510;
    public static final String TYPE_WYR_SPREAD = TYPE_WYR + SPREAD;
    /**
     * Grey palette whose data levels run from 1 to 255; level 0 is left for the black BACKGROUND
     * colour.
     */
    public static final String TYPE_WB = "colors white to black";
    /**
     * le nombre de couleurs possible dans un spectre
     */
    public static final int TYPE_WB_MAX = 255;
    public static final String TYPE_WB_SPREAD = TYPE_WB + SPREAD;
    /**
     * The three base palette names that couleurRVB and createEchelle recognise.
     */
    public static final String[] TYPES = {TYPE_SPECTRUM, TYPE_WYR, TYPE_WB};
    /**
     * Lists each base palette followed by its SPREAD variant, in the order spectrum, white to
     * black, white-yellow-red.
     */
    public static final String[] TYPES_WITH_SPREAD = {TYPE_SPECTRUM, TYPE_SPECTRUM_SPREAD, TYPE_WB, TYPE_WB_SPREAD, TYPE_WYR, TYPE_WYR_SPREAD};

    /**
     * Changer l'\u00e9chelle de l'image en fonction de sa plus grande dimension
     */
    public static PlanarImage createScale(PlanarImage image, float newSize) {
        // Picks the factor that brings the larger side to newSize, using the height when the sides
        // are equal; a 2000x1000 image with newSize 500 gets 0.25 and becomes about 500x250.
        float scale = 0;
        if (image.getWidth() > image.getHeight()) {
            scale = newSize / image.getWidth();
        } else {
            scale = newSize / image.getHeight();
        }
        ParameterBlock pb = new ParameterBlock();
        pb.addSource(image);
        pb.add(scale); // scale factor along x axis
        pb.add(scale); // scale factor along y axis
        pb.add(0.0F); // translate along x axis
        pb.add(0.0F); // translate along y axis
        // Nearest-neighbour sampling copies existing pixel values without blending, so palette
        // colours and grey levels stay exact after scaling.
        pb.add(new InterpolationNearest());
        return JAI.create("scale", pb, null);
    }

    /**
     * Scales the image so its larger side matches the screen width and stores it as a TIFF temp
     * file that is deleted on exit; if the temp file cannot be created, the stack trace is printed
     * and null is returned.
     */
    public static File createTempScaleForScreenFile(PlanarImage image) {
        File imageScaleFile = null;
        try {
            imageScaleFile = File.createTempFile("imageScreenScale", ".tif", UtilGeneral.getTempAppFolder());
            imageScaleFile.deleteOnExit();
            float screenWidth = (float) Toolkit.getDefaultToolkit().getScreenSize().width;
            image = UtilTraitementImage.createScale(image, screenWidth);
            JAI.create("filestore", image, imageScaleFile.getAbsolutePath(), "TIFF");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imageScaleFile;
    }

    /**
     * Same as the screen-sized variant, but makes a thumbnail whose larger side is 100 pixels.
     */
    public static File createTempScaleSmallFile(PlanarImage image) {
        File imageScaleFile = null;
        try {
            imageScaleFile = File.createTempFile("imageSmallScale", ".tif", UtilGeneral.getTempAppFolder());
            imageScaleFile.deleteOnExit();
            image = UtilTraitementImage.createScale(image, 100);
            JAI.create("filestore", image, imageScaleFile.getAbsolutePath(), "TIFF");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imageScaleFile;
    }

    /**
     * Builds one XY point per bin of band 0, with the bin index as x and its pixel count as y.
     */
    public static XYSeries createXYSeriesForHistogramPixel(Histogram h) {
        XYSeries series = new XYSeries("Random Data");
        int[] counts = h.getBins(0);
        // on remplit les valeurs
        for (int bin = 0; bin < h.getNumBins(0); bin++) {
            series.add(bin, counts[bin]);
        }
        return series;
    }

    /**
     * Expands the band-0 histogram back into one density sample per pixel, so that JFreeChart can
     * rebin the densities itself.
     */
    public static HistogramDataset createXYSeriesForHistogramDensite(Histogram h, double min, double max) {
        DefaultCategoryDataset dataset;
        dataset = new DefaultCategoryDataset();
        int[] counts = h.getBins(0);
        // on remplit les valeurs
        int cpt = 0;
        // Starts at bin 1, so pixels in bin 0 are left out and the array is sized exactly to the
        // remaining pixels; counts {5, 2, 1} give 3 samples.
        for (int i = 1; i < h.getNumBins(0); i++) {
            cpt = cpt + counts[i];
        }
        double[] tab = new double[cpt];
        int cpt1 = 0;
        for (int i = 0; i < h.getNumBins(0); i++) {
            if (i != 0) {
                for (int j = 0; j < counts[i]; j++) {
                    // Each pixel of bin i adds one sample equal to the density of grey level i
                    // between min and max; counts {5, 2, 1} give density(1) twice and density(2)
                    // once.
                    tab[cpt1] = UtilAlgo.getDensiteFromColorGrayScale(i, min, max);
                    cpt1++;
                }
            }
        }
        HistogramDataset hist = new HistogramDataset();

        // The samples are regrouped into 255 equal-width bins that span their own minimum and
        // maximum.
        hist.addSeries("pixels", tab, 256 - 1);
        return hist;
    }

    /**
     * Charts raw pixel counts with the x axis fixed to grey levels 0 to 255.
     */
    public static JFreeChart createHistogramPixelImage(Histogram h) {

        XYSeries series = createXYSeriesForHistogramPixel(h);
        XYSeriesCollection dataset = new XYSeriesCollection(series);
        return createHistogram(dataset, 0, 255);
    }

    /**
     * Charts densities as relative frequencies, so bar heights are fractions of all non-zero
     * pixels, with the x axis fixed to min..max.
     */
    public static JFreeChart createHistogramDensiteImage(Histogram h, double min, double max) {
        HistogramDataset series = createXYSeriesForHistogramDensite(h, min, max);
        series.setType(HistogramType.RELATIVE_FREQUENCY);
        return createHistogram(series, min, max);
    }

    /**
     * Builds a vertical histogram chart with no title, axis labels, legend, tooltips or URLs;
     * auto-range is turned off first so the explicit domain range is kept.
     */
    public static JFreeChart createHistogram(XYSeriesCollection dataset, double min, double max) {
        JFreeChart chart = ChartFactory.createHistogram(null, null, null, dataset, PlotOrientation.VERTICAL, false, false, false);

        XYPlot plot = (XYPlot) chart.getPlot();
        plot.getDomainAxis().setAutoRange(false);

        plot.getDomainAxis(0).setRange(min, max);
        return chart;
    }

    /**
     * Same chart setup as the XYSeriesCollection overload, for a binned HistogramDataset.
     */
    public static JFreeChart createHistogram(HistogramDataset dataset, double min, double max) {
        JFreeChart chart = ChartFactory.createHistogram(null, null, null, dataset, PlotOrientation.VERTICAL, false, false, false);

        XYPlot plot = (XYPlot) chart.getPlot();
        plot.getDomainAxis().setAutoRange(false);

        plot.getDomainAxis(0).setRange(min, max);
        return chart;
    }

    /**
     * Computes a 256-bin histogram over the whole image, sampling every pixel; each bin has width
     * 1 over [0, 256), so bin k counts the pixels whose value is k for byte data.
     */
    @SuppressWarnings("deprecation")
    public static Histogram createHistogramme(PlanarImage image) {
        // parametres de l'operation "histogram" : image source, region d'interet,
        // periodes d'echantillonnage en x et en y, nombre d'intervalles, bornes basse et haute
        ParameterBlock pb = new ParameterBlock();
        pb.addSource(image);
        // region d'interet : null car on prend toute l'image
        pb.add(null);
        // periode d'echantillonnage en x
        pb.add(1);
        // periode d'echantillonnage en y
        pb.add(1);
        // nombre d'intervalles de l'histogramme
        pb.add(new int[]{256});
        // borne basse
        pb.add(new double[]{0});
        // borne haute
        pb.add(new double[]{256});

        // The "histogram" operation passes the pixels through unchanged and attaches the counts to
        // the result as a property, which is read back on the next line.
        PlanarImage temp = JAI.create("histogram", pb);
        // l'histogramme calcule est enregistre comme propriete "histogram" de l'image resultat
        Histogram h = (Histogram) temp.getProperty("histogram");
        return h;
    }

    /**
     * cree une image RGB a partir des densites du fichier, avec l'echelle des couleurs a droite
     */
    public static TiledImage createRGBImageWithEchelle(Enregistrable file, int width, int height, int nbCouleurs, double densMin, double densMax, String modeCouleur, boolean debug) {
        // The strip is taller than it is wide, so scaling by its larger side makes its height
        // equal the image height; a 50x1021 spectrum strip and height 400 give a strip about 20
        // pixels wide.
        PlanarImage echelle = createEchelle(modeCouleur);
        echelle = createScale(echelle, height);
        DebugOutput.out("echelle cr\u00e9\u00e9e" + file.getFile().getAbsolutePath());
        // Each output row holds width data pixels, a 10-pixel white gap, the strip, then a
        // 40-pixel white margin where the labels are drawn.
        int newwidth = width + 10 + 40 + echelle.getWidth();
        // Three interleaved bytes per pixel, in red, green, blue order.
        byte[] data = new byte[newwidth * height * 3];
        int count = 0;
        int countEchelle = 0;
        int[] echelleTab = new int[echelle.getWidth() * echelle.getHeight() * 3];
        // Strip pixels are read row-major with 3 samples each; countEchelle walks this array as
        // each row's strip columns are filled, so strip row r lands on image row r.
        echelle.getData().getPixels(0, 0, echelle.getWidth(), echelle.getHeight(), echelleTab);
        int x = 0;
        DebugOutput.out("debut creatergb");
        int[] couleurs;
        // Each pass fills one pixel; count % (newwidth * 3) is the byte offset within the current
        // row and selects the region. With width 100 and a 20-pixel strip, rows are 510 bytes:
        // 0..299 data, 300..329 gap, 330..389 strip, 390..509 white.
        while (count < data.length) {
            if (count % (newwidth * 3) < (width) * 3) {
                // One density is consumed per data pixel in row-major order, so the Enregistrable
                // must be at its first value and hold at least width*height values.
                double d = file.getDouble();
                couleurs = couleurRVBEtalee(d, nbCouleurs, densMin, densMax, modeCouleur);
                // Red, green and blue, in the band order of the scale strip.
                data[count + 0] = (byte) couleurs[0];
                data[count + 1] = (byte) couleurs[1];
                data[count + 2] = (byte) couleurs[2];
                x++;
            } else if (count % (newwidth * 3) >= (width + 10) * 3 && count % (newwidth * 3) < (width + 10 + echelle.getWidth()) * 3) {
                data[count + 0] = (byte) echelleTab[countEchelle];
                data[count + 1] = (byte) echelleTab[countEchelle + 1];
                data[count + 2] = (byte) echelleTab[countEchelle + 2];
                countEchelle += 3;
            } else {
                data[count + 0] = (byte) 255;
                data[count + 1] = (byte) 255;
                data[count + 2] = (byte) 255;
            }
            count += 3;
        }
        DebugOutput.out("passe 3");

        // Wraps the byte array as a 3-band pixel-interleaved raster at origin 0,0 and builds a
        // matching colour model from the sample model.
        DataBufferByte dbuffer = new DataBufferByte(data, newwidth * height * 3);
        SampleModel sampleModel = RasterFactory.createPixelInterleavedSampleModel(DataBuffer.TYPE_BYTE, newwidth, height, 3);
        ColorModel colorModel = PlanarImage.createColorModel(sampleModel);
        Raster raster = RasterFactory.createWritableRaster(sampleModel, dbuffer, new Point(0, 0));
        TiledImage tiledImage = new TiledImage(0, 0, newwidth, height, 0, 0, sampleModel, colorModel);
        tiledImage.setData(raster);
        // Drawing on the TiledImage writes into its own tiles, so the labels are painted over the
        // white margin of the returned image.
        Graphics2D gr = tiledImage.createGraphics();
        gr.setColor(Color.black);

        FontMetrics fm = gr.getFontMetrics();
        // The width of "0.000" is used to right-align every label against the image edge, inside
        // the 40-pixel margin.
        int taille = fm.stringWidth("0.000");
        DebugOutput.out("taille de 0.000" + taille + " " + (int) (densMin * 1000) / 1000d);
        // Labels are cut, not rounded, to three decimals with the int cast on value*1000. Max is
        // drawn near the top, min near the bottom, and the quartiles at 3/4, 1/2 and 1/4 of the
        // height; densMin 0 and densMax 2 give 0.0, 0.5, 1.0, 1.5, 2.0 from bottom to top.
        gr.drawString("" + (int) (densMax * 1000) / 1000d, tiledImage.getWidth() - (taille + 1), 11);
        gr.drawString("" + (int) (densMin * 1000) / 1000d, tiledImage.getWidth() - (taille + 1), tiledImage.getHeight() - 2);
        gr.drawString("" + ((int) ((densMax - densMin) / 4 * 1000) / 1000d + (int) (densMin * 1000) / 1000d), tiledImage.getWidth() - (taille + 1), tiledImage.getHeight() / 4 * 3);
        gr.drawString("" + ((int) ((densMax - densMin) / 4 * 1000 * 2) / 1000d + (int) (densMin * 1000) / 1000d), tiledImage.getWidth() - (taille + 1), tiledImage.getHeight() / 2);
        gr.drawString("" + ((int) ((densMax - densMin) / 4 * 1000 * 3) / 1000d + (int) (densMin * 1000) / 1000d), tiledImage.getWidth() - (taille + 1), tiledImage.getHeight() / 4);

        return tiledImage;
    }

    /**
     * Single-band version of the RGB builder: same row layout and labels, but one byte per pixel,
     * keeping only the first channel of the palette colour and of the strip.
     */
    public static TiledImage createGrayScaleImageWithEchelle(Enregistrable file, int width, int height, int nbCouleurs, double densMin, double densMax, String modeCouleur, boolean debug) {
        DebugOutput.out("debut createGrayScaleImageWithEchelle");
        PlanarImage echelle = createEchelle(modeCouleur);
        echelle = createScale(echelle, height);
        DebugOutput.out("5 createGrayScaleImageWithEchelle");
        int newwidth = width + 10 + 40 + echelle.getWidth();
        // One byte per pixel, so the row-region tests below compare offsets in pixels rather than
        // in triples.
        byte[] data = new byte[(newwidth) * height];
        int count = 0;
        int countEchelle = 0;
        int[] echelleTab = new int[echelle.getWidth() * echelle.getHeight() * 3];
        echelle.getData().getPixels(0, 0, echelle.getWidth(), echelle.getHeight(), echelleTab);
        int x = 0;
        DebugOutput.out("6 createGrayScaleImageWithEchelle");
        int[] couleurs;
        while (count < data.length) {
            if (count % (newwidth * 1) < (width) * 1) {
                double d = file.getDouble();
                couleurs = couleurRVBEtalee(d, nbCouleurs, densMin, densMax, modeCouleur);
                // Only the red channel is kept; with the grey palette all three channels are
                // equal, so nothing is lost.
                data[(count + 0)] = (byte) couleurs[0];
                x++;
            } else if (count % (newwidth * 1) >= (width + 10) * 1 && count % (newwidth * 1) < (width + 10 + echelle.getWidth()) * 1) {
                // Takes the first sample of each RGB triple of the strip, which is why
                // countEchelle still advances by 3.
                data[count] = (byte) echelleTab[countEchelle];
                countEchelle += 3;
            } else {
                data[count] = (byte) 255;
            }
            count++;
        }
        // Turns the filled bytes into a one-band grey image before the labels are drawn on it.
        TiledImage tiledImage = createNiveauGrisImage(data, newwidth, height);
        DebugOutput.out("un createGrayScaleImageWithEchelle");

        Graphics2D gr = tiledImage.createGraphics();

        gr.setColor(Color.black);
        DebugOutput.out("deux createGrayScaleImageWithEchelle");

        FontMetrics fm = gr.getFontMetrics();
        int taille = fm.stringWidth("0.000");
        DebugOutput.out("taille de 0.000" + taille + " " + (int) (densMin * 1000) / 1000d);
        gr.drawString("" + (int) (densMax * 1000) / 1000d, tiledImage.getWidth() - (taille + 1), 11);
        gr.drawString("" + (int) (densMin * 1000) / 1000d, tiledImage.getWidth() - (taille + 1), tiledImage.getHeight() - 2);
        gr.drawString("" + ((int) ((densMax - densMin) / 4 * 1000) / 1000d + (int) (densMin * 1000) / 1000d), tiledImage.getWidth() - (taille + 1), tiledImage.getHeight() / 4 * 3);
        gr.drawString("" + ((int) ((densMax - densMin) / 4 * 1000 * 2) / 1000d + (int) (densMin * 1000) / 1000d), tiledImage.getWidth() - (taille + 1), tiledImage.getHeight() / 2);
        gr.drawString("" + ((int) ((densMax - densMin) / 4 * 1000 * 3) / 1000d + (int) (densMin * 1000) / 1000d), tiledImage.getWidth() - (taille + 1), tiledImage.getHeight() / 4);
        DebugOutput.out("fin createGrayScaleImageWithEchelle");
        return tiledImage;
    }

    /**
     * creation de l'echelle : creation d'une petite image affichant la diff\u00e9rence entre les differentes couleurs
     *
     * @param modeCouleur
     * @return
     */
    public static TiledImage createEchelle(String modeCouleur) {
        // nbCouleurs 0 makes couleurRVB use continuous positions, so the strip shows every
        // distinct colour of the palette.
        int nbCouleurs = 0;
        // Spectrum default: a 50-pixel-wide strip with 1021 rows, one for each position 0..1020;
        // grey uses 12x256 and white-yellow-red uses 12x511.
        int largeurBande = 50;
        int width = 50;
        int height = 1021;
        if (modeCouleur.equals(TYPE_WB)) {
            largeurBande = 12;
            width = 12;
            height = 256;
        } else if (modeCouleur.equals(TYPE_WYR)) {
            largeurBande = 12;
            width = 12;
            height = 2 * 255 + 1;
        }
        // Filled with white first, so any rows left after the last distinct colour stay white.
        byte[] data = new byte[width * height * 3];
        int count = 0;
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) 255;
        }
        // {-1,-1,-1} can never equal a palette colour, so the first sampled density always writes
        // the top row.
        int[] precedente = new int[]{-1, -1, -1};
        int cpt = 0;
        // une ligne de l'echelle pour chaque nouvelle couleur rencontree, de la densite 1 a 0
        for (double x = 1 + 0.000001d; x > 0 - 0.000001d; x -= 0.0001) {
            int[] couleurs = couleurRVB(x, nbCouleurs, modeCouleur);
            if (couleurs[0] != precedente[0] || couleurs[1] != precedente[1] || couleurs[2] != precedente[2]) {
                for (int i = 0; i < largeurBande; i++) {
                    data[count + 0] = (byte) couleurs[0];
                    data[count + 1] = (byte) couleurs[1];
                    data[count + 2] = (byte) couleurs[2];
                    cpt++;
                    count += 3;
                }
                // Skips the rest of the row when the band is narrower than the strip; here both
                // widths are equal, so the skip is zero.
                count += (width - largeurBande) * 3;
                // couleurRVB returns a new array on each call, so keeping the reference is enough
                // for the next comparison.
                precedente = couleurs;
            }
        }

        DataBufferByte dbuffer = new DataBufferByte(data, width * height * 3);
        SampleModel sampleModel = RasterFactory.createPixelInterleavedSampleModel(DataBuffer.TYPE_BYTE, width, height, 3);
        ColorModel colorModel = PlanarImage.createColorModel(sampleModel);
        Raster raster = RasterFactory.createWritableRaster(sampleModel, dbuffer, new Point(0, 0));
        TiledImage tiledImage = new TiledImage(0, 0, width, height, 0, 0, sampleModel, colorModel);
        tiledImage.setData(raster);
        // A copy of the strip is also written as echelleb.tif in the temp folder; it is
        // overwritten on each call and is not marked for deletion.
        File echelleb = new File(UtilGeneral.getTempAppFolder(), "echelleb.tif");
        JAI.create("filestore", tiledImage, echelleb.getAbsolutePath(), "TIFF");
        return tiledImage;
    }

    /**
     * Narrows the int grey values to bytes with UtilAlgo and delegates to the byte overload.
     */
    @SuppressWarnings("ResultOfObjectAllocationIgnored")
    public static TiledImage createNiveauGrisImage(int[] tab, int width, int height) {
        return createNiveauGrisImage(UtilAlgo.convertArrayIntToArrayByte(tab), width, height);
    }

    /**
     * Wraps data, one byte per pixel in row-major order, as a single-band byte TiledImage at
     * origin 0,0.
     */
    public static TiledImage createNiveauGrisImage(byte[] data, int width, int height) {
        DebugOutput.out("createNiveauGrisImage");
        DataBufferByte dbuffer = new DataBufferByte(data, width * height * 3);
        SampleModel sampleModel = RasterFactory.createPixelInterleavedSampleModel(DataBuffer.TYPE_BYTE, width, height, 1);
        ColorModel colorModel = PlanarImage.createColorModel(sampleModel);
        Raster raster = RasterFactory.createWritableRaster(sampleModel, dbuffer, new Point(0, 0));
        TiledImage tiledImage = new TiledImage(0, 0, width, height, 0, 0, sampleModel, colorModel);
        tiledImage.setData(raster);
        DebugOutput.out("createNiveauGrisImage fin");
        return tiledImage;
    }

    /**
     * Reads tab.getTaille() densities in order and maps each to a grey level of the white-to-black
     * palette between densMin and densMax, filling data from index 0.
     */
    public static TiledImage createNiveauGrisImageCouleurEtalee(Enregistrable tab, int width, int height, double densMin, double densMax) {
        int nbCouleurs = 0;
        byte[] data = new byte[width * height];
        for (int x = 0; x < tab.getTaille(); x++) {
            // With 256 colours couleurRVB quantizes: density 0.5 gives v1 = 128 and level 128 *
            // 254 / 255 + 1 = 128.
            int[] couleur = UtilTraitementImage.couleurRVBEtalee(tab.getDouble(), 256, densMin, densMax, TYPE_WB);
            data[x] = (byte) couleur[0];
        }
        return createNiveauGrisImage(data, width, height);
    }

    /**
     * Maps a normalized density to an {R, G, B} triple. A density of exactly 1 or nbCouleurs 1
     * gives white for the grey palette and pure red for any other name. nbCouleurs 0 or the
     * palette's *_MAX value uses a continuous position; other counts quantize it first. A name
     * matching none of the three palettes leaves the triple at {0, 0, 0}.
     */
    private static int[] couleurRVB(double densite, int nbCouleurs, String modeCouleur) {
        int[] tabCouleurs = new int[3];
        int position = 0;
        if (densite != 1d && nbCouleurs != 1) {
            if (TYPE_SPECTRUM.equals(modeCouleur)) {
                if (nbCouleurs > 0 && nbCouleurs != TYPE_SPECTRUM_MAX) {
                    // Quantizes into nbCouleurs steps spread over 0..1020: 5 colours and density
                    // 0.5 give v1 = 2 and position 2 * 1020 / 4 = 510, which is pure green.
                    int v1 = (int) (densite * nbCouleurs);
                    position = v1 * 1020 / (nbCouleurs - 1);
                } else {
                    // Continuous position: density 0.25 gives 255, which the channel rules below
                    // turn into cyan (0, 255, 255).
                    position = (int) (densite * 1020);
                }
                // Blue is full up to 255, falls linearly until 510, then stays 0.
                if (position <= 255) {
                    tabCouleurs[2] = 255;
                } else if (position >= 510) {
                    tabCouleurs[2] = 0;
                } else {
                    tabCouleurs[2] = 510 - position;
                }
                // Red is 0 up to 510, rises linearly until 765, then stays full.
                if (position >= 765) {
                    tabCouleurs[0] = 255;
                } else if (position <= 510) {
                    tabCouleurs[0] = 0;
                } else {
                    tabCouleurs[0] = position - 510;
                }
                // Green rises over 0..255, stays full until 765, then falls to 0 at 1020.
                // Densities outside 0..1 push the position beyond 0..1020 and give channel values
                // outside 0..255.
                if (position > 765) {
                    tabCouleurs[1] = 1020 - position;
                } else if (position < 255) {
                    tabCouleurs[1] = position;
                } else {
                    tabCouleurs[1] = 255;
                }
            } else if (TYPE_WYR.equals(modeCouleur)) {
                // Same quantizing rule over positions 0..510; continuous density 0.75 gives 382,
                // that is red 255, green 128, blue 0.
                if (nbCouleurs > 0 && nbCouleurs != TYPE_WYR_MAX) {
                    int v1 = (int) (densite * nbCouleurs);
                    position = v1 * 510 / (nbCouleurs - 1);
                } else {
                    position = (int) (densite * 510);
                }
                tabCouleurs[0] = 255;
                // Up to 255 blue fades, going from white to yellow; beyond that green fades, going
                // from yellow to red.
                if (position <= 255) {
                    tabCouleurs[1] = 255;
                    tabCouleurs[2] = 255 - position;
                } else {
                    tabCouleurs[1] = 510 - position;
                    tabCouleurs[2] = 0;
                }
            } else if (TYPE_WB.equals(modeCouleur)) {
                if (nbCouleurs > 0 && nbCouleurs != TYPE_WB_MAX) {
                    int v1 = (int) (densite * nbCouleurs);
                    // Grey levels run from 1 to 255, so data never produces 0, the black used for
                    // BACKGROUND; continuous density 0.5 gives (int) 127 + 1 = 128.
                    position = v1 * (256 - 2) / (nbCouleurs - 1) + 1;
                } else {
                    position = (int) (densite * (256 - 2)) + 1;
                }
                tabCouleurs[0] = position;
                tabCouleurs[1] = position;
                tabCouleurs[2] = position;
            }
        } else if (TYPE_WB.equals(modeCouleur)) {
            tabCouleurs[0] = 255;
            tabCouleurs[1] = 255;
            tabCouleurs[2] = 255;
        } else {
            tabCouleurs[0] = 255;
            tabCouleurs[1] = 0;
            tabCouleurs[2] = 0;
        }
        return tabCouleurs;

    }

    /**
     * couleur d'une densite ramenee entre densMin et densMax ; noir pour le fond
     */
    public static int[] couleurRVBEtalee(double densite, int nbCouleurs, double densMin, double densMax, String modeCouleur) {
        // Exact comparison against the sentinel, done before normalizing, so background cells are
        // black whatever densMin and densMax are.
        if (densite == BACKGROUND) {
            int[] couleur = new int[]{0, 0, 0};
            return couleur;
        }
        // Rescales the density so densMin maps to 0 and densMax to 1; with densMin 2 and densMax
        // 6, a density of 5 becomes 0.75.
        double dens = (densite - densMin) / (densMax - densMin);
        return couleurRVB(dens, nbCouleurs, modeCouleur);
    }

    /**
     * Scales the image so its larger side equals taille and stores it as TIFF in a temp file named
     * with nomfichier + "small" and the given suffix, deleted on exit; failing to create the file
     * throws IllegalStateException.
     */
    public static File saveImageWithScale(TiledImage image,
            String nomfichier, String extension, float taille) {
        File fsmall = null;
        try {
            fsmall = File.createTempFile(nomfichier + "small", extension, UtilGeneral.getTempAppFolder());
        } catch (IOException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
        fsmall.deleteOnExit();
        JAI.create("filestore", createScale(image, taille), fsmall.getAbsolutePath(), "TIFF");

        return fsmall;
    }

    /**
     * enregistre l'image en grand format et en petit format dans deux fichiers temporaires au format tif
     * et les renvoie avec le fichier des valeurs
     */
    public static File[] saveImageTiffWithFileTempLargeAndScaleAndASCII(String nomfichier, String extension, double densMin, double densMax, Enregistrable tab, float tailleScale, int newWidth, int newHeight, int nbCouleurs, String modeCouleur) {
        // Slots: 0 full-size TIFF, 1 scaled TIFF, 2 the Enregistrable's own backing file.
        File[] tabFile = new File[3];
        DebugOutput.out("public static File saveImageTiffWithFileTempLargeAndScaleAndASCII");
        TiledImage temp = null;
        // The grey palette yields a one-band image; every other name yields an RGB image.
        if (TYPE_WB.equals(modeCouleur)) {
            temp = createGrayScaleImageWithEchelle(tab, newWidth, newHeight, nbCouleurs, densMin, densMax, modeCouleur, false);
        } else {
            temp = createRGBImageWithEchelle(tab, newWidth, newHeight, nbCouleurs, densMin, densMax, modeCouleur, false);
        }
        File flarge = null;
        try {
            // The full-size file always uses the ".tif" suffix, while the scaled copy uses
            // extension.
            flarge = File.createTempFile(nomfichier, ".tif", UtilGeneral.getTempAppFolder());
        } catch (IOException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
        flarge.deleteOnExit();
        JAI.create("filestore", temp, flarge.getAbsolutePath(), "TIFF");
        tabFile[0] = flarge;
        tabFile[1] = saveImageWithScale(temp, nomfichier, extension, tailleScale);
        tabFile[2] = tab.getFile();
        DebugOutput.out("fin public static File saveImageTiffWithFileTempLargeAndScaleAndASCII");
        return tabFile;
    }

    /**
     * enregistre l'image d'une ImageResultat en grand format et en petit format dans des fichiers temporaires
     */
    public static File[] saveImageTiffWithFileTempLargeAndScaleFromASCII(String nomfichier, String extension, String conversion, ImageResultat ir, float tailleScale, int nbCouleurs, String modeCouleur, double densMax, double densMin) {
        System.out.println("saveImageTiffWithFileTempLargeAndScaleFromASCII" + nomfichier + ir.getWidthReal());
        // Slots: 0 full-size image in the conversion format, 1 scaled TIFF copy.
        File[] tabFile = new File[2];
        TiledImage temp = createGrayScaleOrRgbImage(ir, nbCouleurs, modeCouleur, densMax, densMin);
        // The full-size file is created by createTemp, so it is also deleted on exit.
        tabFile[0] = saveTiledImage(temp, createTemp(nomfichier, extension), conversion);
        tabFile[1] = saveImageWithScale(temp, nomfichier, extension, tailleScale);

        DebugOutput.out("---->fin saveImageTiffWithFileTempLargeAndScaleFromASCII");
        return tabFile;
    }

    /**
     * enregistre l'image d'une ImageResultat dans le fichier fSave
     *
     * @param fSave
     * @param conversion
     * @param ir
     * @param nbCouleurs
     * @param modeCouleur
     * @param densMax
     * @param densMin
     * @return
     */
    public static File saveImageTiffWithLargeFromASCII(File fSave, String conversion, ImageResultat ir, int nbCouleurs, String modeCouleur, double densMax, double densMin) {
        System.out.println("saveImageTiffWithLargeFromASCII" + fSave);
        TiledImage temp = createGrayScaleOrRgbImage(ir, nbCouleurs, modeCouleur, densMax, densMin);
        // Writes to the caller's file, which is not marked for deletion on exit.
        File f = saveTiledImage(temp, fSave, conversion);
        return f;
    }

    /**
     * cr\u00e9e une tiledImage a partir d'une imageresultat
     *
     * @param ir
     * @param nbCouleurs
     * @param modeCouleur
     * @param densMax
     * @param densMin
     * @return
     */
    public static TiledImage createGrayScaleOrRgbImage(ImageResultat ir, int nbCouleurs, String modeCouleur, double densMax, double densMin) {
        System.out.println("createGrayScaleOrRgbImage" + ir.getSaveASCII());
        // Reads widthReal * heightReal densities from the ASCII save file, consumed in order by
        // the builder.
        Enregistrable en = new EnregistrerFile(ir.getSaveASCII(), ir.getWidthReal() * ir.getHeightReal());
        // creation de l'image avec echelle
        TiledImage temp = null;
        if (TYPE_WB.equals(modeCouleur)) {
            temp = createGrayScaleImageWithEchelle(en, ir.getWidthReal(), ir.getHeightReal(), nbCouleurs, densMin, densMax, modeCouleur, true);
        } else {
            temp = createRGBImageWithEchelle(en, ir.getWidthReal(), ir.getHeightReal(), nbCouleurs, densMin, densMax, modeCouleur, true);
        }
        return temp;
    }

    /**
     * Creates a file in the application temp folder that is deleted on JVM exit; failure is
     * rethrown as IllegalStateException.
     */
    public static File createTemp(String nomfichier, String extension) {
        File ftemp = null;
        try {
            ftemp = File.createTempFile(nomfichier, extension, UtilGeneral.getTempAppFolder());
        } catch (IOException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
        ftemp.deleteOnExit();
        return ftemp;
    }

    /**
     * conversion is a JAI filestore format name such as "TIFF" or "JPEG"; the same File is
     * returned for chaining.
     */
    public static File saveTiledImage(TiledImage temp, File save, String conversion) {
        JAI.create("filestore", temp, save.getAbsolutePath(), conversion);
        return save;
    }

    /**
     * Writes each double as 8 bytes in ByteBuffer's default big-endian order; mapping tab.length *
     * 8 bytes grows the file to at least that size.
     */
    public static File saveImageWithASCIIFile(File file, double[] tab) {
        MappedByteBuffer out = null;
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file.getAbsolutePath(), "rw");
            out = raf.getChannel().map(FileChannel.MapMode.READ_WRITE, 0, tab.length * 8);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        for (int i = 0; i < tab.length; i++) {
            out.putDouble(tab[i]);
        }
        out.force();
        return file;
    }

    /**
     * Converts int grey values to a one-band image and stores it as JPEG in a temp file deleted on
     * exit; the file suffix is "jpg".
     */
    public static File saveImageTiffWithFichierTempSansRgb(String nomfichier, String extension, int[] tab, int newWidth, int newHeight) {
        TiledImage temp = createNiveauGrisImage(tab, newWidth, newHeight);
        File flarge = null;
        try {
            flarge = File.createTempFile(nomfichier, "jpg", UtilGeneral.getTempAppFolder());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        flarge.deleteOnExit();
        JAI.create("filestore", temp, flarge.getAbsolutePath(), "JPEG");
        return flarge;
    }

    /**
     * Returns the index of the first non-empty bin of band 0, or bins.length when every bin is
     * empty.
     */
    public static int getMinValeurHisto(Histogram h) {
        int[] bins = h.getBins(0);
        boolean pasTrouve = true;
        int cpt = 0;
        while (pasTrouve && cpt < bins.length) {
            if (bins[cpt] > 0) {
                pasTrouve = false;
            } else {
                cpt++;
            }
        }
        return cpt;
    }

    /**
     * Returns the index of the last non-empty bin of band 0, or -1 when every bin is empty.
     */
    public static int getMaxValeurHisto(Histogram h) {
        int[] bins = h.getBins(0);
        boolean pasTrouve = true;
        int cpt = bins.length - 1;
        while (pasTrouve && cpt >= 0) {
            if (bins[cpt] > 0) {
                pasTrouve = false;
            } else {
                cpt--;
            }
        }
        return cpt;
    }

    /**
     * Mean bin index weighted by counts, cut to two decimals; 10 pixels at 3 and 20 at 4 give 110
     * / 30 = 3.666, returned as 3.66.
     */
    public static float getMoyValeurHisto(Histogram h) {

        long somme = 0;
        for (int i = 0; i < h.getBins(0).length; i++) {
            somme += (long) i * h.getBins(0)[i];
        }
        return ((float) ((int) (100f * somme / h.getTotals()[0])) / 100f);
    }

    /**
     * Standard deviation as sqrt(mean of squares − moy²), with both cut to two decimals; for 10
     * pixels at 3 and 20 at 4 with moy 3.66, 13.66 − 13.3956 gives about 0.51.
     */
    public static float getEcartTypeHisto(Histogram h, double moy) {
        long somme = 0;
        for (int i = 0; i < h.getBins(0).length; i++) {
            // The product is computed in double, and the compound assignment truncates it back to
            // long.
            somme += Math.pow(i, 2) * h.getBins(0)[i];
        }
        float moyDesCarre = ((float) ((int) (100f * somme / h.getTotals()[0])) / 100f);
        return ((float) (((int) (100 * ((float) Math.sqrt(moyDesCarre - (float) Math.pow(moy, 2)))) / 100f)));
    }

    /**
     * prend l'histogramme et le convertit en une image en niveau de gris de taille n, dont les pixels sont
     * tires aleatoirement sans remise selon les occurrences de l'histogramme
     *
     * @param taille
     * @param h
     * @return
     */
    public static int[] getImageAleatoireVersionRaster(int taille, Histogram h) {
        // Only bins with at least one pixel enter the list, so every entry keeps a positive count
        // until it is removed.
        int[] valsCouls = h.getBins(0);
        int[] result = new int[taille];
        LinkedList<PresencePixels> listCouls = new LinkedList<PresencePixels>();
        for (int i = 0; i < valsCouls.length; i++) {
            if (valsCouls[i] > 0) {
                listCouls.add(new PresencePixels(i, valsCouls[i]));
            }
        }
        // liste avec les valeurs entre 0 et 255 et leurs occurences
        int ind;
        PresencePixels pp;
        // One iterator moves forward or backward from where the previous draw left it; indPos
        // always equals the total count of the entries before the cursor.
        ListIterator<PresencePixels> it = listCouls.listIterator();
        // indPos : nombre d'occurrences cumulees avant la position courante de l'iterateur
        for (int i = 0, indPos = 0; i < taille; i++) {
            // Picks a uniform index among the pixels not yet drawn, the total count minus the
            // draws so far; draws stay valid only while taille does not exceed that total.
            ind = (int) (Math.random() * (h.getTotals()[0] - i));
            // Target at or after the cursor: advance, adding counts, until the cumulative total
            // passes ind, then step back onto the entry that holds ind. With value 3 ×2, value 7
            // ×1 and ind 2, indPos reaches 3 and value 7 is drawn.
            if (ind >= indPos) {
                do {
                    indPos += it.next().getNbOcc();
                } while (ind >= indPos);
                pp = it.previous();
                result[i] = Integer.parseInt(pp.getIndice().toString());
                // After previous() the cursor is just before pp, so pp's count is taken off
                // indPos; removing or decrementing pp then keeps the invariant.
                indPos -= pp.getNbOcc();
                if (pp.getNbOcc() == 1) {
                    it.remove();
                } else {
                    pp.setNbOcc(pp.getNbOcc() - 1);
                }
            } else {
                // Target before the cursor: step back, subtracting counts, until indPos is at most
                // ind; next() then returns the entry holding ind and leaves the cursor after it.
                do {
                    indPos -= it.previous().getNbOcc();
                } while (ind < indPos);
                pp = it.next();
                result[i] = Integer.parseInt(pp.getIndice().toString());
                if (pp.getNbOcc() == 1) {
                    it.remove();
                } else {
                    pp.setNbOcc(pp.getNbOcc() - 1);
                    // The cursor is now after pp, so its remaining count is added back to indPos;
                    // when pp is removed instead, indPos already counts only the entries before
                    // it.
                    indPos += pp.getNbOcc();

                }
            }
        }
        return result;
    }

    /**
     * tire aleatoirement taille valeurs entre 0 et 255. Permet de faire un test avec aleatoire
     *
     * @param taille
     * @return
     */
    public static int[] getImageAleatoireVersionRaster(int taille) {
        // Each value is uniform over 0..255, drawn independently, with repeats allowed.
        int[] result = new int[taille];
        for (int i = 0; i < taille; i++) {
            result[i] = (int) (Math.random() * 256);
        }
        return result;
    }

    /**
     * renvoie les pixels de l'image agrandie de largemax - 1 en largeur et en hauteur, les bords
     * etant completes en repetant l'image comme un tore
     */
    public static int[] getImageTor(PlanarImage image, int largemax) {
        Raster rast = image.getData();
        int nbCouleurs = UtilAlgo.getNbrBands(image);
        // Each side grows by largemax − 1, that is, (largemax − 1) / 2 extra pixels on each side
        // for odd largemax.
        int newHeight = (image.getHeight() + largemax - 1);
        int newWidth = (image.getWidth() + (largemax) - 1);
        int[] imageTOR = new int[newHeight * newWidth * nbCouleurs];
        int[] valsCouleurs = new int[nbCouleurs];
        // Starts largemax/2 pixels before the end of a virtual previous copy, and the modulo maps
        // back into the image. Width 10 and largemax 5 give columns 8..21, read as 8, 9, 0..9, 0,
        // 1 for 14 columns. largemax/2 must not exceed the width or height, or the indices go
        // negative.
        int debWidth = image.getWidth() - (largemax / 2);
        int debHeight = image.getHeight() - (largemax / 2);
        int limHeight = image.getHeight() * 2 + largemax / 2 + (largemax % 2) - 1;
        int limWidth = image.getWidth() * 2 + largemax / 2 + (largemax % 2) - 1;
        int count = 0;
        for (int j = debHeight; j < limHeight; j++) {
            int l = j % image.getHeight();
            for (int i = debWidth; i < limWidth; i++) {
                int k = i % image.getWidth();
                rast.getPixel(k, l, valsCouleurs);
                // k is reused as the band index once the pixel is read, so samples are stored
                // row-major with all bands of a pixel next to each other.
                for (k = 0; k < nbCouleurs; k++) {
                    imageTOR[count] = valsCouleurs[k];
                    count++;
                }
            }
        }
        return imageTOR;
    }

    /**
     * Fills the given array in place and returns that same array.
     */
    public static int[] initTab(int[] tab, int nb) {
        for (int i = 0; i < tab.length; i++) {
            tab[i] = nb;
        }
        return tab;
    }

    /**
     * Writes nb getTaille() times, starting from the Enregistrable's current position.
     */
    public static Enregistrable initFile(Enregistrable tab, double nb) {
        for (int i = 0; i < tab.getTaille(); i++) {
            tab.putDouble(nb);
        }
        return tab;
    }

    /**
     * Like the three-file variant, but without the scaled copy: slot 0 is the full-size TIFF named
     * with extension as its suffix, slot 1 the Enregistrable's file.
     */
    public static File[] saveImageTiffWithFileTempLargeAndASCII(String nomfichier, String extension, double densMin, double densMax, Enregistrable tab, int newWidth, int newHeight, int nbCouleurs, String modeCouleur) {
        File[] tabFile = new File[2];
        DebugOutput.out("public static File saveImageTiffWithFileTempLargeAndScaleAndASCII");
        TiledImage temp = null;
        if (TYPE_WB.equals(modeCouleur)) {
            temp = createGrayScaleImageWithEchelle(tab, newWidth, newHeight, nbCouleurs, densMin, densMax, modeCouleur, false);
        } else {
            temp = createRGBImageWithEchelle(tab, newWidth, newHeight, nbCouleurs, densMin, densMax, modeCouleur, false);
        }
        File flarge = null;
        try {
            flarge = File.createTempFile(nomfichier, extension, UtilGeneral.getTempAppFolder());
        } catch (IOException e) {
            e.printStackTrace();
        }
        flarge.deleteOnExit();
        JAI.create("filestore", temp, flarge.getAbsolutePath(), "TIFF");
        tabFile[0] = flarge;
        tabFile[1] = tab.getFile();
        DebugOutput.out("fin public static File saveImageTiffWithFileTempLargeAndScaleAndASCII");
        return tabFile;
    }

    /**
     * Returns null for any input; callers must handle the null result.
     */
    public static File createSaveAsciiErrorBarAndLog(Simulation calcul, File folder) {
        return null;
    }

    /**
     * Returns null for any input.
     */
    public static JFreeChart createChartErrorBar(Simulation calcul) {
        return null;
    }

    /**
     * Returns null for any input.
     */
    public static JFreeChart createChartLogLog(Simulation calcul) {
        return null;
    }

    /**
     * Returns null for any input.
     */
    public static XYSeries createSeriesLogLog(Simulation calcul) {
        return null;
    }

    /**
     * fonction qui convertit une image au format rgb en niveau de gris
     *
     * @param image , image rgb servant de source a la conversion
     * @param nom
     * @return renvoie le fichier de l'image convertie
     */
    public static File convertAndSaveRGBtoGrayScale(PlanarImage image, String nom) {
        // contributions respectives des composantes r, g et b au niveau de gris, puis constante ajoutee
        double[][] matrix = {{0.30, 0.59, 0.11, 0}};
        // BandCombine with a 1x4 matrix weights the three input bands and adds a constant of 0,
        // giving one output band; pixel (100, 200, 50) gives about 153.5.
        ParameterBlock pb = new ParameterBlock();
        pb.addSource(image);
        pb.add(matrix);
        image = JAI.create("BandCombine", pb, null);
        //creation du nouveau tableau de valeurs
        System.out.println("convertion des couleurs en niveau de gris ");
        byte[] tab = new byte[image.getHeight() * image.getWidth()];
        int cpt = 0;
        System.out.println("cr\u00e9ation du nouveau tableau de valeurs ");
        Raster raster = image.getData();
        System.out.println("raster");
        // With a null array, Raster.getPixel allocates a fresh array on each call.
        int[] res = null;
        for (int i = 0; i < image.getHeight(); i++) {
            for (int j = 0; j < image.getWidth(); j++) {
                // Keeps band 0 of the combined image, narrowed to a byte, in row-major order.
                tab[cpt] = (byte) raster.getPixel(j, i, res)[0];
                cpt++;
            }
        }
        PlanarImage tiled = createNiveauGrisImage(tab, image.getWidth(), image.getHeight());
        File imageFile = null;
        try {
            imageFile = File.createTempFile(nom + "GrayScale", ".tif", UtilGeneral.getTempAppFolder());
        } catch (IOException e) {
            e.printStackTrace();
        }
        imageFile.deleteOnExit();
        // Stored as TIFF in a temp file named with nom + "GrayScale" and deleted on exit.
        JAI.create("filestore", tiled, imageFile.getPath(), "TIFF");
        return imageFile;
    }
}
