/*
 * Gathers a dilation distance and a neighbour selection and writes both onto an OperationDilation
 * in setOperationInfo. The neighbour selection comes from an embedded JPanelSelection, which needs
 * the layer through setLayer and the renderer container through update, so both calls are
 * forwarded to it. The distance is a double spinner starting at 1.0 and never below 0.0.
 */
package fr.lanvatia.dypal.ui.operations.dilation;

import fr.lanvatia.dypal.kernel.operation.AbstractOperation;
import fr.lanvatia.dypal.kernel.operation.OperationDilation;
import fr.lanvatia.dypal.kernel.selection.SelectionMultiple;
import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.ui.operations.JPanelAttribute;
import fr.lanvatia.dypal.ui.operations.JPanelSelection;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;

/**
 * Panel to set the dilation distance and the neighbours each selected element grows into
 */
public class JPanelOperationDilationAttributes extends JPanelAttribute {

    private JLabel jLabel1;
    private JPanelSelection jPanelSelection1;
    private JSpinner jSpinner1;

    public JPanelOperationDilationAttributes() {
        initComponents();
    }

    @Override
    public void update() {
        // The neighbour selection is built from the renderer container, so it is refreshed here.
        jPanelSelection1.setParameterModel(rendererContainer);
    }

    @Override
    public void setOperationInfo(AbstractOperation op) {
        // Any other operation type throws ClassCastException.
        OperationDilation od = (OperationDilation) op;
        // The spinner model is built from double values, so this is a Double.
        od.setDilation((Double) jSpinner1.getValue());
        // The cast expects the selection panel to return a SelectionMultiple; any other selection
        // type throws ClassCastException.
        od.setNeighbourSelectionType((SelectionMultiple) jPanelSelection1.getSelection());
    }

    /**
     * Only the neighbour selection panel depends on the layer.
     */
    public void setLayer(Layer layer) {
        // The owning dialog calls this from its constructor and from its own setLayer, so the
        // neighbour choices follow the current layer.
        jPanelSelection1.setLayer(layer);
    }

    private void initComponents() {

        jLabel1 = new JLabel();
        // The default spinner model holds integers; it is replaced below so that setOperationInfo
        // can cast the value to Double.
        jSpinner1 = new JSpinner();
        jPanelSelection1 = new JPanelSelection();

        jLabel1.setText("Dilation :");

        // Start 1.0, minimum 0.0, step 0.1. The double literals keep the value a Double.
        jSpinner1.setModel(new SpinnerNumberModel(1.0, 0.0, Double.MAX_VALUE, 0.1));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The leading gap is at least 29 pixels and grows, so the label, the 60 pixel spinner and
        // the selection panel stay packed against the right edge.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addContainerGap(29, Short.MAX_VALUE)
                                .addComponent(jLabel1)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jSpinner1, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(jPanelSelection1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
        // The selection panel starts at the top; the label and spinner row sits 90 pixels lower
        // beside it, and an 11 pixel gap closes the bottom.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jPanelSelection1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addGroup(layout.createSequentialGroup()
                                                .addGap(90, 90, 90)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                        .addComponent(jSpinner1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(jLabel1))))
                                .addGap(11, 11, 11))
        );
    }

}
