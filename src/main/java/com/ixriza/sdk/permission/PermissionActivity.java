package com.ixriza.sdk.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/** Asks for PermissionManager's pending request; on refusal shows the request's dialog, if it has texts. */
public class PermissionActivity extends Activity {

    private PermissionRequest request;
    private PermissionCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchronized (PermissionManager.class) {
            request = PermissionManager.pendingRequest;
            callback = PermissionManager.pendingCallback;
            PermissionManager.pendingRequest = null;
            PermissionManager.pendingCallback = null;
        }
        if (request == null) {
            finish();
            return;
        }
        requestPermissions(request.permissions, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        final List<String> denied = new ArrayList<>();
        final String[] asked = permissions.length == 0 ? request.permissions : permissions;
        for (int i = 0; i < asked.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(asked[i]);
            }
        }
        if (denied.isEmpty()) {
            if (callback != null) {
                callback.onGranted();
            }
            finish();
            return;
        }
        if (request.title == null) {
            // a request without texts has no dialog to show: the refusal goes straight back
            deny(denied);
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(request.title)
                .setMessage(request.negativeText)
                .setCancelable(false)
                .setPositiveButton(request.positiveText, (d, w) -> {
                    startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", getPackageName(), null)));
                    deny(denied);
                })
                .setNegativeButton(request.cancelText, (d, w) -> deny(denied))
                .show();
    }

    private void deny(List<String> denied) {
        if (callback != null) {
            callback.onDenied(denied);
        }
        finish();
    }
}
