/*
 * Base for popup windows that wrap their content, take focus, close on an outside touch and open
 * just below or above an anchor view. showAtAnchor reads the content's measured size, so
 * measureContent() must run after the content view is set; it centres the popup horizontally on
 * the anchor, shifts it back inside the visible frame, and shows it only if it fits vertically on
 * the chosen side.
 */
package com.ixriza.sdk.im.base.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public abstract class BasePopup<T> extends PopupWindow {

    protected Context context;
    private PopupListView.PopupLocation position = PopupListView.PopupLocation.Bottom;

    public BasePopup(Context context) {
        super(context);
        this.context = context;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void measureContent() {
        if (getContentView() != null) {
            // A measure spec of 0 is UNSPECIFIED with size 0, so the content takes its natural
            // size.
            getContentView().measure(0, 0);
        }
    }

    public void setPosition(PopupListView.PopupLocation position) {
        this.position = position;
    }

    public int[] getAnchorLocation(View anchorView, Rect rect, Point touchPoint) {
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        if (touchPoint.x < 0 || touchPoint.y < 0) {
            // A negative touch point falls back to the anchor's centre, e.g. 100,30 for a 200 by
            // 60 anchor.
            touchPoint.set(anchorView.getWidth() >> 1, anchorView.getHeight() >> 1);
        }
        // The bounds become the window's visible frame when none are given or the touched point
        // lies outside them.
        if (rect.isEmpty() || !rect.contains(touchPoint.x + location[0], touchPoint.y + location[1])) {
            anchorView.getWindowVisibleDisplayFrame(rect);
        }
        return location;
    }

    public void showAtAnchor(View anchorView) {
        Point touchPoint = new Point(-1, -1);
        Rect rect = new Rect();
        int[] location = getAnchorLocation(anchorView, rect, touchPoint);
        int menuWidth, menuHeight, anchorLeft, anchorTop, anchorHeight;
        anchorLeft = location[0];
        anchorTop = location[1];
        anchorHeight = anchorView.getHeight();
        menuWidth = getContentView().getMeasuredWidth();
        menuHeight = getContentView().getMeasuredHeight();
        int halfLeft = touchPoint.x;
        int halfTop = touchPoint.y;
        // 位置刚好在指定位置之下
        Rect anchorRect = new Rect(anchorLeft, anchorTop + anchorHeight, anchorLeft + menuWidth, anchorTop + menuHeight + anchorHeight);
        // The x offset centres the popup on the touch point; e.g. anchor left 100, width 200, menu
        // 300 gives target 200, a box from 50 to 350 and offset -50, kept inside the bounds.
        Point point = clampToRect(rect, anchorRect, anchorLeft + halfLeft, anchorTop + halfTop);
        if (position == PopupListView.PopupLocation.TOP) {
            // Nothing is shown without room above; the y offset moves the popup up from the
            // anchor's bottom by the anchor and menu heights.
            if (anchorTop - menuHeight > rect.top) {// 上
                showAbove(anchorView, touchPoint, point.x, -anchorHeight - menuHeight);
            }
        } else {
            if (anchorTop + anchorHeight + menuHeight < rect.bottom) {// 下
                showBelow(anchorView, touchPoint, point.x, 0);
            }
        }
    }

    private Point clampToRect(Rect bounds, Rect rect, int targetX, int targetY) {
        Rect newRect = new Rect(rect);
        newRect.offset(targetX - newRect.centerX(), targetY - newRect.centerY());

        // Clamping on each axis shifts the box back inside; when the box is larger than the
        // bounds, the top and left edges win.
        if (!bounds.contains(newRect)) {
            int offsetY = 0;
            int offsetX = 0;
            if (newRect.bottom > bounds.bottom) {
                offsetY = bounds.bottom - newRect.bottom;
            }
            if (newRect.top < bounds.top) {
                offsetY = bounds.top - newRect.top;
            }
            if (newRect.right > bounds.right) {
                offsetX = bounds.right - newRect.right;
            }
            if (newRect.left < bounds.left) {
                offsetX = bounds.left - newRect.left;
            }
            newRect.offset(offsetX, offsetY);
        }
        return new Point(newRect.left - rect.left, newRect.top - rect.top);
    }

    public void showAbove(View anchorView, Point touchPoint, int offsetX, int offsetY) {
        this.showAsDropDown(anchorView, offsetX, offsetY);
    }

    public void showBelow(View anchorView, Point touchPoint, int offsetX, int offsetY) {
        this.showAsDropDown(anchorView, offsetX, offsetY);
    }

}
