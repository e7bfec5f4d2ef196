/*
 * Shows a login picker in a dialog-style window with Facebook, Google and email buttons. Each
 * provider button runs that provider's sign-in and passes the token or auth code it gets to the
 * matching account service. Account changes come back through AccountManager, and any non-null
 * account closes the screen. The account listener is added in initViews and removed in onDestroy,
 * where the Google and Facebook callbacks are also cleared. Activity results are forwarded to both
 * provider managers so their sign-in flows can finish.
 */
package com.ixriza.sdk.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixriza.sdk.base.SdkContext;
import com.ixriza.sdk.user.base.AccountManager;
import com.ixriza.sdk.user.base.UserCache;
import com.ixriza.sdk.user.base.account.AccountInfo;
import com.ixriza.sdk.user.base.account.login.LoginDialog;
import com.ixriza.sdk.user.google.GoogleAccountService;
import com.ixriza.sdk.user.google.GoogleApi;
import com.ixriza.sdk.user.instagram.InstagramAuthRequest;
import com.ixriza.sdk.user.social.FacebookAccountService;
import com.ixriza.sdk.user.social.FacebookManager;
import com.ixriza.sdk.user.social.FacebookTokenCallback;
import com.ixriza.sdk.user.R;

public class ThirdPartyLoginActivity extends BaseDialogActivity implements
        View.OnClickListener,
        AccountManager.AccountListener {

    private LinearLayout facebookLoginBt;
    private LinearLayout emailLoginBt;
    private LinearLayout googleLoginBt;
    private LinearLayout instagramLoginBt;
    private TextView mFacebookName;
    private TextView mGoogleName;
    private TextView mInstagramName;
    private InstagramAuthRequest instagramLogin;

    /**
     * Read from the launching intent's "skip_from_login" extra, defaulting to false. It decides
     * whether back reopens the email login dialog.
     */
    private boolean skipFromLogin;


    private void setupContent() {
        Intent intent = getIntent();
        skipFromLogin = intent.getBooleanExtra("skip_from_login", false);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The base initViews must run first, because the steps below look up views in the content
        // layout.
        super.initViews(savedInstanceState);
        // always true in this build
        if ("boe".equals("boe") || "boe".equals("oe")) {
            setupHeader();
        }
        setupContent();
        // View lookups must come before bindClickListeners and updateLoginStatus, which use the
        // fields set here.
        setupPresenter();
        bindClickListeners();
        updateLoginStatus();
        onPostInit();

        // The listener is added after the views are ready, so onAccountChanged can safely finish
        // the activity.
        AccountManager.getInstance().addListener(this);
    }

    private void setupPresenter() {
        facebookLoginBt = (LinearLayout) findViewById(R.id.facebook_login_bt);
        emailLoginBt = (LinearLayout) findViewById(R.id.email_login_bt);
        googleLoginBt = (LinearLayout) findViewById(R.id.google_login_bt);
        instagramLoginBt = (LinearLayout) findViewById(R.id.instagram_login_bt);
        mFacebookName = (TextView) findViewById(R.id.fbname_tv);
        mGoogleName = (TextView) findViewById(R.id.ggname_tv);
        mInstagramName = (TextView) findViewById(R.id.igname_tv);
        TextView ivTitle = (TextView) findViewById(R.id.ivTitle);
        ivTitle.setText("・"+getString(R.string.sdk_login_view_title)+"・");
        facebookLoginBt.setVisibility(View.VISIBLE);
        // The Instagram option is hidden here and again in updateLoginStatus, so users cannot
        // reach its click branch.
        instagramLoginBt.setVisibility(View.GONE);
        emailLoginBt.setVisibility(View.VISIBLE);
        googleLoginBt.setVisibility(View.VISIBLE);
    }



    private void bindClickListeners() {
        facebookLoginBt.setOnClickListener(this);
        emailLoginBt.setOnClickListener(this);
        googleLoginBt.setOnClickListener(this);
        instagramLoginBt.setOnClickListener(this);
    }

    private void updateLoginStatus() {
            // Fills in the provider names from the last cached account. With no cached account,
            // the name labels keep their layout state.
            AccountInfo userInfo = UserCache.getInstance().loadLastAccount();

            if (userInfo != null) {

                String facebookName = userInfo.getFacebookName();
                String googleName = userInfo.getGoogleName();
                userInfo.getInstagramName();

                instagramLoginBt.setVisibility(View.GONE);
                facebookLoginBt.setVisibility(View.VISIBLE);

                // A label shows only when its name is non-empty. For example, a cached Facebook
                // name "Ann" with an empty Google name shows "Ann" under Facebook and hides the
                // Google label.
                if (!TextUtils.isEmpty(facebookName)) {
                    mFacebookName.setText(facebookName);
                    mFacebookName.setVisibility(View.VISIBLE);
                } else {
                    mFacebookName.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(googleName)) {
                    mGoogleName.setText(googleName);
                    mGoogleName.setVisibility(View.VISIBLE);
                } else {
                    mGoogleName.setVisibility(View.GONE);
                }
            }
    }

    private void onPostInit() {


    }

    @Override
    public void onClick(View v) {
        // Matching is done against each button's own id, so only the four bound buttons can
        // trigger a flow.
        if (v.getId() == facebookLoginBt.getId()) {
            FacebookManager.getInstance().login(this, new FacebookTokenCallback() {
                @Override
                public void onTokenReceived(String accessToken) {
                    // The access token is sent to the Facebook account service. A successful login
                    // is expected to come back through onAccountChanged, which closes this screen.
                    FacebookAccountService.getInstance().loginFacebook(
                            ThirdPartyLoginActivity.this, accessToken, false);
                }
            });
        } else if (v.getId() == emailLoginBt.getId()) {
            // The email login dialog is attached to the SDK's current activity rather than to this
            // one, and this picker then closes.
            LoginDialog.create(SdkContext.getCurrentActivity(), false).show();
            finish();
        } else if (v.getId() == googleLoginBt.getId()) {
            GoogleApi.getInstance().authorize(this, new GoogleApi.GoogleAuthCallback() {
                @Override
                public void onAuthCodeReceived(String authCode) {
                    // The Google auth code goes to the account service. As with Facebook, closing
                    // happens in onAccountChanged rather than here.
                    GoogleAccountService.getInstance().loginWithGoogle(
                            ThirdPartyLoginActivity.this, authCode, false, null);
                }
            });
        } else if (v.getId() == instagramLoginBt.getId()) {
            instagramLogin.launch();
        }
    }



    /**
     * super is never called, so back does nothing unless skipFromLogin is set. In that case the
     * email login dialog is reopened and this picker is closed.
     */
    @Override
    public void onBackPressed() {
        if (skipFromLogin) {
                LoginDialog.create(SdkContext.getCurrentActivity(), false).show();
                finish();
        }
    }

    @Override
    protected boolean showHeader() {
        return false;
    }

    @Override
    protected boolean showBackButton() {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A down press outside the window is consumed and the activity stays open. Every other
        // event gets the default handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isTouchOutside(this, event)) {

            return true;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Allows the platform's window touch slop on every side. For example, with a 900 px wide decor
     * view and a 16 px slop, x = 910 counts as inside and x = 920 as outside. Likewise x = -20 is
     * outside the left edge.
     */
    private boolean isTouchOutside(Activity context, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        View decorView = context.getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both managers whatever its request code, so each one has to pick
        // out its own requests.
        FacebookManager.getInstance().onActivityResult(requestCode, resultCode, data);
        GoogleApi.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Listeners and provider callbacks are dropped so that nothing calls back into a destroyed
        // activity.
        super.onDestroy();
        AccountManager.getInstance().removeListener(ThirdPartyLoginActivity.this);
        GoogleApi.getInstance().release();
        FacebookManager.getInstance().clearCallback();
        if (instagramLogin != null) {
            instagramLogin.reset();
            instagramLogin = null;
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.ixriza_user_login_third_party;
    }

    @Override
    public void onAccountChanged(AccountInfo info) {
        // A null account (for example after a logout) leaves the picker open. Any real account
        // closes it.
        if (info != null) {
            finish();
        }
    }
}
