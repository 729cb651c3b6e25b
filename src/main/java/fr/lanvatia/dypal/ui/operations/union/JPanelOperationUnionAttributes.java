/*
 * Panel of the union operation that picks, through one JPanelSelection, the neighbours each
 * selected element merges with. update hands the renderer container to that selection panel,
 * setLayer keeps it on the layer, and setOperationInfo stores its selection as the operation's
 * unified selection.
 */
package fr.lanvatia.dypal.ui.operations.union;

import fr.lanvatia.dypal.kernel.operation.AbstractOperation;
import fr.lanvatia.dypal.kernel.operation.OperationUnion;
import fr.lanvatia.dypal.kernel.selection.SelectionMultiple;
import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.ui.operations.JPanelAttribute;
import fr.lanvatia.dypal.ui.operations.JPanelSelection;

import java.awt.BorderLayout;

/**
 * Panel to choose the neighbours each selected element is merged with
 */
public class JPanelOperationUnionAttributes extends JPanelAttribute {

    private JPanelSelection jPanelSelection1;

    /**
     * @param layer the layer of the neighbours, may be null until setLayer
     */
    public JPanelOperationUnionAttributes(Layer layer) {
        jPanelSelection1 = new JPanelSelection();
        jPanelSelection1.setLayer(layer);
        setLayout(new BorderLayout());
        add(jPanelSelection1);
    }

    @Override
    public void update() {
        jPanelSelection1.setParameterModel(rendererContainer);
    }

    /**
     * op must be an OperationUnion and the panel's selection a SelectionMultiple, otherwise these
     * casts throw ClassCastException.
     */
    @Override
    public void setOperationInfo(AbstractOperation op) {
        ((OperationUnion) op).setUnifiedSelection((SelectionMultiple) jPanelSelection1.getSelection());
    }

    public void setLayer(Layer layer) {
        jPanelSelection1.setLayer(layer);
    }
}
