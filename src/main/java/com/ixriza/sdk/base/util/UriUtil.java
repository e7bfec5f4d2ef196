/*
 * Simple URL helpers. They test image extensions and percent-encode text with Uri.encode.
 */
package com.ixriza.sdk.base.util;

import android.net.Uri;

import com.ixriza.sdk.utils.StringUtils;

public class UriUtil {

    public static boolean isPng(String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        // Case-sensitive: "a.PNG" returns false, and a query string after the extension also fails
        // the test.
        return url.endsWith(".png");
    }

    public static boolean isGif(String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        return url.endsWith(".gif");
    }


    public static String encode(String text) {
        String n = "";
        if (!StringUtils.isEmpty(text)) {
            try {
                // Bytes from the platform charset are decoded as UTF-8 before encoding; empty or
                // null input, or any exception, yields "".
                n = Uri.encode(new String(text.getBytes(), "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return n;
    }
}
