/*
 * Takes an email, validates it and calls requestEmailVerification. The callback turns the send
 * button's loading state on in onFinish and off in onStop. In onStart it shows a tip, then
 * dismisses this dialog. The tip's OK button opens ResetPasswordDialog with the same email and
 * mode. The login link and the back key both reopen the screen that started the flow, chosen by
 * mode, and then dismiss.
 */
package com.ixriza.sdk.user.base.account;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixriza.sdk.base.component.widget.SendButton;
import com.ixriza.sdk.base.component.widget.dialog.BaseDialog;
import com.ixriza.sdk.base.component.widget.dialog.TipDialog;
import com.ixriza.sdk.utils.ScreenUtils;
import com.ixriza.sdk.user.base.LifecycleCallback;
import com.ixriza.sdk.user.base.SdkResources;
import com.ixriza.sdk.user.base.account.login.LoginDialog;
import com.ixriza.sdk.user.base.account.login.SwitchAccountDialog;
import com.ixriza.sdk.user.base.validate.InputValidator;

/**
 * Asks for the address to send a reset code to. mode records the entry point and is handed to
 * ResetPasswordDialog, so every back path returns to the same screen.
 */
public class ForgotPasswordDialog extends BaseDialog implements View.OnClickListener {

    public static ForgotPasswordDialog create(Activity activity, int mode) {
        return new ForgotPasswordDialog(activity, mode);
    }

    public ForgotPasswordDialog(Activity activity, int mode) {
        super(activity);
        // Stored here because onCreate reads mode to decide whether the dialog is cancelable.
        this.mode = mode;
    }

    private EditText codeEdit;
    private TextView loginLink;
    private SendButton sendButton;
    // 1: 从登录界面进入，其他: 从切换账号界面进入
    private int mode;

    @Override
    protected int getLayoutResId() {
        return SdkResources.Layouts.ixriza_user_reset_password_forget;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In mode 1, back and outside touches don't cancel the dialog. onBackPressed below still
        // reopens the login screen and dismisses.
        if (mode == 1) {
            setCancelable(false);
        } else {
            // Any mode other than 1 lets the back key cancel the dialog.
            setCancelable(true);
        }

        // This field holds the email address, read on send.
        codeEdit = (EditText) findViewById(SdkResources.Ids.etEmail);
        sendButton = (SendButton) findViewById(SdkResources.Ids.btnSend);
        loginLink = (TextView) findViewById(SdkResources.Ids.tvLogin);
        // setFlags replaces the paint's whole flag set with only the underline flag.
        loginLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        final TextView title = (TextView) findViewById(SdkResources.Ids.ivTitle);
        title.setText(activity.getString(SdkResources.Strings.sdk_reset_password_title));

        sendButton.setOnClickListener(this);
        // Both views go to the one onClick, which tells them apart by view id.
        loginLink.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == SdkResources.Ids.btnSend) {
            ScreenUtils.hideSoftKeyboard(getWindow().getDecorView());
            // Final so the callback and tip listener below capture exactly the address that was
            // validated.
            final String email = codeEdit.getText().toString();
            if (InputValidator.validateEmail(getContext(), email)) {
                AccountManager.getInstance().requestEmailVerification(activity,
                        email,
                        new LifecycleCallback() {
                            @Override
                            public void onFinish() {
                                super.onFinish();
                                // Loading starts in onFinish and stops in onStop, so the button's
                                // state follows the request's callbacks.
                                sendButton.startLoading();
                            }

                            @Override
                            public void onStop() {
                                super.onStop();
                                sendButton.stopLoading();
                            }

                            @Override
                            public void onStart() {
                                super.onStart();
                                // 显示邮件已发送的提示
                                new TipDialog.Builder(activity)
                                        .setMessage(SdkResources.Strings.sdk_verification_code_has_been_sent_message)
                                        .setCanceledOnTouchOutside(false)
                                        .setPositiveButton(SdkResources.Strings.sdk_ok_button, new TipDialog.OnPositiveClickListener() {
                                            @Override
                                            public void onPositiveClick(View v) {
                                                // mode is passed along so ResetPasswordDialog's back
                                                // button can reopen this dialog with the same entry
                                                // point.
                                                ResetPasswordDialog dialog = ResetPasswordDialog.create(activity, email, mode);
                                                dialog.show();
                                            }
                                        })
                                        .show();
                                // The tip is shown first and this dialog then closes, leaving only
                                // the tip on screen.
                                dismiss();
                            }
                        });
            }
        } else if (v.getId() == loginLink.getId()) {
            // Returns to the screen that opened the flow: login for mode 1, switch account for any
            // other mode.
            if (mode == 1) {
                LoginDialog loginDialog = LoginDialog.create(activity, false);
                loginDialog.show();
            } else {
                SwitchAccountDialog switchDialog = SwitchAccountDialog.create(activity);
                switchDialog.show();
            }
            // The next screen is shown before this one closes, in both branches.
            dismiss();
        }

    }

    @Override
    public void onBackPressed() {
        // super cancels only when cancelable; the previous screen is reopened either way.
        super.onBackPressed();
        // Same choice as the login link: login for mode 1, switch account for any other mode.
        if (mode == 1) {
            LoginDialog loginDialog = LoginDialog.create(activity, false);
            loginDialog.show();
        } else {
            SwitchAccountDialog switchDialog = SwitchAccountDialog.create(activity);
            switchDialog.show();
        }
        // In mode 1 the super call does not cancel, so this call is what closes the dialog.
        dismiss();
    }
}
