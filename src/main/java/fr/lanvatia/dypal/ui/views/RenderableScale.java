package fr.lanvatia.dypal.ui.views;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JPanel;

import org.apache.batik.swing.JSVGCanvas;

/**
 * This class represents a scale
 *
 */
public class RenderableScale extends JPanel {

    /**
     * One canvas is kept for the life of the panel and reused by every load.
     */
    private JSVGCanvas canvas = new JSVGCanvas();
    private JPanel panel;
    private boolean centered;

    /**
     * Renderable scale constructor
     *
     * @param centered
     *            center the scale or not
     */
    public RenderableScale(boolean centered) {
        this.centered = centered;
        setLayout(new BorderLayout());
        panel = new JPanel(new BorderLayout());
        add(panel, BorderLayout.CENTER);
        setVisible(true);
    }

    /**
     * Load svg image into scale
     *
     * @param imageFile
     *            file
     */
    public void loadImage(File imageFile) {
        // A null file leaves the current image in place.
        if (imageFile != null) {
            // The canvas loads and renders the document in the background, so the image may appear
            // after this returns.
            canvas.setURI(imageFile.toURI().toString());
            // Adding at CENTER replaces the previous center component, so repeated loads do not
            // stack.
            panel.add(canvas, BorderLayout.CENTER);
            panel.revalidate();
        }
        this.repaint();
    }

    /**
     * Clear panel
     */
    public void clearPanel() {
        canvas.dispose();
        panel.removeAll();
    }

    /**
     * return JSVGCanvas
     *
     * @return JSVGCanvas
     */
    public JSVGCanvas getSvgCanvas() {
        return canvas;
    }
}
