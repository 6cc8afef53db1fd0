/*
 * A plain holder for one share: the platform type as an int, plus the title, text, link and image
 * URL. Each value has a getter and a setter that store and return it as given, with no checks.
 */
package com.teldano.garfieldpie.common.model;

/**
 * One share to a platform (ShareUtil type) with its title, text, link and image.
 */
public class ShareInfo {
    /**
     * This is 0 until setShareType is called.
     */
    private int shareType;
    private String shareTitle;
    private String shareContent;
    private String shareUrl;
    /**
     * The image address is kept as a string. Nothing here loads or checks it.
     */
    private String shareHeadUrl;

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareHeadUrl() {
        return shareHeadUrl;
    }

    public void setShareHeadUrl(String shareHeadUrl) {
        this.shareHeadUrl = shareHeadUrl;
    }
}
