/*
 * Gives plugins a common attach and detach cycle. attach registers the plugin itself as a
 * JavaScript interface on an H5WebView under getJsName, and keeps the view and its Activity. A
 * second attach first detaches, and detach removes that interface and clears both references.
 */
package com.ixriza.sdk.base.component.widget.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;

/**
 * Base H5 plugin
 * <p/>
 */
public abstract class BaseH5Plugin implements H5Plugin {

    protected Activity activity;
    protected H5WebView webView;
    protected boolean attached = false;

    @SuppressLint({"AddJavascriptInterface", "JavascriptInterface"})
    @Override
    public void attach(H5WebView webView) {
        if (webView == null) {
            return;
        }
        if (attached) {
            detach();
        }
        attached = true;
        this.webView = webView;
        // The view's context must be an Activity, or this cast throws ClassCastException.
        activity = (Activity) webView.getContext();
        this.webView.addJavascriptInterface(this, getJsName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void detach() {
        if (webView != null) {
            webView.removeJavascriptInterface(getJsName());
        }
        attached = false;
        activity = null;
        webView = null;
    }
}
