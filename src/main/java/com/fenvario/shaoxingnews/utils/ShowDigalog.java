/*
 * Shows a list dialog of the given strings and passes the chosen string, not its index, to the
 * listener. The title is set only when it is neither null nor empty.
 */
package com.fenvario.shaoxingnews.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 列表选择对话框
 */
public class ShowDigalog {

    public static void ShowDialog(Context context, String title, final String[] items,
                                  final DialogItemClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!StringUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog closes first, and then the string at the clicked index is handed to
                // the listener.
                dialog.dismiss();
                listener.confirm(items[which]);
            }
        });
        builder.show();
    }

    public interface DialogItemClickListener {
        void confirm(String result);
    }
}
