package fr.lanvatia.dypal.ui.interfaces;

import java.awt.image.RenderedImage;
import java.io.File;

/**
 * An object shown in the image lists: it gives its file, its thumbnail and the file drawn on
 * screen for a type key (for example "STANDARD").
 */
public interface Displayable {

    /**
     * @param type the type key
     * @return the file of the object for this type
     */
    public File getFile(String type);

    /**
     * @param type the type key
     * @return the thumbnail of the object for this type
     */
    public RenderedImage getImageIcon(String type);

    /**
     * @param type the type key
     * @return the file to draw on screen for this type
     */
    public File getScreenFile(String type);
}
