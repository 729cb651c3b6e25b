// Small replacement for JAI core (javax.media.jai), written for this project on java.awt.image and ImageIO: only the members the project calls.
package javax.media.jai;

/**
 * Nearest-neighbour interpolation, the only one the "scale" operation does.
 */
public class InterpolationNearest {
}
