package com.aoma.umeng.share.entity;

/**
 * Stand-in for the com.aoma share wrapper's content holder: what to share. The stand-in ShareManager only
 * shows the title and logs the url; the other values are kept but no share service reads them.
 */
public class SharedDTO {
    private String referralCode;
    private String sharedUrl;
    private String description;
    private String imageUrl;
    private String title;

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public String getSharedUrl() {
        return sharedUrl;
    }

    public void setSharedUrl(String sharedUrl) {
        this.sharedUrl = sharedUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
