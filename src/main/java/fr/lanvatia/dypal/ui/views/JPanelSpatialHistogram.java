/*
 * Computes per-iteration landscape measures from a simulation's ASCII map files and plots them
 * with JFreeChart inside one shared Swing panel returned by getInstance. setCalcul reads the grid
 * size, type count and type colours from the simulation's stat tables. drawHistogramsMHM then
 * derives density per type, evenness and connectivity from each iteration's map, and
 * drawHistogramsCMP scores each map against an observed map with kappa, modified kappa and cross
 * correlation. Both store results in field arrays and datasets before setJFreeChart rebuilds every
 * chart inside fixed holder panels. selectChart shows one holder chosen by the controls, and
 * createSpatialData turns the arrays into text.
 */
package fr.lanvatia.dypal.ui.views;

import fr.lanvatia.dypal.kernel.simulation.FenetreCalcul;
import fr.lanvatia.dypal.kernel.simulation.ImageIntermediaire;
import fr.lanvatia.dypal.kernel.simulation.Simulation;
import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.layer.LayerManager;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Paint;
import java.awt.image.SampleModel;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.media.jai.PlanarImage;
import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.xml.stream.XMLStreamException;

import org.apache.commons.math.MathException;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.xy.XYErrorRenderer;
import org.jfree.data.RangeType;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.xy.YIntervalSeries;
import org.jfree.data.xy.YIntervalSeriesCollection;

/**
 * Class for the spatial histograms.
 */
public class JPanelSpatialHistogram extends javax.swing.JPanel {

    /**
     * Per iteration and per type, column 2 of that iteration's stat table read as a Double;
     * setCalcul sizes it [iteration][colSize].
     */
    double[][] percent;
    /**
     * Stat table last read by setCalcul; each row describes one type, with column 2 read as a
     * Double and column 3 as a Color.
     */
    Object[][] o;
    
    /**
     * Colour Size
     */
    int colSize = 0;
    
    /**
     * Simulation number of iteration
     */
    int iteration = 0;
    
    /**
     * Simulation passed to the latest setCalcul call.
     */
    private Simulation calcul;
    /**
     * The single shared panel, created on the first getInstance call.
     */
    private static JPanelSpatialHistogram instance;

    /**
     * Return the colour size
     * @return int number of colours
     */
    public int getColSize() {
        return colSize;
    }

    /**
     * Set the colour size
     * @param colSize number of colours
     */
    public void setColSize(int colSize) {
        this.colSize = colSize;
    }

    /**
     * Return the iteration number of the simulation
     * @return int number of iteration
     */
    public int getIteration() {
        return iteration;
    }

    /**
     * Set the iteration number of the simulation
     * @param iteration int number of iteration
     */
    public void setIteration(int iteration) {
        this.iteration = iteration;
    }
    /**
     * Groups the Bar and Curve radio buttons so only one chart style can be selected at a time;
     * selectChart tests jRadioButtonBar to pick between the two holders of a measure.
     */
    javax.swing.ButtonGroup buttonGroup1 = new javax.swing.ButtonGroup();
    /**
     * Groups the MHM and CMP radio buttons; selectChart branches on whether jRadioButtonMHM is
     * selected.
     */
    javax.swing.ButtonGroup buttonGroup2 = new javax.swing.ButtonGroup();
    /**
     * Colour of each type, copied from column 3 of the first stat table; index i paints series i
     * in both density charts, so series order must follow type order.
     */
    Color[] col;
    /**
     * Curve datasets for the error-bar charts; each draw removes their series and adds the
     * refilled ones, so the collection objects stay the same across calls.
     */
    YIntervalSeriesCollection dataSetCurveMHMConnect = new YIntervalSeriesCollection();
    YIntervalSeriesCollection dataSetCurveMHMDensity = new YIntervalSeriesCollection();
    YIntervalSeriesCollection dataSetCurveMHMEvenness = new YIntervalSeriesCollection();
    YIntervalSeriesCollection dataSetCurveCMPKappa = new YIntervalSeriesCollection();
    YIntervalSeriesCollection dataSetCurveCMPKappaMod = new YIntervalSeriesCollection();
    YIntervalSeriesCollection dataSetCurveCMPCC = new YIntervalSeriesCollection();

    /**
     * Bar datasets with a row key per series and the iteration number, as text, as column key;
     * only the density dataset has more than one row, one per type, named by its index.
     */
    DefaultCategoryDataset dataSetBarMHMConnect = new DefaultCategoryDataset();
    DefaultCategoryDataset dataSetBarMHMDensity = new DefaultCategoryDataset();
    DefaultCategoryDataset dataSetBarMHMEvenness = new DefaultCategoryDataset();
    DefaultCategoryDataset dataSetBarCMPKappa = new DefaultCategoryDataset();
    DefaultCategoryDataset dataSetBarCMPKappaMod = new DefaultCategoryDataset();
    DefaultCategoryDataset dataSetBarCMPCC = new DefaultCategoryDataset();

    /**
     * Single-series curves recreated by setCalcul; later draws clear and refill these same objects
     * instead of replacing them.
     */
    YIntervalSeries dataSeriesMHMConnect;
    YIntervalSeries dataSeriesMHMEvenness;
    /**
     * One density curve per type, in type order; cleanHeap empties the list and drawHistogramsMHM
     * appends a fresh series for each type.
     */
    public ArrayList<YIntervalSeries> dataSeriesMHMDensity = new ArrayList<YIntervalSeries>();
    YIntervalSeries dataSeriesCMPKappa;
    YIntervalSeries dataSeriesCMPKappaMod;
    YIntervalSeries dataSeriesCMPCC;

    /**
     * Charts rebuilt on every setJFreeChart call; whether jfcBarMHMConnect is non-null tells
     * setJFreeChart that an earlier set of charts exists.
     */
    JFreeChart jfcCurveMHMConnect;
    JFreeChart jfcCurveMHMDensity;
    JFreeChart jfcCurveMHMEvenness;
    JFreeChart jfcBarMHMConnect;
    JFreeChart jfcBarMHMDensity;
    JFreeChart jfcBarMHMEvenness;
    JFreeChart jfcCurveCMPKappa;
    JFreeChart jfcCurveCMPKappaMod;
    JFreeChart jfcCurveCMPCC;
    JFreeChart jfcBarCMPKappa;
    JFreeChart jfcBarCMPKappaMod;
    JFreeChart jfcBarCMPCC;

    /**
     * Holder panels built once in the constructor; setJFreeChart swaps the chart inside each one,
     * and selectChart decides which holder jPanelCenter shows.
     */
    JPanel jpCurveMHMConnect;
    JPanel jpCurveMHMDensity;
    JPanel jpCurveMHMEvenness;
    JPanel jpBarMHMConnect;
    JPanel jpBarMHMDensity;
    JPanel jpBarMHMEvenness;
    JPanel jpCurveCMPKappa;
    JPanel jpCurveCMPKappaMod;
    JPanel jpCurveCMPCC;
    JPanel jpBarCMPKappa;
    JPanel jpBarCMPKappaMod;
    JPanel jpBarCMPCC;

    /**
     * ChartPanels from the latest setJFreeChart call, each placed inside its matching holder.
     */
    ChartPanel cpCurveMHMConnect;
    ChartPanel cpCurveMHMDensity;
    ChartPanel cpCurveMHMEvenness;
    ChartPanel cpBarMHMConnect;
    ChartPanel cpBarMHMDensity;
    ChartPanel cpBarMHMEvenness;
    ChartPanel cpCurveCMPKappa;
    ChartPanel cpCurveCMPKappaMod;
    ChartPanel cpCurveCMPCC;
    ChartPanel cpBarCMPKappa;
    ChartPanel cpBarCMPKappaMod;
    ChartPanel cpBarCMPCC;
    /**
     * Gradient last built by setChartCurve or setChartBar; it is only held between building and
     * assigning a series paint.
     */
    GradientPaint gp;
    /**
     * One map of width*height cells in file token order, refilled from each iteration's file. A
     * file with more tokens than cells throws ArrayIndexOutOfBoundsException, and one with fewer
     * leaves the remaining cells from the map read before it.
     */
    int[] simulatedFileTable;
    /**
     * Observed map filled by drawHistogramsCMP, with negative values stored as 0.
     */
    int[] observedFileTable;
    /**
     * Write cursor shared by the file readers; after a read it equals the number of tokens stored
     * from that file.
     */
    int k = 0;
    /**
     * Latest FenetreCalcul results; the draw methods keep element 0 of kappa, kappaModifie,
     * crossCorrelation and connectivity for each iteration, and keep densite as a whole row.
     */
    double[] kappa;
    double[] densite;
    /**
     * Bhattacharyya distance from the latest comparison, passed on to getCrossCorrelation.
     */
    double kappaDistance;
    double[] crossCorrelation;
    double[] kappaModifie;
    /**
     * Observed file path chosen with Browse; Calculate reads this field rather than the text
     * field.
     */
    String fileName;
    // One row: the ASCII files of the layer shown, from iteration 0 on.
    String[][] fileArrayList;

    /**
     * Evenness of the map read last by drawHistogramsMHM.
     */
    double evenness;
    double[] connectivity;
    XYErrorRenderer curveRenderer = new XYErrorRenderer();
    /**
     * Set as a side effect by setChartBar and setChartCurve; setChartBar returns whatever xyPlot
     * holds when it runs.
     */
    BarRenderer barRenderer;
    XYPlot xyPlot;
    CategoryPlot categoryPlot;
    /**
     * Per-iteration results indexed by iteration h; arrayDensity holds one row of colSize
     * densities per iteration.
     */
    double[] arrayConnect, arrayEvenness;
    double[][] arrayDensity;
    double[] arrayKappa, arrayKappaMod,  arrayCC;
    /**
     * Standard deviations used as half-widths of the error bars around each plotted value.
     */
    double stdKappa, stdKappaMod, stdCC, stdConnect, stdDensity, stdEvenness;
    PlanarImage image, image1, image2;
    /**
     * Passed to getHc as its last argument; set to colSize each time a map file is read, and 0
     * until the first read.
     */
    int valMax = 0;

    int nbands, nbands1, nbands2 = 1;
    int nbcells, nbcells1, nbcells2 = 1;
    /**
     * Grid size from the simulation; both map tables hold width*height cells.
     */
    int width, height;

    /**
     * Constructor
     */
    private JPanelSpatialHistogram() {
        // initComponents must run first so the radio buttons and panels exist before they are
        // grouped and shown.
        initComponents();
        buttonGroup1.add(jRadioButtonBar);
        buttonGroup1.add(jRadioButtonCurve);
        buttonGroup2.add(jRadioButtonMHM);
        buttonGroup2.add(jRadioButtonCMP);
        // The MHM controls start visible to match jRadioButtonMHM, which initComponents
        // preselects.
        jPanelMHM.setVisible(true);
        jPanelCMP.setVisible(false);

        // The jfc fields are still null here, since only the draw methods call setJFreeChart, so
        // each ChartPanel starts without a chart and acts as a titled holder whose content
        // setJFreeChart later replaces.
        jpCurveMHMConnect = new ChartPanel(jfcCurveMHMConnect);
        jpCurveMHMDensity = new ChartPanel(jfcCurveMHMDensity);
        jpCurveMHMEvenness = new ChartPanel(jfcCurveMHMEvenness);
        jpBarMHMConnect = new ChartPanel(jfcBarMHMConnect);
        jpBarMHMDensity = new ChartPanel(jfcBarMHMDensity);
        jpBarMHMEvenness = new ChartPanel(jfcBarMHMEvenness);
        jpCurveCMPKappa = new ChartPanel(jfcCurveCMPKappa);
        jpCurveCMPKappaMod = new ChartPanel(jfcCurveCMPKappaMod);
        jpCurveCMPCC = new ChartPanel(jfcCurveCMPCC);
        jpBarCMPKappa = new ChartPanel(jfcBarCMPKappa);
        jpBarCMPKappaMod = new ChartPanel(jfcBarCMPKappaMod);
        jpBarCMPCC = new ChartPanel(jfcBarCMPCC);


        jpCurveMHMConnect.setBorder(javax.swing.BorderFactory.createTitledBorder("Connectivity - Curve"));
        jpCurveMHMConnect.setSize(735, 400);
        
        jpBarMHMConnect.setBorder(javax.swing.BorderFactory.createTitledBorder("Connectivity - Bar"));
        jpBarMHMConnect.setSize(735, 400);
        jpCurveMHMDensity.setBorder(javax.swing.BorderFactory.createTitledBorder("Density - Curve"));
        jpCurveMHMDensity.setSize(735, 400);
        jpBarMHMDensity.setBorder(javax.swing.BorderFactory.createTitledBorder("Density - Bar"));
        jpBarMHMDensity.setSize(735, 400);

        jpCurveMHMEvenness.setBorder(javax.swing.BorderFactory.createTitledBorder("Evenness - Curve"));
        jpCurveMHMEvenness.setSize(735, 400);
        jpBarMHMEvenness.setBorder(javax.swing.BorderFactory.createTitledBorder("Evenness - Bar"));
        jpBarMHMEvenness.setSize(735, 400);

        jpCurveCMPKappa.setBorder(javax.swing.BorderFactory.createTitledBorder("Kappa - Curve"));
        jpCurveCMPKappa.setSize(735,400);
        jpBarCMPKappa.setBorder(javax.swing.BorderFactory.createTitledBorder("Kappa  - Bar"));
        jpBarCMPKappa.setSize(735,400);
        
        jpCurveCMPKappaMod.setBorder(javax.swing.BorderFactory.createTitledBorder("Kappa Modifie - Curve"));
        jpCurveCMPKappaMod.setSize(735,400);
        jpBarCMPKappaMod.setBorder(javax.swing.BorderFactory.createTitledBorder("Kappa Modifies - Bar"));
        jpBarCMPKappaMod.setSize(735,400);
        
        jpCurveCMPCC.setBorder(javax.swing.BorderFactory.createTitledBorder("Cross Correlation - Curve"));
        jpCurveCMPCC.setSize(735,450);
        jpBarCMPCC.setBorder(javax.swing.BorderFactory.createTitledBorder("Cross Correlation - Bar"));
        jpBarCMPCC.setSize(735,450);

        // All twelve holders go into jPanelCenter; selectChart later clears it and keeps only the
        // one chosen by the controls.
        jPanelCenter.add(jpBarMHMConnect);
        jPanelCenter.add(jpCurveMHMConnect);
        jPanelCenter.add(jpBarMHMDensity);
        jPanelCenter.add(jpCurveMHMDensity);
        jPanelCenter.add(jpBarMHMEvenness);
        jPanelCenter.add(jpCurveMHMEvenness);
        jPanelCenter.add(jpBarCMPKappa);
        jPanelCenter.add(jpCurveCMPKappa);
        jPanelCenter.add(jpBarCMPKappaMod);
        jPanelCenter.add(jpCurveCMPKappaMod);
        jPanelCenter.add(jpBarCMPCC);
        jPanelCenter.add(jpCurveCMPCC);
    }

    public static JPanelSpatialHistogram getInstance() {
        // Created on the first call; every later call returns the same panel, so each setCalcul
        // replaces the state of that one shared panel.
        if (instance == null) {
            instance = new JPanelSpatialHistogram();
        }
        return instance;
    }

    /**
     * Set the Simulation and Layer from the Simulation
     * @param calcul Simulation
     * @param layer Layer
     * @return String spatial data as text
     * @throws FileNotFoundException
     * @throws IOException
     * @throws MathException
     * @throws XMLStreamException
     */
    public String setCalcul(Simulation calcul, Layer layer) throws FileNotFoundException, IOException, MathException, XMLStreamException {
        this.calcul = calcul;
        // One ImageIntermediaire per iteration; element 0 fixes the type count and colours, so an
        // empty model makes getElementAt(0) throw.
        DefaultListModel dlm = calcul.getLayerModel(layer);
        // A duration of 11 gives iteration 10, so arrays of 10 entries and map files 0 to 9 are
        // used; a duration of 0 gives -1 and the array allocations below throw
        // NegativeArraySizeException.
        iteration = calcul.getDuree() - 1;
        width = calcul.getWidth();
        height = calcul.getHeight();
        // Type count is the number of rows in the first stat table; every later table needs at
        // least this many rows or the copy loop throws ArrayIndexOutOfBoundsException.
        colSize = ((ImageIntermediaire) dlm.getElementAt(0)).getStatTab().length;
        percent = new double[iteration][colSize];
        col = new Color[colSize];
        setColSize(colSize);
        setIteration(iteration);
        // Fresh arrays on each call, so results from an earlier simulation do not carry over into
        // the charts or the text.
        arrayConnect = new double[iteration];
        arrayDensity = new double[iteration][colSize];
        arrayEvenness = new double[iteration];
        arrayKappa = new double[iteration];
        arrayKappaMod = new double[iteration];
        arrayCC = new double[iteration];
        // Both map tables are sized from the grid, not from the files, so every map file must have
        // at most width*height tokens.
        simulatedFileTable = new int[width * height];
        observedFileTable = new int[width * height];
        
        int k = 0;
        // Copies column 2 of each iteration's stat table into percent; a non-Double value there
        // throws ClassCastException, and null throws NullPointerException on unboxing.
        for (int i = 0; i < iteration; i++) {
            ImageIntermediaire im = (ImageIntermediaire) dlm.getElementAt(i);
            o = im.getStatTab();

            for (int j = 0; j < colSize; j++) {
                percent[i][j] = (Double) o[j][2];
                k++;
            }
        }
        // Colours come from the first iteration's table only.
        ImageIntermediaire im = (ImageIntermediaire) dlm.getElementAt(0);
        o = im.getStatTab();
        for (int i = 0; i < colSize; i++) {
            col[i] = (Color) o[i][3];
        }

        // Wrapped as a single row, so every reader indexes fileArrayList[0]; the draw methods read
        // entries 0 to iteration-1, so the list needs at least iteration files.
        fileArrayList = new String[][] {calcul.getAsciiFiles(layer)};

        for (int i = 0; i < fileArrayList[0].length; i++) {
            observedFileTable[i] = 0;
            simulatedFileTable[i] = 0;
        }
        // New series for this simulation; the draw methods only clear and refill them, so these
        // must exist before the draws below.
        dataSeriesMHMConnect = new YIntervalSeries("Connectivity Curve");
        dataSeriesMHMEvenness = new YIntervalSeries("Evenness Curve");
        dataSeriesCMPKappa = new YIntervalSeries("Kappa Curve");
        dataSeriesCMPKappaMod = new YIntervalSeries("Kappa Modifie Curve");
        dataSeriesCMPCC = new YIntervalSeries("Cross Correlation Curve");

        // Each draw empties its own data first. CMP also refills simulatedFileTable. Both must
        // finish before createSpatialData reads the arrays they fill.
        this.drawHistogramsMHM();
        // The first ASCII file is used as the observed map, so at first every iteration is
        // compared with iteration 0; Calculate can later compare against a browsed file.
        this.drawHistogramsCMP(fileArrayList[0][0]);
        // Puts the holders back into jPanelCenter after selectChart may have removed them; adding
        // a component again to the same container moves it rather than duplicating it.
        jPanelCenter.add(jpBarMHMConnect);
        jPanelCenter.add(jpCurveMHMConnect);
        jPanelCenter.add(jpBarMHMDensity);
        jPanelCenter.add(jpCurveMHMDensity);
        jPanelCenter.add(jpBarMHMEvenness);
        jPanelCenter.add(jpCurveMHMEvenness);
        jPanelCenter.add(jpBarCMPKappa);
        jPanelCenter.add(jpCurveCMPKappa);
        jPanelCenter.add(jpBarCMPKappaMod);
        jPanelCenter.add(jpCurveCMPKappaMod);
        jPanelCenter.add(jpBarCMPCC);
        jPanelCenter.add(jpCurveCMPCC);
        // Text of every per-iteration value, built from the arrays the two draws just filled.
        String spatialString = this.createSpatialData("a");
        return spatialString;
    }

    /**
     * Set the Simulation and the histogram tab from the Simulation
     * @param calcul Simulation
     * @param tabno histogram tab number
     * @return String spatial data as text
     * @throws FileNotFoundException
     * @throws IOException
     * @throws MathException
     * @throws XMLStreamException
     */
    public String setCalcul(Simulation calcul, int tabno) throws FileNotFoundException, IOException, MathException, XMLStreamException {
        // Same steps as the Layer overload, except that the list model comes from histogram tab
        // tabno and the ASCII files from the layer at index tabno in LayerManager, so tabno must
        // be a valid index for both.
        this.calcul = calcul;
        DefaultListModel dlm = calcul.getHistogramModel(tabno);
        iteration = calcul.getDuree() - 1;
        width = calcul.getWidth();
        height = calcul.getHeight();

        colSize = ((ImageIntermediaire) dlm.getElementAt(0)).getStatTab().length;
        percent = new double[iteration][colSize];
        col = new Color[colSize];
        setColSize(colSize);
        setIteration(iteration);
        arrayConnect = new double[iteration];
        arrayDensity = new double[iteration][colSize];
        arrayEvenness = new double[iteration];
        arrayKappa = new double[iteration];
        arrayKappaMod = new double[iteration];
        arrayCC = new double[iteration];
        simulatedFileTable = new int[width * height];
        observedFileTable = new int[width * height];

        int k = 0;
        for (int i = 0; i < iteration; i++) {
            ImageIntermediaire im = (ImageIntermediaire) dlm.getElementAt(i);
            o = im.getStatTab();

            for (int j = 0; j < colSize; j++) {
                percent[i][j] = (Double) o[j][2];
                k++;
            }
        }
        ImageIntermediaire im = (ImageIntermediaire) dlm.getElementAt(0);
        o = im.getStatTab();
        for (int i = 0; i < colSize; i++) {
            col[i] = (Color) o[i][3];
        }

        // The ASCII files come from the layer at the same index as the histogram tab.
        fileArrayList = new String[][] {calcul.getAsciiFiles(LayerManager.getInstance().getLayers(calcul)[tabno])};

        for (int i = 0; i < fileArrayList[0].length; i++) {
            observedFileTable[i] = 0;
            simulatedFileTable[i] = 0;
        }
        dataSeriesMHMConnect = new YIntervalSeries("Connectivity Curve");
        dataSeriesMHMEvenness = new YIntervalSeries("Evenness Curve");
        dataSeriesCMPKappa = new YIntervalSeries("Kappa Curve");
        dataSeriesCMPKappaMod = new YIntervalSeries("Kappa Modifie Curve");
        dataSeriesCMPCC = new YIntervalSeries("Cross Correlation Curve");

        this.drawHistogramsMHM();
        this.drawHistogramsCMP(fileArrayList[0][0]);

        jPanelCenter.add(jpBarMHMConnect);
        jPanelCenter.add(jpCurveMHMConnect);
        jPanelCenter.add(jpBarMHMDensity);
        jPanelCenter.add(jpCurveMHMDensity);
        jPanelCenter.add(jpBarMHMEvenness);
        jPanelCenter.add(jpCurveMHMEvenness);
        jPanelCenter.add(jpBarCMPKappa);
        jPanelCenter.add(jpCurveCMPKappa);
        jPanelCenter.add(jpBarCMPKappaMod);
        jPanelCenter.add(jpCurveCMPKappaMod);
        jPanelCenter.add(jpBarCMPCC);
        jPanelCenter.add(jpCurveCMPCC);

        String spatialString = this.createSpatialData("a");
        return spatialString;
    }

    /**
     * Get number of bands
     * @param image
     * @return int number of band
     */
    public static int getNbrBands(PlanarImage image) {
        // Band count comes from the image's sample model, e.g. 3 for an RGB image.
        SampleModel sm = image.getSampleModel();
        return sm.getNumBands();
    }

    /**
     * Draw the histograms for MHM
     * @throws FileNotFoundException
     * @throws IOException
     * @throws MathException
     */
    public void drawHistogramsMHM() throws FileNotFoundException, IOException, MathException {
        // One pass per iteration h: read map file h into simulatedFileTable, compute its measures
        // with FenetreCalcul, and store them at index h of the result arrays.
        for (int h = 0; h < iteration; h++) {
            // Resets the shared cursor so each file fills the table from cell 0.
            k = 0;
            File f = new File(fileArrayList[0][h]);
            // When file h is missing nothing is read, and the measures below are computed on
            // whatever simulatedFileTable last held.
            if (f.exists()) {
                FileInputStream fstream = new FileInputStream(f.getAbsoluteFile());
                DataInputStream in = new DataInputStream(fstream);
                BufferedReader br = new BufferedReader(new InputStreamReader(in));
                String strLine;
                try {
                // Tokens are whitespace-separated integers in row order; a token that is not an
                // integer throws NumberFormatException, which leaves this method.
                while ((strLine = br.readLine()) != null) {
                    StringTokenizer str = new StringTokenizer(strLine);
                    while (str.hasMoreTokens()) {
                        int ii = Integer.parseInt(str.nextToken());
                        // Negative tokens are kept as read here, unlike in drawHistogramsCMP.
                        simulatedFileTable[k] = ii;
                        k++;
                    }
                }
                } finally {
                    // Closing the BufferedReader also closes the wrapped streams, and the finally
                    // block does so even when parsing throws.
                    br.close();
                }
                valMax = colSize;
            }
            int nbands = 1;
            int ncells = k;
            // Built on the whole table, so when the file was short the cells after k still count.
            FenetreCalcul fcm = new FenetreCalcul(simulatedFileTable, colSize);

            Integer[] tt = new Integer[colSize];
            LinkedList<Integer> simulationFileMHM = new LinkedList<Integer>();

            for (int i = 0; i < colSize; i++) {
                tt[i] = i;
            }

            int[] CountColor = new int[colSize];

            for (int i = 0; i < colSize; i++) {
                CountColor[i] = 0;
            }

            for (int i = 0; i < colSize; i++) {
                for (int j = 0; j < simulatedFileTable.length; j++) {
                    if (simulatedFileTable[j] == i) {
                        CountColor[i]++;
                    }
                }
            }

            for (int i = 0; i < colSize; i++) {
                simulationFileMHM.add(CountColor[i]);
            }

            // Density and evenness use the full table length, width*height, not the k tokens just
            // read.
            densite = fcm.getDensity(simulatedFileTable, simulatedFileTable.length, colSize);
            evenness = fcm.getEvenness(simulatedFileTable, simulatedFileTable.length, colSize);
            // initHc runs before getHc on the same FenetreCalcul; only element 0 of the getHc
            // result is kept as this iteration's connectivity.
            fcm.initHc();
            connectivity = fcm.getHc(true, true, true, valMax);
            arrayConnect[h] = connectivity[0];
            // Stores the density array returned for this map as row h, one value per type.
            arrayDensity[h] = densite;
            arrayEvenness[h] = evenness;
        }
        
        // cleanHeap empties the MHM series and datasets. The call sits after the loop and before
        // the series are filled below, so each run starts from empty datasets.
        cleanHeap();
        // These deviations span all iterations, so every connectivity point shares one error
        // half-width and every evenness point another.
        stdConnect = this.getStandardDeviation(arrayConnect);
        stdEvenness = this.getStandardDeviation(arrayEvenness);

        // Series j carries type j's density over the iterations; adding them in type order keeps
        // the series index equal to the type index, which the colour loops in setChartCurve and
        // setChartBar depend on.
        for (int j = 0; j < colSize; j++) {
            dataSeriesMHMDensity.add(new YIntervalSeries("Density Curve"));
            for (int h = 0; h < iteration; h++) {
                // Taken across the types of iteration h, not across iterations, so every type's
                // point at iteration h shares one half-width. E.g. densities {0.2, 0.3, 0.5}: mean
                // 1/3, squared deviations sum to about 0.0467, divided by 2 gives 0.0233, so the
                // deviation is about 0.153.
                stdDensity = this.getStandardDeviation(arrayDensity[h]);
                dataSeriesMHMDensity.get(j).add(h, arrayDensity[h][j], arrayDensity[h][j] - stdDensity, arrayDensity[h][j] + stdDensity);
                // Row key is the type index and column key the iteration, both as text, so the bar
                // chart groups colSize bars under each iteration.
                dataSetBarMHMDensity.addValue(arrayDensity[h][j], "" + j, "" + h);
            }
        }

        for (int h = 0; h < iteration; h++) {
            // Each point spans value ± the deviation, e.g. connectivity 0.8 with deviation 0.05
            // spans 0.75 to 0.85.
            dataSeriesMHMConnect.add(h, arrayConnect[h], arrayConnect[h] - stdConnect, arrayConnect[h] + stdConnect);
            dataSeriesMHMEvenness.add(h, arrayEvenness[h], arrayEvenness[h] - stdEvenness, arrayEvenness[h] + stdEvenness);
            // Single row key "0" gives one series per bar chart, which setChartBar paints through
            // series index 0.
            dataSetBarMHMConnect.addValue(arrayConnect[h], "0", "" + h);
            dataSetBarMHMEvenness.addValue(arrayEvenness[h], "0", "" + h);
        }

        // Series are added to the collections only after they are filled.
        for (int i = 0; i < colSize; i++) {
            dataSetCurveMHMDensity.addSeries(dataSeriesMHMDensity.get(i));
        }
        dataSetCurveMHMConnect.addSeries(dataSeriesMHMConnect);
        dataSetCurveMHMEvenness.addSeries(dataSeriesMHMEvenness);

        // Rebuilds every chart so the holders show the refilled datasets.
        setJFreeChart();
    }

    /**
     * Draw the histograms for CMP
     * @param fileName observed data file
     * @throws FileNotFoundException
     * @throws IOException
     * @throws MathException
     */
    public void drawHistogramsCMP(String fileName) throws FileNotFoundException, IOException, MathException {
        // A missing observed file is skipped without a message, leaving observedFileTable as it
        // was.
        File f = new File(fileName);
        if (f.exists()) {
            FileInputStream fstream = new FileInputStream(f.getAbsoluteFile());
            DataInputStream in = new DataInputStream(fstream);
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String strLine1;
            // The cursor starts at 0 only when the file exists, and ends as the observed token
            // count.
            k = 0;
            try {
            while ((strLine1 = br.readLine()) != null) {
                StringTokenizer str1 = new StringTokenizer(strLine1);
                while (str1.hasMoreTokens()) {
                    int ii = Integer.parseInt(str1.nextToken());
                    // negative values (no data) count as type 0
                    if (ii < 0) {
                        observedFileTable[k] = 0;
                    } else {
                        observedFileTable[k] = ii;
                    }
                    k++;
                }
            }
            } finally {
                br.close();
            }
        }

        // For each iteration, map file h is read into simulatedFileTable and compared cell by cell
        // with the observed map.
        for (int h = 0; h < iteration; h++) {
            // The cursor is reset first and, while still 0, also selects row 0 of fileArrayList,
            // its only row.
            k = 0;
            File f1 = new File(fileArrayList[k][h]);
            if (f1.exists()) {
                FileInputStream fstream = new FileInputStream(f1.getAbsoluteFile());
                DataInputStream in = new DataInputStream(fstream);

                BufferedReader br = new BufferedReader(new InputStreamReader(in));
                String strLine;
                try {
                while ((strLine = br.readLine()) != null) {
                    StringTokenizer str = new StringTokenizer(strLine);
                    while (str.hasMoreTokens()) {
                        int ii = Integer.parseInt(str.nextToken());
                        // Negative simulated values become 0 as well, so both maps use the same
                        // value range in the comparison.
                        if (ii < 0) {
                            simulatedFileTable[k] = 0;
                        } else {
                            simulatedFileTable[k] = ii;
                        }
                        k++;
                    }
                }
                } finally {
                    br.close();
                }
            }
            // FenetreCalcul receives both maps and colSize; the matrix it returns feeds both kappa
            // variants.
            FenetreCalcul fc = new FenetreCalcul(observedFileTable, simulatedFileTable, 1, 1, 100, 100, colSize);

            int[][] matrice = fc.getMatrix();
            kappa = fc.getKappa(matrice, true);
            kappaModifie = fc.getKappaModifie(matrice, true);
            // The distance is computed before getCrossCorrelation because that call takes it as an
            // argument.
            kappaDistance = fc.getDistanceBhattacharyya();
            crossCorrelation = fc.getCrossCorrelation(true, true, kappaDistance);
            arrayKappa[h] = kappa[0];
            arrayKappaMod[h] = kappaModifie[0];
            arrayCC[h] = crossCorrelation[0];
            // Recomputed on every pass over all iteration entries, including ones not yet filled
            // in this run; only the last pass, when every entry holds this run's value, reaches
            // the charts.
            stdKappa = this.getStandardDeviation(arrayKappa);
            stdKappaMod = this.getStandardDeviation(arrayKappaMod);
            stdCC = this.getStandardDeviation(arrayCC);
        }
        // Emptied before refilling so a repeated Calculate does not append to the previous points,
        // and removeAllSeries keeps a series from being added to a collection twice.
        dataSeriesCMPKappa.clear();
        dataSeriesCMPKappaMod.clear();
        dataSeriesCMPCC.clear();
        dataSetBarCMPKappa.clear();
        dataSetBarCMPKappaMod.clear();
        dataSetBarCMPCC.clear();
        dataSetCurveCMPKappa.removeAllSeries();
        dataSetCurveCMPKappaMod.removeAllSeries();
        dataSetCurveCMPCC.removeAllSeries();
        for (int h = 0; h < iteration; h++) {
            // Each point spans value ± that measure's deviation, e.g. kappa 0.6 with deviation 0.1
            // spans 0.5 to 0.7.
            dataSeriesCMPKappa.add(h, arrayKappa[h], arrayKappa[h] - stdKappa, arrayKappa[h] + stdKappa);
            dataSeriesCMPKappaMod.add(h, arrayKappaMod[h], arrayKappaMod[h] - stdKappaMod, arrayKappaMod[h] + stdKappaMod);
            dataSeriesCMPCC.add(h, arrayCC[h], arrayCC[h] - stdCC, arrayCC[h] + stdCC);

            dataSetBarCMPKappa.addValue(arrayKappa[h], "0", "" + h);
            dataSetBarCMPKappaMod.addValue(arrayKappaMod[h], "0", "" + h);
            dataSetBarCMPCC.addValue(arrayCC[h], "0", "" + h);
        }

        // Series are added back only after they are filled.
        dataSetCurveCMPKappa.addSeries(dataSeriesCMPKappa);
        dataSetCurveCMPKappaMod.addSeries(dataSeriesCMPKappaMod);
        dataSetCurveCMPCC.addSeries(dataSeriesCMPCC);

        // Rebuilds every chart, MHM ones included, so each holder shows current datasets.
        setJFreeChart();
    }

    /**
     * Sample standard deviation of the given values
     * @param arrayS values
     * @return double standard deviation
     */
    public double getStandardDeviation(double[] arrayS) {
        // Mean first, then the sum of squared deviations from it. E.g. {2, 4, 6}: mean 4,
        // deviations -2, 0 and 2, squares summing to 8, divided by 2 gives 4, so the result is 2.
        double mean = 0.0, stdDev = 0.0;
        double sum1 = 0.0;
        for (int i = 0; i < arrayS.length; i++) {
            sum1 = sum1 + arrayS[i];
        }
        // An empty array divides 0.0 by 0, so the mean and the result are NaN.
        mean = sum1 / (arrayS.length);
        double[] deviation = new double[arrayS.length];
        double sum2 = 0.0;
        for (int i = 0; i < arrayS.length; i++) {
            deviation[i] = arrayS[i] - mean;
            sum2 = sum2 + deviation[i] * deviation[i];
        }
        // Divides by n-1, the sample form; a single value gives 0.0 divided by 0, so the result is
        // NaN and its error bars have NaN ends.
        double div2 = sum2 / (arrayS.length - 1);
        stdDev = Math.sqrt(div2);

        return stdDev;
    }

    /**
     * Defines the JFreechart
     */
    public void setJFreeChart() {
        // The charts of an earlier call stop listening to the datasets that this call reuses.
        if (jfcBarMHMConnect != null) {
            // Only jfcBarMHMConnect is tested because every chart field is assigned within the
            // same call, so after the first call all twelve are non-null.
            for (JFreeChart c : new JFreeChart[]{jfcBarMHMConnect, jfcBarMHMDensity, jfcBarMHMEvenness, jfcBarCMPKappa, jfcBarCMPKappaMod, jfcBarCMPCC}) {
                c.getCategoryPlot().setDataset(null);
            }
            for (JFreeChart c : new JFreeChart[]{jfcCurveMHMConnect, jfcCurveMHMDensity, jfcCurveMHMEvenness, jfcCurveCMPKappa, jfcCurveCMPKappaMod, jfcCurveCMPCC}) {
                c.getXYPlot().setDataset(null);
            }
        }
        // ChartFactory builds a vertical bar chart with a BarRenderer, which setChartBar later
        // casts to and colours.
        jfcBarMHMConnect = ChartFactory.createBarChart(
                "Histogram - Bar for Connectivity",
                "Iterations", // domain axis label
                "MHM Connectivity", // range axis label
                dataSetBarMHMConnect, // data
                PlotOrientation.VERTICAL, // orientation
                true, // include legend
                true, // tooltips?
                false // URLs?
                );
        // This ChartPanel is the visible chart; the end of this method puts it into the holder
        // jpBarMHMConnect.
        cpBarMHMConnect = new ChartPanel(jfcBarMHMConnect);
        cpBarMHMConnect.setPreferredSize(new java.awt.Dimension(600, 350));
        
        jfcBarMHMDensity = ChartFactory.createBarChart(
                "Histogram - Bar for Density",
                "Iterations", // domain axis label
                "MHM Density", // range axis label
                dataSetBarMHMDensity, // data
                PlotOrientation.VERTICAL, // orientation
                true, // include legend
                true, // tooltips?
                false // URLs?
                );
        cpBarMHMDensity = new ChartPanel(jfcBarMHMDensity);
        cpBarMHMDensity.setPreferredSize(new java.awt.Dimension(600, 350));
        
        jfcBarMHMEvenness = ChartFactory.createBarChart(
                "Histogram - Bar for Evenness",
                "Iterations", // domain axis label
                "Evenness", // range axis label
                dataSetBarMHMEvenness, // data
                PlotOrientation.VERTICAL, // orientation
                true, // include legend
                true, // tooltips?
                false // URLs?
                );
        cpBarMHMEvenness = new ChartPanel(jfcBarMHMEvenness);
        cpBarMHMEvenness.setPreferredSize(new java.awt.Dimension(600, 350));
        
        jfcBarCMPKappa = ChartFactory.createBarChart(
                "Histogram - Bar for Kappa",
                "Iterations", // domain axis label
                "Kappa", // range axis label
                dataSetBarCMPKappa, // data
                PlotOrientation.VERTICAL, // orientation
                true, // include legend
                true, // tooltips?
                false // URLs?
                );
        cpBarCMPKappa = new ChartPanel(jfcBarCMPKappa);
        cpBarCMPKappa.setPreferredSize(new java.awt.Dimension(600, 350));
                
        jfcBarCMPKappaMod = ChartFactory.createBarChart(
                "Histogram - Bar for Kappa Modifie",
                "Iterations", // domain axis label
                "Kappa Modifie", // range axis label
                dataSetBarCMPKappaMod, // data
                PlotOrientation.VERTICAL, // orientation
                true, // include legend
                true, // tooltips?
                false // URLs?
                );
        cpBarCMPKappaMod = new ChartPanel(jfcBarCMPKappaMod);
        cpBarCMPKappaMod.setPreferredSize(new java.awt.Dimension(600, 350));
        
        jfcBarCMPCC = ChartFactory.createBarChart(
                "Histogram - Bar for Cross Correlation",
                "Iterations", // domain axis label
                "CC", // range axis label
                dataSetBarCMPCC, // data
                PlotOrientation.VERTICAL, // orientation
                true, // include legend
                true, // tooltips?
                false // URLs?
                );
        cpBarCMPCC = new ChartPanel(jfcBarCMPCC);
        cpBarCMPCC.setPreferredSize(new java.awt.Dimension(600, 350));
        
        // Curve plots get their own axes and error renderer from setChartCurve and are then
        // wrapped in charts and titled.
        XYPlot xyPlotMHMConnect = this.setChartCurve(dataSetCurveMHMConnect, "Connectivity");
        XYPlot xyPlotMHMDensity = this.setChartCurve(dataSetCurveMHMDensity, "Density");
        XYPlot xyPlotMHMEven = this.setChartCurve(dataSetCurveMHMEvenness, "Evenness");
        jfcCurveMHMConnect = new JFreeChart(xyPlotMHMConnect);
        jfcCurveMHMConnect.setTitle("Histogram - Curve for Connectivity");
        cpCurveMHMConnect = new ChartPanel(jfcCurveMHMConnect);
        cpCurveMHMConnect.setPreferredSize(new java.awt.Dimension(600, 350));

        jfcCurveMHMDensity = new JFreeChart(xyPlotMHMDensity);
        jfcCurveMHMDensity.setTitle("Histogram - Curve for Density");
        cpCurveMHMDensity = new ChartPanel(jfcCurveMHMDensity);
        cpCurveMHMDensity.setPreferredSize(new java.awt.Dimension(600, 350));

        jfcCurveMHMEvenness = new JFreeChart(xyPlotMHMEven);
        jfcCurveMHMEvenness.setTitle("Histogram - Curve for Evenness");
        cpCurveMHMEvenness = new ChartPanel(jfcCurveMHMEvenness);
        cpCurveMHMEvenness.setPreferredSize(new java.awt.Dimension(600, 350));
        
        // Bar colours are set after creation on the renderer ChartFactory installed; the colours
        // for density come from col.
        this.setChartBar(jfcBarMHMConnect, "Connectivity");
        this.setChartBar(jfcBarMHMDensity, "Density");
        this.setChartBar(jfcBarMHMEvenness, "Evenness");
        
        // Each setChartCurve call overwrites the xyPlot field, so the field ends holding the
        // cross-correlation plot.
        XYPlot xyPlotKappa = this.setChartCurve(dataSetCurveCMPKappa, "Kappa");
        XYPlot xyPlotKappaMod = this.setChartCurve(dataSetCurveCMPKappaMod, "Kappa Modifie");
        XYPlot xyPlotCC = this.setChartCurve(dataSetCurveCMPCC, "Cross Correlation");
        jfcCurveCMPKappa = new JFreeChart(xyPlotKappa);
        jfcCurveCMPKappa.setTitle("Histogram - Curve for Kappa");
        cpCurveCMPKappa = new ChartPanel(jfcCurveCMPKappa);
        cpCurveCMPKappa.setPreferredSize(new java.awt.Dimension(600, 350));
        
        jfcCurveCMPKappaMod = new JFreeChart(xyPlotKappaMod);
        jfcCurveCMPKappaMod.setTitle("Histogram - Curve for Kappa Modifie");
        cpCurveCMPKappaMod = new ChartPanel(jfcCurveCMPKappaMod);
        cpCurveCMPKappaMod.setPreferredSize(new java.awt.Dimension(600, 350));

        jfcCurveCMPCC = new JFreeChart(xyPlotCC);
        jfcCurveCMPCC.setTitle("Histogram - Curve for Cross Correlation");
        cpCurveCMPCC = new ChartPanel(jfcCurveCMPCC);
        cpCurveCMPCC.setPreferredSize(new java.awt.Dimension(600, 350));


        // removeAll then add swaps the chart inside each holder, so whichever holder jPanelCenter
        // shows picks up the new chart without a call to selectChart.
        jpCurveMHMConnect.removeAll();
        jpCurveMHMConnect.add(cpCurveMHMConnect);
        jpBarMHMConnect.removeAll();
        jpBarMHMConnect.add(cpBarMHMConnect);
        jpCurveMHMDensity.removeAll();
        jpCurveMHMDensity.add(cpCurveMHMDensity);
        jpBarMHMDensity.removeAll();
        jpBarMHMDensity.add(cpBarMHMDensity);
        jpCurveMHMEvenness.removeAll();
        jpCurveMHMEvenness.add(cpCurveMHMEvenness);
        jpBarMHMEvenness.removeAll();
        jpBarMHMEvenness.add(cpBarMHMEvenness);
        jpCurveCMPKappa.removeAll();
        jpCurveCMPKappa.add(cpCurveCMPKappa);
        jpBarCMPKappa.removeAll();
        jpBarCMPKappa.add(cpBarCMPKappa);
        jpCurveCMPKappaMod.removeAll();
        jpCurveCMPKappaMod.add(cpCurveCMPKappaMod);
        jpBarCMPKappaMod.removeAll();
        jpBarCMPKappaMod.add(cpBarCMPKappaMod);
        jpCurveCMPCC.removeAll();
        jpCurveCMPCC.add(cpCurveCMPCC);
        jpBarCMPCC.removeAll();
        jpBarCMPCC.add(cpBarCMPCC);
    }

    /**
     * Defines the variables for the Histograms.
     * @param dataSetCurve
     * @param YLabel range axis label
     * @return XYPLot histogram
     */
    public XYPlot setChartCurve(YIntervalSeriesCollection dataSetCurve, String YLabel) {

        // The x axis is fixed to 0 through iteration; RangeType.FULL allows the axis to span
        // negative as well as positive values.
        NumberAxis xRange = new NumberAxis("Iterations");
        xRange.setRangeType(RangeType.FULL);
        xRange.setRange(0, iteration);
        NumberAxis yRange = new NumberAxis(YLabel);
        // A new renderer per plot, since series paints belong to the renderer.
        XYErrorRenderer renderer = new XYErrorRenderer();
        // Lines join the points and no marker shapes are drawn; the error bars come from the y
        // intervals of each series.
        renderer.setBaseLinesVisible(true);
        renderer.setBaseShapesVisible(false);
        renderer.setDrawXError(true);
        
        // Density series i is painted with type colour col[i] fading to light grey; the other
        // charts have one series, painted blue.
        if(YLabel.equalsIgnoreCase("Density")){
        	if(col != null){
        		for (int i = 0; i < colSize; i++) {
		            gp = new GradientPaint(0f, 0f, col[i], 0f, 0f, Color.lightGray);
		            renderer.setSeriesPaint(i, gp);
                }
        	}
        }else{
        	gp = new GradientPaint(0f, 0f, Color.BLUE, 0f, 0f, Color.lightGray);
	        renderer.setSeriesPaint(0, gp);
        	
        }
        // The plot is also kept in the xyPlot field, which setChartBar returns.
        xyPlot = new XYPlot(dataSetCurve, xRange, yRange, renderer);
        return xyPlot;
    }

    /**
     * Defines the variables for the Bars.
     * @param jfcBar
     * @param YLabel range axis label
     * @return XYPlot the last curve plot
     */
    public XYPlot setChartBar(JFreeChart jfcBar, String YLabel) {

        // Works on the renderer the chart already has instead of installing a new one.
        categoryPlot = (CategoryPlot) jfcBar.getCategoryPlot();
        barRenderer = (BarRenderer) categoryPlot.getRenderer();
        
       // Row i of the density bar dataset is type i, so bar series i takes col[i]; all other bar
       // charts have only row "0".
       if(YLabel.equalsIgnoreCase("Density")){
        	if(col != null){
        		for (int i = 0; i < colSize; i++) {
		            gp = new GradientPaint(0f, 0f, col[i], 0f, 0f, Color.lightGray);
		            barRenderer.setSeriesPaint(i, gp);
                }
        	}
        }else{
        	gp = new GradientPaint(0f, 0f, Color.BLUE, 0f, 0f, Color.lightGray);
	        barRenderer.setSeriesPaint(0, gp);
        	
        }
              
        // Returns the plot setChartCurve built last, not a plot of jfcBar; setJFreeChart ignores
        // the return value.
        return xyPlot;

    }

    /**
     * Selects the Chart.
     */
    public void selectChart() {

        // The MHM branch recomputes all MHM values from the files on every call. The CMP branch
        // only swaps the displayed panel.
        if (jRadioButtonMHM.isSelected()) {
            // Every path ends with jPanelCenter cleared, a single holder added back and a repaint.
            try {
                jPanelMHM.setVisible(true);
                jPanelCMP.setVisible(false);
                // If this recompute throws, the exception is logged and the shown holder is left
                // as it was.
                this.drawHistogramsMHM();
                // Combo index 0 is Connectivity, 1 Density, and anything else Evenness, following
                // the combo model order set in initComponents.
                if (jComboBoxMHM.getSelectedIndex() == 0) {
                    if (jRadioButtonBar.isSelected()) {
                        jPanelCenter.removeAll();
                        jPanelCenter.add(jpBarMHMConnect);
                        repaint();
                    } else {
                        jPanelCenter.removeAll();
                        jPanelCenter.add(jpCurveMHMConnect);
                        repaint();
                    }
                } else if (jComboBoxMHM.getSelectedIndex() == 1) {
                    if (jRadioButtonBar.isSelected()) {
                        jPanelCenter.removeAll();
                        jPanelCenter.add(jpBarMHMDensity);
                        repaint();
                    } else {
                        jPanelCenter.removeAll();
                        jPanelCenter.add(jpCurveMHMDensity);
                        repaint();
                    }
                } else {
                    if (jRadioButtonBar.isSelected()) {
                        jPanelCenter.removeAll();
                        jPanelCenter.add(jpBarMHMEvenness);
                        repaint();
                    } else {
                        jPanelCenter.removeAll();
                        jPanelCenter.add(jpCurveMHMEvenness);
                        repaint();
                    }
                }

            } catch (FileNotFoundException ex) {
                Logger.getLogger(JPanelSpatialHistogram.class.getName()).log(Level.SEVERE, null, ex);
            } catch (IOException ex) {
                Logger.getLogger(JPanelSpatialHistogram.class.getName()).log(Level.SEVERE, null, ex);
            } catch (MathException ex) {
                Logger.getLogger(JPanelSpatialHistogram.class.getName()).log(Level.SEVERE, null, ex);
            }
        } else {
            // Only the control panels and the shown holder change here; the CMP values are those
            // from the last drawHistogramsCMP call.
            jPanelMHM.setVisible(false);
            jPanelCMP.setVisible(true);

            if (jComboBoxCMP.getSelectedIndex() == 0) {//Kappa
                if (jRadioButtonBar.isSelected()) {
                    jPanelCenter.removeAll();
                    jPanelCenter.add(jpBarCMPKappa);
                    repaint();
                } else {
                    jPanelCenter.removeAll();
                    jPanelCenter.add(jpCurveCMPKappa);
                    repaint();
                }
            } else if (jComboBoxCMP.getSelectedIndex() == 1) {//Kappa Modifie
                if (jRadioButtonBar.isSelected()) {
                    jPanelCenter.removeAll();
                    jPanelCenter.add(jpBarCMPKappaMod);
                    repaint();
                } else {
                    jPanelCenter.removeAll();
                    jPanelCenter.add(jpCurveCMPKappaMod);
                    repaint();
                }
            } else {//Cross Correlation
                if (jRadioButtonBar.isSelected()) {
                    jPanelCenter.removeAll();
                    jPanelCenter.add(jpBarCMPCC);
                    repaint();
                } else {
                    jPanelCenter.removeAll();
                    jPanelCenter.add(jpCurveCMPCC);
                    repaint();
                }
            }
        }
    }

    /**
     * Empties the Heap Dataseries.
     */
    public void cleanHeap(){
        // Empties the MHM data; drawHistogramsCMP empties the CMP data itself.
        dataSeriesMHMConnect.clear();
        // Clearing the list drops the per-type density series themselves, while connectivity and
        // evenness keep their series objects; those are created by setCalcul, so calling this
        // earlier throws NullPointerException.
        dataSeriesMHMDensity.clear();
        dataSeriesMHMEvenness.clear();

        dataSetBarMHMConnect.clear();
        dataSetBarMHMDensity.clear();
        dataSetBarMHMEvenness.clear();

        dataSetCurveMHMConnect.removeAllSeries();
        dataSetCurveMHMDensity.removeAllSeries();
        dataSetCurveMHMEvenness.removeAllSeries();

    }
    
    /**
     * Create the Spatial data without graphic.
     * @param filename
     * @throws XMLStreamException
     * @throws IOException
     * @return Spatial data without graphic
     */

    public String createSpatialData(String filename) throws XMLStreamException, IOException {
        String fileNameXml = "filename.txt";
        ArrayList<String> spatialData = new ArrayList<String>();

        // Lines are built per measure with values tab-separated in iteration order; e.g. colSize 2
        // and iteration 3 give two density lines of three values each, then Evenness,
        // Connectivity, a blank line and the three CMP lines.
        spatialData.add("---------------------------------------------------MHM---------------------------------------------------------");
        String str = "";
        // Line i reads column i of arrayDensity, turning [iteration][type] storage into one line
        // per type, e.g. "Type-1-Density:" followed by arrayDensity[0][1], arrayDensity[1][1] and
        // arrayDensity[2][1].
        for (int i = 0; i < colSize; i++) {
            str = "Type-" + i + "-Density:";
            for (int j = 0; j < iteration; j++) {
                str += "\t" + arrayDensity[j][i];
            }
            spatialData.add(str);
        }
        str = "Evenness:";
        for (int i = 0; i < iteration; i++) {
            str += "\t" + arrayEvenness[i];
        }
        spatialData.add(str);
        str = "Connectivity:";
        for (int i = 0; i < iteration; i++) {
            str += "\t" + arrayConnect[i];
        }
        spatialData.add(str);
        spatialData.add("");
        spatialData.add("---------------------------------------------------CMP---------------------------------------------------------");
        str = "Kappa:";
        for (int i = 0; i < iteration; i++) {
            str += "\t" + arrayKappa[i];
        }
        spatialData.add(str);
        str = "Modified Kappa:";
        for (int i = 0; i < iteration; i++) {
            str += "\t" + arrayKappaMod[i];
        }
        spatialData.add(str);
        str = "Cross Correlation:";
        for (int i = 0; i < iteration; i++) {
            str += "\t" + arrayCC[i];
        }
        spatialData.add(str);

        // Each line, the last included, ends with a newline.
        String finalString = "";
        for (String line : spatialData) {
        	finalString += line + "\n";
        }
        return finalString;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Builds the controls and their GroupLayouts, then wires each control to one of the
        // handler methods below.
        jPanelCenter = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        jRadioButtonMHM = new javax.swing.JRadioButton();
        jRadioButtonCMP = new javax.swing.JRadioButton();
        jPanelMHM = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        jComboBoxMHM = new javax.swing.JComboBox();
        jPanelCMP = new javax.swing.JPanel();
        jLabel4 = new javax.swing.JLabel();
        jComboBoxCMP = new javax.swing.JComboBox();
        jLabel2 = new javax.swing.JLabel();
        jTextFieldFile = new javax.swing.JTextField();
        jButtonBrowse = new javax.swing.JButton();
        jButtonCalculate = new javax.swing.JButton();
        jRadioButtonBar = new javax.swing.JRadioButton();
        jRadioButtonCurve = new javax.swing.JRadioButton();

        jPanelCenter.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        jPanelCenter.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));

        javax.swing.GroupLayout jPanelCenterLayout = new javax.swing.GroupLayout(jPanelCenter);
        jPanelCenter.setLayout(jPanelCenterLayout);
        jPanelCenterLayout.setHorizontalGroup(
            jPanelCenterLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 718, Short.MAX_VALUE)
        );
        jPanelCenterLayout.setVerticalGroup(
            jPanelCenterLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 384, Short.MAX_VALUE)
        );

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(""));

        // MHM starts selected, matching the constructor, which shows the MHM controls and hides
        // the CMP ones.
        jRadioButtonMHM.setSelected(true);
        jRadioButtonMHM.setText("MHM");
        jRadioButtonMHM.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButtonMHMActionPerformed(evt);
            }
        });

        jRadioButtonCMP.setText("CMP");
        jRadioButtonCMP.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButtonCMPActionPerformed(evt);
            }
        });

        jLabel3.setText(" Parameter values");

        // Item order sets the indices selectChart tests: 0 Connectivity, 1 Density, 2 Evenness.
        jComboBoxMHM.setModel(new javax.swing.DefaultComboBoxModel(new String[]{"Connectivity", "Density", "Evenness"}));
        // Both this item listener and the action listener below call selectChart, and a JComboBox
        // fires item events for the deselected and the selected item, so one change of selection
        // can recompute MHM three times.
        jComboBoxMHM.addItemListener(new java.awt.event.ItemListener() {

            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jComboBoxMHMItemStateChanged(evt);
            }
        });
        jComboBoxMHM.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jComboBoxMHMActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanelMHMLayout = new javax.swing.GroupLayout(jPanelMHM);
        jPanelMHM.setLayout(jPanelMHMLayout);
        jPanelMHMLayout.setHorizontalGroup(
            jPanelMHMLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelMHMLayout.createSequentialGroup()
            .addContainerGap()
            .addComponent(jLabel3, javax.swing.GroupLayout.DEFAULT_SIZE, 100, Short.MAX_VALUE)
            .addGap(18, 18, 18)
            .addComponent(jComboBoxMHM, javax.swing.GroupLayout.PREFERRED_SIZE, 128, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addGap(390, 390, 390))
        );
        jPanelMHMLayout.setVerticalGroup(
            jPanelMHMLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelMHMLayout.createSequentialGroup()
            .addContainerGap()
            .addGroup(jPanelMHMLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
            .addComponent(jLabel3, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addComponent(jComboBoxMHM, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
            .addContainerGap(6, Short.MAX_VALUE))
        );

        jLabel4.setText(" Parameter values");

        // Item order sets the indices selectChart tests: 0 Kappa, 1 Kappa Modifie, 2 Cross
        // Correlation; only an action listener is attached here.
        jComboBoxCMP.setModel(new javax.swing.DefaultComboBoxModel(new String[]{"Kappa", "Kappa Modifie", "Cross Correlation"}));
        jComboBoxCMP.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jComboBoxCMPActionPerformed(evt);
            }
        });

        jLabel2.setText("Observed Data");

        // The handler does nothing; the field only displays the path Browse chose.
        jTextFieldFile.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jTextFieldFileActionPerformed(evt);
            }
        });

        jButtonBrowse.setText("Browse");
        jButtonBrowse.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonBrowseActionPerformed(evt);
            }
        });

        jButtonCalculate.setText("Calculate");
        jButtonCalculate.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCalculateActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanelCMPLayout = new javax.swing.GroupLayout(jPanelCMP);
        jPanelCMP.setLayout(jPanelCMPLayout);
        jPanelCMPLayout.setHorizontalGroup(
            jPanelCMPLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelCMPLayout.createSequentialGroup()
            .addContainerGap()
            .addGroup(jPanelCMPLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jLabel4, javax.swing.GroupLayout.PREFERRED_SIZE, 109, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addComponent(jLabel2))
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
            .addGroup(jPanelCMPLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelCMPLayout.createSequentialGroup()
            .addComponent(jTextFieldFile, javax.swing.GroupLayout.PREFERRED_SIZE, 316, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 22, Short.MAX_VALUE)
            .addComponent(jButtonBrowse)
            .addGap(18, 18, 18)
            .addComponent(jButtonCalculate)
            .addGap(19, 19, 19))
            .addComponent(jComboBoxCMP, javax.swing.GroupLayout.PREFERRED_SIZE, 128, javax.swing.GroupLayout.PREFERRED_SIZE))
            ));
        jPanelCMPLayout.setVerticalGroup(
            jPanelCMPLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelCMPLayout.createSequentialGroup()
            .addContainerGap()
            .addGroup(jPanelCMPLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
            .addGroup(jPanelCMPLayout.createSequentialGroup()
            .addGroup(jPanelCMPLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
            .addComponent(jLabel4, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addComponent(jComboBoxCMP, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
            .addComponent(jLabel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(jPanelCMPLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
            .addComponent(jTextFieldFile, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addComponent(jButtonBrowse)
            .addComponent(jButtonCalculate)))
            .addGap(11, 11, 11))
        );

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
            .addContainerGap()
            .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
            .addGroup(jPanel1Layout.createSequentialGroup()
            .addComponent(jRadioButtonCMP)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
            .addComponent(jPanelCMP, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
            .addGroup(jPanel1Layout.createSequentialGroup()
            .addComponent(jRadioButtonMHM)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
            .addComponent(jPanelMHM, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
            .addContainerGap(100, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
            .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
            .addGap(17, 17, 17)
            .addComponent(jRadioButtonMHM))
            .addGroup(jPanel1Layout.createSequentialGroup()
            .addContainerGap()
            .addComponent(jPanelMHM, javax.swing.GroupLayout.PREFERRED_SIZE, 43, javax.swing.GroupLayout.PREFERRED_SIZE)))
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
            .addComponent(jRadioButtonCMP)
            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 50, Short.MAX_VALUE))
            .addComponent(jPanelCMP, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addContainerGap())
        );

        // Bar Chart starts selected, so the first chart shown for each measure is the bar one.
        jRadioButtonBar.setSelected(true);
        jRadioButtonBar.setText("Bar Chart");
        jRadioButtonBar.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButtonBarActionPerformed(evt);
            }
        });

        jRadioButtonCurve.setText("Curve");
        jRadioButtonCurve.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButtonCurveActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
            .addContainerGap()
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
            .addComponent(jPanel1, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jRadioButtonBar)
            .addComponent(jRadioButtonCurve, javax.swing.GroupLayout.DEFAULT_SIZE, 71, Short.MAX_VALUE))
            .addGap(18, 18, 18)
            .addComponent(jPanelCenter, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
            .addGap(98, 98, 98))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
            .addContainerGap()
            .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
            .addGap(13, 13, 13)
            .addComponent(jPanelCenter, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
            .addGroup(layout.createSequentialGroup()
            .addGap(18, 18, 18)
            .addComponent(jRadioButtonBar)
            .addGap(18, 18, 18)
            .addComponent(jRadioButtonCurve)))
            .addContainerGap(55, Short.MAX_VALUE))
        );
    }

    private void jRadioButtonBarActionPerformed(java.awt.event.ActionEvent evt) {
        // Switches the chart style; under MHM this also recomputes every MHM value from the files.
        this.selectChart();

    }

    private void jRadioButtonCurveActionPerformed(java.awt.event.ActionEvent evt) {

        this.selectChart();


    }

    private void jRadioButtonCMPActionPerformed(java.awt.event.ActionEvent evt) {
        // Recomputes CMP with the first ASCII file as the observed map, replacing any result
        // Calculate made from a browsed file, then shows the chosen chart.
        try {
            this.drawHistogramsCMP(fileArrayList[0][0]);
        } catch (FileNotFoundException ex) {
            Logger.getLogger(JPanelSpatialHistogram.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(JPanelSpatialHistogram.class.getName()).log(Level.SEVERE, null, ex);
        } catch (MathException ex) {
            Logger.getLogger(JPanelSpatialHistogram.class.getName()).log(Level.SEVERE, null, ex);
        }
        this.selectChart();

    }

    private void jRadioButtonMHMActionPerformed(java.awt.event.ActionEvent evt) {
        this.selectChart();
    }

    private void jTextFieldFileActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void jComboBoxCMPActionPerformed(java.awt.event.ActionEvent evt) {


        this.selectChart();
    }

    private void jButtonBrowseActionPerformed(java.awt.event.ActionEvent evt) {
        // The chooser opens at the first ASCII file's path, so setCalcul must have filled
        // fileArrayList before Browse is used.
        File f = new File(fileArrayList[0][0]);

        JFileChooser chooser = new JFileChooser(f.getAbsolutePath());
        int returnVal = chooser.showOpenDialog(null);


        if (returnVal == JFileChooser.APPROVE_OPTION) {

            // Only the path is stored and displayed; nothing is computed until Calculate.
            fileName = chooser.getSelectedFile().toString();
            jTextFieldFile.setText(fileName);

        }
    }

    private void jButtonCalculateActionPerformed(java.awt.event.ActionEvent evt) {
        // fileName is set only by Browse, so text typed into the field is not checked here.
        if (fileName != null && !fileName.isEmpty()) {

            File f = new File(fileName);
            // isFile rejects directories and missing paths before any reading starts.
            if (!f.isFile()) {
                JOptionPane.showMessageDialog(this, "Please Browse a valid File for observed data", "Alerte", JOptionPane.ERROR_MESSAGE);
            } else {
                try {
                    // The results replace the CMP datasets, and the shown holder updates because
                    // setJFreeChart refills every holder.
                    this.drawHistogramsCMP(fileName);
                } catch (FileNotFoundException ex) {
                    Logger.getLogger(JPanelSpatialHistogram.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IOException ex) {
                    Logger.getLogger(JPanelSpatialHistogram.class.getName()).log(Level.SEVERE, null, ex);
                } catch (MathException ex) {
                    Logger.getLogger(JPanelSpatialHistogram.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        } else {
            JOptionPane.showMessageDialog(this, "Please Browse for a File for observed data", "Alerte", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void jComboBoxMHMItemStateChanged(java.awt.event.ItemEvent evt) {
        this.selectChart();
    }

    private void jComboBoxMHMActionPerformed(java.awt.event.ActionEvent evt) {
        this.selectChart();
    }

    /**
     * Not yet implemented.
     * @param calcul2 Element of Simulation
     * @param asciiFileArray
     * @param matrixWidth
     * @param matrixHeight
     * @return String description
     */

    public String setCalcul(Simulation calcul2, String[][] asciiFileArray, int matrixWidth, int matrixHeight) {
        // Always throws UnsupportedOperationException; callers must use one of the other two
        // setCalcul overloads.
        throw new UnsupportedOperationException("Not yet implemented");
    }
    /**
     * Controls created in initComponents; the handlers and selectChart read their state.
     */
    private javax.swing.JButton jButtonBrowse;
    private javax.swing.JButton jButtonCalculate;
    private javax.swing.JComboBox jComboBoxCMP;
    private javax.swing.JComboBox jComboBoxMHM;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanelCMP;
    private javax.swing.JPanel jPanelCenter;
    private javax.swing.JPanel jPanelMHM;
    private javax.swing.JRadioButton jRadioButtonBar;
    private javax.swing.JRadioButton jRadioButtonCMP;
    private javax.swing.JRadioButton jRadioButtonCurve;
    private javax.swing.JRadioButton jRadioButtonMHM;
    private javax.swing.JTextField jTextFieldFile;

    class CustomRenderer extends BarRenderer {

        /**
         * Colours cycled across categories, supplied by the creator.
         */
        private Paint[] colors;

        public CustomRenderer(Paint[] colors) {
            this.colors = colors;
        }

        public Paint getItemPaint(int row, int column) {
            // Colour depends on the column (category), not the series; e.g. three colours and
            // column 5 give colors[2], and an empty array makes column % 0 throw
            // ArithmeticException.
            return (colors[column % colors.length]);
        }
    }
}
