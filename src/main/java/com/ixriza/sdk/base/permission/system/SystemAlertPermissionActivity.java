package com.ixriza.sdk.base.permission.system;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.WindowManager;

/**
 * Hosts the overlay-permission dialog. The flow state and the result handling live in
 * SystemAlertPermissionManager.
 */
public class SystemAlertPermissionActivity extends AppCompatActivity {

    private boolean started = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity's own window takes no touches; the dialog shown on top of it is a separate
        // window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        // The dialog is shown on every create, also after a recreation (a rotation), so the manager
        // holds the live activity.
        SystemAlertPermissionManager.getInstance(this).showDialog(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // every start after the first one re-checks the permission
        if (started) {
            SystemAlertPermissionManager.getInstance(this).checkOverlayAndFinish();
        }
        started = true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent to the running instance shows the dialog again and points the manager at
        // this activity.
        SystemAlertPermissionManager.getInstance(this).showDialog(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        SystemAlertPermissionManager.getInstance(this).handleActivityResult(requestCode, resultCode, data);
    }
}
