/*
 * Queries and launches other apps through the PackageManager: an install check, opening a uri,
 * building a launch intent, and reading an app's label and icon resource. isInstalled, getAppName
 * and getAppIconResId return false, "" or 0 for an unknown package instead of throwing.
 */
package com.ixriza.sdk.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

public class PackageUtils {

    public static boolean isInstalled(Context context, String packageName) {
        if (context == null || StringUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openUri(Context context, String uri) {
        if (context == null || StringUtils.isEmpty(uri)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Android requires NEW_TASK when an activity is started from a context that is not an
        // activity.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // A uri that no installed app can handle is ignored without error.
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    public static Intent getLaunchIntent(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            // This is the fallback when the package has no launcher activity: a bare MAIN intent
            // limited to that package, which may still match no activity.
            intent = new Intent(Intent.ACTION_MAIN).setPackage(packageName);
        }
        return intent;
    }

    public static String getAppName(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return String.valueOf(pm.getApplicationLabel(info));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getAppIconResId(Context context, String packageName) {
        try {
            // A result of 0 also means the app declares no icon, so callers cannot tell that case
            // from an unknown package.
            return context.getPackageManager().getApplicationInfo(packageName, 0).icon;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
