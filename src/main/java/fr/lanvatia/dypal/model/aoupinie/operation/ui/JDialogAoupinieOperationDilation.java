package fr.lanvatia.dypal.model.aoupinie.operation.ui;

import fr.lanvatia.dypal.kernel.operation.AbstractOperation;
import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.layer.LayerManager;
import fr.lanvatia.dypal.layer.MatrixLayer;
import fr.lanvatia.dypal.model.aoupinie.operation.AoupinieOperationDilation;
import fr.lanvatia.dypal.ui.JDialogMatrices;
import fr.lanvatia.dypal.ui.operations.JDialogOperation;
import fr.lanvatia.dypal.ui.operations.dilation.JDialogOperationDilation;
import fr.lanvatia.dypal.util.MatrixEquation;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Dilation dialog of the Aoupinie model. Besides the distance and the neighbours, the distance can
 * come from a matrix equation, and the growth can be limited to the lines of a matrix.
 */
public class JDialogAoupinieOperationDilation extends JDialogOperationDilation {

    /**
     * Built by the matrices dialog; null keeps the fixed distance.
     */
    private MatrixEquation equation;
    private JCheckBox jCheckBoxLine = new JCheckBox("Line");
    private JComboBox jComboBoxMatrix = new JComboBox();
    private JComboBox jComboBoxLineOperator = new JComboBox(new DefaultComboBoxModel(new String[] { "<", ">" }));
    private JSpinner jSpinnerLineValue = new JSpinner(new SpinnerNumberModel(0.0, -Double.MAX_VALUE, Double.MAX_VALUE, 1.0));

    public JDialogAoupinieOperationDilation(Frame parent, boolean modal, Layer layer) {
        super(parent, modal, layer);

        // The matrix names are read when the dialog is built; there may be no matrix layer yet.
        MatrixLayer matrixLayer = LayerManager.getInstance().getMatrixLayer();
        if (matrixLayer != null) {
            jComboBoxMatrix.setModel(new DefaultComboBoxModel(matrixLayer.getNames()));
        }

        JButton jButtonEquation = new JButton("Matrix equation...");
        jButtonEquation.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                JDialogMatrices dialog = new JDialogMatrices(JDialogAoupinieOperationDilation.this.parent, true, null);
                dialog.setVisible(true);
                // Null after Cancel, which brings back the fixed distance.
                equation = dialog.getMatrixEquation();
            }
        });

        JPanel jPanelMatrix = new JPanel(new FlowLayout(FlowLayout.LEFT));
        jPanelMatrix.setBorder(BorderFactory.createTitledBorder("Matrices"));
        jPanelMatrix.add(jButtonEquation);
        jPanelMatrix.add(jCheckBoxLine);
        jPanelMatrix.add(jComboBoxMatrix);
        jPanelMatrix.add(jComboBoxLineOperator);
        // The editor's width would otherwise follow the digits of Double.MAX_VALUE.
        ((JSpinner.DefaultEditor) jSpinnerLineValue.getEditor()).getTextField().setColumns(6);
        jPanelMatrix.add(jSpinnerLineValue);
        this.jPanelTransformation.add(jPanelMatrix, BorderLayout.SOUTH);

        operation = new AoupinieOperationDilation();
        validate();
    }

    @Override
    public void setOperationInfo(AbstractOperation op) {
        super.setOperationInfo(op);
        AoupinieOperationDilation dilation = (AoupinieOperationDilation) op;
        dilation.setMatrixEquation(equation);
        // Without the line option the line value stays null, which keeps the plain buffer growth.
        if (jCheckBoxLine.isSelected()) {
            dilation.setLineValue((Double) jSpinnerLineValue.getValue());
            dilation.setMatrixForLine((String) jComboBoxMatrix.getSelectedItem());
            dilation.setLineOperator((String) jComboBoxLineOperator.getSelectedItem());
        }
    }

    @Override
    public JDialogOperation newInstance() {
        return new JDialogAoupinieOperationDilation(parent, modal, layer);
    }
}
