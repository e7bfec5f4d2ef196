/*
 * Hosts the overlay permission guide dialog and reports back to OverlayPermissionManager when the
 * user returns from a settings page.
 */
package com.ixriza.sdk.im.base.permission;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

public class SystemAlertPermissionActivity extends androidx.appcompat.app.AppCompatActivity {

    private boolean started = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity's own window takes no touches.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // Shown on every creation, also when recreated (a rotation), so the manager holds the live
        // activity.
        OverlayPermissionManager.getInstance(this).showGuideDialog(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The first onStart is skipped; any later one means the user came back, e.g. from
        // settings, so the result is checked.
        if (started) {
            OverlayPermissionManager.getInstance(this).checkResult();
        }
        started = true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        OverlayPermissionManager.getInstance(this).showGuideDialog(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        OverlayPermissionManager.getInstance(this).onActivityResult(requestCode, resultCode, data);
    }
}
