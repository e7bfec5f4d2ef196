/*
 * Horizontal scroll view for popups that limits its width to the screen width less a margin on
 * each side, measuring itself to the width of as many leading items of its single child row as
 * fit.
 */
package com.ixriza.sdk.im.base.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;

public class PopupHorizontalScrollView extends HorizontalScrollView {

    private int windowSpacing = 50;
    protected int maxWidth;

    public PopupHorizontalScrollView(Context context) {
        this(context, null);
    }

    public PopupHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopupHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        // Fixed at construction, e.g. a 1080 px screen gives 980 px; setWindowSpacing later leaves
        // it unchanged.
        maxWidth = metrics.widthPixels - (windowSpacing << 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The first child must be a ViewGroup; it is measured with this view's own specs.
        ViewGroup child = (ViewGroup) getChildAt(0);
        child.measure(widthMeasureSpec, heightMeasureSpec);
        int childWidth = child.getMeasuredWidth();
        if (maxWidth < childWidth + getPaddingLeft() + getPaddingRight()) {
            fitWidth(child, child.getChildCount(), maxWidth);
        }
    }

    private void fitWidth(ViewGroup item, int count, int maxWidth) {
        // Drops trailing items one at a time until the leading ones sum below maxWidth; e.g. four
        // 300 px items against 980 give 1200, then 900, which is used.
        int width = measureChildrenWidth(item, count);
        if (width < maxWidth) {
            setMeasuredDimension(width, getMeasuredHeight());
        } else {
            fitWidth(item, count - 1, maxWidth);
        }
    }

    private int measureChildrenWidth(ViewGroup item, int count) {
        int width = 0;
        for (int i = 0; i < count; i++) {
            View child = item.getChildAt(i);
            // Item views are measured at natural size; other children at their layout width and
            // this view's measured height.
            if (child instanceof PopupContent) {
                child.measure(0, 0);
            } else {
                int widthSpec = View.MeasureSpec.makeMeasureSpec(child.getLayoutParams().width, View.MeasureSpec.EXACTLY);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(getMeasuredHeight(), View.MeasureSpec.EXACTLY);
                child.measure(widthSpec, heightSpec);
            }
            width += child.getMeasuredWidth();
        }
        return width;
    }

    public void setWindowSpacing(int windowSpacing) {
        this.windowSpacing = windowSpacing;
    }
}
