package com.ixriza.sdk.init;

import android.app.Application;
import android.content.Context;

import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.component.imageloader.ILoader;
import com.ixriza.sdk.component.imageloader.ImageLoaderOptions;
import com.ixriza.sdk.component.imageloader.glide.GlideImageLoader;
import com.ixriza.sdk.component.util.DeviceUtil;

/**
 * The application-level services started when the app is created (device info, HTTP facade,
 * image loader); invoke runs one of them by number. Service 2 loads an image (context, url)
 * synchronously and returns its Bitmap.
 */
public class SdkInitializer {

    public static final int LOAD_BITMAP_SYNC = 2;

    private static final SdkInitializer instance = new SdkInitializer();

    private ILoader imageLoader;

    public static SdkInitializer getInstance() {
        return instance;
    }

    private SdkInitializer() {
    }

    public synchronized void init(Application application) {
        DeviceUtil.setContext(application);
        IxriZaHttp.init(application);
        ILoader loader = new GlideImageLoader();
        loader.init(application, 0);
        imageLoader = loader;
    }

    /** Runs service {@code action}; must be called off the main thread for loads. */
    public Object invoke(int action, Object... args) {
        if (action == LOAD_BITMAP_SYNC) {
            if (imageLoader == null) {
                throw new IllegalStateException("SdkInitializer.init has not run");
            }
            return imageLoader.requestWithSync(new ImageLoaderOptions((Context) args[0], (String) args[1]).asBitmap());
        }
        throw new IllegalArgumentException("unknown action " + action);
    }
}
