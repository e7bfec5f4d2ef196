/*
 * Turns a bitmap into a circular image for Glide. transform first center-crops the input to the
 * requested output size with Glide's TransformationUtils. cropCircle then takes the centered
 * square of that result and paints it through a clamped BitmapShader as an anti-aliased circle.
 * The circle is drawn onto an ARGB_8888 bitmap taken from the pool or newly created.
 */
package com.ixriza.sdk.component.imageloader.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

public class CircleCropTransformation extends BitmapTransformation {

    public CircleCropTransformation(Context context) {
    }

    /**
     * Returns null for a null source. The diameter is the shorter side, so a non-square input
     * loses its edges along the longer side.
     */
    private Bitmap cropCircle(BitmapPool bitmapPool, Bitmap source) {
        if (source == null) {
            return null;
        }

        // For a 300x200 source, size is 200, x is 50 and y is 0. Columns 50 to 249 form the
        // square, and the circle has radius 100 centered at (100, 100).
        int size = Math.min(source.getWidth(), source.getHeight());

        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap result = bitmapPool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squaredBitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        return result;
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // After the center crop the bitmap is exactly outWidth by outHeight, so the circle's
        // diameter is the smaller of the two.
        Bitmap bitmap = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return cropCircle(pool, bitmap);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }
}
