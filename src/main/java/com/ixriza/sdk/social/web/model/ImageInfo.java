package com.ixriza.sdk.social.web.model;

import com.ixriza.sdk.component.annotation.Keep;

/**
 * H5 arguments of saveImage: the image's uri.
 */
@Keep
public class ImageInfo {

    private String uri;

    public String getUri() {
        return uri;
    }
}
