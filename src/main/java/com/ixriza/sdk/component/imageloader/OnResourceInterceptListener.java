/*
 * Told how a resource load ended: the resource, or failure.
 */
package com.ixriza.sdk.component.imageloader;

public interface OnResourceInterceptListener {
    void onLoadFailed();

    void onResourceReady(Object resource);
}
