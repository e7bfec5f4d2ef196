package com.ixriza.sdk.component.imageloader;

import android.content.Context;
import android.view.View;

import java.io.File;

/** An image-loading backend (GlideImageLoader). */
public interface ILoader {
    void init(Context context, int configPriority);

    void onLowMemory();

    void onTrimMemory(int level);

    void clearCacheByUrl(String url);

    boolean isCached(String url);

    void clearDiskCache();

    void clearMemoryCache();

    void clearMemoryCacheByUrl(String url);

    void clearMemoryCacheByView(View view);

    void onResume();

    void onPause();

    File getCacheFromDisk(String url);

    void getCacheFromDisk(String url, OnDiskCacheListener cacheListener);

    long getMemoryCacheSize();

    void request(ImageLoaderOptions options);

    /** Loads on the calling thread (not the main one) and returns the result, or null. */
    Object requestWithSync(ImageLoaderOptions options);
}
