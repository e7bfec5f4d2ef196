/*
 * Reads screen geometry from the context's current resources. It infers the navigation bar's size
 * by comparing the display's real metrics with the window's visible frame.
 */
package com.ixriza.sdk.component.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.DisplayMetrics;

public class ScreenUtil {

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Height of the navigation bar now shown: real screen minus the window's visible frame. */
    public static int getCurrentNavigationBarHeight(Activity activity) {
        DisplayMetrics real = new DisplayMetrics();
        // Real metrics cover the whole display including system bars, so what the visible frame
        // leaves out is the bar.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // An empty frame means no layout yet; returning 0 avoids reporting the whole screen as a
        // bar.
        if (frame.isEmpty()) {
            return 0;
        }
        // Landscape measures the right edge, portrait the bottom; for example, real height 2400
        // and frame bottom 2280 give 120.
        int diff = isLandscape(activity) ? real.widthPixels - frame.right : real.heightPixels - frame.bottom;
        // Clamped so a frame reaching past the real size gives 0, not a negative height.
        return Math.max(diff, 0);
    }
}
