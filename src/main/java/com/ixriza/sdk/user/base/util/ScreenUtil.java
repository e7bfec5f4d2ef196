package com.ixriza.sdk.user.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.provider.Settings;
import android.view.Display;

/**
 * Screen measures of the account-center pages.
 */
public class ScreenUtil {

    /** Height of the on-screen navigation bar: the real screen height minus the usable one. */
    public static int getVirtualNavigationBarHeight(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point real = new Point();
        Point usable = new Point();
        display.getRealSize(real);
        display.getSize(usable);
        return Math.max(0, Math.max(real.y - usable.y, real.x - usable.x));
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isLandscape(Context context) {
        return context != null && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The system navigation mode: 0 three buttons, 1 two buttons, 2 gestures. */
    public static int gestureBarMode(Activity activity) {
        return Settings.Secure.getInt(activity.getContentResolver(), "navigation_mode", 0);
    }
}
