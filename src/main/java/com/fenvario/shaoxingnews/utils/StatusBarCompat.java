/*
 * Tints one activity's status bar, either through the window itself or, on older versions, with a
 * colored view placed in the content frame.
 */
package com.fenvario.shaoxingnews.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

/**
 * 状态栏着色
 */
public class StatusBarCompat {

    /**
     * 5.0 以上直接设置状态栏颜色，否则在内容顶部加一条状态栏高度的色块
     */
    public static void compat(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
            // Returning here keeps the fallback strip from also being added.
            return;
        }
        // The strip is added with no offset, so it sits at the top of the content frame, over the
        // top of the layout already there.
        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        View statusBarView = new View(activity);
        statusBarView.setBackgroundColor(color);
        contentView.addView(statusBarView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, GetHeightTitle.getStatusBarHeight(activity)));
    }
}
