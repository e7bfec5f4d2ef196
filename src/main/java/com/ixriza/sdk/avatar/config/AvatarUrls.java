package com.ixriza.sdk.avatar.config;

import com.ixriza.sdk.im.base.config.SdkEnvironment;

/**
 * The base url is fixed once at class load from SdkEnvironment.current, and DEBUG and BETA share
 * the same url.
 */
public class AvatarUrls {
    public static String baseUrl;

    static {
        if (SdkEnvironment.current == SdkEnvironment.Stage.DEBUG) {
            baseUrl = "https://s3.eu-central-1.amazonaws.com/sample-debug";
        } else if (SdkEnvironment.current == SdkEnvironment.Stage.BETA) {
            baseUrl = "https://s3.eu-central-1.amazonaws.com/sample-debug";
        } else {
            baseUrl = "https://images.example";
        }
    }
}
