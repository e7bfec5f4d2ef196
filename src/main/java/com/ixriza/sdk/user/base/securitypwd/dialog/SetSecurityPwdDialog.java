/*
 * Sets a first security password from a password field and a repeat field, both prepared by
 * PasswordFieldHelper. On confirm, InputValidator.checkPasswordPair checks the pair, and a passing
 * pair goes to SecurityPwdManager.setSafePass. That call's callbacks dismiss the dialog and toggle
 * the SendButton's loading state, while failing statuses -1 and -2 are reported to
 * SecurityCodeTracker.
 */
package com.ixriza.sdk.user.base.securitypwd.dialog;

import android.app.Activity;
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
import com.ixriza.sdk.user.base.validate.PasswordFieldHelper;

public class SetSecurityPwdDialog extends BaseDialog {

    public static SetSecurityPwdDialog newInstance(Activity activity) {
        return new SetSecurityPwdDialog(activity);
    }

    private EditText passwordField;
    private EditText rePasswordField;
    private SendButton confirmButton;

    public SetSecurityPwdDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutResId() {
        return SdkResources.Layouts.ixriza_set_security_pwd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView title = (TextView) findViewById(SdkResources.Ids.title);
        title.setText(activity.getString(SdkResources.Strings.sdk_set_security_pwd_title));

        passwordField = (EditText) findViewById(SdkResources.Ids.security_pwd);
        PasswordFieldHelper.setup(passwordField);

        rePasswordField = (EditText) findViewById(SdkResources.Ids.re_security_pwd);
        PasswordFieldHelper.setup(rePasswordField);

        confirmButton = (SendButton) findViewById(SdkResources.Ids.confirm_btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // The keyboard is hidden before validation, whatever the outcome.
        ScreenUtils.hideKeyboard(getWindow().getDecorView());

        String pwd = passwordField.getText().toString();
        String rePwd = rePasswordField.getText().toString();
        // Status 1 submits. A status of -1 or -2 maps to set result 1 or 2, and any other status
        // ends silently.
        int status = InputValidator.checkPasswordPair(getContext(), pwd, rePwd);

        if (status == 1) {
            // Only the first entry is sent; the repeat serves validation alone. The dialog
            // dismisses in onStart, and loading starts in onFinish and stops in onStop.
            SecurityPwdManager.getInstance().setSafePass(activity, pwd, new LifecycleCallback() {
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
            SecurityCodeTracker.getInstance().trackSetResult(1);
        } else if (status == -2) {
            SecurityCodeTracker.getInstance().trackSetResult(2);
        }
    }
}
