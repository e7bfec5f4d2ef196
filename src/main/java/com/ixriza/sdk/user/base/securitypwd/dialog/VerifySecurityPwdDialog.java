/*
 * Asks the user to enter the security password and sends it to SecurityPwdManager.verifySafePass
 * after InputValidator.checkNewPassword accepts it. An underlined close link records a tracker
 * click, opens CloseSecurityPwdDialog and then dismisses this dialog. The request's callbacks
 * dismiss the dialog in onStart and toggle the SendButton's loading state.
 */
package com.ixriza.sdk.user.base.securitypwd.dialog;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixriza.sdk.base.component.widget.SendButton;
import com.ixriza.sdk.base.component.widget.dialog.BaseDialog;
import com.ixriza.sdk.utils.ScreenUtils;
import com.ixriza.sdk.user.base.LifecycleCallback;
import com.ixriza.sdk.user.base.SdkResources;
import com.ixriza.sdk.user.base.SecurityCodeTracker;
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager;
import com.ixriza.sdk.user.base.validate.InputValidator;

public class VerifySecurityPwdDialog extends BaseDialog {

    public static VerifySecurityPwdDialog newInstance(Activity activity) {
        return new VerifySecurityPwdDialog(activity);
    }

    private EditText passwordField;
    private TextView closeButton;
    private SendButton confirmButton;

    public VerifySecurityPwdDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutResId() {
        return SdkResources.Layouts.ixriza_verify_security_pwd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView title = (TextView) findViewById(SdkResources.Ids.title);
        title.setText(activity.getString(SdkResources.Strings.sdk_verify_security_pwd_title));

        passwordField = (EditText) findViewById(SdkResources.Ids.security_pwd);
        closeButton = (TextView) findViewById(SdkResources.Ids.close_security_pwd);
        closeButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        confirmButton = (SendButton) findViewById(SdkResources.Ids.confirm_btn);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is recorded before the next dialog opens, under the screen key
                // "securitycodeVerify" with action "close".
                SecurityCodeTracker.getInstance().trackClick("securitycodeVerify", "close");

                // The next dialog is shown before this one is dismissed, so one of them is always
                // on screen.
                CloseSecurityPwdDialog.newInstance(activity).show();

                dismiss();
            }
        });
    }

    private void submit() {
        ScreenUtils.hideKeyboard(getWindow().getDecorView());

        String securityPwd = passwordField.getText().toString();
        // Status 1 submits. A status of -1 records verify result 1, and other values stop without
        // a request.
        int status = InputValidator.checkNewPassword(getContext(), securityPwd);
        if (status == 1) {
            // The dialog dismisses in onStart. The SendButton starts loading in onFinish and stops
            // in onStop.
            SecurityPwdManager.getInstance().verifySafePass(activity, securityPwd, new LifecycleCallback() {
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
            SecurityCodeTracker.getInstance().trackVerifyResult(1);
        }
    }
}
