/*
 * One no-argument signal, onComplete, carrying no result or error.
 */
package com.ixriza.sdk.identifier;

public interface IdCompletionCallback {
    void onComplete();
}
