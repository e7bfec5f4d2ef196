/*
 * Base of the JavaScript bridges. Page scripts can call its @JavascriptInterface methods, and each
 * of them acts on the activity field from the parent plugin class. Navigation calls go to the
 * shared action listener and then close the page with a close result. Link calls open a browsable
 * view intent, another web view or a store link. Subclasses supply the type key that openWeb
 * passes along.
 */
package com.ixriza.sdk.webbridge.jsbridge;

import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.ixriza.sdk.SdkFacade;
import com.ixriza.sdk.WebViewLauncher;
import com.ixriza.sdk.base.component.widget.dialog.LoadingManager;
import com.ixriza.sdk.base.component.widget.web.BaseH5Plugin;
import com.ixriza.sdk.base.navigation.NavigationAction;
import com.ixriza.sdk.common.activity.WebViewActivity;
import com.ixriza.sdk.utils.PackageUtils;
import com.ixriza.sdk.webbridge.WebBridge;

public abstract class JsBridgeBase extends BaseH5Plugin {

    /**
     * Created on the first showLoading call and reused after that; hideLoading does nothing until
     * it exists.
     */
    protected LoadingManager loadingDialog;

    @JavascriptInterface
    public void openGameMall() {
        dispatchAction(NavigationAction.OpenGameMall);
    }

    @JavascriptInterface
    public void openEventCenter() {
        dispatchAction(NavigationAction.OpenEventCenter);
    }

    @JavascriptInterface
    public void openHayya(String url) {
        SdkFacade.routeUrl(url);
    }

    @JavascriptInterface
    public void openLink(String url) {
        if (activity != null) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
        }
    }

    /**
     * Notifies the listener first, then finishes with RESULT_CODE_CLOSE so the caller can tell
     * that a navigation closed the page. When no listener is set, the page still closes.
     */
    private void dispatchAction(NavigationAction action) {
        if (WebBridge.getInstance().getActionListener() != null) {
            WebBridge.getInstance().getActionListener()
                    .action(action);
        }
        if (activity != null) {
            activity.setResult(WebViewActivity.RESULT_CODE_CLOSE);
            activity.finish();
        }
    }

    @JavascriptInterface
    public void openWeb(String url) {
        if (activity != null) {
            // Opens the URL in another web view tagged with this bridge's own type key, so a
            // lottery page opens its child pages with the lottery key.
            WebViewLauncher.openWebViewWithType(activity, url, getTypeKey());
        }
    }

    @JavascriptInterface
    public void openStore(String url) {
        if (activity != null) {
            PackageUtils.openUri(activity, url);
        }
    }

    @JavascriptInterface
    public void showLoading() {
        if (activity != null) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingManager();
            }
            loadingDialog.show(activity);
        }
    }

    @JavascriptInterface
    public void hideLoading() {
        if (activity != null && loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Must return one of the JsBridgeFactory type constants; openWeb passes it on to the launcher.
     */
    public abstract String getTypeKey();
}
