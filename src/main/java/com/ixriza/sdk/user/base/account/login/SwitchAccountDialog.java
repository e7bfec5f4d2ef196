/*
 * Logs in to a different email account, offering previously used accounts from UserStorage in a
 * drop-down and reusing credentials cached in UserCache. When a listed account's cached value
 * splits into two non-empty parts, the password field is filled with the fakePassword text and
 * flags are set. Submitting with that text unchanged calls SessionIdManager.checkSession with the
 * cached parts instead of a password login. Editing the email away from that account or pressing
 * delete in the password field clears the text. Signing in to the account already active only
 * shows a toast.
 */
package com.ixriza.sdk.user.base.account.login;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.ixriza.sdk.utils.ToastUtils;
import com.ixriza.sdk.user.base.LifecycleCallback;
import com.ixriza.sdk.user.base.SdkResources;
import com.ixriza.sdk.user.base.SessionIdManager;
import com.ixriza.sdk.user.base.UserCache;
import com.ixriza.sdk.user.base.account.AccountManager;
import com.ixriza.sdk.user.base.accountlist.LoginRecord;
import com.ixriza.sdk.user.base.accountlist.UserListPopup;
import com.ixriza.sdk.user.base.accountlist.UserStorage;
import com.ixriza.sdk.user.base.account.ForgotPasswordDialog;
import com.ixriza.sdk.user.base.account.AccountInfo;
import com.ixriza.sdk.user.base.validate.InputValidator;

import java.util.List;

/**
 * 切换账号界面
 */
public class SwitchAccountDialog extends BaseDialog implements View.OnClickListener {

    public static SwitchAccountDialog create(Activity activity) {
        return new SwitchAccountDialog(activity);
    }

    public SwitchAccountDialog(Activity activity) {
        super(activity);
    }

    private ImageButton pullButton;
    private RelativeLayout usernameLayout;
    private EditText emailEdit;
    private EditText passwordEdit;
    private TextView forgotPasswordView;
    private SendButton doneButton;

    private UserListPopup accountPopup;
    private boolean usingSavedPassword = false; // 是否使用了已保存的密码
    private List<LoginRecord> accounts;
    private String savedSuffix; // 已保存的账号后缀
    private String savedPrefix; // 已保存的账号前缀

    /**
     * Set together with usingSavedPassword when a cached credential is filled in, and also before
     * a typed-password login. While it is true, the delete key clears the password field and
     * removes the email's UserCache entry.
     */
    private boolean hasSavedPassword = false;
    /**
     * Text written into the password field for a cached credential; submit compares the field
     * against it to tell a filled-in credential from a typed one.
     */
    private String fakePassword = "ltzdgameco";
    // 已保存密码的账号,即该账号在登录前已存在
    private String savedAccount = null;

    @Override
    protected int getLayoutResId() {
        return SdkResources.Layouts.ixriza_user_login_switch_account;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initialize views
        usernameLayout = (RelativeLayout) findViewById(SdkResources.Ids.rlUsername);
        emailEdit = (EditText) findViewById(SdkResources.Ids.email_ed);
        passwordEdit = (EditText) findViewById(SdkResources.Ids.pwd_ed);
        forgotPasswordView = (TextView) findViewById(SdkResources.Ids.forgot_pwd_tv);
        pullButton = (ImageButton) findViewById(SdkResources.Ids.ibPull);
        doneButton = (SendButton) findViewById(SdkResources.Ids.btnDone);
        final TextView title = (TextView) findViewById(SdkResources.Ids.ivTitle);
        title.setText(activity.getString(SdkResources.Strings.sdk_switch_account_for_email_title));

        forgotPasswordView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        forgotPasswordView.getPaint().setAntiAlias(true);

        pullButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        forgotPasswordView.setOnClickListener(this);

        // Starts empty; refreshAccountState may then fill in the first saved account.
        emailEdit.setText("");
        passwordEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // A delete press on a filled-in saved password wipes the whole field rather than
                // one character. It also drops the UserCache entry for the current email and
                // forgets savedAccount, so a password must be typed. Returning false lets the key
                // still reach the field.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (hasSavedPassword) {
                        passwordEdit.setText("");
                        hasSavedPassword = false;
                        usingSavedPassword = false;
                        UserCache.getInstance().removeKey(emailEdit.getText().toString());
                        savedAccount = null;
                    }
                    passwordEdit.requestFocus();
                }
                return false;
            }
        });

        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (savedAccount != null) {
                    if (!emailEdit.getText().toString().equals(savedAccount)) {
                        if (usingSavedPassword) {
                            passwordEdit.setText("");
                            hasSavedPassword = false;
                            usingSavedPassword = false;
                        }
                    } else {
                        passwordEdit.setText(fakePassword);
                        usingSavedPassword = true;
                        hasSavedPassword = true;
                    }
                }
            }
        });

        // 加载当前用户列表
        accounts = UserStorage.loadUsers();

        refreshAccountState();
    }

    /**
     * 根据当前登录的用户进行相关UI显示处理
     */
    private void refreshAccountState() {
        // 检查当前登录的账号
        AccountInfo accountInfo = com.ixriza.sdk.user.base.AccountManager.getInstance().getCurrentAccount();
        // This method only shows the pull button; hiding happens in the popup's dismiss listener.
        if (accounts != null && !accounts.isEmpty()) {
            pullButton.setVisibility(View.VISIBLE);
        }
        // The first saved account is prefilled only when no one is signed in or the current
        // account is a guest.
        if ((accountInfo == null || accountInfo.isGuest()) && (accounts != null && !accounts.isEmpty())) {
            emailEdit.setText(accounts.get(0).getName());
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == SdkResources.Ids.ibPull) {
            pullButton.setImageResource(SdkResources.Drawables.ixriza_up_arrow);
            // The popup is built once with the list loaded in onCreate and reused on later clicks;
            // the arrow flips up on every click.
            if (accountPopup == null) {
                // 弹出显示可选用户名的列表
                accountPopup = new UserListPopup(activity, usernameLayout, accounts, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String userName = accounts.get(position).getName();
                        // Picking the email already in the field leaves the password and flags as
                        // they are.
                        if (userName != null && !userName.equals(emailEdit.getText().toString())) {
                            String accountValue = UserCache.getInstance().getValueByKey(userName);
                            if (TextUtils.isEmpty(accountValue)) {
                                passwordEdit.setText(null);
                                usingSavedPassword = false;
                            } else {
                                // Splitting with limit -1 keeps trailing empties: pIxriZas gives
                                // prefix p and suffix s, pIxriZa gives an empty suffix, and a
                                // value without the separator gives a null suffix. In the last two
                                // cases no saved password is used.
                                String[] parts = accountValue.split("IxriZa", -1);
                                savedPrefix = parts[0];
                                savedSuffix = parts.length > 1 ? parts[1] : null;
                                if (!TextUtils.isEmpty(savedPrefix) && !TextUtils.isEmpty(savedSuffix)) {
                                    savedAccount = userName;
                                    passwordEdit.setText(fakePassword);
                                    usingSavedPassword = true;
                                    hasSavedPassword = true;
                                } else {
                                    passwordEdit.setText(null);
                                    usingSavedPassword = false;
                                }
                            }
                        }
                        // Setting the email after the password fires the text watcher. If a usable
                        // entry was found, the watcher sees savedAccount equal to the new text and
                        // writes fakePassword again; otherwise savedAccount is left as it was.
                        emailEdit.setText(accounts.get(position).getName());
                        accountPopup.dismiss();
                    }
                });

                accountPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        pullButton.setImageResource(SdkResources.Drawables.ixriza_down_arrow);
                        // Restores the down arrow; the pull button is hidden only if the list is
                        // empty.
                        if (accounts == null || accounts.isEmpty()) {
                            pullButton.setVisibility(View.GONE);
                        }
                    }
                });
            }
            accountPopup.showAsDropDown(usernameLayout, 0, 0);
        } else if (v.getId() == SdkResources.Ids.btnDone) {
            // 切换账号请求
            final String email = emailEdit.getText().toString();
            final String password = passwordEdit.getText().toString();
            if(InputValidator.validateEmailAndPassword(getContext(), email, password)){
                // 输入的邮箱账号已经处于登录状态，则提示邮箱已登录无需切换！
                AccountInfo account = com.ixriza.sdk.user.base.AccountManager.getInstance().getCurrentAccount();
                // The validated email is compared with the signed-in account's name, and a match
                // ends here with a toast.
                if (account != null && emailEdit.getText().toString().equals(account.getName())) {
                    ToastUtils.showLongResId(getContext(), SdkResources.Strings.sdk_email_is_logged_in_tooltip);
                } else {
                    // Both conditions must hold. The flag alone fails if the user typed over the
                    // filled-in text, and matching text alone fails if it was typed by hand.
                    if (usingSavedPassword && fakePassword.equals(passwordEdit.getText().toString())) {
                        // check session
                        SessionIdManager.getInstance().checkSession(activity, emailEdit.getText().toString(), savedPrefix, savedSuffix, doneButton, this, passwordEdit, true);
                    } else {
                        ScreenUtils.hideSoftKeyboard(getWindow().getDecorView());
                        // Marks the password so that a later delete key clears it and removes the
                        // cache entry for this email.
                        hasSavedPassword = true;
                        // The callback maps onFinish to the button's loading state, onStop to
                        // clearing it and onStart to closing this dialog; when each fires is
                        // decided inside login.
                        AccountManager.getInstance().login(activity, email, password, true, new LifecycleCallback() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                dismiss();
                            }

                            @Override
                            public void onStop() {
                                super.onStop();
                                doneButton.stopLoading();
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                doneButton.startLoading();
                            }
                        });
                    }
                }
            }
        } else if (v.getId() == forgotPasswordView.getId()) {
            // 2: 从切换账号界面进入
            ForgotPasswordDialog dialog = ForgotPasswordDialog.create(activity, 2);
            // The forgot-password dialog is shown before this one is dismissed.
            dialog.show();
            dismiss();
        }
    }
}
