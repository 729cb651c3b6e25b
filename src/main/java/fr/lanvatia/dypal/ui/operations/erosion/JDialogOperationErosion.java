/*
 * Builds the dialog that configures an erosion operation and keeps its attributes panel in step
 * with the current layer. The constructor passes the layer to the JPanelOperationErosionAttributes
 * panel, whose own selection panel needs it. setLayer updates both that panel and the inherited
 * selection panel. setOperationInfo writes the base settings first, then the panel adds the
 * erosion amount and the neighbour selection.
 */
package fr.lanvatia.dypal.ui.operations.erosion;

import fr.lanvatia.dypal.kernel.operation.AbstractOperation;
import fr.lanvatia.dypal.kernel.operation.Operation;
import fr.lanvatia.dypal.kernel.operation.OperationErosion;
import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.ui.operations.JDialogOperation;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;

public class JDialogOperationErosion extends JDialogOperation {

    /**
     * Unlike the other operation dialogs, this one takes a JFrame; newInstance depends on that
     * when it casts parent back to JFrame.
     */
    public JDialogOperationErosion(JFrame parent, boolean modal, Layer layer) {
        super(parent, modal, layer);

        setPreferredSize(new Dimension(900, 800));

        attPanel = new JPanelOperationErosionAttributes();
        this.jPanelTransformation.setLayout(new BorderLayout());
        this.jPanelTransformation.add(attPanel);
        
        ((JPanelOperationErosionAttributes)attPanel).setLayer(layer);
        
        this.jPanelTransformation.repaint();
        operation = new OperationErosion();
        validate();

    }

    @Override
    public void setOperationInfo(AbstractOperation op) {
        super.setOperationInfo(op);
        attPanel.setOperationInfo(op);
    }

    @Override
    public JDialogOperation newInstance() {
        return new JDialogOperationErosion((JFrame) parent, modal, layer);
    }

    @Override
    public void setSpecificInfo(Operation operation) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setLayer(Layer layer) {
        // The layer is stored here and also pushed to both selection panels, so they show the same
        // layer.
        this.layer = layer;
        jPanelSelection.setLayer(layer);
        ((JPanelOperationErosionAttributes)attPanel).setLayer(layer);
        
    }
}
