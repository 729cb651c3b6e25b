// Small replacement for JAI core (javax.media.jai), written for this project on java.awt.image and ImageIO: only the members the project calls.
package javax.media.jai;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;

/**
 * Writable image, drawable through a Graphics2D. It is held in one tile at (0, 0).
 */
public class TiledImage extends PlanarImage {

    /** A blank image of the given size; the origin and tile grid arguments are ignored. */
    public TiledImage(int minX, int minY, int width, int height, int tileGridXOffset, int tileGridYOffset,
            SampleModel sampleModel, ColorModel colorModel) {
        super(new BufferedImage(colorModel,
                Raster.createWritableRaster(sampleModel.createCompatibleSampleModel(width, height), null),
                colorModel.isAlphaPremultiplied(), null));
    }

    /** Copies the raster's pixels in, at the raster's location. */
    public void setData(Raster raster) {
        image.getRaster().setRect(raster);
    }

    public Graphics2D createGraphics() {
        return image.createGraphics();
    }
}
