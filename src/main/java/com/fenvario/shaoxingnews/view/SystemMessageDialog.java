/*
 * Shows a system message as a dialog with a title, body text and a close button. The constructor
 * that takes a message puts its title and content into the fragment arguments. The view is always
 * filled from those arguments, so the no-argument constructor used on recreation shows the same
 * text.
 */
package com.fenvario.shaoxingnews.view;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.entity.MessageEntity;

/**
 * 系统信息通知
 */

@SuppressLint("ValidFragment")
public class SystemMessageDialog extends DialogFragment {


    private TextView popMsgTitle;

    private TextView popMsgContent;

    private Button popCancelIcon;

    private MessageEntity msg;

    /**
     * 构造函数
     *
     * @param msg 发送的消息体
     */
    public SystemMessageDialog(MessageEntity msg) {
        // Stored, but onCreateView reads only the arguments.
        this.msg = msg;
        // 标题和内容放进参数, 界面重建时框架用它们恢复对话框
        Bundle bundle = new Bundle();
        bundle.putString("title", msg.title);
        bundle.putString("context", msg.context);
        super.setArguments(bundle);
    }

    /**
     * 界面重建时框架调用, 标题和内容从参数中取回
     */
    public SystemMessageDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A fully transparent window background, so only the inflated layout's own drawing is
        // visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        View view = inflater.inflate(R.layout.msg_item_pop, container, false);

        popMsgTitle = (TextView) view.findViewById(R.id.pop_title);

        popMsgContent = (TextView) view.findViewById(R.id.pop_textcontext);

        popCancelIcon = (Button) view.findViewById(R.id.pop_cancel_btnicon);

        // String concatenation turns a missing value into the literal text "null".
        popMsgTitle.setText("" + getArguments().getString("title"));

        popMsgContent.setText("" + getArguments().getString("context"));

        popCancelIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        initListener(view);
        return view;
    }

    private void initListener(View view) {
    }
}
