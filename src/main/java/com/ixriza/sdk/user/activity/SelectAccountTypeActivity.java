/*
 * Shows a dialog-styled screen offering Facebook, Google and email sign-in, with Instagram kept
 * hidden, for one of three modes read from the intent: switch, bind or new game. initViews finds
 * the views, sets titles and labels for the mode, and makes this activity the click listener. Each
 * click goes through handleOptionClick to a provider method. When the provider returns a token or
 * auth code, that method calls the matching service to log in, bind or register. In bind mode,
 * linked providers are shown disabled, and a click can wait for security password checking, which
 * resumes it through an EventBus event. Listeners added during setup are removed in onDestroy, and
 * activity results go to the Facebook and Google helpers.
 */
package com.ixriza.sdk.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixriza.sdk.user.R;
import com.ixriza.sdk.user.base.AccountManager;
import com.ixriza.sdk.user.base.SecurityCodeTracker;
import com.ixriza.sdk.user.base.account.BindAccountDialog;
import com.ixriza.sdk.user.base.account.login.SwitchAccountDialog;
import com.ixriza.sdk.user.base.signup.EmailSignupDialog;
import com.ixriza.sdk.user.base.account.AccountInfo;
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager;
import com.ixriza.sdk.user.base.securitypwd.dialog.SetSecurityPwdDialog;
import com.ixriza.sdk.user.base.securitypwd.dialog.VerifySecurityPwdDialog;
import com.ixriza.sdk.user.base.securitypwd.notice.EmailCloseNotice;
import com.ixriza.sdk.user.base.securitypwd.notice.ServiceCloseNotice;
import com.ixriza.sdk.user.google.GoogleAccountService;
import com.ixriza.sdk.user.google.GoogleApi;
import com.ixriza.sdk.user.instagram.InstagramAuthRequest;
import com.ixriza.sdk.user.social.FacebookAccountService;
import com.ixriza.sdk.user.social.FacebookManager;
import com.ixriza.sdk.user.social.FacebookTokenCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectAccountTypeActivity extends BaseDialogActivity implements View.OnClickListener, AccountManager.AccountListener {

    private LinearLayout facebookButton;
    private LinearLayout emailButton;
    private LinearLayout googleButton;
    private LinearLayout instagramButton;

    private TextView googleText;
    private TextView instagramText;
    private TextView emailText;
    private TextView facebookText;
    private TextView hintText;
    private TextView securityPwdHintText;

    private InstagramAuthRequest instagramManager;
    /**
     * Id of a clicked option that waits while the security password is checked. handleOptionClick
     * resets it to -1, and onVerifySecurityPwdSuccess replays it only when it is not -1.
     */
    private int pendingViewId;

    /**
     * type
     * 1 - switch account
     * 3 - bind account
     * otherwise - start a new game
     */
    private int accountType = 1;

    @Override
    protected int getContentLayoutId() {
        return R.layout.ixriza_user_choose_account_type;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Registration lets onAccountChanged refresh the bind-mode buttons; onDestroy removes it
        // again.
        AccountManager.getInstance().addListener(this);
        // Needed for the two @Subscribe handlers below; onDestroy unregisters, so this must be
        // paired with it.
        EventBus.getDefault().register(this);

        // Must run first, because every later step dereferences the view fields it fills.
        setupContent();
        configureForAccountType();
        setupPresenter();
        setupExtras();
        applyDefaultVisibility();
    }

    public void setupContent() {
        facebookButton = (LinearLayout) findViewById(R.id.select_facebook_bt);
        emailButton = (LinearLayout) findViewById(R.id.select_email_bt);
        googleButton = (LinearLayout) findViewById(R.id.select_google_bt);
        instagramButton = (LinearLayout) findViewById(R.id.select_instagram_bt);
        googleText = (TextView) findViewById(R.id.google_tv);
        instagramText = (TextView) findViewById(R.id.instagram_tv);
        emailText = (TextView) findViewById(R.id.email_tv);
        facebookText = (TextView) findViewById(R.id.facebook_tv);
        hintText = (TextView) findViewById(R.id.hint_tv);
        securityPwdHintText = (TextView) findViewById(R.id.security_pwd_hint_tv);
    }

    private void configureForAccountType() {
        //暂不开放instagram功能
        instagramButton.setVisibility(View.GONE);
        facebookButton.setVisibility(View.VISIBLE);
        googleButton.setVisibility(View.VISIBLE);
        emailButton.setVisibility(View.VISIBLE);
        // If the extra is missing, the value defaults to 1, so the screen opens in switch-account
        // mode.
        accountType = getIntent().getIntExtra("select_account_type_key", 1);
        if (accountType == 1) {
            setHeaderTitle(getString(R.string.sdk_switch_account_button));
            hintText.setText(R.string.sdk_switch_account_for_android_tooltip);
            facebookText.setText(R.string.sdk_switch_account_for_facebook_button);
        } else if (accountType == 3) {
            setHeaderTitle(getString(R.string.sdk_bind_account_view_title));
            hintText.setText(R.string.sdk_bind_account_for_android_tooltip);

            // May be null; bindBoundAccounts then leaves every button enabled with its default
            // label.
            AccountInfo currentAccountInfo = AccountManager.getInstance().getCurrentAccount();
            facebookText.setText(R.string.sdk_facebook_bind_button);
            bindBoundAccounts(currentAccountInfo);
            // The security password hint is set only in bind mode; in the other modes its
            // visibility stays as the layout defines it.
            refreshSecurityPwdHint();
        } else {
            setHeaderTitle(getString(R.string.sdk_start_a_new_game_view_title));
            hintText.setText(R.string.sdk_start_a_new_game_for_android_tooltip);
            facebookText.setText(R.string.sdk_start_a_new_game_for_facebook_button);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSecurityPwdSwitchStatusChanged(EmailCloseNotice emailCloseNotice) {
        // The event is ignored outside bind mode, matching where the hint is shown.
        if (accountType == 3) {
            refreshSecurityPwdHint();
        }
    }

    /**
     * There are three outcomes. If no safe password is required, or one is already enabled, the
     * hint is hidden. If one is required but not enabled, the hint is shown as text with a
     * clickable link.
     */
    private void refreshSecurityPwdHint() {
        if (SecurityPwdManager.getInstance().isSafePassRequired()) {
            if (SecurityPwdManager.getInstance().isEnabled()) {
                securityPwdHintText.setVisibility(View.GONE);
            } else {
                securityPwdHintText.setVisibility(View.VISIBLE);
                securityPwdHintText.setText(buildSecurityPwdHint());
                // The transparent highlight keeps LinkMovementMethod from painting a background
                // when the link is tapped.
                securityPwdHintText.setHighlightColor(getResources().getColor(R.color.ixriza_transparent));
                // Without this movement method, the ClickableSpan in the hint would never receive
                // taps.
                securityPwdHintText.setMovementMethod(LinkMovementMethod.getInstance());
            }
        } else {
            securityPwdHintText.setVisibility(View.GONE);
        }
    }

    /**
     * Colours the whole hint with the tip colour, then underlines the keyword, makes it clickable
     * and colours it gold. For example, hint "Set a password now" with keyword "password" gives
     * start 6 and end 14. If the keyword is not found, only the base colour is applied.
     */
    private SpannableString buildSecurityPwdHint() {
        String hint = getString(R.string.sdk_bind_account_for_security_pwd_tooltip);
        SpannableString ss = new SpannableString(hint);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ixriza_tip)), 0, hint.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        String highlight = getString(R.string.sdk_bind_account_for_security_pwd_tooltip_keyword);
        int start = hint.indexOf(highlight);
        if (start != -1) {
            int end = start + highlight.length();
            ss.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Records the click before opening the dialog that sets the security password.
                    SecurityCodeTracker.getInstance().trackClick("bindAccount", "open");
                    SetSecurityPwdDialog.newInstance(SelectAccountTypeActivity.this).show();
                }
            }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ixriza_gold_port)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    /**
     * For each provider whose linked name is non-empty, shows that name, disables the button and
     * dims it to 60% alpha. Email uses getName. Nothing here enables a button again, so a button
     * disabled once stays disabled.
     */
    private void bindBoundAccounts(final AccountInfo currentAccountInfo) {
        if (currentAccountInfo != null) {
            if (!TextUtils.isEmpty(currentAccountInfo.getInstagramName())) {
                instagramText.setText(currentAccountInfo.getInstagramName());
                instagramButton.setEnabled(false);
                instagramButton.setAlpha(0.6f);
            }
            if (!TextUtils.isEmpty(currentAccountInfo.getFacebookName())) {
                facebookText.setText(currentAccountInfo.getFacebookName());
                facebookButton.setEnabled(false);
                facebookButton.setAlpha(0.6f);
            }
            if (!TextUtils.isEmpty(currentAccountInfo.getName())) {
                emailText.setText(currentAccountInfo.getName());
                emailButton.setEnabled(false);
                emailButton.setAlpha(0.6f);
            }
            if (!TextUtils.isEmpty(currentAccountInfo.getGoogleName())) {
                googleText.setText(currentAccountInfo.getGoogleName());
                googleButton.setEnabled(false);
                googleButton.setAlpha(0.6f);
            }
        }
    }

    private void setupExtras() {
    }

    private void applyDefaultVisibility() {
        instagramButton.setVisibility(View.GONE);
        facebookButton.setVisibility(View.VISIBLE);
    }

    /**
     * All four buttons share this activity as their listener; onClick tells them apart by view id.
     */
    public void setupPresenter() {
        emailButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        googleButton.setOnClickListener(this);
        instagramButton.setOnClickListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVerifySecurityPwdSuccess(ServiceCloseNotice serviceCloseNotice) {
        // -1 means no click is waiting.
        if (pendingViewId != -1) {
            handleOptionClick(pendingViewId);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only bind mode with an active safe password holds the click back. The id is kept and
        // replayed after the verify dialog posts ServiceCloseNotice.
        if (accountType == 3 && SecurityPwdManager.getInstance().isSafePassActive()) {
            pendingViewId = id;
            VerifySecurityPwdDialog.newInstance(this).show();
        } else {
            handleOptionClick(id);
        }
    }

    private void handleOptionClick(int id) {
        // An id that matches no button does nothing, but pendingViewId is still reset afterwards.
        if (id == facebookButton.getId()) {
            loginWithFacebook();
        } else if (id == emailButton.getId()) {
            loginWithEmail();
        }  else if (id == googleButton.getId()) {
            loginWithGoogle();
        } else if (id == instagramButton.getId()) {
            loginWithInstagram();
        }
        pendingViewId = -1;
    }

    private void loginWithFacebook() {
        // accountType is read when the token arrives, not at click time. The mode decides whether
        // the token logs in, binds to the current user id, or registers a new account.
        FacebookManager.getInstance().login(this, new FacebookTokenCallback() {
            @Override
            public void onTokenReceived(String accessToken) {
                if (accountType == 1) {
                    // Passing true makes loginFacebook take its switch branch, which reloads
                    // instead of finishing a login activity.
                    FacebookAccountService.getInstance().loginFacebook(SelectAccountTypeActivity.this, accessToken, true);
                } else if (accountType == 3) {
                    String userId = AccountManager.getInstance().getUserId();
                    FacebookAccountService.getInstance().bindFacebook(SelectAccountTypeActivity.this, userId, accessToken);
                } else {
                    FacebookAccountService.getInstance().registerFacebook(SelectAccountTypeActivity.this, accessToken);
                }
            }
        });
    }

    /**
     * Email has no token step; it opens the dialog that matches the mode.
     */
    private void loginWithEmail() {
        if (accountType == 1) {
            SwitchAccountDialog.create(this).show();
        } else if (accountType == 3) {
            BindAccountDialog.create(this).show();
        } else {
            EmailSignupDialog.newInstance(this).show();
        }
    }

    private void loginWithGoogle() {
        // Follows the same mode switch as Facebook, but sends a Google auth code to
        // GoogleAccountService.
        GoogleApi.getInstance().authorize(this, new GoogleApi.GoogleAuthCallback() {
            @Override
            public void onAuthCodeReceived(String authCode) {
                if (accountType == 1) {
                    GoogleAccountService.getInstance().loginWithGoogle(SelectAccountTypeActivity.this, authCode, true, null);
                } else if (accountType == 3) {
                    String userId = AccountManager.getInstance().getUserId();
                    GoogleAccountService.getInstance().bindGoogleAccount(SelectAccountTypeActivity.this, userId, authCode, true);
                } else {
                    GoogleAccountService.getInstance().regGoogleAccount(SelectAccountTypeActivity.this, authCode);
                }
            }
        });
    }

    private void loginWithInstagram() {
        instagramManager.launch();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both helpers get every result; Facebook ignores it unless its CallbackManager was
        // created by init.
        FacebookManager.getInstance().onActivityResult(requestCode, resultCode, data);
        GoogleApi.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared singletons' links to this activity, so the account listener and the
        // Facebook token callback no longer call into a destroyed screen.
        AccountManager.getInstance().removeListener(this);
        GoogleApi.getInstance().release();
        FacebookManager.getInstance().clearCallback();
        if (instagramManager != null) {
            instagramManager.reset();
            instagramManager = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onAccountChanged(AccountInfo accountInfo) {
        // In bind mode, updates the disabled buttons whenever the current account changes, for
        // example after a bind.
        if (accountType == 3) {
            bindBoundAccounts(accountInfo);
        }
    }
}
