package com.ixriza.sdk.social.web.model;

import com.ixriza.sdk.component.annotation.Keep;

/**
 * H5 arguments of uploadImage: where to send which local image, at most how large.
 */
@Keep
public class UploadInfo {

    private String url;
    private String path;
    private String params;
    private int width;
    private int height;

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public String getParams() {
        return params;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
