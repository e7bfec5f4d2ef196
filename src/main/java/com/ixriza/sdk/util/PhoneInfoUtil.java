/*
 * Reads device identifiers from the telephony service and reads build fields, returning each as a
 * string. The two id getters catch any exception, such as a missing permission, and return an
 * empty string. getPhoneInfo lets exceptions from the telephony calls propagate.
 */
package com.ixriza.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class PhoneInfoUtil {

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImsi(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getSubscriberId();
            // A null id becomes "", so the caller always gets a string.
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /** Network operator and SIM country of the phone. */
    public static String getPhoneInfo(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return "";
        }
        // The two values are joined with no separator, e.g. operator "12345" and country "xx" give
        // "12345xx".
        return tm.getNetworkOperator() + tm.getSimCountryIso();
    }

    public static String getBuildInfo() {
        // The five fields are joined without separators, so the result cannot be split back into
        // its parts.
        return Build.BRAND + Build.MODEL + Build.DEVICE + Build.PRODUCT + Build.HARDWARE;
    }
}
