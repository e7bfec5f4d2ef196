/*
 * Shows the Instagram authorization page in a WebView inside a dialog-style activity and turns the
 * final redirect into a callback. The page URL arrives as the "InsUrl" intent extra, and the
 * WebView client watches each navigation. When a URL starts with
 * InstagramAuthRequest.redirectPrefix, the client hands the code or error to the listener held by
 * InstagramLoginManager and closes the activity. A progress dialog covers page loads.
 */
package com.ixriza.sdk.user.instagram;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixriza.sdk.base.util.Logger;
import com.ixriza.sdk.utils.ScreenUtils;
import com.ixriza.sdk.user.R;
import com.ixriza.sdk.user.activity.BaseDialogActivity;

public class InstagramActivity extends BaseDialogActivity {
    private TextView titleView;
    private ProgressDialog progressDialog;
    private WebView webView;
    private InstagramLoginManager.InstagramLoginListener listener;
    /**
     * Set from the intent in setupContent and loaded in setupPresenter, so the intent must be read
     * first.
     */
    private String instagramUrl;
    private LinearLayout container;

    private void setupContent() {
        Intent intent = getIntent();
        instagramUrl = intent.getStringExtra("InsUrl");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The URL must be read before the WebView loads it. startLogin then fetches the listener
        // that the client callbacks use and clears the WebView cookies.
        super.initViews(savedInstanceState);
        setupContent();
        setupPresenter();
        startLogin();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.ixriza_user_login_instagram;
    }

    private void setupPresenter() {
        titleView = (TextView) findViewById(R.id.title_tv);
        progressDialog = new ProgressDialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setMessage(getString(R.string.sdk_loading_tooltip));

        container = (LinearLayout) findViewById(R.id.auth_container);

        // The WebView is built in code and added to auth_container, filling it.
        webView = new WebView(this);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebViewClient(new InstagramWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(instagramUrl);
        webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(webView);
    }

    private void startLogin(){
        // The listener must be set on InstagramLoginManager before this activity starts, because
        // every client callback below calls it directly.
        listener = InstagramLoginManager.getInstance().getListener();
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        // Clears every cookie in the app's WebView cookie store, including any session left by an
        // earlier visit to the page.
        cookieManager.removeAllCookie();
    }

    private class InstagramWebViewClient extends WebViewClient {
        public InstagramWebViewClient() {
            super();
        }

        /**
         * Returning true stops the WebView from loading the redirect and ends the flow. Any other
         * URL returns false and loads normally.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view,
                                                String url) {
            Logger.debug("shouldOverrideUrlLoading(InstagramActivity.java:81)-->>Redirecting URL " + url);
            // The redirect carries the authorization code in its "code" query parameter
            if (url.startsWith(InstagramAuthRequest.redirectPrefix)) {
                Uri uri = Uri.parse(url);
                String code = uri.getQueryParameter("code");
                // For example, a redirect ending in ?code=abc passes "abc" to onCodeReceived.
                // Without a code, the "error" parameter, which may itself be null, goes to
                // onError.
                if (code != null) {
                    listener.onCodeReceived(code);
                } else {
                    listener.onError(uri.getQueryParameter("error"));
                }
                ScreenUtils.hideKeyboard(container);
                progressDialog.dismiss();
                finish();
                return true;
            }else {
                return false;
            }
        }

        /**
         * Any load error ends the flow: the description is reported to the listener and the
         * activity closes.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            Logger.debug("onReceivedError(InstagramActivity.java:97)-->>Page error: " + description);
            super.onReceivedError(view, errorCode, description, failingUrl);
            listener.onError(description);
            progressDialog.dismiss();
            finish();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.debug("onPageStarted(InstagramActivity.java:107)-->>Loading URL: " + url);
            super.onPageStarted(view, url, favicon);
            // A page can still start while finish() is pending, so the dialog is not shown on a
            // closing activity.
            if (!isFinishing()) {
                progressDialog.show();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            String title = webView.getTitle();
            // An empty or missing title leaves the header text as it was.
            if (title != null && title.length() > 0) {
                titleView.setText(title);
            }
            Logger.debug("onPageFinished(InstagramActivity.java:122)-->>onPageFinished URL: " + url);
            progressDialog.dismiss();
        }
    }
}
