/*
 * Hands out dialog builders with a preset light message color or confirm label, so callers chain
 * more setters and then build.
 */
package com.ixriza.im.ui;

import android.app.Activity;
import android.content.Context;

import com.ixriza.sdk.im.R;
import com.ixriza.sdk.im.base.component.TipDialog;

public class DialogFactory {

    public static TipDialog.TipDialogBuilder createLightDialog(Context context) {
        // The cast throws ClassCastException unless the context is an Activity, for example when
        // an application context is passed.
        return new TipDialog.TipDialogBuilder((Activity) context)
                .setMessageColor(R.color.ixriza_chat_text_light);
    }

    public static TakeCoinsDialog.TakeCoinsDialogBuilder createConfirmDialog(Context context) {
        return new TakeCoinsDialog.TakeCoinsDialogBuilder((Activity) context)
                .setConfirmText(context.getString(R.string.game_confirm_button));
    }
}
