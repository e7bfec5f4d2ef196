/*
 * Mutable holder for a Provider's output; getValue returns null until setValue is called.
 */
package com.ixriza.sdk.dispatch;

public class Result<T> {
    private T value;

    public void setValue(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
