/*
 * Deletes a discover item after the user confirms. A tap checks the stored is_login flag, then
 * either shows a confirm dialog or sends the user to LoginActivity with a toast. Confirming calls
 * DiscoverService.deleteLifeInfo with the item id. The item leaves the adapter only in the success
 * callback, and a failure only shows a toast, so the list changes only after the service reports
 * success.
 */
package com.fenvario.shaoxingnews.listener;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.fenvario.shaoxingnews.activity.LoginActivity;
import com.fenvario.shaoxingnews.adapter.GeneralAdapter;
import com.fenvario.shaoxingnews.callback.DefaultCallBack;
import com.fenvario.shaoxingnews.entity.DiscoverItem;
import com.fenvario.shaoxingnews.service.DiscoverService;
import com.fenvario.shaoxingnews.utils.Tools;
import com.fenvario.shaoxingnews.utils.UIHelper;

public class DeleteLifeClickListener extends NoDoubleClickListener {

    private Context context;
    private GeneralAdapter baseAdapter;
    private DiscoverItem discoverItem;

    private DiscoverService discoverService;

    /**
     * @param discoverItem    项
     * @param context         上下文
     * @param discoverService service
     * @param baseAdapter     adapter
     */
    public DeleteLifeClickListener(DiscoverItem discoverItem, Context context, DiscoverService discoverService, GeneralAdapter baseAdapter) {
        this.context = context;
        this.baseAdapter = baseAdapter;
        this.discoverItem = discoverItem;
        this.discoverService = discoverService;
    }

    @Override
    public void onNoDoubleClick(View v) {
        String isOkStr = Tools.getXinDuParam(context, "is_login");
        final boolean isLogin = Tools.getStringFormatBoolean(isOkStr);
        if (isLogin) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
            dialog.setMessage("确定删除该条乐活信息?");
            // The positive button carries the cancel label and has no listener, so it only closes
            // the dialog; deletion is wired to the neutral button.
            dialog.setPositiveButton("取消", null);
            dialog.setNeutralButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The dialog is dismissed as soon as the request is started; the outcome is
                    // reported only through the callback below.
                    deleteLifeInfo();
                    dialog.dismiss();
                }
            });
            dialog.show();

        } else {
            Intent intent = new Intent(context,
                    LoginActivity.class);
            // NEW_TASK is set because the context passed in may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            UIHelper.showToast(context, "请先登录!");
            context.startActivity(intent);
        }
    }

    /**
     * 删除乐活信息
     */

    private void deleteLifeInfo() {
        discoverService.deleteLifeInfo(discoverItem.id, new DefaultCallBack() {

            @Override
            public void success(Object value) {
                // Removes the same DiscoverItem instance this listener was built with, so the
                // adapter must still hold that object.
                baseAdapter.delete(discoverItem);
            }

            @Override
            public void fail(Object value) {
                UIHelper.showToast(context, "删除失败!");
            }
        });
    }
}
