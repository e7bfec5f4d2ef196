package com.ixriza.sdk.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.a.a.c.b.o;
import com.a.a.c.d.a.i;
import com.a.a.c.d.a.l;
import com.a.a.c.d.a.r;
import com.a.a.c.n;
import com.a.a.c_2;
import com.a.a.f_2;
import com.a.a.g.a.h;
import com.a.a.g.b.b_2;
import com.a.a.g.e;
import com.a.a.g.f;
import com.a.a.i_2;
import com.a.a.j;
import com.ixriza.sdk.image.ImageLoader;
import com.ixriza.sdk.image.ImageLoadListener;
import com.ixriza.sdk.image.ImageRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Two modes, chosen by whether the request has a view: with a view the image is shown in it,
 * without one the result goes to the callback that matches the request type.
 */
public class ImageLoaderImpl implements ImageLoader {

    private Context context;

    /**
     * 250 * 1024 * 1024 = 262,144,000 bytes (250 MiB).
     */
    public int getDiskCacheSize() {
        return 250 * 1024 * 1024;
    }

    @Override
    public void initialize(Context context, int level) {
        this.context = context;
        c_2.a(context)
                .a(f_2.NORMAL);

    }

    private i_2 buildRequest(ImageRequest request) {
        // The request type picks the builder in the order bitmap, gif, file, then the default, so
        // a request flagged as more than one type takes the first match.
        j requestManager = c_2.b(request.getContext());
        i_2 builder;

        if (request.isBitmap()) {
            builder = requestManager.f();
        } else if (request.isGif()) {
            builder = requestManager.g();
        } else if (request.isFile()) {
            builder = requestManager.i();
        } else {
            builder = requestManager.h();
        }
        // The source is picked in the order url, path, resource id, source object. Null and empty
        // strings count as unset, and a resource id must be above 0. If none is set, the builder
        // is returned without a source.
        if (!TextUtils.isEmpty(request.getUrl())) {
            builder = builder.a(request.getUrl());
        } else if (!TextUtils.isEmpty(request.getPath())) {
            builder = builder.a(request.getPath());
        } else if (request.getResId() > 0) {
            builder = builder.a(Integer.valueOf(request.getResId()));
        } else if (request.getSource() != null) {
            builder = builder.a(request.getSource());
        }
        return builder;
    }

    @Override
    public void display(final ImageRequest request) {
        i_2 builder = buildRequest(request);
        if (builder != null) {
            f options = new f();
            // A target size is applied only when both width and height are positive; otherwise no
            // size is set.
            if (request.getWidth() > 0 && request.getHeight() > 0) {
                options = options.a(request.getWidth(), request.getHeight());
            }
            options = options.g();
            n cornerTransform = buildCornerTransform(request);
            // buildTransformation gets options because for types 1 and 3 it also sets an option on
            // it.
            n transformation = buildTransformation(request, options);
            if (request.getView() != null) {
                // 显示模式
                if (request.getView() instanceof ImageView) {
                    // A placeholder resource id wins over a placeholder drawable; the same rule
                    // applies to the error image.
                    if (request.getPlaceholderResId() > 0) {
                        options = options.a(request.getPlaceholderResId());
                    } else if (request.getPlaceholderDrawable() != null) {
                        options = options.a(request.getPlaceholderDrawable());
                    }
                    if (request.getErrorResId() > 0) {
                        options = options.b(request.getErrorResId());
                    } else if (request.getErrorDrawable() != null) {
                        options = options.b(request.getErrorDrawable());
                    }
                    // The general transformation is listed before the corner transform, and only
                    // the ones that exist are passed on.
                    List<n> transformList = new ArrayList<>();
                    if (transformation != null) {
                        transformList.add(transformation);
                    }
                    if (cornerTransform != null) {
                        transformList.add(cornerTransform);
                    }
                    if (transformList.size() > 0) {
                        n[] r = new n[transformList.size()];
                        for (int i = 0; i < transformList.size(); i++) {
                            r[i] = transformList.get(i);
                        }
                        options.a(r);
                    }
                    // The listener is read from the request when the event fires, not when the
                    // load starts, so a listener set after display still gets called.
                    builder.a(new e() {
                        @Override
                        public boolean a(o exception, Object model, h target, boolean isFirstResource) {
                            ImageLoadListener callback = request.getLoadListener();
                            if (callback != null) {
                                callback.onLoadFailed();
                            }
                            return false;
                        }

                        @Override
                        public boolean a(Object resource, Object model, h target, com.a.a.c.a_2 dataSource, boolean isFirstResource) {
                            ImageLoadListener callback = request.getLoadListener();
                            if (callback != null) {
                                callback.onLoadSuccess(resource);
                            }
                            return false;
                        }
                    })
                            .a(options)
                            .a((ImageView) request.getView());
                }
            } else {
                // 加载模式
                if (cornerTransform != null) {
                    options.a(new n[]{cornerTransform});
                }
                com.a.a.g.a.f simpleTarget;
                // The target type is checked in the order gif, bitmap, file, then drawable. Each
                // target reports to its own callback type.
                if (request.isGif()) {
                    simpleTarget = new com.a.a.g.a.f<com.a.a.c.d.e.c_2>() {
                        @Override
                        public void a(com.a.a.c.d.e.c_2 resource, b_2<? super com.a.a.c.d.e.c_2> transition) {
                            ImageRequest.ResourceCallback callback = request.getResourceCallback();
                            if (callback != null) {
                                callback.onLoadSuccess(resource);
                            }
                        }

                        @Override
                        public void c(Drawable errorDrawable) {
                            // super runs first so base failure handling happens before the
                            // callback.
                            super.c(errorDrawable);
                            ImageRequest.ResourceCallback callback = request.getResourceCallback();
                            if (callback != null) {
                                callback.onLoadFailed();
                            }
                        }
                    };
                } else if (request.isBitmap()) {
                    simpleTarget = new com.a.a.g.a.f<Bitmap>() {
                        @Override
                        public void a(Bitmap resource, b_2<? super Bitmap> transition) {
                            ImageRequest.BitmapCallback callback = request.getBitmapCallback();
                            if (callback != null) {
                                callback.onLoadSuccess(resource);
                            }
                        }

                        @Override
                        public void c(Drawable errorDrawable) {
                            super.c(errorDrawable);
                            ImageRequest.BitmapCallback callback = request.getBitmapCallback();
                            if (callback != null) {
                                callback.onLoadFailed();
                            }
                        }
                    };
                } else if (request.isFile()) {
                    simpleTarget = new com.a.a.g.a.f<File>() {
                        @Override
                        public void a(File resource, b_2<? super File> transition) {
                            ImageRequest.FileCallback callback = request.getFileCallback();
                            if (callback != null) {
                                callback.onLoadSuccess(resource);
                            }
                        }

                        @Override
                        public void c(Drawable errorDrawable) {
                            super.c(errorDrawable);
                            ImageRequest.FileCallback callback = request.getFileCallback();
                            if (callback != null) {
                                callback.onLoadFailed();
                            }
                        }
                    };
                } else {
                    simpleTarget = new com.a.a.g.a.f<Drawable>() {
                        @Override
                        public void a(Drawable resource, b_2<? super Drawable> transition) {
                            ImageRequest.DrawableCallback callback = request.getDrawableCallback();
                            if (callback != null) {
                                callback.onLoadSuccess(resource);
                            }
                        }

                        @Override
                        public void c(Drawable errorDrawable) {
                            super.c(errorDrawable);
                            ImageRequest.DrawableCallback callback = request.getDrawableCallback();
                            if (callback != null) {
                                callback.onLoadFailed();
                            }
                        }
                    };
                }
                builder.a(options).a(simpleTarget);
            }
        }
    }

    @Override
    public Object fetchSync(ImageRequest request) {
        // Blocks until the result is ready. Any exception is printed and turns into null, so null
        // means failure.
        Object result = null;
        i_2 builder = buildRequest(request);
        if (builder != null) {
            com.a.a.g.a_2 f;
            // Same rule as display: a size is used only when both sides are positive.
            if (request.getWidth() > 0 && request.getHeight() > 0) {
                f = builder.b(request.getWidth(), request.getHeight());
            } else {
                f = builder.c();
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

    private n buildTransformation(ImageRequest request, f options) {
        com.a.a.c.d.a.f transformation;
        // Types 1, 2 and 3 map to transformations. Any other value means none. Types 1 and 3 also
        // set an extra option.
        switch (request.getTransformationType()) {
            case 1:
                transformation = new com.a.a.c.d.a.h();
                options.a(l.b);
                break;
            case 2:
                transformation = new i();
                break;
            case 3:
                transformation = new com.a.a.c.d.a.n();
                options.a(l.a);
                break;
            default:
                transformation = null;
                break;
        }
        return transformation;
    }

    private n buildCornerTransform(ImageRequest request) {
        com.a.a.c.d.a.f cornerTransform = null;
        // Type 2 takes no radius. Any type other than 1 or 2 means no corner transform.
        switch (request.getCornerType()) {
            case 1:
                // rounded corners with the request's radius
                cornerTransform = new r(request.getCornerRadius());
                break;
            case 2:
                cornerTransform = new com.a.a.c.d.a.j();
                break;
        }
        return cornerTransform;
    }
}
