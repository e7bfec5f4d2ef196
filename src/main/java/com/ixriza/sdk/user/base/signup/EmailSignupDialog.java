/*
 * Sign-up dialog with an email field, a password field and a repeated-password field. A clear
 * button beside the email field is shown while the field has text and is hidden when it loses
 * focus; tapping it empties the field. Tapping Done hides the keyboard and runs three single-field
 * validators in order, which stop at the first one that fails. It then checks that both passwords
 * match. On a match, the email, password, this dialog and the Done button go to
 * AccountManager.register. On a mismatch, both password fields are cleared.
 */
package com.ixriza.sdk.user.base.signup;

import android.app.Activity;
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
import com.ixriza.sdk.user.base.validate.InputValidator;
import com.ixriza.sdk.user.base.validate.PasswordFieldHelper;
import com.ixriza.sdk.util.KeyboardUtil;

public class EmailSignupDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Only constructs the dialog; the views are looked up in onCreate, once the dialog is created.
     */
    public static EmailSignupDialog newInstance(Activity activity) {
        return new EmailSignupDialog(activity);
    }

    private EditText emailEdit;
    private EditText passwordEdit;
    private EditText rePasswordEdit;

    private SendButton doneButton;
    private TextView titleView;

    public EmailSignupDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutResId() {
        // The layout whose views onCreate finds by id; each id used there must exist in it or the
        // casts and calls fail.
        return SdkResources.Layouts.ixriza_user_signup_start_new_game;
    }

    /**
     * Both listeners registered before this field is assigned use it, which works because they run
     * only on later focus or text events.
     */
    private ImageButton clearButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        emailEdit = (EditText) findViewById(SdkResources.Ids.etEmail);
        // When focus arrives, the button appears only for non-empty text; when focus leaves, it is
        // hidden even if text remains.
        emailEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !TextUtils.isEmpty(emailEdit.getText().toString())) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }
        });
        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Unlike the focus rule, typing shows the button whatever the focus state, and
                // emptying the field hides it.
                if (TextUtils.isEmpty(s.toString())) {
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
        clearButton = (ImageButton) findViewById(SdkResources.Ids.ibDelete);
        clearButton.setOnClickListener(this);

        passwordEdit = (EditText) findViewById(SdkResources.Ids.etPwd);
        PasswordFieldHelper.setup(passwordEdit);
        rePasswordEdit = (EditText) findViewById(SdkResources.Ids.etRePwd);
        PasswordFieldHelper.setup(rePasswordEdit);
        doneButton = (SendButton) findViewById(SdkResources.Ids.btnDone);

        titleView = (TextView) findViewById(SdkResources.Ids.ivTitle);
        titleView.setText(activity.getString(SdkResources.Strings.sdk_start_a_new_game_for_email_title));
        doneButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == SdkResources.Ids.btnDone) {

            // The keyboard is hidden on every Done tap, whether or not the input then passes
            // validation.
            KeyboardUtil.hideSoftInput(getWindow().getDecorView());

            String email = emailEdit.getText().toString();
            String password = passwordEdit.getText().toString();
            String rePassword = rePasswordEdit.getText().toString();
            // The && chain short-circuits: if the email fails, neither password validator runs.
            if (InputValidator.validateEmail(getContext(), email) &&
                    InputValidator.validatePassword(getContext(), password) &&
                    InputValidator.validateReenteredPassword(getContext(), rePassword)) {

                // The pair check is kept apart from the chain so that a mismatch, unlike a
                // single-field failure, also resets both password fields.
                if (InputValidator.validatePasswordPair(getContext(), password, rePassword)) {
                    // This dialog does not dismiss itself here; it passes itself and the button
                    // along with the credentials.
                    AccountManager.getInstance().register(activity, email, password, this, doneButton);
                } else {
                    // Both fields are emptied and unfocused, so the user must type the pair again
                    // from scratch.
                    passwordEdit.setText("");
                    rePasswordEdit.setText("");
                    passwordEdit.clearFocus();
                    rePasswordEdit.clearFocus();
                }
            }

        } else if (v.getId() == SdkResources.Ids.ibDelete) {
            // Emptying the text fires afterTextChanged, which hides the clear button again.
            emailEdit.setText("");
        }
    }
}
