package com.ixriza.sdk.social.web.model;

import com.ixriza.sdk.component.annotation.Keep;

/**
 * H5 arguments naming a link.
 */
@Keep
public class LinkInfo {

    private String link;

    public String getLink() {
        return link;
    }
}
