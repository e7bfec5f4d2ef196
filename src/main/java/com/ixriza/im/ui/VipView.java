/*
 * Draws a badge from bitmaps: a prefix image followed by one cell for each decimal digit of a
 * number, cut from a sheet of digit images. setBadge stores the bitmaps and text and requests
 * layout. onMeasure sizes the view from the digit count when the size is not exact. onDraw maps
 * each digit to its sheet cell through getDigitRect and scales it into a fixed dp-sized slot.
 */
package com.ixriza.im.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

public class VipView extends View {

    private int digitWidth;
    private int digitHeight;
    private Bitmap prefixBitmap;
    private Bitmap digitsBitmap;
    private String text;
    private Paint paint;

    public VipView (Context context) {
        this (context, null);
    }

    public VipView (Context context, AttributeSet attrs) {
        this (context, attrs, -1);
    }

    public VipView (Context context, AttributeSet attrs, int defStyleAttr) {
        super (context, attrs, defStyleAttr);
        init ();
    }

    private void init () {
        // Each digit slot is 13x15 dp; at density 2 that is 26x30 px.
        digitWidth = dpToPx (getContext (), 13f);
        digitHeight = dpToPx (getContext (), 15f);
        paint = new Paint ();
    }

    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode (widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize (widthMeasureSpec);


        int heightSpevMode = MeasureSpec.getMode (heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize (heightMeasureSpec);

        int width = 0;
        int height = 0;

        // Under AT_MOST the content size is used as is, without clamping to the given size.
        if (widthSpecMode == MeasureSpec.UNSPECIFIED || widthSpecMode == MeasureSpec.AT_MOST) {
            width = measureWidth ();
        } else {
            width = widthSpecSize;
        }

        if (heightSpevMode == MeasureSpec.UNSPECIFIED || heightSpevMode == MeasureSpec.AT_MOST) {
            height = measureHeight ();
        } else {
            height = heightSpecSize;
        }

        setMeasuredDimension (width, height);
    }

    public void setBadge (Bitmap left, Bitmap right, int value) {
        String tmp = String.valueOf (value);
        // String.valueOf of an int is never empty, so this branch is always taken.
        if (!TextUtils.isEmpty (tmp)) {
            text = tmp;
            prefixBitmap = left;
            digitsBitmap = right;
            requestLayout ();
        }
    }

    private int measureWidth () {
        int width = 0;
        if (!TextUtils.isEmpty (text)) {
            // Example at density 2 with 10 px padding on each side: value 42 gives 2*26 + 20 = 72
            // px, plus the prefix width.
            width += text.length () * digitWidth;
            width += getPaddingLeft () + getPaddingRight ();
        }
        if (prefixBitmap != null) {
            // The prefix width counts even without text, but the height ignores the prefix and
            // uses the digit height alone.
            width += prefixBitmap.getWidth ();
        }
        return width;
    }

    private int measureHeight () {
        int height = 0;
        if (!TextUtils.isEmpty (text)) {
            height += digitHeight;
            height += getPaddingTop () + getPaddingBottom ();
        }
        return height;
    }

    @Override
    public void onDraw (Canvas canvas) {
        super.onDraw (canvas);
        // Nothing is drawn until setBadge has supplied both bitmaps.
        if (!TextUtils.isEmpty (text) && prefixBitmap != null && digitsBitmap != null) {
            Rect srcRect = new Rect ();
            Rect destRect = new Rect ();
            int srcLeft = 0;
            int srcTop = 0;

            int destLeft = 0;
            int destTop = 0;

            srcRect.set (srcLeft, srcTop, prefixBitmap.getWidth (), prefixBitmap.getHeight ());
            // The prefix keeps its natural width but is scaled to the digit slot height.
            destRect.set (destLeft, destTop, destLeft + prefixBitmap.getWidth (), destTop + digitHeight);
            canvas.drawBitmap (prefixBitmap, srcRect, destRect, paint);
            destLeft += prefixBitmap.getWidth ();

            int spanX;
            int spanY;


            for (int i = 0; i < text.length (); i++) {
                String subText = text.substring (i,i +1);
                int digit = Integer.parseInt (subText);
                int[] rect = getDigitRect (digit);
                // Digits outside 0-9 get null and are skipped without advancing destLeft.
                if (rect != null) {
                    spanX = rect[0];
                    spanY = rect[1];

                    // each digit is a 25x36 cell in the digits sheet
                    srcRect.set (spanX, spanY, spanX + 25, spanY + 36);
                    destRect.set (destLeft, destTop, destLeft + digitWidth, destTop + digitHeight);

                    canvas.drawBitmap (digitsBitmap, srcRect, destRect, paint);
                    destLeft += digitWidth;
                }
            }
        }
    }

    public int dpToPx(Context context, float dp){
        final float scale = context.getResources ().getDisplayMetrics ().density;
        // Rounds to the nearest pixel: 13 dp at density 1.5 gives 19.5 + 0.5 = 20 px.
        return (int) (dp * scale + 0.5f);
    }


    public int[] getDigitRect (int digit) {
        int[] result = null;
        int spanX, spanY;
        // The sheet holds two rows of five 25x36 cells: 0-4 on the top row and 5-9 at y 36, so 7
        // maps to (50, 36).
        if (digit <= 4 && digit >= 0) {
            spanX = digit * 25;
            spanY = 0;
            result = new int[] {spanX, spanY};
        } else if (digit >= 5 && digit <= 9) {
            spanX = (digit - 5) * 25;
            spanY = 36;
            result = new int[] {spanX, spanY};
        }
        return result;
    }
}
