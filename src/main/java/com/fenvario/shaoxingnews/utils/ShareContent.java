/*
 * Shares a SharedBean through ShareManager and reacts to the result in a UMShareListener.
 * shareType 3 only calls the optional ShareListener on success. Other types, when the user is
 * logged in, map the platform to a numeric code and ask SystemService.findShareAward for a traffic
 * reward, then toast the reward or a plain success. Errors and cancels only show a toast.
 */
package com.fenvario.shaoxingnews.utils;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.aoma.umeng.share.entity.SharedDTO;
import com.aoma.umeng.share.manager.ShareManager;
import com.fenvario.shaoxingnews.callback.DefaultCallBack;
import com.fenvario.shaoxingnews.entity.SharedBean;
import com.fenvario.shaoxingnews.service.SystemService;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONObject;

/**
 * 分享效果
 */
public class ShareContent {
    public interface ShareListener {
        void shareSuccess();
    }

    public static void share(final Activity activity, SharedBean sharedbean, final int shareType) {
        // With no listener, a share of type 3 reports success nowhere.
        share(activity, sharedbean, shareType, null);
    }

    public static void share(final Activity activity, SharedBean sharedbean, final int shareType, final ShareListener shareListener) {
        SharedDTO sharedDTO = new SharedDTO();
        sharedDTO.setReferralCode(sharedbean.getReferralCode());
        sharedDTO.setSharedUrl(sharedbean.getSharedurl());
        // An empty description is replaced by the title so the share text is not blank.
        sharedDTO.setDescription(StringUtils.isEmpty(sharedbean.getDescription()) ? sharedbean.getTitle() : sharedbean.getDescription());
        // The image URL is set only when one exists, otherwise it is left unset.
        if (!StringUtils.isEmpty(sharedbean.getUrl_img())) {
            sharedDTO.setImageUrl(sharedbean.getUrl_img());
        }
        sharedDTO.setTitle(sharedbean.getTitle());

        ShareManager.Instance().share(activity, sharedDTO, new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                UIHelper.log("分享开始!");
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                // Type 3 shows no toast on success; only the listener learns of it.
                if (shareType == 3) {
                    if (shareListener != null) {
                        shareListener.shareSuccess();
                    }
                } else {
                    boolean isLogin = Tools.getStringFormatBoolean(Tools.getXinDuParam(activity, Constants.User.IS_LOGIN));
                    if (isLogin) {
                        // 分享平台类型
                        int ct = 0;
                        if (share_media == SHARE_MEDIA.WEIXIN) {//微信分享
                            ct = 3;
                        } else if (share_media == SHARE_MEDIA.SINA) { //微博
                            ct = 2;
                        } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {  //微信朋友圈
                            ct = 1;
                        } else if (share_media == SHARE_MEDIA.QQ) { //QQ分享
                            ct = 4;
                        } else if (share_media == SHARE_MEDIA.QZONE) { //qq空间分享
                            ct = 5;
                        }
                        // The request runs asynchronously; the toast appears when its callback
                        // arrives, after the share dialog has returned.
                        getSystemService().findShareAward(ct, shareType, new DefaultCallBack() {
                            @Override
                            public void success(Object value) {
                                JSONObject object = ((JSONObject) value).optJSONObject("data");
                                int res = object.optInt("res");
                                // res is the awarded traffic in M; 0 or less shows the plain
                                // success text.
                                if (res > 0) {
                                    UIHelper.showToast(activity, "分享成功,获取" + res + "M流量奖励!");
                                } else {
                                    UIHelper.showToast(activity, "分享成功!");
                                }
                            }
                        });
                    } else {
                        UIHelper.showToast(activity, "分享成功!");
                    }
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                UIHelper.showToast(activity, "分享失败!");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                UIHelper.showToast(activity, "分享取消!");
            }

            private SystemService getSystemService() {
                // The activity passed to share must be a FragmentActivity or this cast throws
                // ClassCastException; a new SystemService is built per award request.
                return new SystemService((FragmentActivity) activity);
            }
        });
    }
}
