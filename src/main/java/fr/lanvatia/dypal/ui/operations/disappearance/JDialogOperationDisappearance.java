/*
 * Builds the dialog that configures a disappearance operation. The constructor puts a
 * JPanelDisappearanceAttributes panel into the inherited transformation area and creates a new
 * OperationDisappearance, which getOperation returns. setOperationInfo has the base dialog write
 * its settings into the given operation first, then lets the panel copy its element count.
 */
package fr.lanvatia.dypal.ui.operations.disappearance;

import fr.lanvatia.dypal.kernel.operation.AbstractOperation;
import fr.lanvatia.dypal.kernel.operation.Operation;
import fr.lanvatia.dypal.kernel.operation.OperationDisappearance;
import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.ui.operations.JDialogOperation;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;

public class JDialogOperationDisappearance extends JDialogOperation {

    /**
     * Creates the dialog for the disappearance operation
     */
    public JDialogOperationDisappearance(Frame parent, boolean modal, Layer layer) {
        super(parent, modal, layer);

        setPreferredSize(new Dimension(900, 800));

        attPanel = new JPanelDisappearanceAttributes();
        this.jPanelTransformation.setLayout(new BorderLayout());
        this.jPanelTransformation.add(attPanel);
        this.jPanelTransformation.repaint();
        // The operation is created after the panel is installed, and getOperation hands back this
        // same instance.
        operation = new OperationDisappearance();
        validate();

    }

    @Override
    public AbstractOperation getOperation() {
        return operation;
    }

    @Override
    public void setSpecificInfo(Operation operation) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setOperationInfo(AbstractOperation op) {
        super.setOperationInfo(op);
        attPanel.setOperationInfo(op);
    }

    @Override
    public JDialogOperation newInstance() {
        // Returns a separate dialog with its own panel and operation, reusing this one's parent,
        // modality and layer.
        return new JDialogOperationDisappearance(parent, modal, layer);
    }

    @Override
    public void setLayer(Layer layer) {
        this.layer = layer;
        // Only the inherited selection panel receives the layer, because the attributes panel here
        // has no layer-dependent content.
        jPanelSelection.setLayer(layer);

    }

}
