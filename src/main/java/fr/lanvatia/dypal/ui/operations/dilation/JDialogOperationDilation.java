/*
 * Builds the dialog for a dilation operation: the dilation attribute panel sits in the inherited
 * transformation panel and gets the layer, and a new OperationDilation is the operation it starts
 * with. setOperationInfo fills the common values first and the attribute values after. setLayer
 * keeps the selection panel and the attribute panel on one layer, and newInstance builds a fresh
 * dialog with the same frame, modality and layer.
 */
package fr.lanvatia.dypal.ui.operations.dilation;

import fr.lanvatia.dypal.kernel.operation.AbstractOperation;
import fr.lanvatia.dypal.kernel.operation.Operation;
import fr.lanvatia.dypal.kernel.operation.OperationDilation;
import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.ui.operations.JDialogOperation;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;

/**
 * Dialog for the dilation operation: a distance and the neighbours the elements grow into.
 */
public class JDialogOperationDilation extends JDialogOperation {

    /**
     * Creates the dialog for the dilation operation
     */
    public JDialogOperationDilation(Frame parent, boolean modal, Layer layer) {
        super(parent, modal, layer);

        setPreferredSize(new Dimension(900, 800));

        // The casts in the constructor and in setLayer rely on attPanel holding this panel type.
        attPanel = new JPanelOperationDilationAttributes();
        this.jPanelTransformation.setLayout(new BorderLayout());
        this.jPanelTransformation.add(attPanel);

        ((JPanelOperationDilationAttributes) attPanel).setLayer(layer);

        this.jPanelTransformation.repaint();
        operation = new OperationDilation();
        validate();
    }

    @Override
    public void setOperationInfo(AbstractOperation op) {
        super.setOperationInfo(op);
        attPanel.setOperationInfo(op);
    }

    @Override
    public JDialogOperation newInstance() {
        return new JDialogOperationDilation(parent, modal, layer);
    }

    @Override
    public void setSpecificInfo(Operation operation) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * The layer field updated here is the one newInstance reads, so a dialog it builds afterwards
     * uses the new layer.
     */
    @Override
    public void setLayer(Layer layer) {
        // Both selection panels must follow the layer.
        this.layer = layer;
        jPanelSelection.setLayer(layer);
        ((JPanelOperationDilationAttributes) attPanel).setLayer(layer);
    }
}
