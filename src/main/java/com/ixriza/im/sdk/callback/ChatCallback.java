/*
 * Declares a no-argument, no-result callback that callers implement and run through execute.
 */
package com.ixriza.im.sdk.callback;

public interface ChatCallback {

    void execute();
}
