/*
 * Builds the dialog that configures a divide operation. The constructor puts a
 * JPanelOperationDivideAttributes panel into the inherited transformation area and creates a new
 * OperationDivide, which getOperation returns. setOperationInfo has the base dialog write its
 * settings into the given operation, then the panel writes its own.
 */
package fr.lanvatia.dypal.ui.operations.divide;

import fr.lanvatia.dypal.kernel.operation.AbstractOperation;
import fr.lanvatia.dypal.kernel.operation.Operation;
import fr.lanvatia.dypal.kernel.operation.OperationDivide;
import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.ui.operations.JDialogOperation;

import java.awt.BorderLayout;
import java.awt.Frame;

public class JDialogOperationDivide extends JDialogOperation {

    public static String divideType;

    /**
     * Creates the dialog for the divide operation
     */
    public JDialogOperationDivide(Frame parent, boolean modal, Layer layer) {
        super(parent,modal, layer);

        // The panel must exist before setOperationInfo is called, because that method forwards to
        // it.
        attPanel = new JPanelOperationDivideAttributes();
        this.jPanelTransformation.setLayout(new BorderLayout());
        this.jPanelTransformation.add(attPanel);
        this.jPanelTransformation.repaint();
        operation = new OperationDivide();
        validate();


    }

    @Override
    public AbstractOperation getOperation() {
        return operation;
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
        return new JDialogOperationDivide(parent, modal, layer);
    }

    @Override
    public void setSpecificInfo(Operation operation) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
