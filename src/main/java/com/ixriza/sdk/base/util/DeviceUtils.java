package com.ixriza.sdk.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.ixriza.sdk.component.util.DeviceUtil;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Device facts for the support server's device info (audit.DeviceInfo), all as text.
 */
public class DeviceUtils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String isJailbroken() {
        return DeviceUtil.isJailbreak();
    }

    /**
     * Android no longer gives apps the MAC address; the system answers a fixed placeholder.
     */
    public static String getMacAddress(Context context) {
        return "02:00:00:00:00:00";
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return String.valueOf(metrics.widthPixels);
    }

    public static String getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return String.valueOf(metrics.heightPixels);
    }

    /**
     * "wifi", "mobile", another network type name, "unknown", or "none".
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        String type = info.getTypeName();
        return type == null ? "unknown" : type.toLowerCase(Locale.ENGLISH);
    }

    public static String getCarrier(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager == null ? "" : manager.getNetworkOperatorName();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getSerialNumber() {
        return Build.UNKNOWN;
    }

    public static String getTimezone() {
        return TimeZone.getDefault().getID();
    }
}
