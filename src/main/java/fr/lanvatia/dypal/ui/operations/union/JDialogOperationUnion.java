/*
 * Dialog for a union operation: it fills the transformation area with a
 * JPanelOperationUnionAttributes built for the layer and binds the dialog to an OperationUnion.
 * When the operation is filled, the superclass sets the common information first and the attribute
 * panel then adds its own. setLayer passes one layer to the dialog, its selection panel and its
 * attribute panel.
 */
package fr.lanvatia.dypal.ui.operations.union;

import fr.lanvatia.dypal.kernel.operation.AbstractOperation;
import fr.lanvatia.dypal.kernel.operation.Operation;
import fr.lanvatia.dypal.kernel.operation.OperationUnion;
import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.ui.operations.JDialogOperation;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;

public class JDialogOperationUnion extends JDialogOperation {

    /**
     * Creates new form JDialogOperationUnion
     */
    public JDialogOperationUnion(JFrame parent, boolean modal,Layer layer) {
        super(parent, modal,layer);
        this.setPreferredSize(new Dimension(900,800));
        // The attribute panel receives the layer at construction; setLayer updates it later.
        this.attPanel = new JPanelOperationUnionAttributes(layer);
        jPanelTransformation.setLayout(new BorderLayout());
        // The neighbour selection is taller than the generated fixed height of this area.
        jPanelTransformation.setPreferredSize(null);
        this.jPanelTransformation.add(attPanel);
        this.jPanelTransformation.repaint();
        this.operation = new OperationUnion();
        // Packed again, so that the preferred size above is the size it opens with.
        pack();

    }

 

    @Override
    public void setOperationInfo(AbstractOperation op) {
        super.setOperationInfo(op);
        this.attPanel.setOperationInfo(op);
    }

    @Override
    public JDialogOperation newInstance() {

        // The cast matches the constructor, which accepts only a JFrame parent.
        return new JDialogOperationUnion((JFrame)parent,modal,layer);
    }

    @Override
    public void setLayer(Layer layer) {
        // Keeps the dialog field, the selection panel and the attribute panel on the same layer.
        this.layer = layer;
        jPanelSelection.setLayer(layer);
        ((JPanelOperationUnionAttributes)this.attPanel).setLayer(layer);

    }

    @Override
    public void setSpecificInfo(Operation operation) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
