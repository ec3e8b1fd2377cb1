/*
 * Colors the status bar with R.color.myflowtitlebg. Lollipop and later can set the color directly
 * on the window. From KitKat, translucent status plus a SystemBarTintManager tint is used, with
 * the view padded by the status bar height so content starts below the bar. Older versions go
 * through StatusBarCompat.
 */
package com.fenvario.shaoxingnews.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fenvario.shaoxingnews.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * 设置顶部背景色
 */

public class SetBgUtils {

    /**
     * The annotation covers the method below; it only silences lint, so the runtime version check
     * inside is still required on older devices.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    /**
     * 状态栏颜色
     */
    public static void setWindowStatusBarColor(Activity activity) {
        int colorId = R.color.myflowtitlebg;
        Resources resources = activity.getResources();
        int color = resources.getColor(colorId);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                // setStatusBarColor takes effect only with this flag set and while
                // FLAG_TRANSLUCENT_STATUS is clear, which setTranslucentStatus(true) sets.
                window.addFlags(
                        WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 4.4之上透明状态栏，4.4以下背景
     */
    public static void SettingTitleBackGround(View view, Activity context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true, context);
            SystemBarTintManager mTintManager = new SystemBarTintManager(context);
            mTintManager.setStatusBarTintEnabled(true);
            mTintManager.setStatusBarTintColor(view.getResources().getColor(R.color.myflowtitlebg));
            // Translucent status lets the layout draw under the bar, so the top padding set next
            // keeps the content clear of it.
            context.setContentView(view);
            //获取status_bar_height资源的ID
            view.setPadding(0, GetHeightTitle.getStatusBarHeight(context), 0, 0);
        } else {
            context.setContentView(view);
            StatusBarCompat.compat(context, view.getResources().getColor(R.color.myflowtitlebg));
        }
    }

    /**
     * 4.4之上透明状态栏，4.4以下背景Fragment 使用
     */
    public static void SettingFragmentTitleBackGround(View view, Activity context) {
        // Same as SettingTitleBackGround but without setContentView, for a view already placed by
        // a fragment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true, context);
            SystemBarTintManager mTintManager = new SystemBarTintManager(context);
            mTintManager.setStatusBarTintEnabled(true);
            mTintManager.setStatusBarTintColor(view.getResources().getColor(R.color.myflowtitlebg));
            //获取status_bar_height资源的ID
            view.setPadding(0, GetHeightTitle.getStatusBarHeight(context), 0, 0);
        } else {
            StatusBarCompat.compat(context, view.getResources().getColor(R.color.myflowtitlebg));
        }
    }

    /**
     * 设置透明状态栏
     */
    public static void setTranslucentStatus(boolean on, Activity context) {
        Window win = context.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Only the translucent-status bit changes; other window flags are kept by the OR and
            // the masked AND.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
}
