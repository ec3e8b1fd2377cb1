package com.fenvario.shaoxingnews.activity;

/**
 * 分享界面的基类(WebActivity、NewsWebActivity、InvitationFriendsActivity),分享经 ShareContent 完成。
 */
public abstract class BaseShareActivity extends BaseActivity {
}
