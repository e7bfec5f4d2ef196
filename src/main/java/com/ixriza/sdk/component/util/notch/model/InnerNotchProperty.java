/*
 * Holds the notch (display cutout) state of a screen: the safe-inset rectangle, whether a notch is
 * present, the status bar height and the current rotation. Each field is set on its own through a
 * setter. getNotchHeight combines the rectangle, the notch flag and the rotation on every call, so
 * its result follows whatever values were set last. toString includes that derived height
 * alongside the raw fields.
 */
package com.ixriza.sdk.component.util.notch.model;

import android.graphics.Rect;
import android.view.Surface;

public class InnerNotchProperty {
    /**
     * 刘海区域在屏幕上的区域
     */
    private Rect safeInsetRect;
    /**
     * 是否存在刘海屏
     */
    private boolean notchScreen;
    /**
     * 状态栏高
     */
    private int statusBarHeight;
    /**
     * 当前屏幕旋转方向（Surface.ROTATION_*）
     */
    private int screenRotation;

    /**
     * Returns 0 when no rectangle is set or no notch is flagged. Otherwise it reads the rectangle
     * edge that faces the notch for the current rotation. For example, with ROTATION_90 and a rect
     * whose left is 80, the result is 80. ROTATION_0 and any unrecognised value fall through to
     * the top edge.
     */
    public int getNotchHeight() {
        if (safeInsetRect == null || !notchScreen) {
            return 0;
        }
        if (screenRotation == Surface.ROTATION_90) {
            return safeInsetRect.left;
        } else if (screenRotation == Surface.ROTATION_180) {
            return safeInsetRect.bottom;
        } else if (screenRotation == Surface.ROTATION_270) {
            return safeInsetRect.right;
        } else {
            return safeInsetRect.top;
        }
    }

    @Override
    public String toString() {
        return "NotchProperty{" +
                "safeInsetRect=" + safeInsetRect +
                ", notchScreen=" + notchScreen +
                ", statusBarHeight=" + statusBarHeight +
                ", screenRotation=" + screenRotation +
                ", notchHeight=" + getNotchHeight() +
                '}';
    }

    public Rect getSafeInsetRect() {
        return safeInsetRect;
    }

    public int getScreenRotation() {
        return screenRotation;
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    public boolean isNotchScreen() {
        return notchScreen;
    }

    public void setNotchScreen(boolean notchScreen) {
        this.notchScreen = notchScreen;
    }

    public void setSafeInsetRect(Rect safeInsetRect) {
        this.safeInsetRect = safeInsetRect;
    }

    public void setScreenRotation(int screenRotation) {
        this.screenRotation = screenRotation;
    }

    public void setStatusBarHeight(int statusBarHeight) {
        this.statusBarHeight = statusBarHeight;
    }
}
