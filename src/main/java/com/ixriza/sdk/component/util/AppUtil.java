/*
 * Static helpers for the SDK: its context and top activity, package name and version, running code
 * on the main thread, and hiding the keyboard.
 */
package com.ixriza.sdk.component.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ixriza.sdk.component.app.ActivityTracker;
import com.ixriza.sdk.gamecore.GameSdkManager;

public class AppUtil {

    /** The application context the SDK was started with. */
    public static Context getContext() {
        return GameSdkManager.context;
    }

    public static Activity getTopActivity() {
        return ActivityTracker.getInstance().getActivity();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * A null versionName or a failed lookup gives "" instead of null.
     */
    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Runs at once on the main thread. From another thread it posts through the activity, or
     * through a main-looper Handler when activity is null.
     */
    public static void executeOnMainThread(Activity activity, Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else if (activity != null) {
            activity.runOnUiThread(runnable);
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public static void closeInputMethod(View view) {
        // Hides the soft keyboard for the view's window, and does nothing if the service is
        // absent.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
