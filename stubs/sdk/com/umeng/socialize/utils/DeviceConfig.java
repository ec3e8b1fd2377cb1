package com.umeng.socialize.utils;

import android.content.Context;

/**
 * Stand-in for the Umeng share SDK's DeviceConfig: only the static application context, which the app's
 * XDApplication sets at start (the real SDK set it itself).
 */
public class DeviceConfig {
    public static Context context;
}
