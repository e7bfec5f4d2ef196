/*
 * Adapts Glide to the ILoader interface. Each load starts in buildRequest, which picks the decoded
 * type and the source from an ImageLoaderOptions. request adds sizing, placeholder, error and
 * transformation options, then loads either into an ImageView, with a listener forwarding to the
 * options' intercept listener, or into a SimpleTarget that passes the result to a type-specific
 * callback. requestWithSync submits the same request and blocks for the result. The cache, pause
 * and resume methods use the context stored by init, so init must run before them.
 */
package com.ixriza.sdk.component.imageloader.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.ixriza.sdk.component.imageloader.ILoader;
import com.ixriza.sdk.component.imageloader.ImageLoaderOptions;
import com.ixriza.sdk.component.imageloader.OnDiskCacheListener;
import com.ixriza.sdk.component.imageloader.OnResourceInterceptListener;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

public class GlideImageLoader implements ILoader {

    /**
     * Set only by init and used by the clear, pause and resume calls; it is null until init runs.
     */
    private Context context;

    /**
     * The decoded type goes by precedence: asBitmap beats asGif, which beats asFile, and Drawable
     * is the fallback. The source also goes by precedence: a non-empty URL, then a non-empty file
     * path, then a positive resource id, then a raw URI. When none of these is set, the builder is
     * returned with no model loaded.
     */
    private RequestBuilder buildRequest(final ImageLoaderOptions options) {
        RequestManager glideRequestManager = Glide.with(options.getContext());
        RequestBuilder glideRequest;
        if (options.isAsBitmap()) {
            glideRequest = glideRequestManager.asBitmap();
        } else if (options.isAsGif()) {
            glideRequest = glideRequestManager.asGif();
        } else if (options.isAsFile()) {
            glideRequest = glideRequestManager.asFile();
        } else {
            glideRequest = glideRequestManager.asDrawable();
        }
        if (!TextUtils.isEmpty(options.getUrl())) {
            glideRequest = glideRequest.load(options.getUrl());
        } else if (!TextUtils.isEmpty(options.getFilePath())) {
            glideRequest = glideRequest.load(options.getFilePath());
        } else if (options.getResId() > 0) {
            glideRequest = glideRequest.load(options.getResId());
        } else if (options.getRawUri() != null) {
            glideRequest = glideRequest.load(options.getRawUri());
        }
        return glideRequest;
    }

    @Override
    public void init(Context context, int configPriority) {
        this.context = context;
        // NORMAL is Glide's default multiplier for the sizes of its memory cache and bitmap pool.
        Glide.get(context).setMemoryCategory(MemoryCategory.NORMAL);
    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onTrimMemory(int level) {

    }

    @Override
    public void clearCacheByUrl(String url) {

    }

    @Override
    public boolean isCached(String url) {
        return false;
    }

    @Override
    public void clearDiskCache() {
        // Glide requires clearDiskCache to run on a background thread, while clearMemory below
        // must run on the main thread.
        Glide.get(context).clearDiskCache();
    }

    @Override
    public void clearMemoryCache() {
        Glide.get(context).clearMemory();
    }

    @Override
    public void clearMemoryCacheByUrl(String url) {

    }

    @Override
    public void clearMemoryCacheByView(View view) {
        // Cancels any pending Glide load for the view and releases its resources, using the
        // request manager of the stored context.
        Glide.with(context).clear(view);
    }

    @Override
    public void onResume() {
        // Affects only the requests tracked by the RequestManager Glide returns for the stored
        // context. Loads that buildRequest started through options.getContext() with another
        // context have their own manager.
        Glide.with(context).resumeRequests();
    }

    @Override
    public void onPause() {
        Glide.with(context).pauseRequests();
    }

    @Override
    public File getCacheFromDisk(String url) {
        return null;
    }

    @Override
    public void getCacheFromDisk(String options, OnDiskCacheListener cacheListener) {

    }

    public int getDiskCacheSize() {
        // 250 * 1024 * 1024 = 262,144,000 bytes (250 MiB), which fits in an int.
        return (250 * (1024 * 1024));
    }

    @Override
    public long getMemoryCacheSize() {
        return 0;
    }

    @Override
    public void request(final ImageLoaderOptions imageOptions) {
        RequestBuilder glideRequest = buildRequest(imageOptions);
        if (glideRequest == null) {
            return;
        }
        RequestOptions requestOptions = new RequestOptions();
        // The size is overridden only when both dimensions are positive. A width of 300 with a
        // height of 0 leaves the sizing to the view or target.
        if (imageOptions.getWidth() > 0 && imageOptions.getHeight() > 0) {
            requestOptions = requestOptions.override(imageOptions.getWidth(), imageOptions.getHeight());
        }
        requestOptions = requestOptions.clone();
        // Both helpers run before the branch below. createScaleTransformation may also set a
        // downsample strategy on requestOptions.
        final Transformation shapeTransformation = createShapeTransformation(imageOptions);
        final Transformation scaleTransformation = createScaleTransformation(imageOptions, requestOptions);
        if (imageOptions.getTargetView() != null) {
            // A target view that is not an ImageView ends the call silently: nothing is loaded and
            // no callback fires.
            if (!(imageOptions.getTargetView() instanceof ImageView)) {
                return;
            }
            // For both placeholder and error, a positive resource id wins over a drawable.
            if (imageOptions.getPlaceHolderResId() > 0) {
                requestOptions = requestOptions.placeholder(imageOptions.getPlaceHolderResId());
            } else if (imageOptions.getPlaceHolderDrawable() != null) {
                requestOptions = requestOptions.placeholder(imageOptions.getPlaceHolderDrawable());
            }
            if (imageOptions.getErrorResId() > 0) {
                requestOptions = requestOptions.error(imageOptions.getErrorResId());
            } else if (imageOptions.getErrorDrawable() != null) {
                requestOptions = requestOptions.error(imageOptions.getErrorDrawable());
            }

            // Scale goes before shape. With scale mode 1 and shape mode 2, the image is
            // center-cropped first and the circle is then cut from the cropped result.
            List<Transformation> transformationList = new ArrayList<>();
            if (scaleTransformation != null) {
                transformationList.add(scaleTransformation);
            }
            if (shapeTransformation != null) {
                transformationList.add(shapeTransformation);
            }
            if (transformationList.size() > 0) {
                Transformation[] transformations = new Transformation[transformationList.size()];
                for (int i = 0; i < transformationList.size(); i++) {
                    transformations[i] = transformationList.get(i);
                }
                requestOptions.transform(transformations);
            }
            glideRequest.listener(new RequestListener() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                    OnResourceInterceptListener onResourceInterceptListener = imageOptions.getOnResourceInterceptListener();
                    if (onResourceInterceptListener != null) {
                        onResourceInterceptListener.onLoadFailed();
                    }
                    // Returning false in both callbacks lets Glide still put the error drawable or
                    // the loaded resource into the ImageView after the intercept listener is told.
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    OnResourceInterceptListener onResourceInterceptListener = imageOptions.getOnResourceInterceptListener();
                    if (onResourceInterceptListener != null) {
                        onResourceInterceptListener.onResourceReady(resource);
                    }
                    return false;
                }
            }).apply(requestOptions).into((ImageView) imageOptions.getTargetView());
        } else {
            // On the path without a view, only the shape transformation is added to the options.
            if (shapeTransformation != null) {
                requestOptions.transform(shapeTransformation);
            }

            Target target;
            // The Gif branch also checks !isAsBitmap because buildRequest gives asBitmap
            // precedence. With both flags set the request decodes a Bitmap, so the Bitmap target
            // below must take it. In each case the target's type matches the one buildRequest
            // chose.
            if (imageOptions.isAsGif() && !imageOptions.isAsBitmap()) {
                target = new SimpleTarget<GifDrawable>() {
                    @Override
                    public void onResourceReady(GifDrawable resource, Transition<? super GifDrawable> transition) {
                        ImageLoaderOptions.OnGifDrawableListener listener = imageOptions.getOnGifDrawableListener();
                        if (listener != null) {
                            listener.onSuccess(resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // Calling super keeps SimpleTarget's own failure handling before the
                        // caller's listener is told.
                        super.onLoadFailed(errorDrawable);
                        ImageLoaderOptions.OnGifDrawableListener listener = imageOptions.getOnGifDrawableListener();
                        if (listener != null) {
                            listener.onFailed();
                        }
                    }
                };
            } else if (imageOptions.isAsBitmap()) {
                target = new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        ImageLoaderOptions.OnBitmapListener listener = imageOptions.getOnBitmapListener();
                        if (listener != null) {
                            listener.onSuccess(resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        ImageLoaderOptions.OnBitmapListener listener = imageOptions.getOnBitmapListener();
                        if (listener != null) {
                            listener.onFailed();
                        }
                    }
                };
            } else if (imageOptions.isAsFile()) {
                target = new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, @Nullable Transition<? super File> transition) {
                        ImageLoaderOptions.OnFileListener listener = imageOptions.getOnFileListener();
                        if (listener != null) {
                            listener.onSuccess(resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        ImageLoaderOptions.OnFileListener listener = imageOptions.getOnFileListener();
                        if (listener != null) {
                            listener.onFailed();
                        }
                    }
                };
            } else {
                target = new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        ImageLoaderOptions.OnDrawableListener listener = imageOptions.getOnDrawableListener();
                        if (listener != null) {
                            listener.onSuccess(resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        ImageLoaderOptions.OnDrawableListener listener = imageOptions.getOnDrawableListener();
                        if (listener != null) {
                            listener.onFailed();
                        }
                    }
                };
            }
            // Every callback reads its listener from imageOptions when the load finishes, not when
            // the request starts.
            glideRequest.apply(requestOptions).into(target);
        }
    }

    @Override
    public Object requestWithSync(final ImageLoaderOptions imageOptions) {
        // Returns the decoded object of the type buildRequest chose (Bitmap, GifDrawable, File or
        // Drawable), or null.
        RequestBuilder glideRequest = buildRequest(imageOptions);
        if (glideRequest == null) {
            return null;
        }

        Future futureTarget;
        if (imageOptions.getWidth() > 0 && imageOptions.getHeight() > 0) {
            // Without a positive width and height, submit() asks Glide for the image at its
            // original size.
            futureTarget = glideRequest.submit(imageOptions.getWidth(), imageOptions.getHeight());
        } else {
            futureTarget = glideRequest.submit();
        }
        try {
            // get blocks the calling thread until the load ends. Glide refuses this call on the
            // main thread. That refusal, a load failure and an interruption all land in the catch
            // and return null.
            return futureTarget.get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Mode 1 rounds the corners by getRoundRectRadius pixels with Glide's RoundedCorners. Mode 2
     * crops to a circle with Glide's CircleCrop. Any other value means no shape.
     */
    private Transformation createShapeTransformation(final ImageLoaderOptions imageOptions) {
        final Transformation shapeTransformation;
        switch (imageOptions.getShapeMode()) {
            case 1:
                shapeTransformation = new RoundedCorners(imageOptions.getRoundRectRadius());
                break;
            case 2:
                shapeTransformation = new CircleCrop();
                break;
            default:
                shapeTransformation = null;
                break;
        }
        return shapeTransformation;
    }

    /**
     * Mode 1 center-crops, mode 2 applies CenterInside and mode 3 fits the image to the center.
     * Modes 1 and 3 also set the matching DownsampleStrategy on requestOptions, so downsampling
     * during decoding agrees with the final scaling. Mode 2 leaves the strategy as it is, and any
     * other value returns null.
     */
    private Transformation createScaleTransformation(final ImageLoaderOptions imageOptions, RequestOptions requestOptions) {
        final Transformation scaleTransformation;
        switch (imageOptions.getScaleMode()) {
            case 1:
                scaleTransformation = new CenterCrop();
                requestOptions.downsample(DownsampleStrategy.CENTER_OUTSIDE);
                break;
            case 2:
                scaleTransformation = new CenterInside();
                break;
            case 3:
                scaleTransformation = new FitCenter();
                requestOptions.downsample(DownsampleStrategy.FIT_CENTER);
                break;
            default:
                scaleTransformation = null;
                break;
        }
        return scaleTransformation;
    }
}
