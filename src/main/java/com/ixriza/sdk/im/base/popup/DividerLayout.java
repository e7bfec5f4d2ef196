/*
 * Horizontal row that draws a 3 px vertical line at the left edge of each child after the first,
 * in a colour given by resource id.
 */
package com.ixriza.sdk.im.base.popup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class DividerLayout extends LinearLayout {

    private Paint dividerPaint;
    private int driverColorRes;

    public DividerLayout(Context context) {
        this(context, null, 0);
    }

    public DividerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        setOrientation(HORIZONTAL);
        // Without this a ViewGroup skips onDraw and no lines appear.
        setWillNotDraw(false);
        dividerPaint = new Paint();
        dividerPaint.setStrokeWidth(3);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures with unspecified specs, so the row takes its children's full size whatever the
        // parent allows.
        super.onMeasure(0, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getChildCount();
        if (count > 0) {
            // The colour id must be set before the first draw with children, since looking up an
            // unset id of 0 fails.
            dividerPaint.setColor(getResources().getColor(driverColorRes));
            for (int i = 1; i < count; i++) {
                View child = getChildAt(i);
                canvas.drawLine(child.getLeft(), 0, child.getLeft(), getMeasuredHeight(), dividerPaint);
            }
        }
    }

    public void setDriverColorResId(int driverColorRes) {
        this.driverColorRes = driverColorRes;
    }
}
