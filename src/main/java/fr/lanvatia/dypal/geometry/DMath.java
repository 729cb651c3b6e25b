package fr.lanvatia.dypal.geometry;

/**
 * Performs few functions not handled by java.lang.Math.
 * 
 */
public class DMath {

    /**
     * Rounds a double to n decimals.
     *
     * @param number the number to round
     * @param decimal the number of decimals the number is rounded to.
     * @return the rounded double
     */
    public static double round(double number, int decimal) {
        // Example: round(3.14159, 2) scales to 314.159, Math.round gives 314, and dividing gives
        // 3.14. Halves round toward positive infinity. Math.round clamps to the long range, so
        // very large scaled values lose their result.
        Double rounded = Math.round(number * Math.pow(10, decimal)) / Math.pow(10, decimal);
        return rounded;
    }

    /**
     * <p>Return the roots of a quadratic equation (ax^2 + bx + c) which can be
     * complex.</p>
     * @param a a double representing a in ax^2+bx+c
     * @param b a double representing b in ax^2+bx+c
     * @param c a double representing c in ax^2+bx+c
     * @return an array of 2 doubles with the roots x1 and x2 such that ax^2 + bx
     * + c = a (x-x1) (x-x2)
     */
   public static double[] eqValues(double a, double b, double c) {

        // The coefficient a must be nonzero, otherwise the divisions give infinite or NaN roots.
        // Example: a=1, b=-3, c=2 gives delta 1 and roots 1 and 2.
        double delta = b * b - 4 * a * c;
        double[] values = new double[2];
        double x1 = 0;
        double x2 = 0;
        if (delta > 0) {
            x1 = (-1 * b - Math.sqrt(delta)) / (2 * a);
            x2 = (-1 * b + Math.sqrt(delta)) / (2 * a);
        }
        if (delta == 0) {
            x1 = -b / (2 * a);
            x2 = x1;
        }
        // For real roots with a > 0, values[0] is the smaller root.
        values[0] = x1;
        values[1] = x2;

        if (delta < 0) {
            delta *= -1;
            Complex c1 = new Complex(-b / (2 * a), -Math.sqrt(delta) / (2 * a));
            Complex c2 = new Complex(-b / (2 * a), Math.sqrt(delta) / (2 * a));
            values[0] = c1.getCoordinate().x;
            values[1] = c2.getCoordinate().x;
        }
        return values;
    }
}
