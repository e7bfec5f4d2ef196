/*
 * One no-argument signal, onComplete, carrying no result or error.
 */
package com.ixriza.sdk.entry.callback;

public interface SdkInitCallback {
    void onComplete();
}
