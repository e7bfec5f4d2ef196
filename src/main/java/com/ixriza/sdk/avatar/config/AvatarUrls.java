package com.ixriza.sdk.avatar.config;

import com.ixriza.sdk.im.base.common.Environment;

/**
 * The base url is fixed once at class load from Environment.current, and DEBUG and BETA share
 * the same url.
 */
public class AvatarUrls {
    public static String baseUrl;

    static {
        if (Environment.current == Environment.Stage.DEBUG) {
            baseUrl = "https://s3.eu-central-1.amazonaws.com/sample-debug";
        } else if (Environment.current == Environment.Stage.BETA) {
            baseUrl = "https://s3.eu-central-1.amazonaws.com/sample-debug";
        } else {
            baseUrl = "https://images.example";
        }
    }
}
