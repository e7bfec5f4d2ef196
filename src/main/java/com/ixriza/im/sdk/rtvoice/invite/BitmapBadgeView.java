/*
 * Draws a bitmap stretched over the whole view with a red dot near its top-right corner. When the
 * parent does not fix a size, the view takes the bitmap's size plus padding. setBackgroundBmp
 * stores the bitmap and asks for a new measure and redraw. onMeasure sizes the view through
 * getMinWidth and getMinHeight, and onDraw draws nothing until a bitmap has been set.
 */
package com.ixriza.im.sdk.rtvoice.invite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.ixriza.sdk.utils.ScreenUtils;

public class BitmapBadgeView extends View {

    private Bitmap backgroundBmp;
    private Paint paint;
    /**
     * Radius and margin of the dot in pixels, each converted from 5 dp in init.
     */
    private int dotRadius;
    private int dotMargin;

    public BitmapBadgeView(Context context) {
        this(context, null);
    }

    public BitmapBadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BitmapBadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // This one red paint draws both the bitmap and the dot.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);

        dotRadius = ScreenUtils.dp2px(getContext(), 5.0F);
        dotMargin = ScreenUtils.dp2px(getContext(), 5.0F);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthSpec = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightSpec = MeasureSpec.getMode(heightMeasureSpec);

        int width;
        int height;

        // AT_MOST and UNSPECIFIED both take the bitmap-based size and do not clamp it to the
        // AT_MOST limit. Without a bitmap the size is 0.
        if (widthSpec == MeasureSpec.AT_MOST || widthSpec == MeasureSpec.UNSPECIFIED) {
            width = getMinWidth();
        } else {
            width = widthSize;
        }

        if (heightSpec == MeasureSpec.AT_MOST || heightSpec == MeasureSpec.UNSPECIFIED) {
            height = getMinHeight();
        } else {
            height = heightSize;
        }

        setMeasuredDimension(width, height);
    }

    private int getMinWidth() {
        int width = 0;
        if (backgroundBmp != null) {
            // Padding counts only when a bitmap exists. For example, a 40px-wide bitmap with 4px
            // left and right padding gives a width of 48.
            width += backgroundBmp.getWidth() + getPaddingLeft() + getPaddingRight();
        }
        return width;
    }

    private int getMinHeight() {
        int height = 0;
        if (backgroundBmp != null) {
            height += backgroundBmp.getHeight() + getPaddingTop() + getPaddingBottom();
        }
        return height;
    }

    /**
     * 设置背景图片
     */
    public void setBackgroundBmp(Bitmap bmp) {
        // A null bitmap is ignored, so the previous bitmap stays, and this method cannot clear it.
        if (bmp != null) {
            backgroundBmp = bmp;
            // A new layout pass is needed because the wrap size depends on the bitmap's
            // dimensions.
            requestLayout();
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (backgroundBmp != null) {
            Rect src = new Rect(0, 0, backgroundBmp.getWidth(),
                    backgroundBmp.getHeight());

            // The destination covers the whole view and ignores padding, so the bitmap is scaled
            // to the view's size.
            Rect dst = new Rect(0, 0, getWidth(), getHeight());

            canvas.drawBitmap(backgroundBmp, src, dst, paint);
            // The dot's center sits radius plus margin in from the right and top edges. With 10px
            // for each in a 100px-wide view, the center is at (80, 20), so the dot spans x 70–90
            // and y 10–30.
            canvas.drawCircle(getWidth() - dotRadius - dotMargin, dotRadius + dotMargin, dotRadius, paint);
        }
    }
}
