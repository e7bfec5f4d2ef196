/*
 * Checks SdcardPermissionHelper's two paths and ToastUtil's toast. With storage permission
 * granted, the callback is answered at once and no activity starts. With it missing,
 * PermissionActivity is started; a refused result followed by the dialog's negative button reports
 * the refused permission to onDenied. The callback writes into outcome, so each test asserts which
 * callbacks ran as plain text.
 */
package com.ixriza.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.ixriza.sdk.base.permission.SdcardPermissionHelper;
import com.ixriza.sdk.component.util.ToastUtil;
import com.ixriza.sdk.permission.PermissionActivity;
import com.ixriza.sdk.permission.PermissionCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionsAndToastsTest {

    /**
     * A new test instance per test method, so outcome starts empty each time.
     */
    private final StringBuilder outcome = new StringBuilder();
    private final PermissionCallback callback = new PermissionCallback() {
        @Override
        public void onGranted() {
            outcome.append("granted");
        }

        @Override
        public void onDenied(List<String> denied) {
            // List.toString formats the list, giving "denied [" + permission + "]" for one refused
            // permission.
            outcome.append("denied ").append(denied);
        }
    };

    @Test
    public void aGrantedStoragePermissionIsAnsweredAtOnce() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SdcardPermissionHelper.requestSavePhotoPermission(app, callback);
        // Answered before the request call returns, with no looper idle needed.
        assertEquals("granted", outcome.toString());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aMissingPermissionIsAskedForAndItsRefusalReported() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SdcardPermissionHelper.requestSharePhotoPermission(app, callback);
        // Nothing is called back until the permission screen gets its answer.
        assertEquals("", outcome.toString());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), started.getComponent().getClassName());

        // Built from the intent the helper started, so the activity gets the same extras the
        // helper sent.
        Activity asking = org.robolectric.Robolectric.buildActivity(PermissionActivity.class, started).setup().get();
        // -1 is PackageManager.PERMISSION_DENIED, so this simulates the user refusing.
        asking.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The negative button ends the flow with the denial instead of asking again.
        dialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs anything posted to the main looper, so the onDenied call can land before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("denied [" + Manifest.permission.WRITE_EXTERNAL_STORAGE + "]", outcome.toString());
    }

    @Test
    public void toastUtilShowsTheMessage() {
        ToastUtil.showToastShort(RuntimeEnvironment.getApplication(), "Saved");
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull(toast);
        // The toast uses its own layout, so the text is read from its tv_content view.
        TextView text = toast.getView().findViewById(com.ixriza.sdk.component.util.R.id.tv_content);
        assertEquals("Saved", text.getText().toString());
    }
}
