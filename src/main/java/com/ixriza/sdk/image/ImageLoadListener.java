package com.ixriza.sdk.image;

/**
 * Told how an image shown in a view loaded.
 */
public interface ImageLoadListener<T> {
    boolean onSuccess(T resource);

    boolean onFailure();
}
