package com.aoma.umeng.share.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.aoma.umeng.share.entity.SharedDTO;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for the com.aoma share wrapper over Umeng share. It shows a platform picker dialog; as no share
 * service exists here, picking a platform reports onStart then onResult for it (on the UI thread), and
 * dismissing the dialog reports onCancel(null). Nothing is actually sent to any platform.
 */
public class ShareManager {
    private static final SHARE_MEDIA[] PLATFORMS = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE};
    private static final String[] NAMES = {"微信", "朋友圈", "新浪微博", "QQ", "QQ空间"};
    private static ShareManager instance;

    public static synchronized ShareManager Instance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    public void share(Activity activity, final SharedDTO sharedDTO, final UMShareListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(NAMES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SHARE_MEDIA platform = PLATFORMS[which];
                        Log.i("ShareManager", platform + ": " + sharedDTO.getTitle() + " " + sharedDTO.getSharedUrl());
                        listener.onStart(platform);
                        listener.onResult(platform);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onCancel(null);
                    }
                })
                .show();
    }
}
