/*
 * Reads device, locale, screen, root and installed-package facts and returns them as plain strings
 * or ints with fallback values instead of exceptions. Most methods are independent static lookups.
 * getUserAgent and the package version lookups instead read the static context, so setContext has
 * to be called before them; without it the version lookups fall back to an empty string.
 */
package com.ixriza.sdk.component.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.util.Locale;

public class DeviceUtil {
    /**
     * Read by getUserAgent and getVersionNameOf, set only through setContext, and null until then.
     */
    private static Context context;

    /**
     * 获取系统内部的语言
     *
     * @return 系统内部的语言，返回值为zh、en、el
     */
    public static String getDeviceLanguage() {
        String language = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From API 24 the configuration holds a locale list, and its first entry is the
                // user's top preference.
                language = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
            } else {
                language = Resources.getSystem().getConfiguration().locale.getLanguage();
            }
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
        // 获取的语言为空时，使用默认Locale补充一次
        if (TextUtils.isEmpty(language)) {
            language = Locale.getDefault().getLanguage();
        }
        // 将印度尼西亚特殊化处理为id
        if (language != null && language.equals("in")) {
            language = "id";
        }
        return language;
    }

    /**
     * 获取屏幕旋转角度
     *
     * @param context 上下文
     * @return Surface.ROTATION_xxx
     */
    public static int getScreenRotation(Context context) {
        // Zero equals Surface.ROTATION_0, so a missing context, service or display reads as the
        // natural orientation.
        if (context == null) {
            return 0;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return 0;
        }
        Display display = windowManager.getDefaultDisplay();
        if (display == null) {
            return 0;
        }
        return display.getRotation();
    }

    public static String getUserAgent() {
        try {
            return UserAgentUtil.getUserAgent(context);
        } catch (Throwable e) {
            LogUtil.e("获取UserAgent失败！");
            return "";
        }

    }

    private static String getVersionNameOf(String packageName) {
        String versionName = "";
        try {
            // A missing package throws NameNotFoundException, which is caught below so the result
            // stays empty; a null or empty versionName is also normalised to an empty string.
            versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            if (TextUtils.isEmpty(versionName)) {
                versionName = "";
            }
        } catch (Exception e) {

        }
        return versionName;
    }

    public static String isJailbreak() {
        // Returns "1" as soon as an su file exists in any of these directories; an exception on
        // one path ends the scan with "0" without trying the rest.
        String[] pathArray = new String[]{"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"};
        for (String path : pathArray) {
            try {
                File file = new File(path + "su");
                if (file.exists()) {
                    return "1";
                }
            } catch (Exception e) {
                LogUtil.e(Log.getStackTraceString(e));
                return "0";
            }
        }
        return "0";
    }

    public static int dp2px(Context context, int sizeDp) {
        if (context == null) {
            return sizeDp;
        }
        // Adding 0.5 before truncating rounds to nearest: at density 2.625, 10dp gives 26.25 + 0.5
        // = 26.75, cast to 26. With no context the input is returned unchanged.
        return (int) (getDensity(context) * sizeDp + 0.5);
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static float getDensity(Context context) {
        if (context == null) {
            return 0f;
        }
        return context.getResources().getDisplayMetrics().density;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getGmsVersion(Context context) {
        // Uses the static context set by setContext; the context argument is not used, and the
        // same holds for the Huawei and Play Store lookups.
        return getVersionNameOf("com.google.android.gms");
    }

    public static String getHmsVersion(Context context) {
        return getVersionNameOf("com.huawei.hwid");
    }

    public static String getImei(Context context) {
        return "";
    }

    public static String getOS() {
        return "android";
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPlayStoreVersion(Context context) {
        return getVersionNameOf("com.android.vending");
    }

    public static String getSerialNumber(Context context) {
        return "";
    }

    public static int px2dp(Context context, int sizePx) {
        if (context == null) {
            return sizePx;
        }
        // Rounds like dp2px: 26px at density 2.625 is 9.90 + 0.5 = 10.40, cast to 10. Density is 0
        // only for a null context, which is handled above.
        return (int) (sizePx / getDensity(context) + 0.5);
    }

    public static void setContext(Context context) {
        // Kept for later calls to getUserAgent and the package version lookups; a later call
        // replaces it.
        DeviceUtil.context = context;
    }

}
