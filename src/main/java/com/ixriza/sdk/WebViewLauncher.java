/*
 * Starts WebViewActivity with the URL and an optional JS type passed as the "Url" and "JsType"
 * extras; openWebView passes a null type.
 */
package com.ixriza.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixriza.sdk.common.activity.WebViewActivity;

public class WebViewLauncher {

    public static void openWebView(Context context, String url) {
        openWebViewWithType(context, url, null);
    }

    public static void openWebViewWithType(Context context, String url, String jsType) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("Url", url);
        intent.putExtra("JsType", jsType);
        context.startActivity(intent);
    }

    public static void openWebViewForResult(Activity activity, String url, String jsType) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("Url", url);
        intent.putExtra("JsType", jsType);
        // WebViewActivity.RESULT_CODE_BACK is the request code, so the caller's onActivityResult
        // must match that value.
        activity.startActivityForResult(intent, WebViewActivity.RESULT_CODE_BACK);
    }
}
