/*
 * Checks for and opens the Android settings page where the user lets this app draw over other
 * apps. That page action exists from API level 23 on.
 */
package com.ixriza.sdk.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public class RomUtils {

    /** From Android 6 every system has the draw-over-apps settings page. */
    public static boolean hasOverlaySettingsPage() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static void openOverlaySettingsPage(Activity activity) {
        // The package: uri scopes the settings page to this app rather than to the list of all
        // apps.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }
}
