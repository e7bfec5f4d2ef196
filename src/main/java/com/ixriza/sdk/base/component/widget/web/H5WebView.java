/*
 * WebView subclass that applies one fixed set of settings from every constructor and lets native
 * code invoke page JavaScript functions. callJs builds a javascript: URL from a function name and
 * arguments, escaping strings, and hands it to loadUrl.
 */
package com.ixriza.sdk.base.component.widget.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView preconfigured for H5 pages
 * <p/>
 */
public class H5WebView extends WebView {

    protected WebSettings settings;

    public H5WebView(Context context) {
        super(context);
        initSettings();
    }

    public H5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public H5WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSettings();
    }

    /**
     * JavaScript, DOM storage and database storage are turned on; zoom and the saving of passwords
     * and form data are turned off.
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected void initSettings() {
        settings = getSettings();
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
    }

    /**
     * Calls a JavaScript function; null arguments are skipped, strings are quoted.
     *
     * @param funName name of the JavaScript function
     * @param params  arguments of the call
     */
    public void callJs(String funName, Object... params) {
        StringBuilder sb = new StringBuilder();
        sb.append("javascript:");
        sb.append(funName + "(");

        if (params != null && params.length > 0) {
            for (int i = 0; i < params.length; i++) {
                Object param = params[i];
                if (param == null) {
                    continue;
                }
                // Strings become single-quoted literals and other values are appended in their
                // toString form, e.g. callJs("show", "it's", 3) yields javascript:show('it\'s',3);
                if (param instanceof String) {
                    param = "'" + escapeJs((String) param) + "'";
                }
                sb.append(param);
                if (i != params.length - 1) {
                    sb.append(",");
                }
            }
        }

        sb.append(");");
        loadScript(sb.toString());
    }

    // Keeps a string argument inside its single-quoted JavaScript literal
    private static String escapeJs(String value) {
        // Backslash is escaped first so the backslashes added for quotes and line breaks are not
        // doubled; percent becomes \x25 so loadUrl's URL handling cannot read it as an escape
        // sequence.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r").replace("%", "\\x25");
    }

    private void loadScript(final String script) {
        loadUrl(script);
    }

    @Override
    public void destroy() {
        super.destroy();
        removeAllViews();
    }
}
