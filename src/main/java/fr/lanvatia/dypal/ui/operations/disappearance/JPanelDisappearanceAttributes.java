/*
 * Shows a spinner for how many elements disappear and copies its value into an
 * OperationDisappearance. The constructor builds the form once. setOperationInfo reads the spinner
 * when it is called, so the operation gets whatever value is shown at that moment. update has
 * nothing to refresh, because the panel does not read layer or renderer data.
 */
package fr.lanvatia.dypal.ui.operations.disappearance;

import fr.lanvatia.dypal.kernel.operation.AbstractOperation;
import fr.lanvatia.dypal.kernel.operation.OperationDisappearance;
import fr.lanvatia.dypal.ui.operations.JPanelAttribute;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Panel to manage attributes of the disappearance operation
 */
public class JPanelDisappearanceAttributes extends JPanelAttribute {

    private JLabel jLabel2;
    /**
     * A plain JPanel that holds the label and spinner; it is separate from the dialog's selection
     * panel of the same name.
     */
    private JPanel jPanelSelection;
    private JSpinner jSpinnerPoly;


    /**
     * Constructor
     */
    public JPanelDisappearanceAttributes() {
        initComponents();
    }

    @Override
    public void update() {}

    @Override
    public void setOperationInfo(AbstractOperation op) {
        // Callers must pass an OperationDisappearance; any other operation type makes this cast
        // throw ClassCastException.
        OperationDisappearance opDisappearance = (OperationDisappearance) op;
        // The spinner model holds Integer values, so this cast holds, and the model's bounds keep
        // the count at 1 or more.
        opDisappearance.setNbPolyDisappearing((Integer) jSpinnerPoly.getValue());       
        
    }

    private void initComponents() {

        jPanelSelection = new JPanel();
        jLabel2 = new JLabel();
        jSpinnerPoly = new JSpinner();

        jLabel2.setText("Number of elements disappearing :");
        // Starts at 1 with a minimum of 1 and a step of 1, so zero or negative counts cannot be
        // entered; the upper bound is Integer.MAX_VALUE.
        SpinnerNumberModel model = new SpinnerNumberModel(1, 1, Integer.MAX_VALUE, 1);
        jSpinnerPoly.setModel(model);

        GroupLayout jPanelSelectionLayout = new GroupLayout(jPanelSelection);
        jPanelSelection.setLayout(jPanelSelectionLayout);
        // The spinner is fixed at 43 pixels wide and sits 18 pixels after the label; the trailing
        // gap stretches from 139, so extra width goes to the right.
        jPanelSelectionLayout.setHorizontalGroup(
                jPanelSelectionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanelSelectionLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jLabel2)
                                .addGap(18, 18, 18)
                                .addComponent(jSpinnerPoly, GroupLayout.PREFERRED_SIZE, 43, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(139, Short.MAX_VALUE))
        );
        // Label and spinner share a baseline, and the bottom gap of at least 59 pixels absorbs
        // extra height.
        jPanelSelectionLayout.setVerticalGroup(
                jPanelSelectionLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanelSelectionLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(jPanelSelectionLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jLabel2)
                                        .addComponent(jSpinnerPoly, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap(59, Short.MAX_VALUE))
        );

        // The outer layout wraps the inner panel in container gaps and lets it grow both ways.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jPanelSelection, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jPanelSelection, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addContainerGap())
        );
    }

}
