/*
 * Checks for and opens the system draw-over-other-apps permission page by delegating to RomUtils.
 */
package com.ixriza.sdk.util;

import android.app.Activity;

public class PermissionPageUtils {

    public static boolean hasCustomPermissionPage() {
        return RomUtils.hasOverlaySettingsPage();
    }

    public static void openPermissionPage(Activity activity) {
        RomUtils.openOverlaySettingsPage(activity);
    }
}
