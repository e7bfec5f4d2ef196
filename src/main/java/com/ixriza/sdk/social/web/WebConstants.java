/*
 * Holds the shared settings of the social web package: pool size, image folder, MIME types, URL
 * and response keys, and the image size bound. Except defaultUrl, every field is package-private,
 * static and not final, so code in this package can change it at run time.
 */
package com.ixriza.sdk.social.web;

import com.ixriza.sdk.base.SdkContext;
import com.ixriza.sdk.base.config.ServerUrls;

public class WebConstants {
    static int threadPoolSize = 5;
    static String baseUrl = ServerUrls.cosBaseUrl;
    static String imageDir = SdkContext.SDK_DIR + "image";
    static String anyMimeType = "*/*";
    static String imageMimeType = "image/*";
    static String imageUriPrefix = "social-web-image://";
    static String encoding = "UTF-8";
    static String jpgMimeType = "image/jpg";

    public static String defaultUrl = "http://www.google.com/";

    static String actionKey = "action";
    /**
     * Prefixed onto each page parameter name by SocialUrlBuilder, so id becomes param_id.
     */
    static String paramPrefix = "param_";
    static String versionKey = "version";
    static String resultKey = "result";
    static String pathKey = "path";
    static String contentPathKey = "contentPath";
    static String dataKey = "data";


    /**
     * Used by uploadImage for both width and height when either given size is 0.
     */
    static int maxImageSize = 1280;
}
