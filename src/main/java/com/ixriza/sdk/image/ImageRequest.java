/*
 * Data object describing one image load for the ImageLoader, readable only through getters. The
 * private constructor means instances come from the Builder, which writes straight into a single
 * request and returns it from build. The Builder fills the URL, the placeholder and error resource
 * ids, the target view and the load listener. Every other field keeps its Java default of 0, false
 * or null, which a loader reading the getters has to treat as unset. Each of the four callback
 * interfaces pairs a success call carrying a differently typed result with a failure call.
 */
package com.ixriza.sdk.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.io.File;

/**
 * One image load: its source, the view it goes into (or the callback it goes to), placeholder and
 * error images, size and transformations. Made with the Builder.
 */
public class ImageRequest {
    private final Context context;
    private String url;
    private String path;
    private int resId;
    private Object source;
    private View view;
    private int width;
    private int height;
    private int placeholderResId;
    private Drawable placeholderDrawable;
    private int errorResId;
    private Drawable errorDrawable;
    /**
     * Raw type, so the listener's type parameter is not checked against what the loader passes to
     * onSuccess.
     */
    private ImageLoadListener loadListener;
    private boolean bitmap;
    private boolean gif;
    private boolean file;
    private int cornerRadius;
    private int cornerType;
    private int transformationType;
    private ResourceCallback resourceCallback;
    private BitmapCallback bitmapCallback;
    private FileCallback fileCallback;
    private DrawableCallback drawableCallback;

    private ImageRequest(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public int getResId() {
        return resId;
    }

    public Object getSource() {
        return source;
    }

    public View getView() {
        return view;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getPlaceholderResId() {
        return placeholderResId;
    }

    public Drawable getPlaceholderDrawable() {
        return placeholderDrawable;
    }

    public int getErrorResId() {
        return errorResId;
    }

    public Drawable getErrorDrawable() {
        return errorDrawable;
    }

    public ImageLoadListener getLoadListener() {
        return loadListener;
    }

    public boolean isBitmap() {
        return bitmap;
    }

    public boolean isGif() {
        return gif;
    }

    public boolean isFile() {
        return file;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public int getCornerType() {
        return cornerType;
    }

    public int getTransformationType() {
        return transformationType;
    }

    public ResourceCallback getResourceCallback() {
        return resourceCallback;
    }

    public BitmapCallback getBitmapCallback() {
        return bitmapCallback;
    }

    public FileCallback getFileCallback() {
        return fileCallback;
    }

    public DrawableCallback getDrawableCallback() {
        return drawableCallback;
    }

    public interface ResourceCallback {
        /**
         * GifDrawable here is Glide's animated GIF drawable type.
         */
        void onLoadSuccess(GifDrawable resource);

        void onLoadFailed();
    }

    public interface BitmapCallback {
        void onLoadSuccess(Bitmap resource);

        void onLoadFailed();
    }

    public interface FileCallback {
        void onLoadSuccess(File resource);

        void onLoadFailed();
    }

    public interface DrawableCallback {
        void onLoadSuccess(Drawable resource);

        void onLoadFailed();
    }

    public static class Builder {
        /**
         * The one request this builder fills; each setter mutates it and returns the builder for
         * chaining.
         */
        private final ImageRequest request;

        public Builder(Context context) {
            request = new ImageRequest(context);
        }

        public Builder url(String url) {
            request.url = url;
            return this;
        }

        /**
         * The image's address (a URL, or a file:// or asset URI).
         */
        public Builder load(String url) {
            // Alias of url that writes the same field, so the last call of url or load wins.
            return url(url);
        }

        public Builder placeholder(int resId) {
            request.placeholderResId = resId;
            return this;
        }

        public Builder error(int resId) {
            request.errorResId = resId;
            return this;
        }

        public Builder into(View view) {
            request.view = view;
            return this;
        }

        public Builder listener(ImageLoadListener listener) {
            request.loadListener = listener;
            return this;
        }

        /**
         * Returns the same instance every time, so calling setters after build still changes a
         * request already handed out.
         */
        public ImageRequest build() {
            return request;
        }
    }
}
