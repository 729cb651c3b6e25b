package fr.lanvatia.dypal.ui.operations;

import fr.lanvatia.dypal.kernel.operation.AbstractOperation;
import fr.lanvatia.dypal.ui.renderer.RendererContainer;

import javax.swing.JPanel;

/**
 * An abstract classe that define a panel for attributes of an
 * operation.
 */
public abstract class JPanelAttribute extends JPanel {

    /**
     * Starts empty. setRendererContainer swaps in the dialog's container, the same object its
     * selection panel uses.
     */
    protected RendererContainer rendererContainer = new RendererContainer();

    public void setRendererContainer(RendererContainer rendererContainer) {
        this.rendererContainer = rendererContainer;
        repaint();
    }

    public abstract void update();

    public void setOperationInfo(AbstractOperation op) {
    }
}
