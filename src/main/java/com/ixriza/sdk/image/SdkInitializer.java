package com.ixriza.sdk.image;

/**
 * The image entry the SDK screens use; the work is done by the ImageLoader.
 */
public class SdkInitializer {
    private static final SdkInitializer INSTANCE = new SdkInitializer();

    public static SdkInitializer getInstance() {
        return INSTANCE;
    }

    public void load(ImageRequest request) {
        ImageLoader.getInstance().load(request);
    }
}
