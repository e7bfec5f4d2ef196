/*
 * Sign-up dialog with a username field, a password field and a repeated-password field, plus an
 * underlined link back to login. The clear-button behaviour matches the email dialog: the button
 * shows while the username field has text and hides when focus leaves. On Create Account, the
 * username text is checked with the email validator and then registered as the email, after the
 * same password checks. The dialog cannot be cancelled, and both the login link and the back key
 * open a LoginDialog and dismiss this one.
 */
package com.ixriza.sdk.user.base.signup;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixriza.sdk.base.component.widget.SendButton;
import com.ixriza.sdk.base.component.widget.dialog.BaseDialog;
import com.ixriza.sdk.user.base.SdkResources;
import com.ixriza.sdk.user.base.account.AccountManager;
import com.ixriza.sdk.user.base.account.login.LoginDialog;
import com.ixriza.sdk.user.base.validate.InputValidator;
import com.ixriza.sdk.user.base.validate.PasswordFieldHelper;
import com.ixriza.sdk.util.KeyboardUtil;

public class UsernameSignupDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Only constructs the dialog; the views are looked up in onCreate.
     */
    public static UsernameSignupDialog newInstance(Activity activity) {
        return new UsernameSignupDialog(activity);
    }

    private EditText usernameEdit;
    private EditText passwordEdit;
    private EditText rePasswordEdit;

    private SendButton createAccountButton;
    private TextView loginLink;
    private TextView titleView;

    public UsernameSignupDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutResId() {
        return SdkResources.Layouts.ixriza_user_signup;
    }

    /**
     * The listeners registered in onCreate use this field before it is assigned, which works
     * because they fire only on later focus or text events.
     */
    private ImageButton clearButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside taps cannot simply cancel the dialog, so leaving it goes
        // through onBackPressed or the login link, both of which open the login dialog.
        setCancelable(false);
        usernameEdit = (EditText) findViewById(SdkResources.Ids.etUsername);
        usernameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When focus arrives, the button appears only for non-empty text; when focus
                // leaves, it is hidden even if text remains.
                if (hasFocus && !TextUtils.isEmpty(usernameEdit.getText().toString())) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }
        });
        usernameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing shows the button whatever the focus state, and emptying the field hides
                // it.
                if (TextUtils.isEmpty(s.toString())) {
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
        clearButton = (ImageButton) findViewById(SdkResources.Ids.ibDelete);
        clearButton.setOnClickListener(this);

        passwordEdit = (EditText) findViewById(SdkResources.Ids.etPassword);
        PasswordFieldHelper.setup(passwordEdit);

        rePasswordEdit = (EditText) findViewById(SdkResources.Ids.etRePwd);
        PasswordFieldHelper.setup(rePasswordEdit);
        createAccountButton = (SendButton) findViewById(SdkResources.Ids.btnCreateAccount);

        loginLink = (TextView) findViewById(SdkResources.Ids.tvLogin);
        // setFlags replaces the paint's whole flag set with the underline flag alone rather than
        // adding it to the existing flags.
        loginLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        titleView = (TextView) findViewById(SdkResources.Ids.ivTitle);
        // Uses the same title string resource as the email sign-up dialog.
        titleView.setText(activity.getString(SdkResources.Strings.sdk_start_a_new_game_for_email_title));

        createAccountButton.setOnClickListener(this);
        loginLink.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == SdkResources.Ids.tvLogin) {
            // The login dialog is shown before this one is dismissed, so the switch happens on a
            // single tap.
            LoginDialog.create(activity, false).show();
            UsernameSignupDialog.this.dismiss();

        } else if (v.getId() == SdkResources.Ids.btnCreateAccount) {

            // The keyboard is hidden on every Create Account tap, whether or not validation then
            // passes.
            KeyboardUtil.hideSoftInput(getWindow().getDecorView());

            // The username field's text is stored under the name email, checked with validateEmail
            // and passed to register as the email.
            String email = usernameEdit.getText().toString();
            String password = passwordEdit.getText().toString();
            String rePassword = rePasswordEdit.getText().toString();
            // Short-circuit order: if the first check fails, neither password validator runs.
            if (InputValidator.validateEmail(getContext(), email) &&
                    InputValidator.validatePassword(getContext(), password) &&
                    InputValidator.validateReenteredPassword(getContext(), rePassword)) {

                // A mismatch is handled apart from the single-field failures because it also
                // resets both password fields.
                if (InputValidator.validatePasswordPair(getContext(), password, rePassword)) {
                    // This dialog does not dismiss itself on this path; it passes itself and the
                    // button to register along with the credentials.
                    AccountManager.getInstance().register(activity, email, password, this, createAccountButton);
                } else {
                    // Both fields are emptied and unfocused, so the pair must be typed again from
                    // scratch.
                    passwordEdit.setText("");
                    rePasswordEdit.setText("");
                    passwordEdit.clearFocus();
                    rePasswordEdit.clearFocus();
                }
            }


        } else if (v.getId() == SdkResources.Ids.ibDelete) {
            // Emptying the text fires afterTextChanged, which hides the clear button.
            usernameEdit.setText("");
        }
    }

    @Override
    public void onBackPressed() {
        // The dialog is not cancellable, so closing it depends on the explicit dismiss below.
        super.onBackPressed();
        LoginDialog.create(activity, false).show();
        UsernameSignupDialog.this.dismiss();
    }
}
