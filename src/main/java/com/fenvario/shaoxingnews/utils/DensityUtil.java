/*
 * Returns the screen width in pixels, read from the display metrics of the context's resources.
 */
package com.fenvario.shaoxingnews.utils;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class DensityUtil {

    /**
     * 屏幕宽度(px)
     */
    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
