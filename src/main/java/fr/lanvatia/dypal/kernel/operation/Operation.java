/*
 * Contract for an operation on a layer: decideDoOperation decides per iteration whether
 * doOperation runs and on which elements; the rest expose selection, layer name and an editing
 * dialog.
 */
package fr.lanvatia.dypal.kernel.operation;

import fr.lanvatia.dypal.kernel.element.Element;
import fr.lanvatia.dypal.kernel.selection.Selection;
import fr.lanvatia.dypal.layer.Layer;
import fr.lanvatia.dypal.ui.operations.JDialogOperation;

import java.awt.Frame;
import java.util.ArrayList;

public interface Operation {

    void decideDoOperation(Layer layer, int iteration);

    void doOperation(Layer layer, ArrayList<Element> e);

    void update();

    Selection getSelection();
    
    public String getLayer();

    public JDialogOperation getDialog(Frame parent);
}
