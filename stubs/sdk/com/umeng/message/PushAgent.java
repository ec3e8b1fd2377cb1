package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the Umeng push SDK's PushAgent. There is no push service here and no message is ever received.
 * register() answers onSuccess with a device token made once per install (a random UUID kept in
 * SharedPreferences); enable()/disable() remember the state there and answer onSuccess.
 */
public class PushAgent {
    private static PushAgent instance;
    private final SharedPreferences sp;

    private PushAgent(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void register(IUmengRegisterCallback callback) {
        String token = sp.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("device_token", token).apply();
        }
        callback.onSuccess(token);
    }

    public void enable(IUmengCallback callback) {
        sp.edit().putBoolean("enabled", true).apply();
        callback.onSuccess();
    }

    public void disable(IUmengCallback callback) {
        sp.edit().putBoolean("enabled", false).apply();
        callback.onSuccess();
    }
}
