/*
 * Collects an email and password, checks them with InputValidator, and passes them with the
 * current user id to VisitorAccountManager.bindEmail. onCreate looks up the views and registers
 * this dialog as the submit button's click listener. The button and the dialog itself are also
 * handed to bindEmail.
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
import com.ixriza.sdk.user.base.SdkResources;
import com.ixriza.sdk.user.base.AccountManager;
import com.ixriza.sdk.user.base.validate.InputValidator;
import com.ixriza.sdk.user.base.visitor.VisitorAccountManager;

/**
 * 绑定邮件帐号界面
 */
public class BindAccountDialog extends BaseDialog implements View.OnClickListener {

    public static BindAccountDialog create(Activity activity) {
        return new BindAccountDialog(activity);
    }

    public BindAccountDialog(Activity activity) {
        super(activity);
        // Set in the constructor, so a tap outside can close the dialog from its first show.
        setCanceledOnTouchOutside(true);
    }

    private EditText emailEdit;
    private EditText passwordEdit;
    private SendButton submitButton;

    @Override
    protected int getLayoutResId() {
        return SdkResources.Layouts.ixriza_user_bind_account;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These lookups must run before onClick, which reads the fields without null checks.
        emailEdit = (EditText) findViewById(SdkResources.Ids.etEmail);

        submitButton = (SendButton) findViewById(SdkResources.Ids.btnDone);

        passwordEdit = (EditText) findViewById(SdkResources.Ids.etPwd_ed);

        TextView title = (TextView) findViewById(SdkResources.Ids.ivTitle);
        title.setText(activity.getString(SdkResources.Strings.sdk_bind_account_for_email_title));

        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The submit button is the only view registered with this listener, so other ids fall
        // through and do nothing.
        if (view.getId() == SdkResources.Ids.btnDone) {
            // The keyboard is hidden before validation, whether or not the input passes.
            ScreenUtils.hideSoftKeyboard(getWindow().getDecorView());
            String email = emailEdit.getText().toString();
            String password = passwordEdit.getText().toString();
            // Nothing is sent unless both email and password pass validation.
            if(InputValidator.validateEmailAndPassword(getContext(), email, password)){
                // The email and password are bound to the current user id.
                String userId = AccountManager.getInstance().getUserId();
                // The submit button and this dialog are passed in with the data, so bindEmail can
                // act on both.
                VisitorAccountManager.getInstance().bindEmail(activity,userId,email,password,submitButton, this);
            }
        }
    }

    @Override
    public void dismiss() {
        // Every close path also clears the submit button's loading state. submitButton is assigned
        // in onCreate, so this relies on the dialog having been created.
        super.dismiss();
        submitButton.stopLoading();
    }
}
