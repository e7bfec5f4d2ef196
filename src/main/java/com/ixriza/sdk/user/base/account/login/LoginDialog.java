/*
 * A login dialog that takes a username and password, prefilled from the current account or the
 * stored login history. It offers a drop-down of past accounts and links to sign-up,
 * forgotten-password and Facebook flows. onCreate binds the views, routes the clickable views to
 * onClick, and loads the history before prefillUsername reads it. Login goes through
 * AccountManager.login with needReload false, and the LifecycleCallback passed there drives the
 * button spinner and dismissal. The loggingIn flag ties a submitted attempt to the password
 * field's key listener.
 */
package com.ixriza.sdk.user.base.account.login;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixriza.sdk.base.component.widget.SendButton;
import com.ixriza.sdk.base.component.widget.dialog.BaseDialog;
import com.ixriza.sdk.utils.ScreenUtils;
import com.ixriza.sdk.user.base.LifecycleCallback;
import com.ixriza.sdk.user.base.SdkResources;
import com.ixriza.sdk.user.base.account.AccountManager;
import com.ixriza.sdk.user.base.accountlist.LoginRecord;
import com.ixriza.sdk.user.base.accountlist.UserListPopup;
import com.ixriza.sdk.user.base.accountlist.UserStorage;
import com.ixriza.sdk.user.base.account.ForgotPasswordDialog;
import com.ixriza.sdk.user.base.signup.UsernameSignupDialog;
import com.ixriza.sdk.user.base.event.ToggleEvent;
import com.ixriza.sdk.user.base.account.AccountInfo;
import com.ixriza.sdk.user.base.validate.InputValidator;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class LoginDialog extends BaseDialog implements View.OnClickListener {

    private EditText usernameInput;
    private RelativeLayout usernameContainer;
    private ImageButton pullButton;
    private EditText passwordInput;
    private SendButton loginButton;
    private TextView facebookButton;

    /**
     * Built on the first arrow click and reused afterwards.
     */
    private UserListPopup accountPopup;
    /**
     * Stored login history; may be null when UserStorage returns none.
     */
    private List<LoginRecord> accountList;

    private boolean cancelable = true;
    /**
     * Set when a valid login is submitted; cleared by the first delete key in the password field.
     */
    private boolean loggingIn = false;

    /**
     * The cancelable value is kept and applied in onCreate, not in the constructor.
     */
    public static LoginDialog create(Activity activity, boolean cancelable) {
        return new LoginDialog(activity, cancelable);
    }

    public LoginDialog(Activity activity, boolean cancelable) {
        super(activity);
        this.cancelable = cancelable;
    }

    @Override
    protected int getLayoutResId() {
        return SdkResources.Layouts.ixriza_user_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied after super.onCreate so the flag from the factory takes effect on the built
        // dialog.
        setCancelable(cancelable);

        // Bind views
        usernameContainer = (RelativeLayout) findViewById(SdkResources.Ids.rlUsername);
        usernameInput = (EditText) findViewById(SdkResources.Ids.etUsername);
        pullButton = (ImageButton) findViewById(SdkResources.Ids.ibPull);
        passwordInput = (EditText) findViewById(SdkResources.Ids.etPassword);
        loginButton = (SendButton) findViewById(SdkResources.Ids.btnLogin);

        TextView signupButton = (TextView) findViewById(SdkResources.Ids.tvSignup);
        TextView forgotPasswordButton = (TextView) findViewById(SdkResources.Ids.tvForgetPassword);
        facebookButton = (TextView) findViewById(SdkResources.Ids.facebook_login_tv);
        TextView titleTextView = (TextView) findViewById(SdkResources.Ids.ivTitle);

        // String
        titleTextView.setText(activity.getString(SdkResources.Strings.sdk_login_view_title));
        facebookButton.setText(SdkResources.Strings.sdk_login_with_facebook_button);

        // Flag
        signupButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        forgotPasswordButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        facebookButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // Listeners
        pullButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        signupButton.setOnClickListener(this);
        forgotPasswordButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);

        // Clear the password left from a login attempt on the first delete key
        passwordInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (loggingIn) {
                        passwordInput.setText("");
                        loggingIn = false;
                    }
                    passwordInput.requestFocus();
                }
                // Returning false lets the EditText still process the key, so the delete also acts
                // on the field.
                return false;
            }
        });

        // Find history user accounts
        accountList = UserStorage.loadUsers();
        // Must follow loadUsers, because prefillUsername reads accountList.
        prefillUsername();
    }

    /**
     * A non-guest current account wins. Otherwise the first stored record's name is used.
     */
    private void prefillUsername() {
        AccountInfo account = com.ixriza.sdk.user.base.AccountManager.getInstance().getCurrentAccount();
        if (account != null && !account.isGuest()) {
            usernameInput.setText(account.getName());
        }

        // The arrow shows only for two or more stored accounts; with one record it stays hidden.
        if (accountList != null && accountList.size() > 1) {
            pullButton.setVisibility(View.VISIBLE);
        }

        if (account == null || account.isGuest()) {
            if (accountList != null && !accountList.isEmpty()) {
                usernameInput.setText(accountList.get(0).getName());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == SdkResources.Ids.ibPull) {
            pullButton.setImageResource(SdkResources.Drawables.ixriza_up_arrow);
            // The popup is created once, with the list as it was loaded in onCreate, and later
            // clicks reuse it.
            if (accountPopup == null) {
                accountPopup = new UserListPopup(activity, usernameContainer, accountList,
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                String currentName = accountList.get(position).getName();
                                // The password is cleared only when a different name is picked, so
                                // re-picking the same account keeps it.
                                if (currentName != null && !currentName.equals(usernameInput.getText().toString())) {
                                    passwordInput.setText(null);
                                }

                                usernameInput.setText(accountList.get(position).getName());
                                accountPopup.dismiss();
                            }
                        });
                accountPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        pullButton.setImageResource(SdkResources.Drawables.ixriza_down_arrow);
                        // Restores the down arrow. The pull button is hidden only when there is no
                        // history.
                        if (accountList == null || accountList.isEmpty()) {
                            pullButton.setVisibility(View.GONE);
                        }
                    }
                });
            }
            accountPopup.showAsDropDown(usernameContainer, 0, 0);
        } else if (v.getId() == SdkResources.Ids.tvSignup) {
            UsernameSignupDialog.newInstance(activity).show();
            dismiss();
        } else if (v.getId() == SdkResources.Ids.tvForgetPassword) {
            ForgotPasswordDialog.create(activity, 1).show();
            dismiss();
        } else if (v.getId() == SdkResources.Ids.btnLogin) {
            ScreenUtils.hideKeyboard(getWindow().getDecorView());

            String username = usernameInput.getText().toString();
            String password = passwordInput.getText().toString();
            // Nothing is sent unless validation passes; loggingIn is raised only for a request
            // that is actually sent.
            if (InputValidator.validateEmailAndPassword(getContext(), username, password)) {
                loggingIn = true;
                AccountManager.getInstance().login(activity, username, password, false,
                        new LifecycleCallback() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                dismiss();
                            }

                            @Override
                            public void onStop() {
                                super.onStop();
                                loginButton.stopLoading();
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                loginButton.startLoading();
                            }
                        });
            }
        } else if (v.getId() == facebookButton.getId()) {
            // Hands the Facebook flow off through the EventBus with a ToggleEvent(true) and closes
            // this dialog.
            EventBus.getDefault().post(new ToggleEvent(true));
            dismiss();
        }
    }

}
