/*
 * Base panel whose subclasses build a named Layer and redraw their own content on refresh.
 */
package fr.lanvatia.dypal.ui.layer;

import fr.lanvatia.dypal.layer.Layer;

import javax.swing.JPanel;

public abstract class LayerPanel extends JPanel {

    public abstract Layer createLayer(String name);

    public abstract void refresh();
}
