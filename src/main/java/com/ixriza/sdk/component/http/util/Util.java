/*
 * Returns the value unchanged, or throws NullPointerException with the given message if it is
 * null.
 */
package com.ixriza.sdk.component.http.util;

public class Util {

    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
