/*
 * Registers the device with Umeng push when the application starts and keeps the returned token in
 * memory for getDeviceToken. startActivity(PushDTO) maps a push type to one of three screens and
 * starts that screen as a new task.
 */
package com.fenvario.shaoxingnews.application;

import android.app.Application;
import android.content.Intent;

import com.fenvario.shaoxingnews.activity.NewsWebActivity;
import com.fenvario.shaoxingnews.activity.SystemMessageActivity;
import com.fenvario.shaoxingnews.activity.WebActivity;
import com.fenvario.shaoxingnews.entity.PushDTO;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.socialize.utils.DeviceConfig;

/**
 * 应用入口:注册友盟推送并保存设备token(每个请求里作为 did 发送),打开推送指向的界面。
 */
public class XDApplication extends Application {
    /** 友盟推送设备token,注册成功前为 null */
    private String deviceToken;

    @Override
    public void onCreate() {
        super.onCreate();
        DeviceConfig.context = getApplicationContext();
        PushAgent.getInstance(this).register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                // Written from the push SDK callback; until this runs, getDeviceToken returns
                // null.
                XDApplication.this.deviceToken = deviceToken;
            }

            @Override
            public void onFailure(String s, String s1) {
                // 注册失败,did 不发送
            }
        });
    }

    /**
     * Returns null while registration is pending or after it has failed.
     */
    public String getDeviceToken() {
        return deviceToken;
    }

    /**
     * 在Tab之上打开推送指向的界面,未知类型不处理
     */
    public void startActivity(PushDTO pushDTO) {
        Intent intent;
        // For example, type 3 opens WebActivity with the push's title and url as extras. A type
        // outside 1 to 3 returns without starting anything.
        if (pushDTO.type == PushDTO.TYPE_NEWS) {
            // 标题、地址等由 NewsWebActivity 按新闻ID向服务器获取
            intent = new Intent(this, NewsWebActivity.class);
            intent.putExtra("id", pushDTO.id);
        } else if (pushDTO.type == PushDTO.TYPE_SYSTEM_MESSAGE) {
            intent = new Intent(this, SystemMessageActivity.class);
        } else if (pushDTO.type == PushDTO.TYPE_WEB) {
            intent = new Intent(this, WebActivity.class);
            intent.putExtra("title", pushDTO.title);
            intent.putExtra("url", pushDTO.url);
        } else {
            return;
        }
        // An application context is not an activity, so Android requires a new task to start an
        // activity from here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
