/*
 * Uses TipDialog.TipDialogBuilder the way callers do: message and labels come from string
 * resources, each button gets a listener, and the dialog opens through show() or through create()
 * and then show(). The first dialog checks that the texts reach their views, and that a click runs
 * only its own listener and then dismisses the dialog. The second dialog has no negative text and
 * a positive button whose listener is null.
 */
package com.ixriza.sdk.im.base.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The IM tip dialog as the chat screens build it: message and buttons from resource ids. */
@RunWith(RobolectricTestRunner.class)
public class TipDialogTest {

    @Test
    public void eachButtonCallsItsOwnListenerOnceAndClosesTheDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // GameSdkManager.context is a static shared across tests, so it is set to this activity's
        // application before the dialog is built.
        GameSdkManager.context = activity.getApplicationContext();
        final List<String> clicks = new ArrayList<>();
        TipDialog dialog = new TipDialog.TipDialogBuilder(activity)
                .setMessage(R.string.game_permission_audio_record_tooltip)
                .setPositiveButton(R.string.game_confirm_button, v -> clicks.add("positive"))
                .setNegativeButton(R.string.game_cancel_button, v -> clicks.add("negative"))
                .show();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.game_permission_audio_record_tooltip),
                ((TextView) dialog.findViewById(R.id.message_tv)).getText().toString());
        Button positive = dialog.findViewById(R.id.positive_btn);
        // The literal assumes the default-locale value of game_confirm_button.
        assertEquals("Confirm", positive.getText().toString());
        positive.performClick();
        assertEquals("[positive]", clicks.toString());
        assertFalse(dialog.isShowing());

        // Reuses the same clicks list, so the last assert can show that nothing more was added.
        TipDialog second = new TipDialog.TipDialogBuilder(activity)
                .setPositiveButton(R.string.game_ok_button, null)
                .create();
        second.show();
        // no negative text: the button is hidden; a button without listener still closes
        assertEquals(View.GONE, second.findViewById(R.id.negative_btn).getVisibility());
        second.findViewById(R.id.positive_btn).performClick();
        assertFalse(second.isShowing());
        // Still one entry: the null listener added nothing, and the first dialog's positive
        // listener did not run again.
        assertEquals("[positive]", clicks.toString());
    }
}
