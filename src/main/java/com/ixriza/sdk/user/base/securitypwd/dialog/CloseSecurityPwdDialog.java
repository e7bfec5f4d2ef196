/*
 * Offers three ways to turn off the security password: typing it, switching to the emailed-code
 * dialog, or opening a security feedback page through SocialHelper. Each switch shows the next
 * screen before dismissing this one. The email route appears only when the current account has a
 * non-empty email. Typed input goes through InputValidator and, when it passes, to
 * SecurityPwdManager.closeSafePass, whose callbacks close the dialog and drive the button's
 * loading state.
 */
package com.ixriza.sdk.user.base.securitypwd.dialog;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixriza.sdk.base.component.widget.SendButton;
import com.ixriza.sdk.base.component.widget.dialog.BaseDialog;
import com.ixriza.sdk.base.provider.SocialHelper;
import com.ixriza.sdk.utils.ScreenUtils;
import com.ixriza.sdk.user.base.AccountManager;
import com.ixriza.sdk.user.base.LifecycleCallback;
import com.ixriza.sdk.user.base.SdkResources;
import com.ixriza.sdk.user.base.SecurityCodeTracker;
import com.ixriza.sdk.user.base.account.AccountInfo;
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager;
import com.ixriza.sdk.user.base.validate.InputValidator;

public class CloseSecurityPwdDialog extends BaseDialog {

    public static CloseSecurityPwdDialog newInstance(Activity activity) {
        return new CloseSecurityPwdDialog(activity);
    }

    private EditText passwordField;
    private TextView emailButton;
    private TextView serviceButton;
    private SendButton confirmButton;

    public CloseSecurityPwdDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutResId() {
        return SdkResources.Layouts.ixriza_close_security_pwd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView title = (TextView) findViewById(SdkResources.Ids.title);
        title.setText(activity.getString(SdkResources.Strings.sdk_close_security_pwd_title));

        passwordField = (EditText) findViewById(SdkResources.Ids.security_pwd);
        emailButton = (TextView) findViewById(SdkResources.Ids.close_security_pwd_by_email);
        emailButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        serviceButton = (TextView) findViewById(SdkResources.Ids.close_security_pwd_by_service);
        serviceButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        confirmButton = (SendButton) findViewById(SdkResources.Ids.confirm_btn);

        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CloseSecurityPwdByEmailDialog requests the email code in its own onCreate, so
                // this tap alone triggers a send.
                CloseSecurityPwdByEmailDialog.newInstance(activity).show();

                dismiss();
            }
        });

        serviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dismiss that follows runs unconditionally after the feedback call.
                SocialHelper.openSecurityFeedback(activity);

                dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        AccountInfo accountInfo = AccountManager.getInstance().getCurrentAccount();
        String email = accountInfo != null ? accountInfo.getEmail() : "";
        // TextUtils.isEmpty treats null and "" alike, so either an account without an email or no
        // account at all hides the email route.
        if (TextUtils.isEmpty(email)) {
            emailButton.setVisibility(View.GONE);
        } else {
            emailButton.setVisibility(View.VISIBLE);
        }
    }

    private void submit() {
        ScreenUtils.hideKeyboard(getWindow().getDecorView());

        String securityPwd = passwordField.getText().toString();
        // Status 1 sends the request. A status of -1 records tracker result 1, and other values
        // stop here without a request.
        int status = InputValidator.checkNewPassword(getContext(), securityPwd);
        if (status == 1) {
            // The dialog dismisses in onStart. The SendButton starts loading in onFinish and stops
            // in onStop, as in the other security-password dialogs.
            SecurityPwdManager.getInstance().closeSafePass(activity, securityPwd, new LifecycleCallback() {
                @Override
                public void onStart() {
                    super.onStart();
                    dismiss();
                }

                @Override
                public void onStop() {
                    super.onStop();
                    confirmButton.stopLoading();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    confirmButton.startLoading();
                }
            });
        } else if (status == -1) {
            SecurityCodeTracker.getInstance().trackCloseByCodeResult(1);
        }
    }
}
