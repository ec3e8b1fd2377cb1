package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng analytics SDK's MobclickAgent. There is no analytics service here: each call only
 * writes a log line; nothing is collected or sent.
 */
public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onKillProcess(Context context) {
        Log.i(TAG, "onKillProcess " + context.getClass().getSimpleName());
    }

    public static void onProfileSignIn(String id) {
        Log.i(TAG, "onProfileSignIn " + id);
    }

    public static void onProfileSignOff() {
        Log.i(TAG, "onProfileSignOff");
    }
}
