/*
 * Classifies a path or URL by its ending against the suffixes in ImageSaver; null or empty input
 * counts as neither, and matching is case-sensitive.
 */
package com.ixriza.sdk.im.base.util;

import com.ixriza.sdk.utils.StringUtils;

public class FileTypes {

    public static boolean isPng(final String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }

        return url.endsWith(ImageSaver.pngSuffix);
    }

    public static boolean isGif(final String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }

        return url.endsWith(ImageSaver.gifSuffix);
    }
}
