/*
 * Returns the display width in pixels, read from the window manager's default display rather than
 * from resources.
 */
package com.fenvario.shaoxingnews.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕尺寸
 */
public class DensityUtils {

    /**
     * 屏幕宽度(px)
     */
    public static int getDeviceWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getMetrics fills this fresh object in place, so widthPixels stays 0 until that call
        // runs.
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
}
