package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng share SDK's platform enum, with only the platforms the app offers.
 */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, SINA, QQ, QZONE
}
