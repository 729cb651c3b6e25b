package fr.lanvatia.dypal.geometry;

import com.vividsolutions.jts.geom.Coordinate;

/**
 * A complex number, as a point of the plane: x is the real part and y the imaginary part.
 */
public class Complex {

    private Coordinate coordinate;

    public Complex(double re, double im) {
        coordinate = new Coordinate(re, im);
    }

    public Coordinate getCoordinate() {
        return coordinate;
    }
}
