/*
 * Reads a simulation's per-iteration stat tables and turns them into four JFreeChart views: bar
 * and curve charts of percentage and of area, one series per table row. A load runs either from
 * the two-argument constructor or from setCalcul. It rebuilds the outer panels, empties the shared
 * datasets, copies the tables into arrays, and computes a standard deviation per row to use as the
 * curve band. It then fills the series and datasets and builds the charts through setJFreeChart,
 * setChartCurve and setChartBar. The combo box and radio buttons then call setChartPanel to show
 * one of the four views. The datasets and series lists are fields reused across loads, so they
 * must be emptied before each refill.
 */
package fr.lanvatia.dypal.ui.views;

import fr.lanvatia.dypal.kernel.simulation.ImageIntermediaire;
import fr.lanvatia.dypal.kernel.simulation.Simulation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Paint;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.xy.XYErrorRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.RangeType;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.xy.YIntervalSeries;
import org.jfree.data.xy.YIntervalSeriesCollection;

/**
 * Swing panel that keeps four chart views in fields and places one of them in jPanelCenter, chosen
 * by the combo box and the radio buttons.
 */
public class JPanelBaseHistogram extends javax.swing.JPanel {

    /**
     * Values copied from the stat tables, indexed [iteration][row]. Area comes from column 1 of
     * each table row and percent from column 2.
     */
    double percent[][];
    double area[][];
    /**
     * After a load, this holds the table of the image at the tab index, whose column 3 supplied
     * the colors.
     */
    Object statTab[][];
    /**
     * Row count of the first image's stat table. Every series list, color array and deviation
     * array is sized by it.
     */
    int colSize = 0;
    double actualPercent[];
    int x = 0;
    /**
     * Number of images read, taken from the simulation's duration. It also sets the x-axis upper
     * bound and the scratch array size in getStandardDeviation.
     */
    int iteration = 0;
    /**
     * Curve datasets holding the same series objects as dataSeriesPercent and dataSeriesArea,
     * added in row order, so dataset series j is table row j.
     */
    YIntervalSeriesCollection dataSetCurve = new YIntervalSeriesCollection();
    YIntervalSeriesCollection dataSetCurveArea = new YIntervalSeriesCollection();
    /**
     * Bar datasets with row key = table row index as text and column key = iteration as text, so
     * each iteration forms one group with a bar per table row.
     */
    DefaultCategoryDataset datasetBarPercentage = new DefaultCategoryDataset();
    DefaultCategoryDataset datasetBarPercentageArea = new DefaultCategoryDataset();
    /**
     * Indexed by table row. Entry j is appended and then filled by get(j), which only lines up if
     * the lists are empty when a load starts.
     */
    public ArrayList<YIntervalSeries> dataSeriesPercent = new ArrayList<YIntervalSeries>();
    public ArrayList<YIntervalSeries> dataSeriesArea = new ArrayList<YIntervalSeries>();
    private Simulation calcul;
    /**
     * Created on demand by getInstance through the form-only constructor.
     */
    private static JPanelBaseHistogram instance;
    ButtonGroup buttonGroup = new ButtonGroup();
    /**
     * Per-row paint colors. The field is null until the first load, and the paint loops in
     * setChartCurve and setChartBar check for that before setting series paints.
     */
    Color col[];
    JPanel jPanelCurvePercentage;
    JPanel jPanelBarPercentage;
    JPanel jPanelBarArea;
    JPanel jPanelCurveArea;
    JFreeChart jfcCurvePercentage;
    JFreeChart jfcBarPercentage;
    JFreeChart jfcCurveArea;
    JFreeChart jfcBarArea;
    ChartPanel chartPanelCurvePercentage;
    ChartPanel chartPanelBarPercentage;
    ChartPanel chartPanelCurveArea;
    ChartPanel chartPanelBarArea;
    XYLineAndShapeRenderer curveRenderer = new XYLineAndShapeRenderer();
    BarRenderer barRenderer;
    XYPlot xyPlot;
    CategoryPlot categoryPlot;
    GradientPaint gp;
    /**
     * Transposed copies, [row][iteration], so each row's values over time form one contiguous
     * array for getStandardDeviation.
     */
    double[][] newpercent;
    double[][] newarea;

    /**
     * Builds only the form and the radio group. The four chart panels stay unset until setCalcul
     * runs createPanels and loads data.
     */
    private JPanelBaseHistogram() {
        initComponents();
        buttonGroup.add(this.jRadioButtonBar);
        buttonGroup.add(this.jRadioButtonCurve);
    }

    /**
     * Loads histogram tab `tab` of the simulation and builds all four charts. The model needs at
     * least getDuree() images and more than `tab` images. Each image's table needs at least as
     * many rows as the first one, each row holding a Double area at index 1, a Double percent at
     * index 2 and a Color at index 3.
     */
    public JPanelBaseHistogram(Simulation simulation,int tab) {
        
        initComponents();
        buttonGroup.add(this.jRadioButtonBar);
        buttonGroup.add(this.jRadioButtonCurve);
        // Panels are created and the datasets emptied before any data is read, so the fill loops
        // below start with empty series lists.
        createPanels();
        cleanHeap();
        this.calcul = simulation;
        iteration = calcul.getDuree();
        DefaultListModel dlm = calcul.getHistogramModel(tab);
        // Element 0 is read unconditionally, so an empty model throws here.
        colSize = ((ImageIntermediaire) dlm.getElementAt(0)).getStatTab().length;
        percent = new double[iteration][colSize];
        area = new double[iteration][colSize];
        
        newpercent = new double[colSize][iteration] ;
        newarea = new double[colSize][iteration];
        
        col = new Color[colSize];
        for (int i = 0; i < iteration; i++) {
            ImageIntermediaire im = (ImageIntermediaire) dlm.getElementAt(i);
            statTab = im.getStatTab();
            for (int j = 0; j < colSize; j++) {
                // Unboxing casts: a cell that is null or not a Double throws at this point.
                area[i][j] = (Double) statTab[j][1];
                percent[i][j] = (Double) statTab[j][2];
            }
        }
        
        
        // Transpose so each row's time series sits in one array for the deviation step.
        for (int j = 0; j < colSize; j++) {
            for (int i = 0; i < iteration; i++) {
               newpercent[j][i] = percent[i][j];
               newarea[j][i] = area[i][j];
            }
           
        }
        // One standard deviation per table row over all iterations. It is used as the same
        // half-width at every point of that row's band.
        double stdPercen[] = new double[colSize];
        double stdArea[] = new double[colSize];
        for (int i = 0; i < colSize ; i++) {  
            stdPercen[i] = getStandardDeviation(newpercent[i]);
            stdArea[i] = getStandardDeviation(newarea[i]);
        }
                
        // Colors come from the image at index tab, not from the last iteration read, so tab must
        // be a valid index into the model.
        ImageIntermediaire im = (ImageIntermediaire) dlm.getElementAt(tab);
        statTab = im.getStatTab();
        for (int i = 0; i < colSize; i++) {
            col[i] = (Color) statTab[i][3];
        }
        for (int j = 0; j < colSize; j++) {
            // The series key is the row index as text, so series j lines up with col[j] in the
            // paint loops.
            dataSeriesPercent.add(new YIntervalSeries("" + j));
            dataSeriesArea.add(new YIntervalSeries("" + j));
            for (int i = 0; i < iteration; i++) {
                // Each point stores value, value minus std and value plus std. For percents 10, 20
                // and 30 the std is 10, so iteration 1 is plotted at 20 with a band from 10 to 30.
                dataSeriesPercent.get(j).add(i, percent[i][j], percent[i][j] - stdPercen[j] , percent[i][j] + stdPercen[j]);
                dataSeriesArea.get(j).add(i, area[i][j], area[i][j] - stdArea[j] , area[i][j] + stdArea[j]);             
            }
        }
        for (int i = 0; i < colSize; i++) {
            dataSetCurve.addSeries(dataSeriesPercent.get(i));
            dataSetCurveArea.addSeries(dataSeriesArea.get(i));       
        }
        for (int j = 0; j < colSize; j++) {
            for (int i = 0; i < iteration; i++) {             
                datasetBarPercentage.addValue(percent[i][j], "" + j, "" + i);
                datasetBarPercentageArea.addValue(area[i][j], "" + j, "" + i);
            }
        }   
        // Charts are built only after the datasets are filled and col is set, because
        // setChartCurve and setChartBar read col and colSize to paint each series.
        setJFreeChart();
        // Each new ChartPanel is nested inside the titled outer panel created by createPanels.
        jPanelCurvePercentage.add(chartPanelCurvePercentage);
        jPanelBarPercentage.add(chartPanelBarPercentage);
        jPanelBarArea.add(chartPanelBarArea);
        jPanelCurveArea.add(chartPanelCurveArea);
       
    }
    
    /**
     * Creates the four titled outer panels and puts all four into jPanelCenter, where
     * setChartPanel later keeps only the selected one. Each outer panel is built from whatever
     * chart its jfc field holds at call time. The charts from the next setJFreeChart call are
     * added inside these panels as children.
     */
    public void createPanels() {
        jPanelCurvePercentage = new ChartPanel(jfcCurvePercentage);
        jPanelBarPercentage = new ChartPanel(jfcBarPercentage);
        jPanelCurveArea = new ChartPanel(jfcCurveArea);
        jPanelBarArea = new ChartPanel(jfcBarArea);
        
        jPanelCurvePercentage.setBorder(BorderFactory.createTitledBorder("Percentage - Curve"));
        // Fixed 700 by 450 sizes for every outer panel, while the nested chart panels ask for 600
        // by 350.
        jPanelCurvePercentage.setSize(700, 450);
        jPanelBarPercentage.setBorder(BorderFactory.createTitledBorder("Percentage - Bar"));
        jPanelBarPercentage.setSize(700, 450);
        jPanelBarArea.setBorder(BorderFactory.createTitledBorder("Area - Bar"));
        jPanelBarArea.setSize(700, 450);
        jPanelCurveArea.setBorder(BorderFactory.createTitledBorder("Area - Curve"));
        jPanelCurveArea.setSize(700, 450);
        
        // Emptied first so repeated loads don't stack old outer panels.
        this.jPanelCenter.removeAll();
        this.jPanelCenter.add(jPanelBarPercentage);
        this.jPanelCenter.add(jPanelCurvePercentage);
        this.jPanelCenter.add(jPanelBarArea);
        this.jPanelCenter.add(jPanelCurveArea);
    }
    
    /**
     * Builds the shared instance on the first call with the form-only constructor, then returns
     * that same object on later calls.
     */
    public static JPanelBaseHistogram getInstance() {
        if (instance == null) {
            instance = new JPanelBaseHistogram();
        }
        return instance;
       
    }

    /**
     * Reloads this panel for another simulation and tab with the same steps and input requirements
     * as the two-argument constructor.
     */
    public void setCalcul(Simulation wizcalcul, int tabno) {
        // This is null before any chart exists. On later loads, the old plots are detached from
        // the shared datasets so they stop listening before the datasets are cleared and refilled.
        if (jfcBarPercentage != null) {
            jfcBarPercentage.getCategoryPlot().setDataset(null);
            jfcBarArea.getCategoryPlot().setDataset(null);
            jfcCurvePercentage.getXYPlot().setDataset(null);
            jfcCurveArea.getXYPlot().setDataset(null);
        }
        // New outer panels replace the old ones in jPanelCenter, and cleanHeap empties the shared
        // lists and datasets so series indices restart at zero.
        createPanels();
        cleanHeap();
        this.calcul = wizcalcul;
        iteration = calcul.getDuree();
        DefaultListModel dlm = calcul.getHistogramModel(tabno);
        colSize = ((ImageIntermediaire) dlm.getElementAt(0)).getStatTab().length;
        percent = new double[iteration][colSize];
        area = new double[iteration][colSize];
        newpercent = new double[colSize][iteration] ;
        newarea = new double[colSize][iteration];
        col = new Color[colSize];
        for (int i = 0; i < iteration; i++) {
            ImageIntermediaire im = (ImageIntermediaire) dlm.getElementAt(i);
            statTab = im.getStatTab();
            for (int j = 0; j < colSize; j++) {
                area[i][j] = (Double) statTab[j][1];
                percent[i][j] = (Double) statTab[j][2];
            }
        }
        for (int j = 0; j < colSize; j++) {
            for (int i = 0; i < iteration; i++) {
               newpercent[j][i] = percent[i][j];
               newarea[j][i] = area[i][j];
            }
           
        }
        double stdPercen[] = new double[colSize];
        double stdArea[] = new double[colSize];
        for (int i = 0; i < colSize ; i++) {  
            stdPercen[i] = getStandardDeviation(newpercent[i]);
            stdArea[i] = getStandardDeviation(newarea[i]);
        }
        // As in the constructor, the colors are read from the image at index tabno.
        ImageIntermediaire im = (ImageIntermediaire) dlm.getElementAt(tabno);
        statTab = im.getStatTab();
        for (int i = 0; i < colSize; i++) {
            col[i] = (Color) statTab[i][3];
        }
        for (int j = 0; j < colSize; j++) {
            dataSeriesPercent.add(new YIntervalSeries("" + j));
            dataSeriesArea.add(new YIntervalSeries("" + j));
            for (int i = 0; i < iteration; i++) {
                dataSeriesPercent.get(j).add(i, percent[i][j], percent[i][j] - stdPercen[j] , percent[i][j] + stdPercen[j]);
                dataSeriesArea.get(j).add(i, area[i][j], area[i][j] - stdArea[j] , area[i][j] + stdArea[j]);
            }
        }
        for (int i = 0; i < colSize; i++) {
            dataSetCurve.addSeries(dataSeriesPercent.get(i));
            dataSetCurveArea.addSeries(dataSeriesArea.get(i));
        }
        for (int j = 0; j < colSize; j++) {
            for (int i = 0; i < iteration; i++) {             
                datasetBarPercentage.addValue(percent[i][j], "" + j, "" + i);
                datasetBarPercentageArea.addValue(area[i][j], "" + j, "" + i);
            }
        }

        // The old charts are replaced by fresh ones built on the refilled datasets.
        setJFreeChart();
        jPanelCurvePercentage.add(chartPanelCurvePercentage);
        jPanelBarPercentage.add(chartPanelBarPercentage);
        jPanelBarArea.add(chartPanelBarArea);
        jPanelCurveArea.add(chartPanelCurveArea);
    }
    
   
    
    /**
     * Sample standard deviation with an n-1 divisor: sum the values, divide by n for the mean, sum
     * the squared deviations, divide by n-1, then take the square root. For 10, 20 and 30 the mean
     * is 20, the squared deviations sum to 200, 200/2 is 100, and the result is 10. With one value
     * the divisor is zero and 0.0/0 gives NaN; with an empty array the mean is already NaN.
     */
    public double getStandardDeviation(double[] arrayS) {
        double mean = 0.0;
        double sum1 = 0.0,sum2 = 0.0,stdDev=0.0,div2=0.0;
        
        //sum of values
        for(int i=0; i<arrayS.length; i++){
            sum1 +=arrayS[i];
        }
        //find mean
        mean = sum1/arrayS.length;
        // Scratch array sized by iteration, so arrayS may hold at most that many values.
        double[] deviation = new double[iteration];
        //sum(xi-xbar)^2/n-1
        for(int i=0; i<arrayS.length; i++){
            deviation[i] = arrayS[i]-mean;
            sum2 += deviation[i]*deviation[i];
        }
        div2= sum2/(arrayS.length-1);
        stdDev = Math.sqrt(div2);
        return stdDev;
    } 
    
    
    /**
     * Shows a single chart. Combo index 0 is Percentage and index 1 is Area, matching the item
     * order set in initComponents. A selected Bar radio picks the bar chart; otherwise the curve
     * is shown. Any other index leaves jPanelCenter empty.
     */
    public void setChartPanel() {
        jPanelCenter.removeAll();
        if (jComboBox.getSelectedIndex() == 0) {
            if (jRadioButtonBar.isSelected()) {
                jPanelCenter.add(jPanelBarPercentage);
            } else {
                jPanelCenter.add(jPanelCurvePercentage);
            }
        } else if (jComboBox.getSelectedIndex() == 1) {
            if (jRadioButtonBar.isSelected()) {
                jPanelCenter.add(jPanelBarArea);
            } else {
                jPanelCenter.add(jPanelCurveArea);
            }
        }
        this.repaint();
    }

    /**
     * Builds all four charts from the field datasets and wraps each in a ChartPanel with preferred
     * size 600 by 350. The factory bar charts have legends on; the area one also has tooltips on
     * and the percentage one does not. The curve charts use plots built by setChartCurve, and
     * setChartBar then restyles the y axis and colors of each bar plot.
     */
    public void setJFreeChart() {
        jfcBarPercentage = ChartFactory.createBarChart("Histogram - Bar", "Iterations", "Percentage", datasetBarPercentage, PlotOrientation.VERTICAL,
                true, false, false);
        chartPanelBarPercentage = new ChartPanel(jfcBarPercentage);
        chartPanelBarPercentage.setPreferredSize(new Dimension(600, 350));

        jfcBarArea = ChartFactory.createBarChart("Histogram - Bar", "Iterations", "Area", datasetBarPercentageArea, PlotOrientation.VERTICAL,
                true, true, false);
        chartPanelBarArea = new ChartPanel(jfcBarArea);
        chartPanelBarArea.setPreferredSize(new Dimension(600, 350));

        // The Percentage label fixes the y axis to 0–100; the Area label keeps an automatic range.
        XYPlot xyPlotPercent = setChartCurve(dataSetCurve, "Percentage");
        XYPlot xyPlotArea = setChartCurve(dataSetCurveArea, "Area");

        jfcCurvePercentage = new JFreeChart(xyPlotPercent);
        chartPanelCurvePercentage = new ChartPanel(jfcCurvePercentage);
        chartPanelCurvePercentage.setPreferredSize(new Dimension(600, 350));

        jfcCurveArea = new JFreeChart(xyPlotArea);
        chartPanelCurveArea = new ChartPanel(jfcCurveArea);
        chartPanelCurveArea.setPreferredSize(new Dimension(600, 350));

        setChartBar(jfcBarPercentage, "Percentage");
        setChartBar(jfcBarArea, "Area");

    }

    /**
     * Builds an XY plot whose x axis spans 0 to iteration. The y axis is fixed to 0–100 only when
     * the label equals Percentage, ignoring case. The error renderer draws lines without point
     * shapes, plus each point's y interval, which is the plus-or-minus-one-std band. Series i gets
     * a gradient paint starting at col[i]. The plot is also stored in xyPlot.
     */
    public XYPlot setChartCurve(YIntervalSeriesCollection dataSetCurve, String yLabel) {
        
        // RangeType.FULL lets this axis cover negative as well as positive values.
        NumberAxis xRange = new NumberAxis("Iterations");
        xRange.setRangeType(RangeType.FULL);
        xRange.setRange(0, iteration);
        NumberAxis yRange = new NumberAxis(yLabel);
        if (yLabel.equalsIgnoreCase("Percentage")) {
            yRange.setRange(0, 100);
        }
        XYErrorRenderer renderer = new XYErrorRenderer();
        renderer.setBaseLinesVisible(true);
        renderer.setBaseShapesVisible(false);
        renderer.setDrawXError(true);
        if (col != null) {
            for (int i = 0; i < colSize; i++) {
                // The gradient runs from the row color to light gray, and series i is painted with
                // col[i].
                gp = new GradientPaint(0.0f, 0.0f, col[i], 0.0f, 0.0f, Color.lightGray);
                renderer.setSeriesPaint(i, gp);
            }
        }
        xyPlot = new XYPlot(dataSetCurve, xRange, yRange, renderer);
        return xyPlot;
    }

    /**
     * Replaces the range axis of the factory-built bar plot with a new one, fixed to 0–100 for
     * Percentage, and paints bar series i with a gradient starting at col[i]. The cast relies on
     * the factory plot's renderer being a BarRenderer, as createBarChart gives. It returns the
     * xyPlot field last set by setChartCurve.
     */
    public XYPlot setChartBar(JFreeChart jfcBar, String yLabel) {
        NumberAxis xRange = new NumberAxis("Iterations");
        xRange.setRangeType(RangeType.FULL);
        xRange.setRange(0, iteration);
        NumberAxis yRange = new NumberAxis(yLabel);
        if (yLabel.equalsIgnoreCase("Percentage")) {
            yRange.setRange(0, 100);
        }

        // Changes made here act on the chart passed in, which is already held by its ChartPanel.
        categoryPlot = jfcBar.getCategoryPlot();
        categoryPlot.setRangeAxis(yRange);

        barRenderer = (BarRenderer) categoryPlot.getRenderer();
        if (col != null) {
            for (int i = 0; i < colSize; i++) {
                gp = new GradientPaint(0.0f, 0.0f, col[i], 0.0f, 0.0f, Color.lightGray);
                barRenderer.setSeriesPaint(i, gp);
            }
        }
        return xyPlot;
    }

    /**
     * Empties the series lists and all four datasets. It runs before each fill so list index j and
     * dataset series j both restart at table row 0. Each dataset clear fires a change event to any
     * plot still attached.
     */
    public void cleanHeap() {
        dataSeriesArea.clear();
        dataSeriesPercent.clear();
        datasetBarPercentage.clear();
        datasetBarPercentageArea.clear();
        dataSetCurve.removeAllSeries();
        dataSetCurveArea.removeAllSeries();

    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanelCenter = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jComboBox = new javax.swing.JComboBox<>();
        jPanel2 = new javax.swing.JPanel();
        jRadioButtonCurve = new javax.swing.JRadioButton();
        jRadioButtonBar = new javax.swing.JRadioButton();

        // The hand cursor applies only over the center chart area.
        jPanelCenter.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));

        javax.swing.GroupLayout jPanelCenterLayout = new javax.swing.GroupLayout(jPanelCenter);
        jPanelCenter.setLayout(jPanelCenterLayout);
        jPanelCenterLayout.setHorizontalGroup(
            jPanelCenterLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 724, Short.MAX_VALUE)
        );
        jPanelCenterLayout.setVerticalGroup(
            jPanelCenterLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 466, Short.MAX_VALUE)
        );

        jLabel1.setText(" Parameter Values");

        // Item order sets the indices that setChartPanel tests: 0 for Percentage and 1 for Area.
        jComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"Percentage", "Area"}));
        jComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jComboBoxActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 109, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, 128, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(329, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel2.setMaximumSize(new java.awt.Dimension(100, 165));

        jRadioButtonCurve.setText("Curve");
        jRadioButtonCurve.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButtonCurveActionPerformed(evt);
            }
        });

        // Bar is preselected, so with the combo's first item the initial selection is the
        // percentage bar chart.
        jRadioButtonBar.setSelected(true);
        jRadioButtonBar.setText("Bar Chart");
        jRadioButtonBar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButtonBarActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(23, 23, 23)
                .addComponent(jRadioButtonCurve)
                .addContainerGap(22, Short.MAX_VALUE))
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                .addContainerGap(23, Short.MAX_VALUE)
                .addComponent(jRadioButtonBar)
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(30, 30, 30)
                .addComponent(jRadioButtonBar)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jRadioButtonCurve)
                .addContainerGap(86, Short.MAX_VALUE))
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jPanelCenter, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jPanelCenter, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * All three control handlers rebuild the center view through setChartPanel, reading the
     * current state of both controls.
     */
    private void jRadioButtonBarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jRadioButtonBarActionPerformed
        setChartPanel();
    }//GEN-LAST:event_jRadioButtonBarActionPerformed

    private void jComboBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jComboBoxActionPerformed
        setChartPanel();
    }//GEN-LAST:event_jComboBoxActionPerformed

    private void jRadioButtonCurveActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jRadioButtonCurveActionPerformed
        setChartPanel();
    }//GEN-LAST:event_jRadioButtonCurveActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JComboBox jComboBox;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanelCenter;
    private javax.swing.JRadioButton jRadioButtonBar;
    private javax.swing.JRadioButton jRadioButtonCurve;
    // End of variables declaration//GEN-END:variables

    class CustomRenderer extends BarRenderer {

        /**
         * Paints cycled by category column in getItemPaint.
         */
        private Paint[] colors;

        public CustomRenderer(final Paint[] colors) {
            this.colors = colors;
        }

        /**
         * Picks the paint by category column and cycles through the array: with three colors,
         * column 4 uses colors[1]. All series in the same column share that paint, and an empty
         * array makes the int modulo throw ArithmeticException.
         */
        public Paint getItemPaint(final int row, final int column) {
            return colors[column % colors.length];
        }
    }
}
