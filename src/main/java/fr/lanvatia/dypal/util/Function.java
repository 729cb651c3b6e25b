package fr.lanvatia.dypal.util;

/**
 * Class that gives the list of possible functions and resolves
 */
public class Function {

    /**
     * The log function
     */
    public static final String LOG = "Log()";

    /**
     * The exp function
     */
    public static final String EXP = "Exp()";

    /**
     * The sqrt function
     */
    public static final String SQRT = "sqrt()";

    /**
     * The abs function
     */
    public static final String ABS = "Abs()";

    /**
     * Return the list of functions
     * @return the list of functions
     */
    public String[] getFunctions() {
        return new String[]{Function.ABS,Function.EXP,Function.LOG,Function.SQRT};
    }

    /**
     * Resolve a function with the value as a double
     * @param value1 the value on which the function is applied
     * @param value2 a second value, not used by the current functions
     * @param function the function to apply
     * @return the result of the function on the value
     */
    public double getValue(double value1, Double value2, String function) {
        // Names are matched exactly and case-sensitively, so "sqrt()" is lowercase unlike the
        // others. Any other name falls through to 0, and a null name throws NullPointerException.
        if (function.equals(Function.ABS)) {
            return Math.abs(value1);
        } else if (function.equals(Function.EXP)) {
            return Math.exp(value1);
        } else if (function.equals(Function.LOG)) {
            // Log of 0 gives negative infinity and log of a negative value gives NaN. Sqrt of a
            // negative value also gives NaN.
            return Math.log(value1);
        } else if (function.equals(Function.SQRT)) {
            return Math.sqrt(value1);
        }
        return 0;

    }

    /**
     * Resolve a function with the value as a int
     * @param value1 the value on which the function is applied
     * @param value2 a second value, not used by the current functions
     * @param function the function to apply
     * @return the result of the function on the value
     */
    public double getValue(int value1, Integer value2, String function) {
        if (function.equals(Function.ABS)) {
            // Math.abs(Integer.MIN_VALUE) stays negative, because int has no matching positive
            // value.
            return Math.abs(value1);
        } else if (function.equals(Function.EXP)) {
            return Math.exp(value1);
        } else if (function.equals(Function.LOG)) {
            return Math.log(value1);
        } else if (function.equals(Function.SQRT)) {
            return Math.sqrt(value1);
        }
        return 0;
    }
}
