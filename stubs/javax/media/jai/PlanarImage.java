// Small replacement for JAI core (javax.media.jai), written for this project on java.awt.image and ImageIO: only the members the project calls.
package javax.media.jai;

import java.awt.Rectangle;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Image with its origin at (0, 0), held in a BufferedImage, and named properties. It is a
 * RenderedImage of one tile.
 */
public class PlanarImage implements RenderedImage {

    final BufferedImage image;
    private final Map<String, Object> properties = new HashMap<String, Object>();

    PlanarImage(BufferedImage image) {
        this.image = image;
    }

    /**
     * Colour model for byte, short, int, float or double samples: gray for 1 or 2 bands, sRGB for
     * 3 or 4, the second or fourth band being alpha; null for other band counts.
     */
    public static ColorModel createColorModel(SampleModel sampleModel) {
        int bands = sampleModel.getNumBands();
        if (bands < 1 || bands > 4) {
            return null;
        }
        boolean alpha = bands % 2 == 0;
        ColorSpace space = ColorSpace.getInstance(bands < 3 ? ColorSpace.CS_GRAY : ColorSpace.CS_sRGB);
        return new ComponentColorModel(space, alpha, false, alpha ? ComponentColorModel.TRANSLUCENT
                : ComponentColorModel.OPAQUE, sampleModel.getDataType());
    }

    void setProperty(String name, Object value) {
        properties.put(name, value);
    }

    /** The named property, or java.awt.Image.UndefinedProperty. */
    @Override
    public Object getProperty(String name) {
        Object value = properties.get(name);
        return value == null ? java.awt.Image.UndefinedProperty : value;
    }

    @Override
    public String[] getPropertyNames() {
        return properties.isEmpty() ? null : properties.keySet().toArray(new String[0]);
    }

    @Override
    public Vector<RenderedImage> getSources() {
        return null;
    }

    @Override
    public ColorModel getColorModel() {
        return image.getColorModel();
    }

    @Override
    public SampleModel getSampleModel() {
        return image.getSampleModel();
    }

    @Override
    public int getWidth() {
        return image.getWidth();
    }

    @Override
    public int getHeight() {
        return image.getHeight();
    }

    @Override
    public int getMinX() {
        return 0;
    }

    @Override
    public int getMinY() {
        return 0;
    }

    @Override
    public int getNumXTiles() {
        return 1;
    }

    @Override
    public int getNumYTiles() {
        return 1;
    }

    @Override
    public int getMinTileX() {
        return 0;
    }

    @Override
    public int getMinTileY() {
        return 0;
    }

    @Override
    public int getTileWidth() {
        return image.getWidth();
    }

    @Override
    public int getTileHeight() {
        return image.getHeight();
    }

    @Override
    public int getTileGridXOffset() {
        return 0;
    }

    @Override
    public int getTileGridYOffset() {
        return 0;
    }

    @Override
    public Raster getTile(int tileX, int tileY) {
        return image.getTile(tileX, tileY);
    }

    /** Copy of all the pixels. */
    @Override
    public Raster getData() {
        return image.getData();
    }

    @Override
    public Raster getData(Rectangle rect) {
        return image.getData(rect);
    }

    @Override
    public WritableRaster copyData(WritableRaster raster) {
        return image.copyData(raster);
    }
}
