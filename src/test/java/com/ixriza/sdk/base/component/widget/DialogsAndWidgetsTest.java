/*
 * Checks two widgets. A TipDialog built with only a message and a positive button shows that
 * message and hides the title and negative button. A click on its positive button runs the
 * listener once and dismisses the dialog. A SendButton created in code shows a visible label, and
 * startLoading and stopLoading toggle its enabled state and its loading icon together.
 */
package com.ixriza.sdk.base.component.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixriza.sdk.base.R;
import com.ixriza.sdk.base.component.widget.dialog.TipDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogsAndWidgetsTest {

    @Test
    public void tipDialogShowsItsTextsAndTheClickedButtonActsThenCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An array so the listener can count clicks.
        final int[] clicks = {0};
        new TipDialog.Builder(activity)
                .setMessage("Delete the account?")
                .setPositiveButton(R.string.sdk_ok_button, new TipDialog.OnPositiveClickListener() {
                    @Override
                    public void onPositiveClick(View view) {
                        clicks[0]++;
                    }
                })
                .show();

        // The builder's show() result isn't kept, so the dialog is taken from ShadowDialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Delete the account?", ((TextView) dialog.findViewById(R.id.message_tv)).getText().toString());
        // No title and no negative text: both stay hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.title_tv).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.negative_btn).getVisibility());
        Button positive = dialog.findViewById(R.id.positive_btn);
        // The button text comes from the string resource given to setPositiveButton.
        assertEquals(activity.getString(R.string.sdk_ok_button), positive.getText().toString());

        positive.performClick();
        assertEquals(1, clicks[0]);
        // One click both runs the listener and closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void sendButtonBuiltInCodeHasVisibleTextAndLocksWhileLoading() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Created in code, so no XML attributes set its text colour.
        SendButton button = new SendButton(activity);
        button.setText("Send");
        TextView label = button.findViewById(R.id.content_tv);
        // A non-zero alpha means the label's current text colour isn't fully transparent.
        assertNotEquals(0, Color.alpha(label.getCurrentTextColor()));

        button.startLoading();
        // While loading the button is disabled and the loading icon is shown, and stopLoading
        // reverses both.
        assertFalse(button.isEnabled());
        assertEquals(View.VISIBLE, button.findViewById(R.id.loading_iv).getVisibility());
        button.stopLoading();
        assertTrue(button.isEnabled());
        assertEquals(View.GONE, button.findViewById(R.id.loading_iv).getVisibility());
    }
}
