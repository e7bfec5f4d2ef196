/*
 * Runs the overlay ("draw over other apps") permission flow for SystemAlertPermissionActivity as a
 * process-wide singleton. It holds the application context, the live activity, a callback and a
 * tip. showDialog records the activity and shows a non-cancelable TipDialog: OK opens a settings
 * page, Cancel reports denial and closes. On return, through onActivityResult with REQUEST_CODE or
 * a later onStart, checkOverlayAndFinish reports granted or denied to the listener, then
 * finishActivity finishes the activity and clears all flow state.
 */
package com.ixriza.sdk.base.permission.system;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import com.ixriza.sdk.base.R;
import com.ixriza.sdk.base.component.widget.dialog.TipDialog;
import com.ixriza.sdk.util.PermissionPageUtils;
import com.ixriza.sdk.permission.PermissionCallback;

public class SystemAlertPermissionManager {

    /**
     * Must be the same value at startActivityForResult and in handleActivityResult, or the result
     * is ignored.
     */
    public static int REQUEST_CODE = 10;
    /**
     * volatile so the double-checked locking in getInstance never sees a half-built object.
     */
    private volatile static SystemAlertPermissionManager instance;

    private PermissionCallback listener;
    private SystemAlertTip tip;
    private Context context;
    /**
     * Set by showDialog and cleared by finishActivity; null outside a running flow.
     */
    private SystemAlertPermissionActivity activity;

    private SystemAlertPermissionManager(Context context) {
        this.context = context;
    }

    public static SystemAlertPermissionManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SystemAlertPermissionManager.class) {
                if (instance == null) {
                    // Keeps the application context so the singleton holds no activity; only the
                    // first caller's context is used, later arguments are ignored.
                    instance = new SystemAlertPermissionManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public boolean canDrawOverlays() {
        // Before API 23 the permission is granted at install and Settings.canDrawOverlays does not
        // exist, so the version test short-circuits it.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * When no tip is set, the dialog message is the empty string.
     */
    synchronized void showDialog(SystemAlertPermissionActivity activity) {
        this.activity = activity;

        new TipDialog.Builder(activity)
                .setPositiveButton(R.string.sdk_ok_button, new TipDialog.OnPositiveClickListener() {

                    @Override
                    public void onPositiveClick(View v) {
                        openOverlaySettings();
                    }
                })
                .setNegativeButton(R.string.sdk_cancel_button, new TipDialog.OnNegativeClickListener() {
                    @Override
                    public void onNegativeClick(View v) {
                        // Denial is reported before finishActivity, because finishActivity clears
                        // the listener.
                        denyPermission();
                        finishActivity();
                    }
                })
                .setMessage(tip == null ? "" : tip.getMessage())
                .setCancelable(false).show();
    }

    private synchronized void openOverlaySettings() {
        if (activity != null) {
            // If a custom permission page exists, it is opened; any exception falls back to the
            // app details screen.
            if (PermissionPageUtils.hasCustomPermissionPage()) {
                try {
                    PermissionPageUtils.openPermissionPage(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                    openAppDetailsSettings();
                }
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
                // Only this path uses startActivityForResult, so only it returns through
                // handleActivityResult; the other paths are rechecked in the activity's later
                // onStart.
                activity.startActivityForResult(intent, REQUEST_CODE);
            }
        }
    }

    /**
     * activity is not null-checked here; this is called only from inside the null check in
     * openOverlaySettings.
     */
    private synchronized void openAppDetailsSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        activity.startActivity(intent);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            checkOverlayAndFinish();
        }
    }

    /**
     * The listener is notified before finishActivity nulls it, so it hears the result exactly once
     * for this flow.
     */
    public void checkOverlayAndFinish() {
        if (canDrawOverlays()) {
            grantPermission();
        } else {
            denyPermission();
        }
        finishActivity();
    }

    /**
     * Once the listener is null, later grant or deny calls do nothing until a new listener is set.
     */
    private void finishActivity() {
        if (activity != null) {
            activity.finish();
            activity = null;
        }
        listener = null;
        tip = null;
    }

    private void grantPermission() {
        if (listener != null) {
            listener.onGranted();
        }
    }

    private void denyPermission() {
        if (listener != null) {
            // The denied callback gets null as its argument.
            listener.onDenied(null);
        }
    }
}
