package com.ixriza.sdk.component.util.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the activity window's visible frame; the part of the screen it no longer covers is the
 * keyboard.
 */
public class KeyboardMonitorWindow implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface HeightListener {
        void onHeightChanged(int height, Rect rect, boolean visible);
    }

    private final View decorView;
    private HeightListener heightListener;
    private int lastHeight = -1;

    public KeyboardMonitorWindow(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setHeightListener(HeightListener listener) {
        heightListener = listener;
    }

    public void removeListener() {
        heightListener = null;
        decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        int screenHeight = decorView.getRootView().getHeight();
        int height = Math.max(screenHeight - rect.bottom, 0);
        if (height != lastHeight) {
            lastHeight = height;
            if (heightListener != null) {
                // Less than a sixth of the screen is taken to be system bars, not a keyboard.
                heightListener.onHeightChanged(height, rect, height > screenHeight / 6);
            }
        }
    }
}
