/*
 * Holds share content as strings: title, description, image, link and an invitation code. It has
 * getters and setters and no logic.
 */
package com.fenvario.shaoxingnews.entity;

/**
 * 分享内容
 */
public class SharedBean {

    private String Title;
    private String Description;
    /** 分享图片 */
    private String Url_img;
    /** 分享链接 */
    private String Sharedurl;
    /** 邀请码 */
    private String ReferralCode;

    public String getTitle() {
        return Title;
    }

    /**
     * Each setter assigns the capitalized field directly. The parameter name differs from the
     * field only in case, so no this qualifier is needed.
     */
    public void setTitle(String title) {
        Title = title;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getUrl_img() {
        return Url_img;
    }

    public void setUrl_img(String url_img) {
        Url_img = url_img;
    }

    public String getSharedurl() {
        return Sharedurl;
    }

    public void setSharedurl(String sharedurl) {
        Sharedurl = sharedurl;
    }

    public String getReferralCode() {
        return ReferralCode;
    }

    public void setReferralCode(String referralCode) {
        ReferralCode = referralCode;
    }
}
