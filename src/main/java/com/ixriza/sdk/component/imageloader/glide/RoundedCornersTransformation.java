/*
 * Rounds a bitmap's corners for Glide. transform first center-crops the input to the requested
 * output size. roundCorners then paints the whole bitmap through a clamped BitmapShader as an
 * anti-aliased rounded rectangle. The result is a pooled or new ARGB_8888 bitmap of the same size,
 * and the corner radius is fixed when the object is built.
 */
package com.ixriza.sdk.component.imageloader.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.ixriza.sdk.component.util.DeviceUtil;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

public class RoundedCornersTransformation extends BitmapTransformation {

    public static final int DEFAULT_RADIUS = 4;

    /**
     * Corner radius in pixels, used for both axes in drawRoundRect.
     */
    private float radius = 1f;

    /**
     * Passes DEFAULT_RADIUS to the other constructor, which scales it.
     */
    public RoundedCornersTransformation(Context context) {
        this(context, DEFAULT_RADIUS);
    }

    /**
     * Returns null for a null source. The output keeps the source's width and height.
     */
    private Bitmap roundCorners(BitmapPool bitmapPool, Bitmap source) {
        if (source == null) {
            return null;
        }
        Bitmap result = bitmapPool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping first means the corners are rounded on the outWidth by outHeight image itself.
        Bitmap bitmap = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return roundCorners(pool, bitmap);
    }

    public RoundedCornersTransformation(Context context, float radius) {
        // The radius is multiplied by the value DeviceUtil.getDensity returns, so a value of 2
        // turns the default radius of 4 into 8 pixels.
        this.radius = radius * DeviceUtil.getDensity(context);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }
}
