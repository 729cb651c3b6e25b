// Small replacement for JAI core (javax.media.jai), written for this project on java.awt.image and ImageIO: only the members the project calls.
package javax.media.jai;

import java.awt.Point;
import java.awt.image.DataBuffer;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;

/**
 * Sample model and raster factory.
 */
public class RasterFactory {

    /** Pixels stored one after the other, bands 0..numBands-1 in order within a pixel. */
    public static PixelInterleavedSampleModel createPixelInterleavedSampleModel(int dataType, int width, int height,
            int numBands) {
        int[] offsets = new int[numBands];
        for (int i = 0; i < numBands; i++) {
            offsets[i] = i;
        }
        return new PixelInterleavedSampleModel(dataType, width, height, numBands, width * numBands, offsets);
    }

    public static WritableRaster createWritableRaster(SampleModel sampleModel, DataBuffer dataBuffer, Point location) {
        return Raster.createWritableRaster(sampleModel, dataBuffer, location);
    }
}
