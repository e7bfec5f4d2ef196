package com.ixriza.sdk.social.web.model;

import java.util.List;

/**
 * The params of uploadMultiImages: where to upload, the files, the size to compress them to (0:
 * the default), the size limit in KB (0: none) and the JSON sent with each file.
 */
public class UploadWrapper {
    private String url;
    private List<String> paths;
    private int width;
    private int height;
    private int limitSize;
    private String params;

    public String getUrl() {
        return url;
    }

    public List<String> getPaths() {
        return paths;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getLimitSize() {
        return limitSize;
    }

    public String getParams() {
        return params;
    }
}
