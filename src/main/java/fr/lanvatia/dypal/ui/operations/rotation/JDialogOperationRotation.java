/*
 * Builds the dialog that configures a rotation operation and feeds layer and renderer data to its
 * JPanelRotationAttributes panel. The constructor gives the panel the layer and the dialog's
 * renderer container. updateModel repeats that step, refreshes the inherited selection panel, and
 * calls the panel's update to rebuild its list and parameter choices. setOperationInfo writes the
 * base settings, then lets the panel store the chosen parameters.
 */
package fr.lanvatia.dypal.ui.operations.rotation;

import fr.lanvatia.dypal.kernel.operation.AbstractOperation;
import fr.lanvatia.dypal.kernel.operation.Operation;
import fr.lanvatia.dypal.kernel.operation.OperationRotation;
import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.ui.operations.JDialogOperation;

import java.awt.BorderLayout;
import java.awt.Frame;

public class JDialogOperationRotation extends JDialogOperation {

    String paramName;

    /**
     * Creates the dialog for the rotation operation
     */
    public JDialogOperationRotation(Frame parent, boolean modal, Layer layer) {
        super(parent, modal, layer);


        attPanel = new JPanelRotationAttributes();
        ((JPanelRotationAttributes) attPanel).setLayer(layer);
        this.jPanelTransformation.setLayout(new BorderLayout());
        this.jPanelTransformation.add(attPanel);
               
        
        this.jPanelTransformation.repaint();
        operation = new OperationRotation();
        validate();        
        
        // Hands the dialog's renderer container to the panel; the panel's update and
        // setOperationInfo work on that container by index.
        attPanel.setRendererContainer(rendererContainer);
       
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
        return new JDialogOperationRotation(parent, modal, layer);
    }

    @Override
    public void setSpecificInfo(Operation operation) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    

    @Override
    public void updateModel() {
        // Nothing is refreshed without a layer, because the panel's update reads the layer's types
        // and its parameters table.
        if (layer != null) {
            ((JPanelRotationAttributes)attPanel).setLayer(layer);
            // The inherited selection panel is given the same container the attributes panel
            // receives next.
            jPanelSelection.setParameterModel(rendererContainer);
            attPanel.setRendererContainer(rendererContainer);
            // update must run after setLayer and setRendererContainer, since it reads both the
            // layer and the container.
            attPanel.update();
            // Re-lays out and redraws the dialog after the list and combo box models have been
            // replaced.
            validate();
            repaint();
        }
    }

}
