/*
 * Opens the given activity only when a stored login flag reads as true. Otherwise it shows a toast
 * and opens LoginActivity instead.
 */
package com.fenvario.shaoxingnews.utils;

import android.content.Context;
import android.content.Intent;

import com.fenvario.shaoxingnews.activity.LoginActivity;

/**
 * 需要登录的页面跳转
 */
public class SkipActivityUtils {

    /**
     * 已登录则打开 cls，否则提示并打开登录页
     */
    public static void skipActivityIsLogin(Context context, Class<?> cls) {
        // The flag is stored as a string and turned into a boolean by Tools, which decides what
        // text counts as true.
        boolean isLogin = Tools.getStringFormatBoolean(Tools.getXinDuParam(context, "is_login"));
        if (isLogin) {
            context.startActivity(new Intent(context, cls));
        } else {
            Intent intent = new Intent(context, LoginActivity.class);
            UIHelper.showToast(context, "请先登录!");
            context.startActivity(intent);
        }
    }
}
