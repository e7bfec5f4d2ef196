/*
 * Mutable holder for one integer error code, set at construction.
 */
package com.ixriza.sdk.error;

public class ErrorCode {
    public int code;

    public ErrorCode(int code) {
        this.code = code;
    }
}
