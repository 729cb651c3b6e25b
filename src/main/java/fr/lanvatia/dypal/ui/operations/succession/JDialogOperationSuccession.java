/*
 * Dialog for a succession operation: the transformation area holds a JPanelSuccessionAttribute,
 * and the dialog is bound to an OperationSuccession whose parameters are the ordered steps read
 * from that panel's lists. updateModel() rebuilds the shared renderer container from the layer's
 * types and hands it to both the selection panel and the attribute panel, so it has to run after a
 * layer is set and again whenever the layer's types change. setLayer keeps the dialog field, the
 * attribute panel and the selection panel on the same layer.
 */
package fr.lanvatia.dypal.ui.operations.succession;

import fr.lanvatia.dypal.kernel.element.parameter.Parameter;
import fr.lanvatia.dypal.kernel.operation.AbstractOperation;
import fr.lanvatia.dypal.kernel.operation.Operation;
import fr.lanvatia.dypal.kernel.operation.OperationSuccession;
import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.ui.operations.JDialogOperation;
import fr.lanvatia.dypal.ui.renderer.ObjectRenderer;

import java.awt.BorderLayout;
import java.awt.Frame;

public class JDialogOperationSuccession extends JDialogOperation {

    /**
     * Creates new form JDialogOperationSuccession
     */
    public JDialogOperationSuccession(Frame parent, boolean modal, Layer layer) {
        super(parent, modal, layer);
        // BorderLayout lets the single attribute panel fill the whole transformation area.
        jPanelTransformation.setLayout(new BorderLayout());
        this.attPanel = new JPanelSuccessionAttribute();
        ((JPanelSuccessionAttribute) attPanel).setLayer(layer);
        this.layer = layer;
        this.jPanelTransformation.add(attPanel);
        this.operation = new OperationSuccession();
        validate();
    }

    @Override
    public void setOperationInfo(AbstractOperation operation) {
        super.setOperationInfo(operation);
        // The cast holds for the OperationSuccession built in the constructor; the steps are read
        // from the panel's lists as they are selected at the moment of this call.
        OperationSuccession opSuccession = (OperationSuccession) operation;
        Parameter[] parameters = ((JPanelSuccessionAttribute) attPanel).getParameters();
        opSuccession.setParameters(parameters);
    }

    @Override
    public void setSpecificInfo(Operation operation) {
    }

    @Override
    public JDialogOperation newInstance() {
        // A new dialog on the same parent, modality and layer, with its own attribute panel and
        // its own operation.
        return new JDialogOperationSuccession(parent, modal, layer);
    }

    @Override
    public void setLayer(Layer layer) {
        this.layer = layer;
        ((JPanelSuccessionAttribute) attPanel).setLayer(layer);
        this.jPanelSelection.setLayer(layer);
        validate();
    }
    
    /**
     * It is possible that model are modify after the creation of 
     * the dialog: Call update this model allow to update the dialog
     */
    @Override
    public void updateModel() {
        // With no layer the dialog is left as it is.
        if (layer != null) {
            // Cleared first so that a repeated call gives one renderer per type instead of
            // duplicates; each type is wrapped in its own ObjectRenderer.
            rendererContainer.reset();
            for (Parameter p : layer.types()) {
                ObjectRenderer or = new ObjectRenderer();
                or.addParameter(p);
                rendererContainer.add(or);
            }
            // Both panels then share this container, and update() refills the attribute panel's
            // combo of group names from the layer.
            jPanelSelection.setParameterModel(rendererContainer);
            attPanel.setRendererContainer(rendererContainer);
            attPanel.update();
            validate();
            repaint();
        }
    }
}
