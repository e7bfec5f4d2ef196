package com.ixriza.sdk.common.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixriza.sdk.base.component.widget.web.H5Plugin;
import com.ixriza.sdk.base.component.widget.web.H5WebView;
import com.ixriza.sdk.webbridge.jsbridge.JsBridgeFactory;

/**
 * The SDK's web page screen: a header with a back button and the page title, the page, and a
 * loading indicator until the page has loaded. Extras: "Url" (the page) and "JsType" (which JS
 * bridge the page gets, see JsBridgeFactory). Closing with the back button gives
 * RESULT_CODE_BACK; a page that hands the player to a game screen closes with RESULT_CODE_CLOSE.
 */
public class WebViewActivity extends AppCompatActivity {
    public static final int RESULT_CODE_BACK = 10001;
    public static final int RESULT_CODE_CLOSE = 10002;

    protected String url;
    protected String jsType;
    protected H5WebView webView;
    protected FrameLayout headerContainer;
    protected ImageView backButton;
    protected TextView titleView;
    protected ProgressBar loadingView;
    private H5Plugin plugin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jsType = getIntent().getStringExtra("JsType");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        headerContainer = new FrameLayout(this);
        headerContainer.setBackgroundColor(Color.rgb(40, 40, 48));
        backButton = new ImageView(this);
        backButton.setImageResource(android.R.drawable.ic_menu_revert);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        headerContainer.addView(backButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        titleView = new TextView(this);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(18);
        headerContainer.addView(titleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        root.addView(headerContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout body = new FrameLayout(this);
        webView = new H5WebView(this);
        body.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadingView = new ProgressBar(this);
        body.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        root.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        setupHeader();
        setupContent();
        plugin = setupPresenter();
        if (plugin != null) {
            plugin.attach(webView);
        }
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * Reads the page address; subclasses may take it from elsewhere.
     */
    protected void setupHeader() {
        url = getIntent().getStringExtra("Url");
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void setupContent() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return interceptRequest(request.getUrl().toString());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                hideLoadingView();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setHeaderTitle(title);
            }
        });
    }

    /**
     * A local answer for a request of the page, or null to load it from the network.
     */
    protected WebResourceResponse interceptRequest(String url) {
        return null;
    }

    /**
     * The JS bridge for the page's type, or null when the page needs none.
     */
    protected H5Plugin setupPresenter() {
        return JsBridgeFactory.create(jsType);
    }

    /**
     * When true, the back key is handed to the page (JS function "onNativeBack").
     */
    protected boolean isJsTypeBack() {
        return false;
    }

    protected void hideLoadingView() {
        loadingView.setVisibility(View.GONE);
    }

    public void setHeaderTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void onBackPressed() {
        if (isJsTypeBack()) {
            webView.callJs("onNativeBack");
            return;
        }
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        setResult(RESULT_CODE_BACK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (plugin != null) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        if (plugin != null) {
            plugin.detach();
        }
        webView.destroy();
        super.onDestroy();
    }
}
