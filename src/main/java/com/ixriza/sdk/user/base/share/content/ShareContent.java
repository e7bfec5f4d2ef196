/*
 * Mutable holder for a share's title, description, image URL and link. ShareHelper fills it and
 * platforms read it.
 */
package com.ixriza.sdk.user.base.share.content;

public class ShareContent {

    private String title;
    private String description;
    private String imageUrl;
    private String link;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * Returns the value stored by setLink; there is no separate URL field.
     */
    public String getUrl() {
        return link;
    }

    /** The text a platform posts with the link: the description. */
    public String getText() {
        return description;
    }
}
