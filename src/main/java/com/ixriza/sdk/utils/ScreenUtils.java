/*
 * Collects device helpers: screen size and dp conversion, hiding the soft keyboard, clipboard
 * copy, a wall-clock timestamp, device identifiers, and this app's version and name. Several
 * methods are aliases of another member here or delegate to DensityUtil and DeviceUtil. The MAC
 * and version lookups return an empty string instead of throwing.
 */
package com.ixriza.sdk.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ixriza.sdk.component.util.DeviceUtil;

import java.net.NetworkInterface;
import java.util.Collections;

public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        // The values come from the current resource configuration, so width and height swap when
        // the orientation changes.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dpToPx(Context context, float dp) {
        return DensityUtil.dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return DensityUtil.dpToPx(context, dp);
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        // The service is taken from the view's own context, so no Context argument is needed.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftKeyboard(View view) {
        hideKeyboard(view);
    }

    public static void hideSoftInput(View view) {
        hideKeyboard(view);
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            // "text" is the clip's label, not its content.
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    public static long getTimestamp() {
        // The result is in milliseconds since the epoch, whereas TimeUtils gives seconds.
        return System.currentTimeMillis();
    }

    public static String getImei(Context context) {
        return DeviceUtil.getImei(context);
    }

    /** The wlan0 hardware address, or "" when the system hides it. */
    public static String getMacAddress(Context context) {
        try {
            // Only the interface named wlan0 is examined. If there is no such interface, the
            // method falls through to "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                byte[] mac = ni.getHardwareAddress();
                // A null hardware address ends the search with "" without looking at other
                // interfaces.
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Each byte becomes two upper-case hex digits joined by colons, e.g. bytes
                    // 0x0a and 0xff give "0A:FF".
                    sb.append(String.format("%02X", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName may be unset in the manifest, hence the null check.
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // This uses the app's own ApplicationInfo, so there is no package lookup that could throw
        // NameNotFoundException.
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }
}
