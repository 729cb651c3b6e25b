package fr.lanvatia.dypal.ui.operations;

import fr.lanvatia.dypal.layer.MatrixLayer;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Criterion panel of the selection panel: an operator and a value, plus the matrix to read when
 * built for a matrix layer. The operators are "<", ">" and "=" (anything else than "<" or ">" is
 * read as equality downstream).
 */
public class JPanelParameterSelection extends JPanel {

    private JComboBox jComboBoxOperator;
    private JComboBox jComboBoxMatrix;
    private JSpinner jSpinnerValue;

    /**
     * @param name the label shown above the criterion; may be the text "null"
     */
    public JPanelParameterSelection(String name) {
        initComponents();
        if (!"null".equals(name)) {
            add(new JLabel(name), 0);
        }
    }

    /**
     * The value is compared with the values of the matrix chosen among the layer's matrices.
     */
    public JPanelParameterSelection(MatrixLayer matrixLayer) {
        initComponents();
        jComboBoxMatrix = new JComboBox(new DefaultComboBoxModel(matrixLayer.getNames()));
        add(jComboBoxMatrix, 0);
    }

    private void initComponents() {
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
        jComboBoxOperator = new JComboBox(new DefaultComboBoxModel(new String[] { "<", ">", "=" }));
        // Double arguments keep the value a Double: a fraction for percents, a count for numbers,
        // a measure for geometry and matrix criteria.
        jSpinnerValue = new JSpinner(new SpinnerNumberModel(0.0, 0.0, Double.MAX_VALUE, 0.1));
        // The editor's width would otherwise follow the digits of Double.MAX_VALUE.
        ((JSpinner.DefaultEditor) jSpinnerValue.getEditor()).getTextField().setColumns(6);
        add(jComboBoxOperator);
        add(jSpinnerValue);
    }

    public String getOperator() {
        return (String) jComboBoxOperator.getSelectedItem();
    }

    public Double getValue() {
        return (Double) jSpinnerValue.getValue();
    }

    /**
     * @return the value as a fraction of the neighbours (0 to 1)
     */
    public Double getPercent() {
        return getValue();
    }

    /**
     * @return the value as a number of neighbours
     */
    public Integer getNumber() {
        return getValue().intValue();
    }

    /**
     * @return the matrix chosen, null when the panel was not built for a matrix layer
     */
    public String getMatrixName() {
        return jComboBoxMatrix == null ? null : (String) jComboBoxMatrix.getSelectedItem();
    }
}
