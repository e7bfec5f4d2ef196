package com.ixriza.sdk.image;

import android.content.Context;

/**
 * The SDK's image loader: shows an image request in its view or hands the result to its callback.
 */
public interface ImageLoader {

    void initialize(Context context, int level);

    void display(ImageRequest request);

    Object fetchSync(ImageRequest request);

    default void load(ImageRequest request) {
        display(request);
    }

    static ImageLoader getInstance() {
        return Holder.INSTANCE;
    }

    class Holder {
        private static final ImageLoader INSTANCE = new ImageLoaderImpl();
    }
}
