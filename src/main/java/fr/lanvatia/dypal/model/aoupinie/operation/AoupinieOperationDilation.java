/*
 * Dilates each given element into its graph neighbours. The element is removed from its own
 * neighbour list, the neighbour selection filters the rest, and the result goes to
 * AoupinieDilationTransformer. The distance is a fixed value, or, when both a matrix layer and a
 * matrix equation exist, a value per element read from a matrix loaded on first use. The line
 * settings pass through unchanged and switch the transformer to line mode. saveXMLInfo writes
 * these settings in a fixed tag order, and readXML reads them back expecting that same order.
 */
package fr.lanvatia.dypal.model.aoupinie.operation;

import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.kernel.operation.OperationDilation;
import fr.lanvatia.dypal.kernel.selection.SelectionMultiple;
import fr.lanvatia.dypal.kernel.time.Time;
import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.layer.LayerManager;
import fr.lanvatia.dypal.layer.MatrixLayer;
import fr.lanvatia.dypal.util.MatrixEquation;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

public class AoupinieOperationDilation extends OperationDilation {

    /**
     * Values per matrix name, filled only by addMatriceValue; a repeated name replaces the earlier
     * value.
     */
    private HashMap<String, Double> matricesValues;
    /**
     * Maps a matrix name to "mean" or "median"; the last of addMean or addMedian called for a name
     * wins.
     */
    private HashMap<String, String> matrixIndice;
    /**
     * When set, the distance comes from the matrix for each element, and saveXMLInfo writes -1 as
     * the size.
     */
    private MatrixEquation equation;
    /**
     * When non-null, the transformer uses line mode instead of buffer mode.
     */
    private Double lineValue;
    private String matrixForLine;
    private String lineOperator;

    //LOG
    private static File f = new File("c:/test/idDilat.txt");

    /**
     * Passes the selection, time, parallel flag and probability to OperationDilation.
     */
    public AoupinieOperationDilation(SelectionMultiple typeSelection, Time time, boolean parallel, int probability) {
        super(typeSelection, time, parallel, probability);
    }

    /**
     * Leaves every field declared here null, so the fixed dilation path and buffer mode apply
     * until the settings are filled.
     */
    public AoupinieOperationDilation() {
    }

    @Override
    public void doOperation(Layer layer, ArrayList<Element> elements) {
        LayerManager layerManager = LayerManager.getInstance();
        MatrixLayer matrixLayer = layerManager.getMatrixLayer();
        for (Element e : elements) {

            ArrayList<Element> parcelleSelect = new ArrayList<Element>();

            ArrayList<Element> neighbours = new ArrayList<Element>();
            // The element is excluded from its own neighbour list before selection.
            Collection<Element> neighboursCollec = layer.getNeighbors(e);

            if (neighboursCollec != null) {
                for (Element e2 : neighboursCollec) {
                    //si l'element n'est pas le même qu'un voisin
                    if (!e2.equals(e)) {
                        neighbours.add(e2);
                    }
                }
            }

            ArrayList<Element> nS = new ArrayList<Element>();
            // With no neighbours, selection is skipped and nS stays empty; the transformer still
            // runs but finds nothing to dilate into.
            if (neighbours.size() > 0) {
                parcelleSelect = neighbourSelection.executeElementList(neighbours);
                // The selection result is copied into a list of Element for the transformer.
                for (Object o2 : parcelleSelect) {
                    nS.add((Element) o2);
                }
            }
            // The matrix is used only when both a matrix layer and an equation exist; otherwise
            // the fixed dilation value applies.
            if (matrixLayer != null) {
                // Utilisation de la matrice
                if (equation != null) {
                    // The matrix is loaded once and reused for every later element and call. A
                    // later setMatrixEquation clears it so it is reloaded.
                    if (matrix == null) {
                        matrix = equation.loadValues();
                    }

                    //la valeur depend de la couche
                    dilation = matrix.getValueFor(this.layer, e);

                    // The value for the element is stored in the inherited dilation field; an
                    // element whose value is zero or less is left as is.
                    if (dilation > 0) {
                        AoupinieDilationTransformer dt = new AoupinieDilationTransformer(
                                layer, nS, dilation, lineValue, matrixForLine, lineOperator);
                        dt.transform(e);
                    }
                } else {

                    // No equation is set, so the fixed dilation value read from XML or
                    // configuration is used.
                    if (dilation > 0) {
                        AoupinieDilationTransformer dt = new AoupinieDilationTransformer(
                                layer, nS, dilation, lineValue, matrixForLine, lineOperator);
                        dt.transform(e);
                    }
                }
            } else {
                // Without a matrix layer, even a set equation is ignored and the fixed value is
                // used.
                if (dilation > 0) {
                    AoupinieDilationTransformer dt = new AoupinieDilationTransformer(
                            layer, nS, dilation, lineValue, matrixForLine, lineOperator);
                    dt.transform(e);
                }
            }
        }
    }

    /**
     * Writes, in this order: the neighbour selection, the size, the optional equation, then the
     * optional line settings. readXML expects exactly this order.
     */
    @Override
    public void saveXMLInfo(XMLStreamWriter writer) throws XMLStreamException {
        // Element voisin1
        writer.writeStartElement("DILATION_NEIGHBOUR_SELECTION");
        neighbourSelection.saveXML(writer);
        writer.writeEndElement();

        // Distance
        if (equation == null) {
            writer.writeStartElement("DILATION_SIZE");
            writer.writeCharacters(dilation + "");
            writer.writeEndElement();
        } else {
            writer.writeStartElement("DILATION_SIZE");
            // -1 marks a distance that comes from the matrix equation rather than a fixed value.
            writer.writeCharacters("-1");
            writer.writeEndElement();
        }

        // Equation matrice
        if (equation != null) {
            writer.writeStartElement("MATRIX_EQUATION");
            // Each entry is read as a matrix name, an operator, a Double value and a function, at
            // indices 0 to 3.
            for (Object[] value : equation.equationValues()) {

                writer.writeStartElement("EQUATION");

                // An operator that is missing or already "NULL" is written as "NULL", and readXML
                // reads it back as that string.
                if (equation.getMatrixOperator().get((String) value[0]) != null && !equation.getMatrixOperator().get((String) value[0]).equals("NULL")) {
                    writer.writeStartElement("MATRIX_OPERATOR");
                    writer.writeCharacters((String) equation.getMatrixOperator().get((String) value[0]));
                    writer.writeEndElement();
                } else {
                    writer.writeStartElement("MATRIX_OPERATOR");
                    writer.writeCharacters("NULL");
                    writer.writeEndElement();
                }

                writer.writeStartElement("MATRIX_NAME");
                writer.writeCharacters((String) value[0]);
                writer.writeEndElement();

                writer.writeStartElement("OPERATOR");
                writer.writeCharacters((String) value[1]);
                writer.writeEndElement();

                writer.writeStartElement("VALUE");
                writer.writeCharacters((Double) value[2] + "");
                writer.writeEndElement();

                writer.writeStartElement("FUNCTION");
                writer.writeCharacters((String) value[3]);
                writer.writeEndElement();

                writer.writeEndElement();
            }
            writer.writeEndElement();
        }

        // line
        if (lineValue != null && matrixForLine != null) {
            writer.writeStartElement("LINEVALUE");
            writer.writeCharacters(lineValue.toString());
            writer.writeEndElement();

            writer.writeStartElement("MATRIXFORLINE");
            writer.writeCharacters(matrixForLine);
            writer.writeEndElement();

            writer.writeStartElement("LINEOPERATOR");
            writer.writeCharacters(lineOperator + "");
            writer.writeEndElement();
        }
    }

    /**
     * Each optional tag is read only if the reader is on it, and each read moves forward one
     * event, so the tags must follow the order used by saveXMLInfo.
     */
    @Override
    public XMLStreamReader readXML(XMLStreamReader reader) throws Exception {
        // On commence à partir de la balise DILATATION du layer
        reader = super.readXML(reader);
        // Each next() moves a single event, so parsing assumes no whitespace text between tags, as
        // saveXMLInfo writes them. The inherited reader stops on the tag after the neighbour
        // selection.

        if (reader.getLocalName().equals("OPERATION_ATTRIBUTE")) {
            reader.next();
        }

        // Distance
        if (reader.getLocalName().equals("DILATION_SIZE")) {
            // The size is read even when it is -1; the equation read next then overrides its use.
            dilation = Double.valueOf(reader.getElementText());
            reader.next();
        }

        // Equation matrice
        if (reader.getLocalName().equals("MATRIX_EQUATION")) {
            reader.next();
            equation = new MatrixEquation();
            // One iteration per EQUATION element; each child is optional, and a missing one leaves
            // null or 0.
            while (reader.getLocalName().equals("EQUATION")) {
                reader.next();

                String matrixOperator = null;
                String matrixName = null;
                String operator = null;
                double value = 0d;
                String function = null;

                if (reader.getLocalName().equals("MATRIX_OPERATOR")) {
                    matrixOperator = reader.getElementText();
                    reader.next();
                }

                // On récupère le nom de la matrice
                if (reader.getLocalName().equals("MATRIX_NAME")) {
                    matrixName = reader.getElementText();
                    reader.next();
                }

                // On recupere l'opérateur
                if (reader.getLocalName().equals("OPERATOR")) {
                    operator = reader.getElementText();
                    reader.next();
                }

                if (reader.getLocalName().equals("VALUE")) {
                    value = Double.valueOf(reader.getElementText());
                    reader.next();
                }

                if (reader.getLocalName().equals("FUNCTION")) {
                    function = reader.getElementText();
                    reader.next();
                }

                //Ajout à l'equation
                equation.add(matrixName, operator, value, function);
                equation.addMatrixOperator(matrixName, matrixOperator);
                // Steps past the closing EQUATION tag, onto the next EQUATION or the end of the
                // list.
                reader.next();
            }

            // Steps past the closing MATRIX_EQUATION tag.
            reader.next();
        }

        //line
        if (reader.getLocalName().equals("LINEVALUE")) {
            lineValue = Double.valueOf(reader.getElementText());
            reader.next();
        }


        if (reader.getLocalName().equals("MATRIXFORLINE")) {
            matrixForLine = reader.getElementText();
            reader.next();
        }

        if (reader.getLocalName().equals("LINEOPERATOR")) {
            lineOperator = reader.getElementText();
            reader.next();
        }

        // Consumes a trailing OPERATION_ATTRIBUTE tag so the caller resumes after it.
        if (reader.getLocalName().equals("OPERATION_ATTRIBUTE")) {
            reader.next();
        }

        return reader;

    }

    /**
     * Clearing the cached matrix makes the next doOperation reload values from the new equation.
     */
    public void setMatrixEquation(MatrixEquation equation) {
        this.equation = equation;
        this.matrix = null;
    }

    /**
     * Creates the map on first use.
     */
    public void addMatriceValue(String matrix, Double value) {
        if (matricesValues == null) {
            matricesValues = new HashMap<String, Double>();
        }
        matricesValues.put(matrix, value);
    }

    public void addMean(String name) {
        if (matrixIndice == null) {
            matrixIndice = new HashMap<String, String>();
        }

        matrixIndice.put(name, "mean");
    }

    public void addMedian(String name) {
        if (matrixIndice == null) {
            matrixIndice = new HashMap<String, String>();
        }

        matrixIndice.put(name, "median");
    }

    /**
     * Pairs an operator string with a numeric value.
     */
    public class MValue {

        String operator;
        double value;

        public MValue(String operator, double value) {
            this.operator = operator;
            this.value = value;
        }
    }

    /**
     * @param lineValue the lineValue to set
     */
    public void setLineValue(Double lineValue) {
        // A non-null value makes later transformers run in line mode.
        this.lineValue = lineValue;
    }

    /**
     * @param matrixForLine the matrixForLine to set
     */
    public void setMatrixForLine(String matrixForLine) {
        this.matrixForLine = matrixForLine;
    }

    /**
     * @param lineOperator the lineOperator to set
     */
    public void setLineOperator(String lineOperator) {
        this.lineOperator = lineOperator;
    }
}
