// Small replacement for JAI core (javax.media.jai), written for this project on java.awt.image and ImageIO: only the members the project calls.
package javax.media.jai;

import java.awt.image.Raster;

/**
 * Per-band histogram: band b has numBins[b] bins of equal width over [lowValue[b], highValue[b]).
 */
public class Histogram {

    private final int[] numBins;
    private final double[] low;
    private final double[] high;
    private final int[][] bins;

    public Histogram(int[] numBins, double[] lowValue, double[] highValue) {
        this.numBins = numBins.clone();
        this.low = lowValue.clone();
        this.high = highValue.clone();
        bins = new int[numBins.length][];
        for (int b = 0; b < numBins.length; b++) {
            bins[b] = new int[numBins[b]];
        }
    }

    /** Counts every xPeriod-th pixel of every yPeriod-th row; values out of range are left out. */
    void countPixels(Raster raster, int xPeriod, int yPeriod) {
        int bands = Math.min(bins.length, raster.getNumBands());
        for (int y = raster.getMinY(); y < raster.getMinY() + raster.getHeight(); y += yPeriod) {
            for (int x = raster.getMinX(); x < raster.getMinX() + raster.getWidth(); x += xPeriod) {
                for (int b = 0; b < bands; b++) {
                    double v = raster.getSampleDouble(x, y, b);
                    if (v >= low[b] && v < high[b]) {
                        bins[b][Math.min(numBins[b] - 1, (int) ((v - low[b]) / ((high[b] - low[b]) / numBins[b])))]++;
                    }
                }
            }
        }
    }

    public int[] getBins(int band) {
        return bins[band];
    }

    public int getNumBins(int band) {
        return numBins[band];
    }

    /** Number of pixels counted in each band. */
    public int[] getTotals() {
        int[] totals = new int[bins.length];
        for (int b = 0; b < bins.length; b++) {
            for (int count : bins[b]) {
                totals[b] += count;
            }
        }
        return totals;
    }
}
