/*
 * Detects the soft keyboard on each global layout by how much of the root height lies below the
 * window's visible frame. registerActivity attaches one layout listener and unregister detaches
 * it. The listener set through setmVisibilityListener hears only flips of the visible flag, which
 * unregister does not reset.
 */
package com.ixriza.sdk.component.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/** Tells when the soft keyboard shows or hides, from the visible height of the activity's root. */
public class KeyboardStatusDetector {

    public interface KeyboardVisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    private View root;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private KeyboardVisibilityListener mVisibilityListener;
    private boolean visible;

    public void registerActivity(Activity activity) {
        // Detaches any earlier root first, so a detector never keeps two layout listeners alive.
        unregister();
        root = activity.getWindow().getDecorView();
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                root.getWindowVisibleDisplayFrame(r);
                int height = root.getRootView().getHeight();
                // A keyboard covers more than a fifth of the screen.
                boolean nowVisible = height > 0 && (height - r.bottom) > height / 5;
                // Repeated layouts in the same state produce no callback.
                if (nowVisible != visible) {
                    visible = nowVisible;
                    if (mVisibilityListener != null) {
                        mVisibilityListener.onVisibilityChanged(nowVisible);
                    }
                }
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void setmVisibilityListener(KeyboardVisibilityListener listener) {
        mVisibilityListener = listener;
    }

    public void unregister() {
        if (root != null && layoutListener != null) {
            root.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        // Nulling both makes a second unregister a no-op.
        root = null;
        layoutListener = null;
    }
}
