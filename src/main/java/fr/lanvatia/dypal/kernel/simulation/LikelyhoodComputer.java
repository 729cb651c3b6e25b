package fr.lanvatia.dypal.kernel.simulation;

import com.vividsolutions.jts.geom.Geometry;

import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.kernel.element.parameter.Parameter;
import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.layer.SimpleLayer;
import fr.lanvatia.dypal.util.UtilGeometry;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;
import java.util.logging.Level;

import org.apache.log4j.Logger;

/**
 * This class compute the kappa statisticcs from a drawed polygon layer vs a thematic landscape shape file layer. The result
 * value is written into
 * a file.<br>
 * 
 * 
 */
public class LikelyhoodComputer {

    private static final Logger LOGGER = Logger.getLogger(LikelyhoodComputer.class);

    /**
     * file to record the result
     */
    private File outputFile;

    private Layer layerComputed;

    private Layer layerExpected;

    /**
     * index of each type of the computed layer in the kappa matrix
     */
    private HashMap<Parameter, Integer> mapForMatrix = new HashMap<Parameter, Integer>();

    /**
     *  layerComputed must be the computed layer; the shape file holds the expected one
     */
    public LikelyhoodComputer(Layer layerComputed, File pCompareShpFile, File pOutputFile) {
        outputFile = pOutputFile;
        // This must be assigned before buildExpectedLayer, which copies the type and id of the
        // computed layer.
        this.layerComputed = layerComputed;
        this.layerExpected = buildExpectedLayer(pCompareShpFile);
    }

    /**
     * outputFile stays null here, so execute, which writes to and logs that file, is not usable
     * after this constructor; call computeKappa directly.
     */
    public LikelyhoodComputer(Layer pLayerComputed, Layer pLayerExpected){
        this.layerComputed = pLayerComputed;
        this.layerExpected = pLayerExpected;

    }

    public void execute() {
        double kappa = computeKappa();
        LOGGER.info("°oO[KAPPA]Oo° : " + kappa);
        writeKappa(kappa);
        LOGGER.info("kappa value writen to file : " + outputFile.getAbsolutePath());
    }

    /**
     * Build a synimple layer to access to geometry etc...
     * @param compareShpFile
     */
    private Layer buildExpectedLayer(File compareShpFile) {
        SimpleLayer expected = null;
        URL urlCompareShp = null;
        // A failing first read is only logged through java.util.logging, and building goes on with
        // the read from the URL below.
        try {
            expected = new SimpleLayer(compareShpFile.toURI().toURL());
            expected.setName("Kappa");
            expected.setPath(compareShpFile.toString());
            expected.setType(layerComputed.getType());
            expected.setId(layerComputed.getId());
            try {
                expected.readShapeFile();
            } catch (IOException ex) {
                java.util.logging.Logger.getLogger(LikelyhoodComputer.class.getName()).log(Level.SEVERE, null, ex);
            }
            urlCompareShp = compareShpFile.getAbsoluteFile().toURI().toURL();

        } catch (MalformedURLException ex) {
            LOGGER.error(ex);
        }
        try {

            expected.readShapeFile(urlCompareShp);

        } catch (IOException ex) {
            LOGGER.error(ex);
        }
        return expected;
    }

    /**
     * cast parameter to integer if possible
     * @param parameter
     * @return the integer value, or null if the value is not numeric
     */
    public Integer intValue(Parameter parameter) {
        // Float and Double are truncated toward zero (3.9 gives 3), and Long is narrowed to int.
        // Any other value type, including null, gives null.
        if (parameter.getValue() instanceof Integer) {
            return (Integer) parameter.getValue();
        }
        if (parameter.getValue() instanceof Long) {

            Long l = (Long) parameter.getValue();
            return l.intValue();
        }

        if (parameter.getValue() instanceof Float) {

            Float f = (Float) parameter.getValue();
            return f.intValue();
        }


        if (parameter.getValue() instanceof Double) {

            Double d = (Double) parameter.getValue();
            return d.intValue();
        }
        return null;
    }

    /**
     * Compute the kappa statistic for layer and configuration file. 
     * The rows represent the computed layer and the columns represent the expected layer.
     * @return double
     */
    public double computeKappa() {
        fillMapForMatrix();
        // will allow to store index of each parameter
        HashMap<Object, Integer> typeMap = new HashMap<Object, Integer>();
        HashMap<Object, Integer> typeMap2 = new HashMap<Object, Integer>();
        int index = 0;
        // Indices follow the iteration order of types(), the same order fillMapForMatrix uses.
        // Types whose values truncate to the same int share one key, and the later index wins.
        for (Parameter p : layerComputed.types()) {
            typeMap.put(intValue(p), index);
            index++;
        }
        index = 0;
        // The matrix is square: the computed layer's types, then the expected types it lacks.
        int size = mapForMatrix.size();
        for (Parameter p : layerExpected.types()) {
            typeMap2.put(p.getValue(), intValue(p));
            if (!typeMap.containsKey(intValue(p))) {
                typeMap.put(intValue(p), size++);
            }
            index++;
        }
        double[][] kappaMatrix = new double[size][size];
        // used to record thos element's idata already processed
        ArrayList<Object> listAlreadyPorcessed = new ArrayList<Object>();
        for (Element computedNodes : layerComputed.getNodes()) {
            // buffer(0) is the usual JTS way to rebuild invalid polygons, such as
            // self-intersecting rings, before overlay operations. Expected geometries are
            // rebuffered once per computed element.
            Geometry computedGeometry = computedNodes.getShape().getGeometry().buffer(0);

            for (Element expectedNodes : layerExpected.getNodes()) {

                Geometry expectedGeometry = expectedNodes.getShape().getGeometry().buffer(0);
                if (computedGeometry.intersects(expectedGeometry)) {

                    Geometry inter = UtilGeometry.intersectionForLikelyhood(computedGeometry, expectedGeometry);
                    // Overlaps with an area below 0.0001 are dropped as slivers.
                    if (!(inter.getArea() < 0.0001)) {
                        // Both indices come from typeMap, which holds the types of both layers.
                        kappaMatrix[typeMap.get(intValue(computedNodes.getType()))][typeMap.get(intValue(expectedNodes.getType()))] +=
                                inter.getArea();
                    }
                }
            }
            listAlreadyPorcessed.add(computedNodes.getParam(layerComputed.getId()));

        }
        LOGGER.info(displayMatrix(kappaMatrix));

        return getKappa(kappaMatrix);

    }

    /**
     * An existing file is overwritten, and any failure is only logged.
     */
    private void writeKappa(double kappaValue) {
        try {
            // Create file
            FileWriter fstream = new FileWriter(outputFile);
            BufferedWriter out = new BufferedWriter(fstream);
            out.write(Double.toString(kappaValue));
            //Close the output stream

            out.close();
        } catch (Exception e) {//Catch exception if any
            LOGGER.error("Error: " + e.getMessage());
        }
    }

    private void fillMapForMatrix() {
        int i = 0;
        for (Parameter p : layerComputed.types()) {
            mapForMatrix.put(p, i);
            i++;
        }
    }

    /**
     * do the caul to ocmpute the kappa statistic 
     * Kappa = (OverallAgreement - ChanceAgreement)/(1 - ChanceAgreement)
     * @param array
     * @return double
     */
    private double getKappa(double[][] array) {
        // This uses the count form: kappa = (N·Σdiag − Σ row_i·col_i) / (N² − Σ row_i·col_i),
        // which equals (po − pe)/(1 − pe). For example, [[40,10],[5,45]] gives N=100, diag=85 and
        // Σ=50·45+50·55=5000, so kappa = 3500/5000 = 0.7.
        double sumrow, sumcolumn, sommePe = 0;
        double sumTotal = 0;
        double diagonal = 0;
        double kappa = 0;
        Vector<Double> vectorRow = new Vector<Double>();
        Vector<Double> vectorColumn = new Vector<Double>();
        for (int i = 0; i < array.length; i++) {
            diagonal += array[i][i];
            sumrow = 0;
            sumcolumn = 0;
            for (int j = 0; j < array.length; j++) {
                sumcolumn += array[j][i];
                sumrow += array[i][j];
            }
            vectorRow.addElement(sumrow);
            vectorColumn.addElement(sumcolumn);
            sommePe += vectorRow.elementAt(i) * vectorColumn.elementAt(i);
            sumTotal += vectorRow.elementAt(i);

        }
        // An empty matrix, or all area in a single class, makes the denominator zero, and kappa
        // then stays 0.
        if (Math.pow(sumTotal, 2) - sommePe != 0) {
            kappa = (sumTotal * diagonal - sommePe) / (Math.pow(sumTotal, 2) - sommePe);
        }
        return kappa;
    }

    private String displayMatrix(double[][] Matrix) {
        StringBuffer sb = new StringBuffer();
        sb.append("Matrice : " + System.getProperty("line.separator"));
        for (int i = 0; i < Matrix.length; i++) {
            for (int j = 0; j < Matrix[i].length; j++) {
                sb.append(Matrix[i][j] + " ");
            }
            sb.append(System.getProperty("line.separator"));
        }
        return sb.toString();
    }

    /**
     * This is an inner class, so an instance needs an enclosing LikelyhoodComputer.
     */
    public class Matrix<T, V> {

        private HashMap<T, HashMap<V, Double>> genMatrix = new HashMap<T, HashMap<V, Double>>();

        @SuppressWarnings("unchecked")
        public void addValue(T t, V v, Double value) {
            if (genMatrix.get(t) == null) {
                HashMap<V, Double> map = new HashMap<V, Double>();
                map.put(v, value);
                genMatrix.put(t, map);
            } else if (genMatrix.get(t).get(v) == null) {
                genMatrix.get(t).put(v, value);
            } else {
                double lastValue = genMatrix.get(t).get(v);
                Double newVal = lastValue + value;
                genMatrix.get(t).put(v, newVal);
            }
        }

        /**
         * This counts the distinct row keys, not cells.
         */
        public int size() {
            return genMatrix.size();
        }

        public void display() {
        }
    }
}
