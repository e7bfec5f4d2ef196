/*
 * Reports whether notifications are on, opens the system page to change that, and requests the
 * notification permission. The three calls are independent; only requestNotificationPermission
 * writes state, the hasRequested flag. Permission results are passed through to an
 * OnPermissionResultListener. On versions before Tiramisu that result comes from the current
 * notification setting; from Tiramisu on it comes from PermissionManager's runtime request.
 */
package com.ixriza.sdk.entry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.ixriza.sdk.component.permission.OnPermissionResultListener;
import com.ixriza.sdk.component.util.SharedPrefUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.permission.PermissionCallback;
import com.ixriza.sdk.permission.PermissionManager;
import com.ixriza.sdk.permission.PermissionRequest;

import java.util.Collections;
import java.util.List;

/**
 * Whether the player lets the game notify, the system settings page for it, and the request for
 * the notification permission (Android 13+). Once asked, "hasRequested" is set in the
 * "IxriZaPush" preferences.
 */
public class IxriZaPush {
    public static final int STATE_NOT_DETERMINED = 0;
    public static final int STATE_AUTHORIZED = 1;
    public static final int STATE_DENIED = 2;
    private static final String PREFS_NAME = "IxriZaPush";
    private static final String KEY_HAS_REQUESTED = "hasRequested";
    private static final String POST_NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS";

    /**
     * Uses the application context from IxriZaCore, so no activity is needed. Notifications
     * enabled maps to STATE_AUTHORIZED, anything else to STATE_DENIED.
     */
    public static int pushAuthorizationState() {
        Context context = IxriZaCore.getApplicationContext();
        return NotificationManagerCompat.from(context).areNotificationsEnabled() ? STATE_AUTHORIZED : STATE_DENIED;
    }

    public static void openPushNotificationsSettings(Activity activity) {
        Intent intent;
        // From Oreo on, the per-app notification settings page is opened by package extra. Earlier
        // versions open the app details page through a package: URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
        }
        activity.startActivity(intent);
    }

    public static void requestNotificationPermission(Activity activity, final OnPermissionResultListener listener) {
        // The flag is written first, before the version check, so it is set on every path,
        // including old versions where no dialog appears.
        new SharedPrefUtil(activity, PREFS_NAME).putBoolean(KEY_HAS_REQUESTED, true);
        // Below Tiramisu there is no runtime notification permission to ask for. The current
        // setting decides, and a denial reports the permission's name as a one-item list.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
                listener.onGranted();
            } else {
                listener.onDenied(Collections.singletonList(POST_NOTIFICATIONS));
            }
            return;
        }
        // The denied list from PermissionManager is passed to the listener unchanged.
        PermissionRequest request = new PermissionRequest.Builder().setPermissions(POST_NOTIFICATIONS).build();
        PermissionManager.getInstance(activity).requestPermission(request, new PermissionCallback() {
            @Override
            public void onGranted() {
                listener.onGranted();
            }

            @Override
            public void onDenied(List<String> denied) {
                listener.onDenied(denied);
            }
        });
    }
}
