/*
 * Builds a popup body as a vertical stack of an upward arrow, a horizontally scrolling row of
 * items and a downward arrow; setPopupLocation shows only the arrow that faces the anchor.
 * setPopupItems fills the row through the item view factory and wires each item to the click
 * listener. The factory must therefore be set before the items, while the listener is read at
 * click time. setOffset moves both arrow tips to the anchor's x.
 */
package com.ixriza.sdk.im.base.popup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Content of a PopupListWindow: the items in one scrolling row (DividerLayout inside a
 * PopupHorizontalScrollView) with a small arrow pointing at the anchor, drawn under the row when
 * the popup is above the anchor (TOP) and over it when below (Bottom).
 */
public class PopupListView<T> extends LinearLayout {

    public enum PopupLocation {
        TOP, Bottom
    }

    public interface OnPopupItemClickListener<T> {
        /**
         * Default forwarding lets an implementation override either method. setPopupItems calls
         * onItemClick, and if neither method is overridden a click does nothing.
         */
        default void onItemClick(View view, int position, T item) {
            onPopupItemClick(view, position, item);
        }

        default void onPopupItemClick(View view, int position, T item) {
        }
    }

    private final ArrowView topArrow;
    private final ArrowView bottomArrow;
    private final PopupHorizontalScrollView scrollView;
    private final DividerLayout itemLayout;
    private PopupCreator<T> itemViewFactory;
    private OnPopupItemClickListener<T> itemClickListener;

    public PopupListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // 8 dp converted to pixels, e.g. 16 px at density 2; this height is also the half-width of
        // the arrow base drawn in ArrowView.
        int arrowHeight = (int) (8 * getResources().getDisplayMetrics().density);
        topArrow = new ArrowView(context, false);
        bottomArrow = new ArrowView(context, true);
        scrollView = new PopupHorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setBackgroundColor(Color.argb(0xE6, 0x21, 0x21, 0x21));
        itemLayout = new DividerLayout(context);
        itemLayout.setDriverColorResId(android.R.color.darker_gray);
        scrollView.addView(itemLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(topArrow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, arrowHeight));
        addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(bottomArrow, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, arrowHeight));
        // Default is below the anchor, showing the upward-pointing top arrow.
        setPopupLocation(PopupLocation.Bottom);
    }

    public void setPopupItems(List<T> items) {
        // Old items are removed first, so null items or no factory leave an empty row.
        itemLayout.removeAllViews();
        if (items == null || itemViewFactory == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            final T item = items.get(i);
            // The factory result is cast to View, so createContent must return a View or a
            // ClassCastException follows.
            View itemView = (View) itemViewFactory.createContent(getContext(), item);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, position, item);
                    }
                }
            });
            itemLayout.addView(itemView);
        }
    }

    /** Scrolls the row back to its first item. */
    public void reset() {
        scrollView.scrollTo(0, 0);
    }

    public void setIndicatorDriverColorResId(int colorRes) {
        // Only the arrows change colour; the row background keeps its own colour.
        int color = getResources().getColor(colorRes);
        topArrow.setColor(color);
        bottomArrow.setColor(color);
    }

    public void setDriverColorResId(int colorRes) {
        itemLayout.setDriverColorResId(colorRes);
        itemLayout.invalidate();
    }

    public void setPopupLocation(PopupLocation location) {
        // Bottom means the popup sits below the anchor, so the top arrow points up at it; TOP
        // shows the bottom arrow instead.
        topArrow.setVisibility(location == PopupLocation.Bottom ? VISIBLE : GONE);
        bottomArrow.setVisibility(location == PopupLocation.TOP ? VISIBLE : GONE);
    }

    /** x of the arrow tip from the popup's left edge. */
    public void setOffset(int offset) {
        topArrow.setOffset(offset);
        bottomArrow.setOffset(offset);
    }

    public void setPopupItemViewFactory(PopupCreator<T> factory) {
        this.itemViewFactory = factory;
    }

    public void setOnPopupItemClickListener(OnPopupItemClickListener<T> listener) {
        this.itemClickListener = listener;
    }

    private static class ArrowView extends View {
        private final boolean pointsDown;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private int offset;

        ArrowView(Context context, boolean pointsDown) {
            super(context);
            this.pointsDown = pointsDown;
            paint.setColor(Color.argb(0xE6, 0x21, 0x21, 0x21));
        }

        void setColor(int color) {
            paint.setColor(color);
            invalidate();
        }

        void setOffset(int offset) {
            this.offset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int h = getHeight();
            // The tip is clamped to the range from h to width minus h, so the base, 2h wide, stays
            // inside the view. With width 200 and h 16, an offset of 5 gives x 16 and an offset of
            // 190 gives x 184.
            int x = Math.max(h, Math.min(getWidth() - h, offset));
            path.reset();
            if (pointsDown) {
                path.moveTo(x - h, 0);
                path.lineTo(x + h, 0);
                path.lineTo(x, h);
            } else {
                path.moveTo(x - h, h);
                path.lineTo(x + h, h);
                path.lineTo(x, 0);
            }
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
