/*
 * Keeps an activity's first content child sized to the visible window area, for example when the
 * soft keyboard opens or closes. assist() builds an instance that hooks a global layout listener
 * on that child. On each layout pass, a change in visible frame height shifts the child's height
 * by the same difference, capped at the smaller of the root view and visible heights.
 */
package com.ixriza.sdk.base.layout;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.ixriza.sdk.base.util.Logger;

public class AndroidBug5497Workaround {
    // Call assist() on an Activity that already has its content view set.
    public static void assist(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private View childOfContent;
    private int usableHeightPrev, mRootHeight, mLastHeight;
    private FrameLayout.LayoutParams frameParams;

    /**
     * content must already have a child, or getChildAt(0) returns null and registering the
     * listener throws. The listener keeps this instance alive.
     */
    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        childOfContent = content.getChildAt(0);
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        frameParams = (FrameLayout.LayoutParams) childOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // The zero checks seed the baselines on the first pass. Example: visible 1800 and root
        // 1920 give mRootHeight and mLastHeight of 1800. A keyboard cutting visible to 1000 gives
        // a difference of 800 and realHeight 1800 - 800 = 1000, within the 1000 cap. Closing it
        // gives a difference of -800 and restores 1800.
        if (usableHeightPrev == 0) {
            usableHeightPrev = usableHeightNow;
        }
        int mRootHeightNow = childOfContent.getRootView().getHeight();
        Logger.debug("AndroidBug5497 rootViewHeight:" + mRootHeightNow);
        mRootHeight = Math.min(mRootHeightNow, usableHeightNow);
        if (mLastHeight == 0) {
            mLastHeight = mRootHeight;
        }
        Logger.debug("AndroidBug5497 usableHeightNow:" + usableHeightNow + " mRootHeight:" + mRootHeight);
        if (usableHeightNow != usableHeightPrev) {
            int heightDifference = usableHeightPrev - usableHeightNow;
            Logger.debug("AndroidBug5497 heightDifference:" + heightDifference + " mLastHeight:" + mLastHeight);
            int realHeight = mLastHeight - heightDifference;
            if (realHeight > mRootHeight) {
                Logger.debug("AndroidBug5497 mRootHeightIsReal:" + mRootHeight);
                realHeight = mRootHeight;
            }
            Logger.debug("AndroidBug5497 realHeight:" + realHeight);
            setChildHeight(realHeight);
            mLastHeight = realHeight;
            usableHeightPrev = usableHeightNow;
        }
    }

    private void setChildHeight(int height) {
        if (frameParams != null && childOfContent != null) {
            frameParams.height = height;
            childOfContent.setBottom(height);
            childOfContent.requestLayout();
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }
}
