/*
 * Static helpers shared by the identifier classes: an md5 hex digest, a READ_PHONE_STATE
 * permission check, device and Android id lookups, a main-thread test, and a check that rejects
 * placeholder-looking ids. md5, getImei and hasReadPhoneStatePermission log failures and return ""
 * or not granted instead of throwing. isValidId treats an internal failure as a valid id.
 */
package com.ixriza.sdk.identifier;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresPermission;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.ixriza.sdk.component.util.DeviceUtil;
import com.ixriza.sdk.component.util.LogUtil;

import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class IdUtil {
    /**
     * Ignores its argument and always returns an empty string.
     */
    public static String getEmptyPlaceholder(Context context) {
        return "";
    }

    public static String md5(String paramString) {
        String returnStr;
        char[] hexDigits = new char[]{
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b',
                'c', 'd', 'e', 'f'};
        try {
            // Encodes with the platform default charset. A null argument throws inside the try, so
            // the method logs and returns "".
            byte[] btInput = paramString.getBytes();
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(btInput);
            byte[] md = mdInst.digest();
            int j = md.length;
            // A 16-byte MD5 digest becomes 32 lowercase hex characters, two per byte.
            char[] str = new char[j * 2];
            int k = 0;
            for (byte byte0 : md) {
                // The mask after the shift drops the sign bits. Byte 0xA3 widens to 0xFFFFFFA3,
                // >>> 4 gives 0x0FFFFFFA and & 0xf gives 10, so 'a'; the low nibble then gives
                // '3'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            returnStr = new String(str);
            return returnStr;
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
        return "";
    }

    public static boolean hasReadPhoneStatePermission(Context context) {
        // Starting as denied means any exception below, such as a missing package, reports the
        // permission as not granted.
        int state = PackageManager.PERMISSION_DENIED;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            int targetSdkVersion = packageInfo.applicationInfo.targetSdkVersion;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (targetSdkVersion >= 23) {
                    state = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
                } else {
                    state = PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
                }
            } else {
                state = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
            }
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
        return state == PackageManager.PERMISSION_GRANTED;
    }

    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    public static String getImei(Context context) {
        try {
            return DeviceUtil.getImei(context);
        } catch (Throwable ex) {
            LogUtil.e("获取设备ID失败!");
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isMainThread() {
        // A thread without a Looper gets null here, so it counts as a background thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    // Rejects empty ids and ids made of one repeated character (ignoring '-' and '_')
    public static boolean isValidId(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        try {
            // For example, "0000-0000" becomes "00000000", which the pattern matches, so it is
            // rejected. "Ab_12" becomes "ab12" and is accepted, and "--" becomes empty and is
            // rejected.
            String correctId = id.trim().toLowerCase().replaceAll("-", "").replaceAll("_", "");
            if (correctId.length() > 0) {
                String reg = "^(.)\\1*$";
                Pattern pattern = Pattern.compile(reg);
                Matcher matcher = pattern.matcher(correctId);
                return !matcher.matches();
            } else {
                return false;
            }
        } catch (Throwable e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
        // Reached only when the check throws, in which case the id is treated as valid.
        return true;
    }
}
