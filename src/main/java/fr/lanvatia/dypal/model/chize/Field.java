package fr.lanvatia.dypal.model.chize;

import fr.lanvatia.dypal.kernel.element.SimpleElement;
import fr.lanvatia.dypal.kernel.element.parameter.Parameter;

import java.util.HashMap;

/**
 * A field: an element that keeps its rotation state. It holds its parameter at least the min
 * duration and until the max duration ends, and a parameter with a delay still running may not
 * come back yet.
 */
public class Field extends SimpleElement {

    private int minDuration = 0;
    private int maxDuration = 0;
    /**
     * Remaining delay of each parameter.
     */
    private HashMap<Parameter, Integer> delays = new HashMap<Parameter, Integer>();

    /**
     * @return true while the delay of parameter is still running
     */
    public boolean delayed(Parameter parameter) {
        Integer delay = delays.get(parameter);
        return delay != null && delay > 0;
    }

    /**
     * Counts every running delay down by one.
     */
    public void refreshDelays() {
        for (Parameter p : delays.keySet()) {
            if (delays.get(p) > 0) {
                delays.put(p, delays.get(p) - 1);
            }
        }
    }

    public void addDelay(Parameter parameter, int delay) {
        delays.put(parameter, delay);
    }

    public int getMinDuration() {
        return minDuration;
    }

    public void setMinDuration(int minDuration) {
        this.minDuration = minDuration;
    }

    public int getMaxDuration() {
        return maxDuration;
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }
}
