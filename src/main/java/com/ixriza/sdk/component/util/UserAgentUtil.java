package com.ixriza.sdk.component.util;

import android.content.Context;
import android.webkit.WebSettings;

public class UserAgentUtil {

    /** The system WebView's default user agent. */
    public static String getUserAgent(Context context) {
        return WebSettings.getDefaultUserAgent(context);
    }
}
