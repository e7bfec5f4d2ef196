/*
 * Asks for an email to bind to the current account, prefilled with that account's name. The email
 * is sent through AccountManager.bindEmail once InputValidator.validateEmail accepts it, and a
 * question icon opens a FAQ entry through SocialHelper.
 */
package com.ixriza.sdk.user.base.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixriza.sdk.base.component.widget.SendButton;
import com.ixriza.sdk.base.component.widget.dialog.BaseDialog;
import com.ixriza.sdk.base.provider.SocialHelper;
import com.ixriza.sdk.utils.ScreenUtils;
import com.ixriza.sdk.user.base.SdkResources;
import com.ixriza.sdk.user.base.validate.InputValidator;

public class VerifyEmailDialog extends BaseDialog {

    public static VerifyEmailDialog create(Activity activity) {
        return new VerifyEmailDialog(activity);
    }

    public VerifyEmailDialog(Activity activity) {
        super(activity);
    }

    private EditText emailEdit;
    private SendButton sendButton;
    private ImageView questionIcon;

    @Override
    protected int getLayoutResId() {
        return SdkResources.Layouts.ixriza_user_verify_email;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView title = (TextView) findViewById(SdkResources.Ids.ivTitle);
        title.setText(activity.getString(SdkResources.Strings.sdk_email_verification_title));

        emailEdit = (EditText) findViewById(SdkResources.Ids.etEmail);

        // The prefill comes from com.ixriza.sdk.user.base.AccountManager, a different class from
        // the AccountManager in this package that performs bindEmail.
        String email = com.ixriza.sdk.user.base.AccountManager.getInstance().getCurrentAccount().getName();

        emailEdit.setText(email);

        sendButton = (SendButton) findViewById(SdkResources.Ids.btnDone);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read again at click time, so an edited prefill is what gets sent;
                // the keyboard is hidden before validation either way.
                ScreenUtils.hideSoftKeyboard(getWindow().getDecorView());
                String email = emailEdit.getText().toString();
                // On invalid input nothing is sent. On valid input the button and this dialog are
                // handed to bindEmail and this listener does nothing further.
                if (InputValidator.validateEmail(getContext(), email)) {
                    // 请求发送验证码
                    AccountManager.getInstance().bindEmail(activity, email, sendButton, VerifyEmailDialog.this);
                }
            }
        });

        questionIcon = (ImageView)findViewById(SdkResources.Ids.verify_question);
        questionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialHelper.openFaqQuestion("100");
            }
        });
    }

}
