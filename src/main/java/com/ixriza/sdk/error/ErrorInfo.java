/*
 * Pairs a throwable cause with an integer code in public fields.
 */
package com.ixriza.sdk.error;

public class ErrorInfo {
    public Throwable cause;
    public int code;

    public ErrorInfo(Throwable cause, int code) {
        this.cause = cause;
        this.code = code;
    }
}
