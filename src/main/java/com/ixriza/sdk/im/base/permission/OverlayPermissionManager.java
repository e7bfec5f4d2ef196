/*
 * Obtains the draw-over-other-apps permission and reports the outcome to a PermissionCallback.
 * requestPermission stores the config and callback, then dispatch() either answers at once
 * (already allowed, or the permission is not declared in the manifest) or starts
 * SystemAlertPermissionActivity, which calls showGuideDialog; OK opens a settings page and Cancel
 * reports denial. On return from settings, checkResult runs through onActivityResult or the
 * activity's onStart, and cleanup() finishes the activity and clears the callback, so one request
 * is pending at a time and a later call replaces the earlier callback.
 */
package com.ixriza.sdk.im.base.permission;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import com.ixriza.sdk.im.base.ResourceIds;
import com.ixriza.sdk.im.base.component.TipDialog;
import com.ixriza.sdk.permission.PermissionCallback;
import com.ixriza.sdk.permission.PermissionUtils;
import com.ixriza.sdk.util.RomUtils;

public class OverlayPermissionManager {

    private static volatile OverlayPermissionManager instance;
    private Context appContext;
    private PermissionCallback listener;
    private SystemAlertPermissionActivity guideActivity;
    private PermissionConfig config;

    /**
     * Public and mutable; onActivityResult only routes results carrying this code.
     */
    public static int requestCode = 10;

    private OverlayPermissionManager(Context context) {
        this.appContext = context;
    }

    public static OverlayPermissionManager getInstance(Context context) {
        if (instance == null) {
            synchronized (OverlayPermissionManager.class) {
                if (instance == null) {
                    // Holds the application context, so the singleton keeps no activity alive
                    // through this field.
                    instance = new OverlayPermissionManager(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    public synchronized void requestPermission(PermissionConfig config, PermissionCallback listener) {
        if (listener == null) {
            throw new NullPointerException("PermissionListener is null...");
        }
        this.config = config;
        this.listener = listener;
        dispatch();
    }

    private synchronized void dispatch() {
        if (this.canDrawOverlays()) {
            notifyGranted();
            cleanup();
        } else if (!PermissionUtils.getRequestedPermissions(appContext).contains(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
            // 未注册该权限，不支持
            notifyDenied();
            cleanup();
        } else {
            startGuideActivity();
        }
    }

    public boolean canDrawOverlays() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below API 23 this permission is granted at install, so it always counts as allowed.
            return true;
        } else {
            return Settings.canDrawOverlays(appContext);
        }
    }

    synchronized void showGuideDialog(SystemAlertPermissionActivity activity) {
        // Keeps the activity so the settings page can be started from it and cleanup() can finish
        // it; a recreated activity replaces the old one.
        guideActivity = activity;
        // Not cancelable, so the user must pick OK or Cancel; the message is empty when no config
        // is set.
        new TipDialog.TipDialogBuilder(guideActivity)
                .setPositiveButtonResource(ResourceIds.string.game_ok_button, new TipDialog.OnPositiveClickListener() {
                    @Override
                    public void onClick(View v) {
                        openOverlaySettings();
                    }
                })
                .setNegativeButtonResource(ResourceIds.string.game_cancel_button, new TipDialog.OnNegativeClickListener() {
                    @Override
                    public void onClick(View v) {
                        notifyDenied();
                        cleanup();
                    }
                })
                .setMessage(config == null ? "" : config.getMessage())
                .setCancelable(false)
                .show();
    }

    private synchronized void openOverlaySettings() {
        if (guideActivity != null) {
            // A ROM-specific page is tried first and, if opening it throws, the app details
            // screen; neither is started for a result, so the answer comes from the activity's
            // onStart calling checkResult.
            if (RomUtils.hasOverlaySettingsPage()) {
                try {
                    RomUtils.openOverlaySettingsPage(guideActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                    openAppSettings();
                }
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + appContext.getPackageName()));
                // Started for result with requestCode so onActivityResult routes back to
                // checkResult.
                guideActivity.startActivityForResult(intent, requestCode);
            }
        }
    }

    private synchronized void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + appContext.getPackageName()));
        guideActivity.startActivity(intent);
    }

    private synchronized void startGuideActivity() {
        Intent intent = new Intent(appContext, SystemAlertPermissionActivity.class);
        // Needed because appContext is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == OverlayPermissionManager.requestCode) {
            checkResult();
        }
    }

    public void checkResult() {
        // A second call after cleanup() finds no listener and reports nothing.
        if (canDrawOverlays()) {
            notifyGranted();
        } else {
            notifyDenied();
        }
        cleanup();
    }

    private void cleanup() {
        if (guideActivity != null) {
            guideActivity.finish();
            guideActivity = null;
        }
        listener = null;
        config = null;
    }

    private void notifyGranted() {
        if (listener != null) {
            listener.onGranted();
        }
    }

    private void notifyDenied() {
        if (listener != null) {
            listener.onDenied(null);
        }
    }
}
