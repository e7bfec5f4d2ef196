/*
 * Holds the settings of one image load and is handed to an ILoader backend, which reads it through
 * getters. It starts from a context and a URL, and asBitmap changes it in place. Fields that are
 * never set keep Java defaults: 0, false or null. The four nested listener types let a caller
 * receive the loaded result as a GIF, a Bitmap, a File or a Drawable.
 */
package com.ixriza.sdk.component.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.io.File;

/**
 * One image request: the source (url, file path, resource id or uri, first present wins), the
 * output type, size, target view or listener, placeholder/error art, shape (1 round rect,
 * 2 circle) and scale (1 crop, 2 inside, 3 fit).
 */
public class ImageLoaderOptions {

    /**
     * Gets the decoded GifDrawable on success, or onFailed when the load does not complete.
     */
    public interface OnGifDrawableListener {
        void onSuccess(GifDrawable drawable);

        void onFailed();
    }

    /**
     * Gets the decoded Bitmap on success, or onFailed when the load does not complete.
     */
    public interface OnBitmapListener {
        void onSuccess(Bitmap bitmap);

        void onFailed();
    }

    /**
     * Gets the loaded File on success, or onFailed when the load does not complete.
     */
    public interface OnFileListener {
        void onSuccess(File file);

        void onFailed();
    }

    /**
     * Gets the Drawable on success, or onFailed when the load does not complete.
     */
    public interface OnDrawableListener {
        void onSuccess(Drawable drawable);

        void onFailed();
    }

    /**
     * Fixed at construction, and the only final field.
     */
    private final Context context;
    private String url;
    private String filePath;
    private int resId;
    private Uri rawUri;
    private boolean asBitmap;
    private boolean asGif;
    private boolean asFile;
    private int width;
    private int height;
    private View targetView;
    private int placeHolderResId;
    private Drawable placeHolderDrawable;
    private int errorResId;
    private Drawable errorDrawable;
    private int shapeMode;
    private int roundRectRadius;
    private int scaleMode;
    private OnResourceInterceptListener onResourceInterceptListener;
    private OnGifDrawableListener onGifDrawableListener;
    private OnBitmapListener onBitmapListener;
    private OnFileListener onFileListener;
    private OnDrawableListener onDrawableListener;

    public ImageLoaderOptions(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    /**
     * Marks the request as wanting a Bitmap, and returns this object so further calls can chain.
     */
    public ImageLoaderOptions asBitmap() {
        this.asBitmap = true;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getResId() {
        return resId;
    }

    public Uri getRawUri() {
        return rawUri;
    }

    public boolean isAsBitmap() {
        return asBitmap;
    }

    public boolean isAsGif() {
        return asGif;
    }

    public boolean isAsFile() {
        return asFile;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public View getTargetView() {
        return targetView;
    }

    public int getPlaceHolderResId() {
        return placeHolderResId;
    }

    public Drawable getPlaceHolderDrawable() {
        return placeHolderDrawable;
    }

    public int getErrorResId() {
        return errorResId;
    }

    public Drawable getErrorDrawable() {
        return errorDrawable;
    }

    public int getShapeMode() {
        return shapeMode;
    }

    public int getRoundRectRadius() {
        return roundRectRadius;
    }

    public int getScaleMode() {
        return scaleMode;
    }

    public OnResourceInterceptListener getOnResourceInterceptListener() {
        return onResourceInterceptListener;
    }

    public OnGifDrawableListener getOnGifDrawableListener() {
        return onGifDrawableListener;
    }

    public OnBitmapListener getOnBitmapListener() {
        return onBitmapListener;
    }

    public OnFileListener getOnFileListener() {
        return onFileListener;
    }

    public OnDrawableListener getOnDrawableListener() {
        return onDrawableListener;
    }
}
