package fr.lanvatia.dypal.util;

/**
 * An object counted as it is met again.
 */
public class Counter<T> {

    private T object;
    private int count = 1;

    public Counter(T object) {
        this.object = object;
    }
}
