/*
 * Builds the dialog for an apparition operation on a layer: the constructor puts an apparition
 * attribute panel into the inherited transformation panel and starts with a new
 * OperationApparition. setOperationInfo lets the parent fill the operation first, then the
 * attribute panel adds its own values. newInstance builds a fresh dialog for the same frame,
 * modality and layer.
 */
package fr.lanvatia.dypal.ui.operations.apparition;

import fr.lanvatia.dypal.kernel.operation.AbstractOperation;
import fr.lanvatia.dypal.kernel.operation.Operation;
import fr.lanvatia.dypal.kernel.operation.OperationApparition;
import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.ui.operations.JDialogOperation;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;

/**
 * Dialog for the apparition operation, the mirror of the disappearance dialog.
 */
public class JDialogOperationApparition extends JDialogOperation {

    /**
     * Creates the dialog for the apparition operation
     */
    public JDialogOperationApparition(Frame parent, boolean modal, Layer layer) {
        super(parent, modal, layer);

        setPreferredSize(new Dimension(900, 800));

        attPanel = new JPanelApparitionAttributes();
        // BorderLayout puts the attribute panel added without a constraint in its centre, so it
        // fills the transformation area.
        this.jPanelTransformation.setLayout(new BorderLayout());
        this.jPanelTransformation.add(attPanel);
        this.jPanelTransformation.repaint();
        operation = new OperationApparition();
        validate();
    }

    @Override
    public void setSpecificInfo(Operation operation) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setOperationInfo(AbstractOperation op) {
        // The common values go in first; the attribute panel's values come after.
        super.setOperationInfo(op);
        attPanel.setOperationInfo(op);
    }

    @Override
    public JDialogOperation newInstance() {
        return new JDialogOperationApparition(parent, modal, layer);
    }

}
