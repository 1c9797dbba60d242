package com.garmedor.translate.event;

/**
 * Holds one value, set only by the constructor.
 */
public class ValueHolder<T> {
    private T value;

    // type is accepted but not stored
    public ValueHolder(int type, final T value) {
        this.value = value;
    }
}
