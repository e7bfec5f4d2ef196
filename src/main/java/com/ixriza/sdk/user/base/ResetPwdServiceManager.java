package com.ixriza.sdk.user.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ixriza.sdk.base.component.widget.dialog.TipDialog;

/**
 * Reset-password notices of the passport screens.
 */
public class ResetPwdServiceManager {

    /**
     * Tells the user why the password cannot be reset here (messageId), e.g. an account with
     * neither a verified email nor a bound mobile; closing the notice closes the page when
     * finishPage is set.
     */
    public static void showResetPwdDialog(final Fragment fragment, Bundle args, String account, final boolean finishPage, int messageId) {
        if (fragment.getActivity() == null) {
            return;
        }
        new TipDialog.Builder(fragment.requireActivity())
                .setMessage(messageId)
                .setPositiveButton(android.R.string.ok, view -> {
                    if (finishPage && fragment.getActivity() != null) {
                        fragment.requireActivity().onBackPressed();
                    }
                })
                .show();
    }
}
