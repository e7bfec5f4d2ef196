/*
 * Loads images through Glide from an ImageRequest, either into an ImageView, into a callback
 * target, or synchronously as a returned object. buildRequest picks the decode type and source.
 * display then adds size, placeholder, error and transformation options and chooses between the
 * view path and the callback path. fetchSync shares the same builder but blocks on a FutureTarget
 * instead. Transformations come from two independent switches: a scale mode and a corner mode.
 * When both are set, they are stacked in that order.
 */
package com.ixriza.sdk.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.ixriza.sdk.image.ImageLoader;
import com.ixriza.sdk.image.ImageLoadListener;
import com.ixriza.sdk.image.ImageRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stateless apart from the context saved by initialize; each call builds its Glide request from
 * scratch and holds no reference to it afterwards.
 */
public class ImageLoaderImpl implements ImageLoader {

    private Context context;

    /**
     * 250 * 1024 * 1024 = 262,144,000 bytes, a fixed size that nothing in this class reads.
     */
    public int getDiskCacheSize() {
        return 250 * 1024 * 1024;
    }

    @Override
    public void initialize(Context context, int level) {
        this.context = context;
        // Sets Glide's shared memory category for the whole process, not only for this loader, so
        // it affects every Glide user in the app.
        Glide.get(context)
                .setMemoryCategory(MemoryCategory.NORMAL);

    }

    /**
     * The decode type is tested in the order bitmap, gif, file, then drawable. A request flagged
     * as both bitmap and gif therefore decodes as a bitmap. The source is taken from the first of
     * url, path, positive resource id or source object that is set. If none is set, the builder
     * gets no model and the load fails through Glide's normal failure path.
     */
    private RequestBuilder buildRequest(ImageRequest request) {
        RequestManager requestManager = Glide.with(request.getContext());
        RequestBuilder builder;

        if (request.isBitmap()) {
            builder = requestManager.asBitmap();
        } else if (request.isGif()) {
            builder = requestManager.asGif();
        } else if (request.isFile()) {
            builder = requestManager.asFile();
        } else {
            builder = requestManager.asDrawable();
        }
        if (!TextUtils.isEmpty(request.getUrl())) {
            builder = builder.load(request.getUrl());
        } else if (!TextUtils.isEmpty(request.getPath())) {
            builder = builder.load(request.getPath());
        } else if (request.getResId() > 0) {
            // Boxing to Integer makes Glide treat the value as a resource id rather than an
            // arbitrary object model.
            builder = builder.load(Integer.valueOf(request.getResId()));
        } else if (request.getSource() != null) {
            builder = builder.load(request.getSource());
        }
        return builder;
    }

    @Override
    public void display(final ImageRequest request) {
        RequestBuilder builder = buildRequest(request);
        if (builder != null) {
            RequestOptions options = new RequestOptions();
            // Both sizes must be positive to take effect; for example, 200 by 0 leaves Glide to
            // size from the target.
            if (request.getWidth() > 0 && request.getHeight() > 0) {
                options = options.override(request.getWidth(), request.getHeight());
            }
            options = options.dontAnimate();
            // The scale transformation is built before placeholder or error options are added,
            // because buildTransformation may also set a downsample strategy on these options.
            Transformation<Bitmap> cornerTransform = buildCornerTransform(request);
            Transformation<Bitmap> transformation = buildTransformation(request, options);
            // A non-null view that is not an ImageView starts no load and calls no callback.
            if (request.getView() != null) {
                // 显示模式
                if (request.getView() instanceof ImageView) {
                    if (request.getPlaceholderResId() > 0) {
                        options = options.placeholder(request.getPlaceholderResId());
                    } else if (request.getPlaceholderDrawable() != null) {
                        options = options.placeholder(request.getPlaceholderDrawable());
                    }
                    if (request.getErrorResId() > 0) {
                        options = options.error(request.getErrorResId());
                    } else if (request.getErrorDrawable() != null) {
                        options = options.error(request.getErrorDrawable());
                    }
                    // The scale transformation goes first and the corner one second. For example,
                    // CenterCrop and then RoundedCorners rounds the corners of the already cropped
                    // bitmap rather than the source.
                    List<Transformation<Bitmap>> transformList = new ArrayList<>();
                    if (transformation != null) {
                        transformList.add(transformation);
                    }
                    if (cornerTransform != null) {
                        transformList.add(cornerTransform);
                    }
                    if (transformList.size() > 0) {
                        Transformation<Bitmap>[] r = new Transformation[transformList.size()];
                        for (int i = 0; i < transformList.size(); i++) {
                            r[i] = transformList.get(i);
                        }
                        options = options.transform(r);
                    }
                    // Both callbacks return false, so Glide still puts the loaded image, or the
                    // error drawable, into the ImageView after the listener is notified.
                    builder.listener(new RequestListener() {
                        @Override
                        public boolean onLoadFailed(GlideException exception, Object model, Target target, boolean isFirstResource) {
                            ImageLoadListener callback = request.getLoadListener();
                            if (callback != null) {
                                callback.onFailure();
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            ImageLoadListener callback = request.getLoadListener();
                            if (callback != null) {
                                callback.onSuccess(resource);
                            }
                            return false;
                        }
                    })
                            .apply(options)
                            .into((ImageView) request.getView());
                }
            } else {
                // 加载模式
                if (cornerTransform != null) {
                    // Only the corner transformation is applied when loading into a callback; the
                    // scale transformation is used just on the ImageView path.
                    options = options.transform(new Transformation[]{cornerTransform});
                }
                SimpleTarget simpleTarget;
                // The target type is checked in the order gif (when not also bitmap, as in
                // buildRequest), bitmap, file, then drawable. Each target reports to its own
                // callback type.
                if (request.isGif() && !request.isBitmap()) {
                    simpleTarget = new SimpleTarget<GifDrawable>() {
                        @Override
                        public void onResourceReady(GifDrawable resource, Transition<? super GifDrawable> transition) {
                            ImageRequest.ResourceCallback callback = request.getResourceCallback();
                            if (callback != null) {
                                callback.onLoadSuccess(resource);
                            }
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            // Calling super keeps the base target's failure handling before the
                            // request's callback is told.
                            super.onLoadFailed(errorDrawable);
                            ImageRequest.ResourceCallback callback = request.getResourceCallback();
                            if (callback != null) {
                                callback.onLoadFailed();
                            }
                        }
                    };
                } else if (request.isBitmap()) {
                    simpleTarget = new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            ImageRequest.BitmapCallback callback = request.getBitmapCallback();
                            if (callback != null) {
                                callback.onLoadSuccess(resource);
                            }
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            ImageRequest.BitmapCallback callback = request.getBitmapCallback();
                            if (callback != null) {
                                callback.onLoadFailed();
                            }
                        }
                    };
                } else if (request.isFile()) {
                    simpleTarget = new SimpleTarget<File>() {
                        @Override
                        public void onResourceReady(File resource, Transition<? super File> transition) {
                            ImageRequest.FileCallback callback = request.getFileCallback();
                            if (callback != null) {
                                callback.onLoadSuccess(resource);
                            }
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            ImageRequest.FileCallback callback = request.getFileCallback();
                            if (callback != null) {
                                callback.onLoadFailed();
                            }
                        }
                    };
                } else {
                    simpleTarget = new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            ImageRequest.DrawableCallback callback = request.getDrawableCallback();
                            if (callback != null) {
                                callback.onLoadSuccess(resource);
                            }
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            ImageRequest.DrawableCallback callback = request.getDrawableCallback();
                            if (callback != null) {
                                callback.onLoadFailed();
                            }
                        }
                    };
                }
                // SimpleTarget with no size asks for the original size unless override set a width
                // and height above.
                builder.apply(options).into(simpleTarget);
            }
        }
    }

    @Override
    public Object fetchSync(ImageRequest request) {
        Object result = null;
        RequestBuilder builder = buildRequest(request);
        if (builder != null) {
            FutureTarget f;
            if (request.getWidth() > 0 && request.getHeight() > 0) {
                // With both dimensions positive the resource is sized to them; otherwise submit
                // uses Glide's original-size default.
                f = builder.submit(request.getWidth(), request.getHeight());
            } else {
                f = builder.submit();
            }
            try {
                result = f.get();
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
        }
        return result;
    }

    /**
     * Maps type 1 to CenterCrop, 2 to CenterInside and 3 to FitCenter. Any other value returns
     * null, and the caller then applies no scale transform. Types 1 and 3 also set a matching
     * downsample strategy on the options passed in, so decoding sizes line up with the crop or
     * fit. Type 2 leaves downsampling at its default.
     */
    private Transformation<Bitmap> buildTransformation(ImageRequest request, RequestOptions options) {
        BitmapTransformation transformation;
        switch (request.getTransformationType()) {
            case 1:
                transformation = new CenterCrop();
                options.downsample(DownsampleStrategy.CENTER_OUTSIDE);
                break;
            case 2:
                transformation = new CenterInside();
                break;
            case 3:
                transformation = new FitCenter();
                options.downsample(DownsampleStrategy.FIT_CENTER);
                break;
            default:
                transformation = null;
                break;
        }
        return transformation;
    }

    /**
     * Type 1 rounds corners and type 2 crops to a circle; any other value yields null and no
     * corner shaping.
     */
    private Transformation<Bitmap> buildCornerTransform(ImageRequest request) {
        BitmapTransformation cornerTransform = null;
        switch (request.getCornerType()) {
            case 1:
                // rounded corners with the request's radius
                cornerTransform = new RoundedCorners(request.getCornerRadius());
                break;
            case 2:
                cornerTransform = new CircleCrop();
                break;
        }
        return cornerTransform;
    }
}
