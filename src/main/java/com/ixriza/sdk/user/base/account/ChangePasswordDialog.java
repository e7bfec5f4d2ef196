/*
 * Shows a form for the old password, a new password and its confirmation, and sends the change
 * through AccountManager.modifyPassword. onCreate binds the views and wires the done button to
 * submit. submit reads the three fields and runs them through
 * InputValidator.validatePasswordChange. Only when that passes does it issue the request, whose
 * LifecycleCallback drives the button's loading state and closes the dialog.
 */
package com.ixriza.sdk.user.base.account;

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
import com.ixriza.sdk.user.base.validate.InputValidator;
import com.ixriza.sdk.user.base.validate.PasswordFieldHelper;

public class ChangePasswordDialog extends BaseDialog {

    public static ChangePasswordDialog create(Activity activity) {
        return new ChangePasswordDialog(activity);
    }

    public ChangePasswordDialog(Activity activity) {
        super(activity);
    }

    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private SendButton submitButton;

    @Override
    protected int getLayoutResId() {
        return SdkResources.Layouts.ixriza_user_change_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        oldPasswordEdit = (EditText) findViewById(SdkResources.Ids.etPassword);

        newPasswordEdit = (EditText) findViewById(SdkResources.Ids.etNewPassword);
        // Only the new-password and confirmation fields get PasswordFieldHelper setup; the
        // old-password field keeps whatever the layout defines.
        PasswordFieldHelper.setup(newPasswordEdit);

        confirmPasswordEdit = (EditText) findViewById(SdkResources.Ids.etReNewPassword);
        PasswordFieldHelper.setup(confirmPasswordEdit);

        submitButton = (SendButton) findViewById(SdkResources.Ids.btnDone);

        TextView title = (TextView) findViewById(SdkResources.Ids.ivTitle);
        title.setText(activity.getString(SdkResources.Strings.sdk_change_password_title));

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * 提交修改密码请求
     */
    public void submit() {
        // The keyboard is hidden first, so it closes whether or not validation passes.
        ScreenUtils.hideSoftKeyboard(getWindow().getDecorView());
        String oldPassword = oldPasswordEdit.getText().toString();
        String newPassword = newPasswordEdit.getText().toString();
        String confirmPassword = confirmPasswordEdit.getText().toString();
        // When validation fails no request is made and the dialog stays open with the entered
        // text.
        if (InputValidator.validatePasswordChange(getContext(), oldPassword, newPassword, confirmPassword)) {
            // The callback maps the LifecycleCallback hooks onto this dialog: onFinish puts the
            // submit button into loading, onStop takes it out and onStart dismisses. When each
            // hook fires is decided inside modifyPassword, and each override calls super first.
            AccountManager.getInstance().modifyPassword(activity, oldPassword, newPassword, new LifecycleCallback() {
                @Override
                public void onFinish() {
                    super.onFinish();
                    submitButton.startLoading();
                }

                @Override
                public void onStop() {
                    super.onStop();
                    submitButton.stopLoading();
                }

                @Override
                public void onStart() {
                    super.onStart();
                    dismiss();
                }
            });
        }
    }
}
