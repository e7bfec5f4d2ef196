/*
 * Shows the account center in a dialog-style window: either a guest panel or a full account panel,
 * each inflated lazily from a ViewStub. initViews registers with AccountManager, the logout
 * registry and EventBus, finds the two main buttons, binds the current account and then wires the
 * buttons. Later, account changes, logouts and EventBus notices re-run bindUserInfo,
 * updateFacebookStatus or updateSecurityPwdView. The verifyPending flag links the email-verify
 * click to the security-password check that may have to come first. All registrations are undone
 * in onDestroy.
 */
package com.ixriza.sdk.user.activity;

import android.graphics.Paint;
import android.os.Bundle;
import androidx.appcompat.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixriza.sdk.base.component.widget.dialog.TipDialog;
import com.ixriza.sdk.base.config.SdkConfig;
import com.ixriza.sdk.base.config.SdkVersion;
import com.ixriza.sdk.utils.ViewUtils;
import com.ixriza.sdk.user.UserActivityLauncher;
import com.ixriza.sdk.user.base.AccountManager;
import com.ixriza.sdk.user.base.SecurityCodeTracker;
import com.ixriza.sdk.user.base.account.AccountInfo;
import com.ixriza.sdk.user.base.account.ChangePasswordDialog;
import com.ixriza.sdk.user.base.account.VerifyEmailDialog;
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager;
import com.ixriza.sdk.user.base.securitypwd.notice.EmailCloseNotice;
import com.ixriza.sdk.user.base.securitypwd.notice.ServiceCloseNotice;
import com.ixriza.sdk.user.base.securitypwd.dialog.CloseSecurityPwdDialog;
import com.ixriza.sdk.user.base.securitypwd.dialog.ModifySecurityPwdDialog;
import com.ixriza.sdk.user.base.securitypwd.dialog.SetSecurityPwdDialog;
import com.ixriza.sdk.user.base.securitypwd.dialog.VerifySecurityPwdDialog;
import com.ixriza.sdk.user.social.FacebookManager;
import com.ixriza.sdk.user.social.LogoutListenerRegistry;
import com.ixriza.sdk.user.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserCenterActivity extends BaseDialogActivity implements
        View.OnClickListener,
        ViewTreeObserver.OnGlobalLayoutListener,
        LogoutListenerRegistry.LogoutListener,
        AccountManager.AccountListener {

    private View guestView, normalView;
    private Button switchBt, startNewGameBt;
    private TextView accountStatusTv, emailTv;
    private TextView changePwdTv, verifyEmailTv;
    private LinearLayout bindParent;

    private View facebookContainer;
    private TextView facebookStatusTv, googlePlusStatusTv, instagramStatusTv;
    private TextView logoutFbTv;
    private View instagramContainer;
    private View securityPwdContainer;
    private SwitchCompat securityPwdSwitch;
    private TextView changeSecurityPwdTv;

    /**
     * Set when an email verification is waiting on a security-password check. It is cleared once
     * the verify dialog is shown.
     */
    private boolean verifyPending = false;
    /**
     * Makes the button-width matching in onGlobalLayout run only once.
     */
    private boolean layoutAdjusted = false;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Registration happens before the first bind, so changes that arrive while the screen is
        // set up are not missed.
        super.initViews(savedInstanceState);
        setHeaderTitle(getString(R.string.sdk_account_view_title));
        AccountManager.getInstance().addListener(this);
        LogoutListenerRegistry.getInstance().addListener(this);
        EventBus.getDefault().register(this);
        setupContent();
        loadUserInfo();
        // Must come after setupContent, which assigns switchBt and startNewGameBt.
        setupPresenter();
    }

    /**
     * Re-reads the security password state whenever an EmailCloseNotice is posted on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSecurityPwdSwitchStatusChanged(EmailCloseNotice status) {
        updateSecurityPwdView();
    }

    public void setupContent() {
        switchBt = (Button) findViewById(R.id.switch_bt);
        startNewGameBt = (Button) findViewById(R.id.start_newgame_bt);
        TextView versionTv = (TextView) findViewById(R.id.version_tv);
        // Version text such as "Build v<version>.<package>" is visible only in non-release builds.
        if (!SdkConfig.isRelease()) {
            versionTv.setVisibility(View.VISIBLE);
            versionTv.setText("Build v" + SdkVersion.getVersion() + "."
                    + SdkVersion.getPackageName());
        } else {
            versionTv.setVisibility(View.GONE);
        }
    }

    private void loadUserInfo() {
        // A null current account is passed on and treated as a guest by bindUserInfo.
        AccountInfo user = AccountManager.getInstance().getCurrentAccount();
        bindUserInfo(user);
    }

    private void showGuestView() {
        // A ViewStub can be inflated only once and its id is gone afterwards. So later calls reuse
        // guestView and only make it visible again.
        if (guestView == null) {
            guestView = ((ViewStub) findViewById(R.id.guest_vs)).inflate();
            TextView guestBindAccountBt = (TextView) guestView.findViewById(R.id
                    .guest_bind_account_bt);
            TextView guestAccountHintTv = (TextView) guestView.findViewById(R.id
                    .guest_account_hint_tv);
            // The ": " suffix is appended only on the first inflate, so it never repeats.
            guestAccountHintTv.setText(guestAccountHintTv.getText() + ": ");
            guestBindAccountBt.setOnClickListener(this);
        } else {
            guestView.setVisibility(View.VISIBLE);
        }

        if (normalView != null) {
            normalView.setVisibility(View.GONE);
        }
    }

    private void showNormalView() {
        // The full panel is built once. Its view fields stay null until then, and other methods
        // check that to tell whether the panel exists.
        if (normalView == null) {
            normalView = ((ViewStub) findViewById(R.id.normal_vs)).inflate();
            TextView normalBindBt = (TextView) normalView.findViewById(R.id.normal_bind_bt);
            accountStatusTv = (TextView) normalView.findViewById(R.id
                        .normal_account_status_tv);
            googlePlusStatusTv = (TextView) normalView.findViewById(R.id
                    .normal_googleplus_status_tv);
            emailTv = (TextView) normalView.findViewById(R.id.normal_email_tv);
            verifyEmailTv = (TextView) normalView.findViewById(R.id.normal_verify_email_tv);
            changePwdTv = (TextView) normalView.findViewById(R.id.normal_change_pwd_tv);
            instagramContainer = normalView.findViewById(R.id.instagram_container);
            facebookContainer = normalView.findViewById(R.id.facebook_container);
            instagramStatusTv = (TextView) normalView.findViewById(R.id.normal_instagram_status_tv);
            changePwdTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            verifyEmailTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            facebookStatusTv = (TextView) normalView.findViewById(R.id.normal_facebook_status_tv);
            bindParent = (LinearLayout) normalView.findViewById(R.id.bind_parent);
            logoutFbTv = (TextView) normalView.findViewById(R.id.logout_fb_tv);
            logoutFbTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            changePwdTv.setOnClickListener(this);
            verifyEmailTv.setOnClickListener(this);
            normalBindBt.setOnClickListener(this);
            // The security password views are looked up from the activity root, not from
            // normalView. Because they are only assigned here, guests never get them.
            securityPwdContainer = findViewById(R.id.security_pwd_container);
            TextView securityPwdLabel = (TextView) findViewById(R.id.security_pwd_label_tv);
            securityPwdLabel.setOnClickListener(this);
            securityPwdSwitch = (SwitchCompat) findViewById(R.id.security_pwd_switch_btn);
            securityPwdSwitch.setOnClickListener(this);
            changeSecurityPwdTv = (TextView) findViewById(R.id.change_security_pwd_tv);
            changeSecurityPwdTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            changeSecurityPwdTv.setOnClickListener(this);
        } else {
            normalView.setVisibility(View.VISIBLE);
        }
        // Refreshed on every switch to the full panel, so the switch matches the current manager
        // state.
        updateSecurityPwdView();
        if (guestView != null) {
            guestView.setVisibility(View.GONE);
        }
    }

    private void updateSecurityPwdView() {
        // A null container means the full panel was never inflated, so for a guest the event is
        // ignored.
        if (securityPwdContainer == null) {
            return;
        }
        // When a safe pass is not required, the whole row is hidden. Otherwise the switch mirrors
        // isEnabled, and the change link appears only while it is on.
        if (SecurityPwdManager.getInstance().isSafePassRequired()) {
            securityPwdContainer.setVisibility(View.VISIBLE);
            boolean checked = SecurityPwdManager.getInstance().isEnabled();

            securityPwdSwitch.setChecked(checked);
            if (checked) {
                changeSecurityPwdTv.setVisibility(View.VISIBLE);
            } else {
                changeSecurityPwdTv.setVisibility(View.GONE);
            }
        } else {
            securityPwdContainer.setVisibility(View.GONE);
        }
    }

    public void bindUserInfo(AccountInfo userInfo) {
        // Null and guest accounts share the guest panel. Every other account gets the full panel,
        // and the panel fields are filled only after showNormalView has created them.
        if (userInfo == null || userInfo.isGuest()) {
            showGuestView();
        } else {
            showNormalView();


            String facebookName = userInfo.getFacebookName();
            String ixrizaAccount = userInfo.getName();
            String userEmail = userInfo.getEmail();
            String googleAccount = userInfo.getGoogleName();
            String instagramAccount = userInfo.getInstagramName();

            instagramContainer.setVisibility(View.GONE);
            facebookContainer.setVisibility(View.VISIBLE);
            instagramStatusTv.setText(TextUtils.isEmpty(instagramAccount) ? getString(R.string
                    .sdk_status_unbound_info) : instagramAccount);
            // The account name, not the email, decides two things: whether the change-password
            // link shows, and what text goes in the email field.
            changePwdTv.setVisibility(TextUtils.isEmpty(ixrizaAccount) ? View.GONE : View.VISIBLE);
            emailTv.setText(TextUtils.isEmpty(ixrizaAccount) ? getString(R.string
                    .sdk_status_unbound_info) : ixrizaAccount);

            googlePlusStatusTv.setText(TextUtils.isEmpty(googleAccount) ? getString(R.string
                    .sdk_status_unbound_info) : googleAccount);

            // The status reads unverified only when email, Facebook, Google and Instagram are all
            // empty. For example, an account with only a Google name shows as secured.
            if (TextUtils.isEmpty(userEmail)  && TextUtils.isEmpty(facebookName)
                    && TextUtils.isEmpty(googleAccount) && TextUtils.isEmpty(instagramAccount)) {
                String text = getString(R.string.sdk_status_unverified_email_info);
                accountStatusTv.setTextColor(getResources().getColor(R.color.ixriza_user_center_unbond));
                accountStatusTv.setText(text);
            } else {
                String text = getString(R.string.sdk_status_secured_info);
                accountStatusTv.setTextColor(getResources().getColor(R.color.ixriza_status_normal));
                accountStatusTv.setText(text);
            }

            // The verify-email link appears only for a named account with no email. An empty name
            // hides it even when the email is empty.
            if (TextUtils.isEmpty(userEmail) && !TextUtils.isEmpty(ixrizaAccount)) {
                verifyEmailTv.setVisibility(View.VISIBLE);
            } else {
                verifyEmailTv.setVisibility(View.GONE);
            }
            updateFacebookStatus(userInfo);
        }
    }

    /**
     * Starts listening to layout passes so both main buttons can be given the same width once they
     * have been measured.
     */
    public void setupPresenter() {
        switchBt.setOnClickListener(this);
        startNewGameBt.setOnClickListener(this);
        switchBt.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The number passed to startSelectAccountType selects the flow: 1 for switching, 2 for a
        // new game, 3 for binding. Guests must confirm a data-loss warning before 1 or 2.
        if (id == R.id.switch_bt) {
            AccountInfo account = AccountManager.getInstance().getCurrentAccount();
            if (account == null || account.isGuest()) {
                new TipDialog.Builder(this)
                        .setTitle(R.string.sdk_warning_title)
                        .setMessage(R.string.sdk_switch_account_for_no_data_tooltip)
                        .setPositiveButton(R.string.sdk_confirm_button,
                                new TipDialog.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick(View v) {
                                        UserActivityLauncher.startSelectAccountType(
                                                UserCenterActivity.this, 1);
                                    }
                                }).setNegativeButton(R.string.sdk_cancel_button, null).show();
            } else {
                UserActivityLauncher.startSelectAccountType(activity, 1);
            }
        } else if (id == R.id.start_newgame_bt) {
            AccountInfo account = AccountManager.getInstance().getCurrentAccount();
            if (account == null || account.isGuest()) {
                new TipDialog.Builder(this)
                        .setTitle(R.string.sdk_warning_title)
                        .setMessage(R.string.sdk_start_a_new_game_for_no_data_tooltip)
                        .setPositiveButton(R.string.sdk_confirm_button, new TipDialog
                                .OnPositiveClickListener() {
                            @Override
                            public void onPositiveClick(View v) {
                                UserActivityLauncher.startSelectAccountType(
                                        UserCenterActivity.this, 2);
                            }
                        }).setNegativeButton(R.string.sdk_cancel_button, null).show();
            } else {
                UserActivityLauncher.startSelectAccountType(activity, 2);
            }
        } else if (id == R.id.normal_change_pwd_tv) {
            ChangePasswordDialog.create(this).show();
        } else if (id == R.id.normal_verify_email_tv) {
            // The flag is set before a possible security-password check. A later
            // ServiceCloseNotice then knows it should open the verify dialog.
            verifyPending = true;
            // When a safe pass is active, the password must be verified first. Otherwise the email
            // dialog opens straight away.
            if (SecurityPwdManager.getInstance().isSafePassActive()) {
                VerifySecurityPwdDialog.newInstance(this).show();
            } else {
                showVerifyDialog();
            }
        } else if (id == R.id.normal_bind_bt) {
            UserActivityLauncher.startSelectAccountType(activity, 3);
        } else if (id == R.id.guest_bind_account_bt) {
            UserActivityLauncher.startSelectAccountType(activity, 3);
        }else if (id == R.id.logout_fb_tv) {
            new TipDialog.Builder(this)
                    .setMessage(R.string.sdk_disconnect_facebook_tooltip)
                    .setPositiveButton(R.string.sdk_confirm_button, new TipDialog
                            .OnPositiveClickListener() {
                        @Override
                        public void onPositiveClick(View v) {
                            FacebookManager.getInstance().logout();
                        }
                    }).setNegativeButton(R.string.sdk_cancel_button, null).show();
        } else if (id == R.id.security_pwd_switch_btn) {
            toggleSecurityPwd();
        } else if (id == R.id.security_pwd_label_tv) {
            new TipDialog.Builder(this)
                    .setMessage(R.string.sdk_security_pwd_hint)
                    .setPositiveButton(R.string.sdk_confirm_button,
                            null)
                    .show();
        } else if (id == R.id.change_security_pwd_tv) {
            ModifySecurityPwdDialog.newInstance(this).show();
        }
    }

    /**
     * Runs on the main thread when a ServiceCloseNotice is posted. It opens the email dialog only
     * if a verify click is still waiting.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVerifySecurityPwdSuccess(ServiceCloseNotice result) {
        if (verifyPending) {
            showVerifyDialog();
        }
    }

    private void showVerifyDialog() {
        VerifyEmailDialog.create(UserCenterActivity.this).show();
        // Clearing the flag stops later notices from reopening the dialog.
        verifyPending = false;
    }

    private void toggleSecurityPwd() {
        // Clicking has already flipped the switch. If it was on, the click turns it off, checked
        // is false and it is set back to on. That leads to the close dialog, while an off switch
        // leads to the set dialog.
        boolean checked = securityPwdSwitch.isChecked();
        // restore the state before the click; the dialogs change it
        securityPwdSwitch.setChecked(!checked);

        if (securityPwdSwitch.isChecked()) {
            // The tracker records which action the user started: "close" or "open".
            SecurityCodeTracker.getInstance().trackClick("account", "close");
            CloseSecurityPwdDialog.newInstance(this).show();
        } else {
            SecurityCodeTracker.getInstance().trackClick("account", "open");
            SetSecurityPwdDialog.newInstance(this).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Every registration from initViews is removed here, so no events arrive after
        // destruction.
        super.onDestroy();
        AccountManager.getInstance().removeListener(this);
        LogoutListenerRegistry.getInstance().removeListener(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.ixriza_user_main;
    }

    @Override
    public void onAccountChanged(AccountInfo info) {
        // The same bind path as at startup, so a null account falls back to the guest panel.
        bindUserInfo(info);
    }

    @Override
    public void onGlobalLayout() {
        // The listener stays attached, so the flag is what limits the adjustment to a single run.
        // The null checks guard calls made before setupContent.
        if (!layoutAdjusted && switchBt != null&& startNewGameBt != null) {
            layoutAdjusted = true;
            int bw = switchBt.getWidth();
            int bsw = startNewGameBt.getWidth();
            // The narrower button is widened to match the other. For example, widths of 200 and
            // 260 set switchBt to 260, and equal widths leave both unchanged.
            if (bw != bsw) {
                if (bw > bsw) {
                    ViewUtils.setWidth(startNewGameBt, bw);
                } else {
                    ViewUtils.setWidth(switchBt, bsw);
                }
            }
        }
    }

    @Override
    public void onLogout() {
        AccountInfo user = AccountManager.getInstance().getCurrentAccount();
        // Guests and missing accounts have no Facebook row to refresh.
        if (user != null && !user.isGuest()) {
            updateFacebookStatus(user);
        }
    }

    private void updateFacebookStatus(AccountInfo userInfo) {
        String name = userInfo.getFacebookName();

        // A null logoutFbTv means the full panel does not exist, so nothing is updated.
        if (logoutFbTv != null) {
            // There are three states. With no Facebook name, the row shows as unbound. With a name
            // and an active Facebook session, it shows the name plus the logout link. With a name
            // but no session, it shows the name followed by the logged-out text in parentheses.
            if (TextUtils.isEmpty(name)) {
                logoutFbTv.setVisibility(View.GONE);
                facebookStatusTv.setText(getString(R.string
                        .sdk_status_unbound_info));
                facebookStatusTv.setTextColor(getResources().getColor(R.color
                        .ixriza_user_center_unbond));
                return;
            }

            if (FacebookManager.getInstance().isLoggedIn()) {
                logoutFbTv.setVisibility(View.VISIBLE);
                // The click listener is attached only when the link is shown, so the logout
                // confirmation can open only while a Facebook session exists.
                logoutFbTv.setOnClickListener(this);
                facebookStatusTv.setText(name);
                facebookStatusTv.setTextColor(getResources().getColor(R.color.ixriza_user_center_logined));
            } else {
                logoutFbTv.setVisibility(View.GONE);

                facebookStatusTv.setText(name + "(" + getString(R.string.sdk_logout_info) + ")");
                facebookStatusTv.setTextColor(getResources().getColor(R.color.ixriza_facebook_logout));
            }
        }
    }
}
