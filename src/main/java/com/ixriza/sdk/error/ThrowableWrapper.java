/*
 * Wraps a single Throwable in a public, reassignable field.
 */
package com.ixriza.sdk.error;

public class ThrowableWrapper {

    public Throwable cause;

    public ThrowableWrapper(Throwable cause) {
        this.cause = cause;
    }
}
