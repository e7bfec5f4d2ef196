/*
 * Holds a page's share request: the platform type plus the link, title, description and image URL
 * of what to share. toShareInfo moves the content fields into a new ShareContent, while the
 * platform type stays here, readable through getType.
 */
package com.ixriza.sdk.social.web.model;

import com.ixriza.sdk.component.annotation.Keep;
import com.ixriza.sdk.user.base.share.content.ShareContent;

/**
 * H5 arguments of share: the platform type and what to share.
 */
@Keep
public class ShareInfo {

    private int type;
    private String url;
    private String title;
    private String description;
    private String imageUrl;

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The page's url becomes the content's link; the platform type is not copied into the content.
     */
    public ShareContent toShareInfo() {
        ShareContent content = new ShareContent();
        content.setTitle(title);
        content.setDescription(description);
        content.setImageUrl(imageUrl);
        content.setLink(url);
        return content;
    }
}
