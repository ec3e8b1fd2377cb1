/*
 * Gives the status bar height in pixels, which StatusBarCompat uses to size its colored strip on
 * older platform versions.
 */
package com.fenvario.shaoxingnews.utils;

import android.app.Activity;

/**
 * 状态栏高度
 */
public class GetHeightTitle {

    /**
     * 读取系统 status_bar_height 资源，取不到时为 0
     */
    public static int getStatusBarHeight(Activity activity) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no resource matches, so only a positive id is read.
        return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
