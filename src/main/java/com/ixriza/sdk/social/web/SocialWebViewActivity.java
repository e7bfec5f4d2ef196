/*
 * Hosts the social and support web pages in the shared WebViewActivity, loading the URL passed by
 * SocialWebLauncher. While resumed, it registers itself as the ResponseReceiver, so responses from
 * native requests are pushed into the page through the JavaScript function nativeOnResponse. It
 * serves local images requested through the image URI prefix as compressed JPEG responses. Header
 * and titles are suppressed, caching follows the support settings, and the JS bridge is a
 * SocialWebBridge.
 */
package com.ixriza.sdk.social.web;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;

import com.ixriza.sdk.base.component.widget.web.H5Plugin;
import com.ixriza.sdk.base.rx.RxHelper;
import com.ixriza.sdk.base.syssettings.SupportSettings;
import com.ixriza.sdk.base.syssettings.SupportSettingsManager;
import com.ixriza.sdk.base.util.BitmapUtil;
import com.ixriza.sdk.base.util.Logger;
import com.ixriza.sdk.common.activity.WebViewActivity;
import com.ixriza.sdk.social.web.request.ResponseReceiver;
import com.ixriza.sdk.social.web.request.ResponseReceiverHolder;

import io.reactivex.functions.Consumer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class SocialWebViewActivity extends WebViewActivity implements ResponseReceiver {

    /**
     * Name of the page's JavaScript function that receives each native response string.
     */
    private static String callbackName = "nativeOnResponse";

    @Override
    protected void setupHeader() {
        url = getIntent().getStringExtra(SocialWebLauncher.urlExtraKey);
        // A missing or empty URL extra opens the base web page instead.
        if (TextUtils.isEmpty(url)) {
            url = WebConstants.baseUrl;
        }
    }

    @Override
    protected void setupContent() {
        super.setupContent();
        WebSettings webSettings = webView.getSettings();
        SupportSettings s = SupportSettingsManager.getInstance().getSupportSettings();
        // Caching is disabled unless support settings exist and enable H5 caching; with no
        // settings loaded yet, pages always load without cache.
        if (s == null || !s.isH5LoadCache()) {
            Logger.debug("SocialWebView: LOAD_NO_CACHE");
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        // From Lollipop on, compatibility mode lets the WebView decide which insecure resources
        // may load inside a secure page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering on every resume makes the most recently resumed instance the receiver when
        // several are stacked.
        ResponseReceiverHolder.setReceiver(this);
    }

    @Override
    protected WebResourceResponse interceptRequest(String url) {
        WebResourceResponse r = null;
        // Only URLs starting with imageUriPrefix are intercepted; the rest of the URL, trimmed, is
        // the local file path, e.g. prefix + "img.jpg" gives "img.jpg".
        if (!TextUtils.isEmpty(url) && url.startsWith(WebConstants.imageUriPrefix)) {

            String filePath = url.substring(WebConstants.imageUriPrefix.length()).trim();
            Logger.debug("shouldInterceptRequest filePath:" + filePath);
            try {
                // The image is compressed within maxImageSize on each side before being served; if
                // this throws, null is returned and no response is substituted.
                byte[] data = BitmapUtil.compressImage(SocialWebViewActivity.this, filePath, WebConstants.maxImageSize, WebConstants.maxImageSize);
                InputStream inputStream = new ByteArrayInputStream(data);
                r = new WebResourceResponse(WebConstants.jpgMimeType, WebConstants.encoding, inputStream);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return r;
    }

    @Override
    protected H5Plugin setupPresenter() {
        return new SocialWebBridge();
    }

    /**
     * Left empty, like both setTitle overrides, so titles reported by the page or the framework
     * change nothing on screen.
     */
    @Override
    public void setHeaderTitle(String title) {

    }

    @Override
    public void onResponseReceived(final String response) {
        if (webView != null) {
            // callJs runs inside the subscription to RxHelper's one-shot observable, on whatever
            // thread that observable emits on; nothing is delivered while webView is null.
            RxHelper.createOneObservable().subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    webView.callJs(callbackName, response);
                }
            });

        }
    }

    @Override
    protected boolean isJsTypeBack() {
        return true;
    }

    @Override
    public void setTitle(CharSequence title) {

    }

    @Override
    public void setTitle(int titleId) {

    }

    @Override
    protected void hideLoadingView() {
        super.hideLoadingView();
        // Once loading finishes, the header and back button are hidden, leaving navigation to the
        // page itself.
        headerContainer.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared receiver is cleared only if it still points here, so destroying an older
        // instance does not unregister a newer one that resumed later.
        if (ResponseReceiverHolder.getReceiver() == this) {
            ResponseReceiverHolder.setReceiver(null);
        }
    }
}
