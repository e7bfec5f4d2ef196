package com.ixriza.sdk.user.base.util;

import android.app.Activity;
import android.graphics.Point;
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
}
