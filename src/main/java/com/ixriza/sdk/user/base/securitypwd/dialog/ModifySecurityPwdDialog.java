/*
 * Changes the security password from three fields: the old password, a new one, and the new one
 * repeated. PasswordFieldHelper prepares the two new-password fields. submit checks all three with
 * InputValidator.checkPasswordChange before calling SecurityPwdManager.modifySafePass, whose
 * callbacks close the dialog and drive the button's loading state.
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

public class ModifySecurityPwdDialog extends BaseDialog {

    public static ModifySecurityPwdDialog newInstance(Activity activity) {
        return new ModifySecurityPwdDialog(activity);
    }

    private EditText oldPasswordField;
    private EditText newPasswordField;
    private EditText rePasswordField;
    private SendButton confirmButton;

    public ModifySecurityPwdDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutResId() {
        return SdkResources.Layouts.ixriza_modify_security_pwd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView title = (TextView) findViewById(SdkResources.Ids.title);
        title.setText(activity.getString(SdkResources.Strings.sdk_modify_security_pwd_title));

        oldPasswordField = (EditText) findViewById(SdkResources.Ids.old_security_pwd);
        newPasswordField = (EditText) findViewById(SdkResources.Ids.new_security_pwd);
        PasswordFieldHelper.setup(newPasswordField);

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

    /**
     * This submit is public, unlike its counterparts in the other dialogs, so code outside the
     * class can take the same path as the confirm button. It relies on onCreate having bound the
     * three fields first.
     */
    public void submit() {
        ScreenUtils.hideKeyboard(getWindow().getDecorView());

        String oldPassword = oldPasswordField.getText().toString();
        String newPassword = newPasswordField.getText().toString();
        String rePassword = rePasswordField.getText().toString();
        // Status 1 sends the request. A status of -1 or -2 is tracked as modify result 1 or 2, and
        // any other value ends with no request and no tracking.
        int status = InputValidator.checkPasswordChange(getContext(), oldPassword, newPassword, rePassword);

        if (status == 1) {
            // Only the old and new passwords are sent; the repeated entry is used only for
            // validation. The dialog dismisses in onStart, and the button's loading starts in
            // onFinish and stops in onStop.
            SecurityPwdManager.getInstance().modifySafePass(activity, oldPassword, newPassword, new LifecycleCallback() {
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
            SecurityCodeTracker.getInstance().trackModifyResult(1);
        } else if (status == -2) {
            SecurityCodeTracker.getInstance().trackModifyResult(2);
        }
    }
}
