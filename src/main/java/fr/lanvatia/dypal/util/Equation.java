package fr.lanvatia.dypal.util;

import java.util.ArrayList;

/**
 * Class that define a parser and resolver of equation
 */
public class Equation {

    /**
     * The equation in parsed form
     */
    Object[] equation;

    /**
     * Constructor
     *
     * @param equation a equation
     */
    public Equation(Object[] equation) {
        // The caller's array is kept by reference, so later changes to it are seen by this
        // equation.
        this.equation = equation;
    }

    /**
     * Function that resolves the equation
     */
    public void resolve() {

        ArrayList<Double> operand = new ArrayList();

        for (int i = 0; i < equation.length; i++) {
            if (equation[i] instanceof String) {
            }
        }
    }
}
