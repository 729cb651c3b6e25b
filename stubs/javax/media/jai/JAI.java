// Small replacement for JAI core (javax.media.jai), written for this project on java.awt.image and ImageIO: only the members the project calls.
package javax.media.jai;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.Locale;

import javax.imageio.ImageIO;

/**
 * Runs the image operations "scale", "crop", "histogram", "BandCombine", "fileload" and
 * "filestore" at once on their source. Failures throw unchecked exceptions.
 */
public final class JAI {

    private JAI() {
    }

    public static PlanarImage create(String operation, ParameterBlock args) {
        return create(operation, args, null);
    }

    /** "fileload" of the file at the given path. */
    public static PlanarImage create(String operation, Object param) {
        return create(operation, new ParameterBlock().add(param), null);
    }

    /** "filestore" of the image at the given path, in the given format (TIFF, JPEG, PNG...). */
    public static PlanarImage create(String operation, PlanarImage source, Object param1, Object param2) {
        return create(operation, new ParameterBlock().addSource(source).add(param1).add(param2), null);
    }

    /**
     * Parameters after the source: scale (xScale, yScale, xTrans, yTrans, interpolation), crop (x,
     * y, width, height), histogram (roi, xPeriod, yPeriod, numBins[], low[], high[]), BandCombine
     * (matrix), fileload (path), filestore (path, format). The hints are ignored.
     */
    public static PlanarImage create(String operation, ParameterBlock args, RenderingHints hints) {
        String op = operation.toLowerCase(Locale.ROOT);
        if (op.equals("fileload")) {
            return load((String) args.getObjectParameter(0));
        }
        BufferedImage source = ((PlanarImage) args.getSource(0)).image;
        if (op.equals("scale")) {
            return scale(source, args.getFloatParameter(0), args.getFloatParameter(1), args.getFloatParameter(2),
                    args.getFloatParameter(3));
        } else if (op.equals("crop")) {
            Rectangle r = new Rectangle(Math.round(args.getFloatParameter(0)), Math.round(args.getFloatParameter(1)),
                    Math.round(args.getFloatParameter(2)), Math.round(args.getFloatParameter(3)));
            if (r.isEmpty() || !new Rectangle(source.getWidth(), source.getHeight()).contains(r)) {
                throw new IllegalArgumentException("Crop " + r + " is not inside the image");
            }
            return copy(source, source.getRaster().createChild(r.x, r.y, r.width, r.height, 0, 0, null));
        } else if (op.equals("histogram")) {
            int bands = source.getSampleModel().getNumBands();
            Histogram h = new Histogram((int[]) perBand(args.getObjectParameter(3), bands),
                    (double[]) perBand(args.getObjectParameter(4), bands), (double[]) perBand(args.getObjectParameter(5), bands));
            h.countPixels(source.getRaster(), args.getIntParameter(1), args.getIntParameter(2));
            PlanarImage result = new PlanarImage(source);
            result.setProperty("histogram", h);
            return result;
        } else if (op.equals("bandcombine")) {
            return bandCombine(source, (double[][]) args.getObjectParameter(0));
        } else if (op.equals("filestore")) {
            store(source, (String) args.getObjectParameter(0), (String) args.getObjectParameter(1));
            return new PlanarImage(source);
        }
        throw new IllegalArgumentException("Unsupported operation " + operation);
    }

    /** An array with one entry per band, the first entry repeated when the array is shorter. */
    private static Object perBand(Object array, int bands) {
        if (array instanceof int[] && ((int[]) array).length < bands) {
            int[] a = new int[bands];
            Arrays.fill(a, ((int[]) array)[0]);
            return a;
        } else if (array instanceof double[] && ((double[]) array).length < bands) {
            double[] a = new double[bands];
            Arrays.fill(a, ((double[]) array)[0]);
            return a;
        }
        return array;
    }

    /** New image with the source's colour model and a copy of the given pixels at (0, 0). */
    private static PlanarImage copy(BufferedImage source, Raster pixels) {
        WritableRaster raster = pixels.createCompatibleWritableRaster(pixels.getWidth(), pixels.getHeight());
        raster.setRect(-pixels.getMinX(), -pixels.getMinY(), pixels);
        ColorModel cm = source.getColorModel();
        return new PlanarImage(new BufferedImage(cm, raster, cm.isAlphaPremultiplied(), null));
    }

    /** Nearest neighbour: destination pixel d takes source pixel floor((d + 0.5 - trans) / scale). */
    private static PlanarImage scale(BufferedImage source, float sx, float sy, float tx, float ty) {
        int w = Math.max(1, Math.round(source.getWidth() * sx));
        int h = Math.max(1, Math.round(source.getHeight() * sy));
        Raster in = source.getRaster();
        WritableRaster out = in.createCompatibleWritableRaster(w, h);
        Object pixel = null;
        for (int y = 0; y < h; y++) {
            int srcY = Math.min(source.getHeight() - 1, Math.max(0, (int) Math.floor((y + 0.5 - ty) / sy)));
            for (int x = 0; x < w; x++) {
                int srcX = Math.min(source.getWidth() - 1, Math.max(0, (int) Math.floor((x + 0.5 - tx) / sx)));
                pixel = in.getDataElements(srcX, srcY, pixel);
                out.setDataElements(x, y, pixel);
            }
        }
        ColorModel cm = source.getColorModel();
        return new PlanarImage(new BufferedImage(cm, out, cm.isAlphaPremultiplied(), null));
    }

    /**
     * Band r of the result is sum(matrix[r][c] * band c) + matrix[r][bands]; integer samples are
     * rounded and clamped to their type's range.
     */
    private static PlanarImage bandCombine(BufferedImage source, double[][] matrix) {
        Raster in = source.getRaster();
        int type = in.getDataBuffer().getDataType();
        int bands = in.getNumBands();
        SampleModel sm = RasterFactory.createPixelInterleavedSampleModel(type, in.getWidth(), in.getHeight(), matrix.length);
        WritableRaster out = Raster.createWritableRaster(sm, null);
        double max = type == DataBuffer.TYPE_BYTE ? 255 : type == DataBuffer.TYPE_USHORT ? 65535
                : type == DataBuffer.TYPE_SHORT ? Short.MAX_VALUE : type == DataBuffer.TYPE_INT ? Integer.MAX_VALUE : 0;
        double min = type == DataBuffer.TYPE_SHORT ? Short.MIN_VALUE : type == DataBuffer.TYPE_INT ? Integer.MIN_VALUE : 0;
        double[] pixel = new double[bands];
        for (int y = 0; y < in.getHeight(); y++) {
            for (int x = 0; x < in.getWidth(); x++) {
                in.getPixel(x, y, pixel);
                for (int r = 0; r < matrix.length; r++) {
                    double v = matrix[r][bands];
                    for (int c = 0; c < bands; c++) {
                        v += matrix[r][c] * pixel[c];
                    }
                    out.setSample(x, y, r, max == 0 ? v : Math.max(min, Math.min(max, Math.rint(v))));
                }
            }
        }
        return new PlanarImage(new BufferedImage(PlanarImage.createColorModel(sm), out, false, null));
    }

    private static PlanarImage load(String path) {
        try {
            BufferedImage image = ImageIO.read(new File(path));
            if (image == null) {
                throw new IllegalArgumentException("No image reader for " + path);
            }
            return new PlanarImage(image);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read " + path, e);
        }
    }

    private static void store(BufferedImage image, String path, String format) {
        String f = format.toLowerCase(Locale.ROOT);
        f = f.equals("tif") ? "tiff" : f.equals("jpg") ? "jpeg" : f;
        try {
            if (!ImageIO.write(image, f, new File(path))) {
                throw new IllegalArgumentException("No " + format + " writer for this image: " + path);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot write " + path, e);
        }
    }
}
