/*
 * Contract for a native object exposed to page JavaScript under getJsName, attached to and
 * detached from an H5WebView.
 */
package com.ixriza.sdk.base.component.widget.web;

import android.content.Intent;

/**
 * H5 plugin interface
 * <p/>
 */
public interface H5Plugin {

    void attach(H5WebView webView);

    void detach();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    String getJsName();
}
