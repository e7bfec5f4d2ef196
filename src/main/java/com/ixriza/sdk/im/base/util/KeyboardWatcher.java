/*
 * Singleton that infers soft-keyboard visibility from layout changes of one attached view and
 * resizes that view to the visible area. attach stores the view and its FrameLayout params and
 * registers for global layout callbacks; each callback compares the window's visible height with
 * the last one seen and acts only when it changed; detach unregisters and drops the view and
 * listener.
 */
package com.ixriza.sdk.im.base.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyboardListener {
        void onKeyboardChanged(boolean visible);
    }

    private static volatile KeyboardWatcher instance;

    public static KeyboardWatcher getInstance() {
        if (instance == null) {
            synchronized (KeyboardWatcher.class) {
                if (instance == null) {
                    instance = new KeyboardWatcher();
                }
            }
        }

        return instance;
    }

    private View view;
    private int visibleHeight = 0;
    private KeyboardListener listener;
    private FrameLayout.LayoutParams layoutParams;

    private KeyboardWatcher() {

    }

    public void attach(View view) {
        this.view = view;
        // The cast needs FrameLayout.LayoutParams on the view; other types throw
        // ClassCastException here.
        this.layoutParams = (FrameLayout.LayoutParams) this.view.getLayoutParams();

        this.view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    private int getVisibleHeight(View view) {
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);

        return rect.bottom - rect.top;
    }

    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        if (view != null) {
            int tempVisibleHeight = getVisibleHeight(view);

            if (tempVisibleHeight != visibleHeight) {
                int rootHeight = view.getRootView().getHeight();
                int heightDiff = rootHeight - tempVisibleHeight;

                boolean visible;
                // Shown when more than a quarter of the root height is hidden: root 2000 and
                // visible 1200 give 800 > 500, so shown; visible 1900 gives 100, so hidden.
                if (heightDiff > rootHeight / 4) {
                    visible = true;

                    layoutParams.height = tempVisibleHeight;
                    // setBottom sizes the view at once, while requestLayout below applies the new
                    // height.
                    view.setBottom(tempVisibleHeight);
                    if (listener != null) {
                        listener.onKeyboardChanged(visible);
                    }
                } else {
                    visible = false;

                    layoutParams.height = rootHeight;
                    if (listener != null) {
                        listener.onKeyboardChanged(visible);
                    }
                }

                view.requestLayout();
                // Stored last so a later callback with the same height is ignored.
                visibleHeight = tempVisibleHeight;
            }
        }
    }

    public void detach() {
        if (view != null) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            view = null;
        }

        listener = null;
    }
}
