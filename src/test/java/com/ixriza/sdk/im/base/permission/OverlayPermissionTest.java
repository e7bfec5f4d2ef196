/*
 * Checks PermissionRequests on two paths. For draw-over-apps, requestWithMessage starts
 * SystemAlertPermissionActivity, whose TipDialog leads to the manage-overlay settings page for
 * this package. The answer is read from ShadowSettings when the screen comes back to the front. A
 * cancel, even on a dialog rebuilt after recreation, reports a denial, and with the permission
 * already held the callback runs at once. For a refused RECORD_AUDIO request, PermissionActivity
 * shows an AlertDialog whose positive button opens the app's details settings page.
 */
package com.ixriza.sdk.im.base.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.im.R;
import com.ixriza.sdk.im.base.component.TipDialog;
import com.ixriza.sdk.permission.PermissionActivity;
import com.ixriza.sdk.permission.PermissionCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * The draw-over-apps permission: guide dialog, system settings page, answer on return; and the
 * dialog of a refused runtime permission.
 */
@RunWith(RobolectricTestRunner.class)
public class OverlayPermissionTest {

    /**
     * JUnit makes a new instance for each test, so each test starts with an empty list and asserts
     * on the whole sequence of answers it caused.
     */
    private final List<String> answers = new ArrayList<>();
    private final PermissionCallback callback = new PermissionCallback() {
        @Override
        public void onGranted() {
            answers.add("granted");
        }

        @Override
        public void onDenied(List<String> denied) {
            answers.add("denied");
        }
    };

    /**
     * Makes the request, checks that the started intent targets SystemAlertPermissionActivity, and
     * builds that activity from the same intent. It then drains the looper so the guide dialog is
     * showing when this returns.
     */
    private ActivityController<SystemAlertPermissionActivity> request(Application app) {
        PermissionRequests.requestWithMessage(app, "Allow the floating microphone", callback);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SystemAlertPermissionActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<SystemAlertPermissionActivity> controller =
                Robolectric.buildActivity(SystemAlertPermissionActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void grantedInSettingsIsReportedOnReturnAndCancelIsADenial() {
        Application app = RuntimeEnvironment.getApplication();
        GameSdkManager.context = app;
        // False makes the activity show its guide dialog instead of answering at once.
        ShadowSettings.setCanDrawOverlays(false);

        ActivityController<SystemAlertPermissionActivity> controller = request(app);
        TipDialog dialog = (TipDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.positive_btn).performClick();
        Intent settings = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        // The setting changes while the settings page is in front. The stop, restart and start
        // that follow mimic returning to the activity, and the activity re-checks then.
        ShadowSettings.setCanDrawOverlays(true);
        controller.stop().restart().start();
        assertEquals("[granted]", answers.toString());
        // After reporting, the screen finishes itself.
        assertTrue(controller.get().isFinishing());

        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<SystemAlertPermissionActivity> second = request(app);
        // a rotation shows the dialog again, and its answer closes the new screen
        TipDialog beforeRotation = (TipDialog) ShadowDialog.getLatestDialog();
        // recreate destroys the activity and its dialog and builds a new instance, which must show
        // a fresh dialog of its own.
        second.recreate();
        assertTrue(ShadowDialog.getLatestDialog() != beforeRotation && ShadowDialog.getLatestDialog().isShowing());
        ((TipDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.negative_btn).performClick();
        // The denial from the recreated screen is appended after the earlier grant.
        assertEquals("[granted, denied]", answers.toString());
        assertTrue(second.get().isFinishing());

        // already allowed: answered at once, no screen
        ShadowSettings.setCanDrawOverlays(true);
        PermissionRequests.requestWithMessage(app, "again", callback);
        assertEquals("[granted, denied, granted]", answers.toString());
        // Nothing was started, since the permission was already held.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aRefusedMicrophoneDialogTellsWhatRefusingMeansAndGoToSettingsOpensSettings() {
        Application app = RuntimeEnvironment.getApplication();
        // Denying the permission makes the check fail, so PermissionActivity is started to ask for
        // it.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        PermissionRequests.requestAudioRecord(app, callback);
        PermissionActivity asking = Robolectric.buildActivity(PermissionActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // -1 equals PackageManager.PERMISSION_DENIED, delivered as if the system prompt had been
        // refused.
        asking.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{-1});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.game_permission_audio_denied_record_tooltip), shadowOf(dialog).getMessage().toString());
        assertEquals(app.getString(R.string.game_cancel_button), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        shadowOf(asking).clearNextStartedActivities(); // the system's permission prompt
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(asking).getNextStartedActivity().getAction());
        // One denial in total: the refusal reported once, and opening settings added no further
        // answer.
        assertEquals("[denied]", answers.toString());
    }
}
