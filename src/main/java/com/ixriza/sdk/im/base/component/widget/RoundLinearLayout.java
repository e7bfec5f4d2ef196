/*
 * LinearLayout whose four corners are clipped to a 5 dp radius. Each draw renders the layout into
 * an offscreen bitmap, erases the area outside a quarter circle at every corner, then copies the
 * bitmap onto the real canvas. Children are therefore clipped along with the background.
 */
package com.ixriza.sdk.im.base.component.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ixriza.sdk.utils.DensityUtil;

/**
 * 圆角LinearLayout
 */

public class RoundLinearLayout extends LinearLayout {
    private Paint paint;
    private Paint clearPaint;

    private int cornerRadiusX;
    private int cornerRadiusY;

    public RoundLinearLayout(Context context) {
        super(context);
        initPaints();
    }

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public RoundLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        // Both radii come from 5 dp. At density 2 that is 10 px, so each corner erases the part of
        // a 10 by 10 square that lies outside the arc.
        cornerRadiusX = cornerRadiusY = DensityUtil.dp2px(getContext(), 5.0F);

        paint = new Paint();
        paint.setColor(0xFFFFFFFF);
        paint.setAntiAlias(true);
        // DST_OUT removes destination pixels wherever this opaque paint draws, turning the corner
        // shapes transparent rather than painting them white.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        clearPaint = new Paint();
        // Plain source-over paint, used to copy the masked bitmap.
        clearPaint.setXfermode(null);
    }

    @Override
    public void draw(Canvas canvas) {

        // A new bitmap is made every frame. createBitmap rejects a zero width or height, so the
        // view needs a non-empty size when it draws.
        Bitmap maskBitmap = Bitmap.createBitmap(getWidth(), getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas maskCanvas = new Canvas(maskBitmap);

        // Drawing the children into the mask canvas first is what lets the corner erasure cut them
        // too.
        super.draw(maskCanvas);

        // 绘制四个角
        drawTopLeftCorner(maskCanvas);
        drawBottomLeftCorner(maskCanvas);
        drawTopRightCorner(maskCanvas);
        drawBottomRightCorner(maskCanvas);

        // 将遮罩层的图片绘制到当前画布
        canvas.drawBitmap(maskBitmap, 0, 0, clearPaint);
        // The bitmap has already been copied to the canvas, so its pixel memory is freed right
        // away.
        maskBitmap.recycle();
    }

    private void drawTopLeftCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, cornerRadiusY);
        path.lineTo(0, 0);
        path.lineTo(cornerRadiusX, 0);
        // Each corner path runs along the two view edges to the corner, then back along a quarter
        // arc of a 2r by 2r oval. This encloses only the sliver outside the rounded corner. Here
        // the arc sweeps counterclockwise from the top point to the left point.
        path.arcTo(new RectF(0, 0, cornerRadiusX * 2, cornerRadiusY * 2),
                -90, -90);
        path.close();
        canvas.drawPath(path, paint);
    }

    private void drawBottomLeftCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(0, getHeight() - cornerRadiusY);
        path.lineTo(0, getHeight());
        path.lineTo(cornerRadiusX, getHeight());
        path.arcTo(new RectF(0, getHeight() - cornerRadiusY * 2,
                cornerRadiusX * 2, getHeight()), 90, 90);
        path.close();
        canvas.drawPath(path, paint);
    }

    private void drawBottomRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth() - cornerRadiusX, getHeight());
        path.lineTo(getWidth(), getHeight());
        path.lineTo(getWidth(), getHeight() - cornerRadiusY);
        path.arcTo(
                new RectF(getWidth() - cornerRadiusX * 2, getHeight() - cornerRadiusY * 2,
                        getWidth(), getHeight()), 0, 90);
        path.close();
        canvas.drawPath(path, paint);
    }

    private void drawTopRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(getWidth(), cornerRadiusY);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth() - cornerRadiusX, 0);
        path.arcTo(
                new RectF(getWidth() - cornerRadiusX * 2, 0, getWidth(),
                        cornerRadiusY * 2 + 0), -90, 90);
        path.close();
        canvas.drawPath(path, paint);
    }
}
