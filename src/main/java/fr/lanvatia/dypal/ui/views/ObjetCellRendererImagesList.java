/*
 * One JLabel serves every cell. Each call therefore resets its text and icon, then sets the text
 * from the value and the icon from a thumbnail of the Displayable's image for the stored type key.
 * Background and foreground follow the list's selection colours.
 */
package fr.lanvatia.dypal.ui.views;

import fr.lanvatia.dypal.ui.interfaces.Displayable;

import java.awt.Component;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.RenderedImage;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

/**
 * Draws each Displayable of the image lists as its thumbnail, with its name (iteration and layer)
 * under it.
 */
public class ObjetCellRendererImagesList extends JLabel implements ListCellRenderer {

    /**
     * Largest side of a thumbnail, in pixels.
     */
    private static final int THUMBNAIL_SIZE = 80;
    /**
     * This key is fixed at construction and passed on every render call.
     */
    private String type;

    /**
     * @param type type key handed to Displayable.getImageIcon
     */
    public ObjetCellRendererImagesList(String type) {
        this.type = type;
        // Without opacity, a JLabel does not paint its background, and the selection colour would
        // not show.
        setOpaque(true);
        setHorizontalAlignment(SwingConstants.CENTER);
        // These settings put the text centred below the icon.
        setHorizontalTextPosition(SwingConstants.CENTER);
        setVerticalTextPosition(SwingConstants.BOTTOM);
        setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    }

    @Override
    public Component getListCellRendererComponent(
            JList list,
            Object value,
            int index,
            boolean isSelected,
            boolean cellHasFocus) {
        setText(String.valueOf(value));
        // The icon is cleared because the label is reused. Otherwise a value that is not a
        // Displayable, or one with no image, would show the previous cell's icon.
        setIcon(null);
        if (value instanceof Displayable) {
            RenderedImage image = ((Displayable) value).getImageIcon(type);
            if (image != null) {
                // The thumbnail is rebuilt on every paint; nothing is cached.
                setIcon(new ImageIcon(thumbnail(image)));
            }
        }
        setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
        setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
        return this;
    }

    /**
     * Scales the image so that its largest side is THUMBNAIL_SIZE.
     */
    private Image thumbnail(RenderedImage image) {
        BufferedImage buffered;
        // Any other RenderedImage is copied into a BufferedImage through its colour model and a
        // copy of its raster.
        if (image instanceof BufferedImage) {
            buffered = (BufferedImage) image;
        } else {
            ColorModel cm = image.getColorModel();
            buffered = new BufferedImage(cm, image.copyData(null), cm.isAlphaPremultiplied(), null);
        }
        // A 400×200 image gives scale 0.2, so 80×40. A 40×20 image gives scale 2, so small images
        // are enlarged to 80×40 as well.
        double scale = (double) THUMBNAIL_SIZE / Math.max(buffered.getWidth(), buffered.getHeight());
        // Math.max keeps each side at least 1 pixel. A 1000×5 image scales its height to 0.4,
        // which becomes 0, then 1.
        return buffered.getScaledInstance(Math.max(1, (int) (buffered.getWidth() * scale)),
                Math.max(1, (int) (buffered.getHeight() * scale)), Image.SCALE_FAST);
    }
}
