/*
 * Describes an activity's display cutout and whether its window draws into it. It uses the
 * platform DisplayCutout API, which exists from Android 9.
 */
package com.ixriza.sdk.component.util.notch;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.ixriza.sdk.component.util.DeviceUtil;
import com.ixriza.sdk.component.util.notch.model.InnerNotchProperty;

public class InnerNotchScreenUtil {

    /** The cutout of the activity's window (API 28+), or null before the window is attached. */
    public static InnerNotchProperty getNotchProperty(Activity activity) {
        InnerNotchProperty property = new InnerNotchProperty();
        // Rotation and an empty safe-inset rect are filled first, so callers before Android 9
        // still get a usable object.
        property.setScreenRotation(DeviceUtil.getScreenRotation(activity));
        property.setSafeInsetRect(new Rect());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return property;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        // Root insets are null until the decor view is attached, so a caller asking too early gets
        // null rather than an empty property.
        if (insets == null) {
            return null;
        }
        DisplayCutout cutout = insets.getDisplayCutout();
        // With no cutout the rect stays empty and the notch flag is not set here.
        if (cutout != null) {
            property.setNotchScreen(true);
            property.setSafeInsetRect(new Rect(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(),
                    cutout.getSafeInsetRight(), cutout.getSafeInsetBottom()));
        }
        return property;
    }

    /** True when the window is laid out into the cutout area. */
    public static boolean isExtendNotchArea(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        int mode = activity.getWindow().getAttributes().layoutInDisplayCutoutMode;
        // SHORT_EDGES counts from Android 9; ALWAYS exists only from Android 11, hence the extra
        // version check. Any other mode gives false.
        return mode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && mode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS);
    }
}
