/*
 * Turns an error code into a blocking tip dialog on the game's activity, or reports that the code
 * needs no dialog. showDialogBy checks the code against two fixed lists. One list gets a
 * customer-service button plus an account-switch button. The other gets only the customer-service
 * button. Both customer-service buttons open the FAQ home through FAQServiceManager, and the
 * boolean result tells the caller whether a dialog was launched.
 */
package com.ixriza.sdk.user.base;

import android.app.Activity;
import android.view.View;

import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.provider.AccountProvider;
import com.ixriza.sdk.user.ui.UCCommonTipDialog;

import java.util.List;

import androidx.fragment.app.FragmentActivity;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ErrorHandler {

    @NotNull
    public static final ErrorHandler INSTANCE = new ErrorHandler();

    // Error codes that offer both customer service and account switching
    @NotNull
    private static final List<String> showCsAndSwitchAccount = CollectionsKt.listOf(new String[]{
            StringFog.decrypt(""),
            StringFog.decrypt(""),
            StringFog.decrypt(""),
            StringFog.decrypt("")});
    // Error codes that offer customer service only
    @NotNull
    private static final List<String> showCsOnly = CollectionsKt.listOf(StringFog.decrypt(""));

    /**
     * Returns true only after launching a dialog; a code found in neither list returns false and
     * shows nothing.
     */
    @JvmStatic
    public static final boolean showDialogBy(@Nullable final String code, @Nullable String err_message) {

        // The two-button list is checked first, so a code present in both lists gets the
        // two-button dialog.
        if (!CollectionsKt.contains(showCsAndSwitchAccount, code)) {
            if (CollectionsKt.contains(showCsOnly, code)) {
                UCCommonTipDialog dialog = new UCCommonTipDialog();
                dialog.setTitle(true, R.string.sdk_tips_title);
                // Cancelling is disabled both ways, leaving the buttons as the way to respond.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                // Unlike the two-button branch, the message is passed as given, so a null message
                // reaches the dialog here.
                dialog.setMessage(err_message);
                dialog.setPositiveButton(R.string.sdk_uc_btn_contactFaq,
                        new UCCommonTipDialog.OnPositiveButtonClickListener() {
                            @Override
                            public void onClick(@Nullable View view) {
                                FAQServiceManager.INSTANCE.openFaqHome();
                            }
                        });
                UCCommonTipDialog.DialogLauncher launcher = UCCommonTipDialog.Companion;
                Activity gameActivity = IxriZaCore.getGameActivity();
                // A null game activity throws here instead of launching, and the cast below also
                // requires it to be a FragmentActivity.
                Intrinsics.checkNotNull(gameActivity,
                        StringFog.decrypt(""));
                FragmentActivity activity = (FragmentActivity) gameActivity;

                launcher.launch(activity, dialog);
                return true;
            }
            return false;
        }

        UCCommonTipDialog dialog = new UCCommonTipDialog();
        dialog.setTitle(true, R.string.sdk_tips_title);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // A null message becomes an empty string before it reaches the dialog.
        dialog.setMessage(err_message == null ? "" : err_message);

        // The negative button goes to customer service and the positive button to the
        // account-switch page.
        dialog.setNegativeButton(R.string.sdk_uc_btn_contactFaq, new UCCommonTipDialog.OnNegativeButtonClickListener() {
            @Override
            public void onClick(@Nullable View view) {
                FAQServiceManager.INSTANCE.openFaqHome();
            }
        });

        dialog.setPositiveButton(R.string.sdk_switch_account_button, new UCCommonTipDialog.OnPositiveButtonClickListener() {
            @Override
            public void onClick(@Nullable View view) {
                AccountProvider.showSwitchAccountPage();
            }
        });

        UCCommonTipDialog.DialogLauncher launcher = UCCommonTipDialog.Companion;
        Activity gameActivity = IxriZaCore.getGameActivity();
        Intrinsics.checkNotNull(gameActivity,
                StringFog.decrypt(""));
        FragmentActivity activity = (FragmentActivity) gameActivity;

        launcher.launch(activity, dialog);
        return true;
    }

    /**
     * Private so INSTANCE stays the only instance.
     */
    private ErrorHandler() {
    }

}
