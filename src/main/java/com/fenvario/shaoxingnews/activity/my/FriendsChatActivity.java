/*
 * Shows a one-to-one chat with the user whose id, nickname and avatar URL arrive as intent extras,
 * backed by the local chat-message store. onCreate loads the stored messages for receiverId and
 * wires the views. It then posts a startup message that calls upDataUserId on the store, and
 * starts a one-thread scheduler that keeps posting a reload. Sending goes through InfoService,
 * whose callbacks only post codes to mhandler, so list and view changes run on the UI thread; a
 * successful send is appended to chatEntities and saved locally. onDestroy shuts down the
 * scheduler created in onCreate.
 */
package com.fenvario.shaoxingnews.activity.my;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.activity.BaseActivity;
import com.fenvario.shaoxingnews.adapter.ChatMsgViewAdapter;
import com.fenvario.shaoxingnews.callback.INetCallBack;
import com.fenvario.shaoxingnews.database.DBManagerChatMsg;
import com.fenvario.shaoxingnews.entity.ChatMsgEntity;
import com.fenvario.shaoxingnews.service.InfoService;
import com.fenvario.shaoxingnews.utils.Constants;
import com.fenvario.shaoxingnews.utils.StringUtils;
import com.fenvario.shaoxingnews.utils.Tools;
import com.fenvario.shaoxingnews.utils.UIHelper;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class FriendsChatActivity extends BaseActivity {
    /**
     * Messages of this conversation, loaded in onCreate, appended to after a successful send and
     * cleared and refilled in place by reloadChatMsgs, so every adapter built here is given this
     * same list object.
     */
    private List<ChatMsgEntity> chatEntities;
    private Button butSend;
    private EditText edSendInformation;
    private ListView chatListView;
    private String headUrl;
    /**
     * Must be present in the intent, because initListener calls equals on it; it is also the key
     * used to load and save this conversation's messages.
     */
    private String receiverId;
    private String receiverNick;
    public ChatMsgViewAdapter chatMsgAdapter;
    /**
     * Created in onCreate and shut down in onDestroy; its thread only posts messages and never
     * touches views.
     */
    private ScheduledExecutorService executor;
    private InfoService infoservice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.receiverId = getIntent().getStringExtra("receiverId");
        this.receiverNick = getIntent().getStringExtra("receiverNick");
        this.headUrl = getIntent().getStringExtra("headurl");
        setContentView(R.layout.friendschatview);
        infoservice = new InfoService(mActivity);
        // Loaded before initViews and initListener, because initListener hands this list to the
        // first adapter.
        this.chatEntities = new DBManagerChatMsg(this.mActivity).getChatMsg(this.receiverId);
        initViews();
        initListener();
        // Posted rather than called, so upDataUserId runs on the handler after onCreate returns.
        mhandler.sendEmptyMessage(1545);
        lanchThreadGetNewInformation();
    }

    /**
     * 5秒后开始，每隔60秒执行一次
     */
    private void lanchThreadGetNewInformation() {
        // A single thread is enough because the task only posts a message; the reload itself runs
        // inside mhandler on the UI thread.
        this.executor = Executors.newScheduledThreadPool(1);
        this.executor.scheduleAtFixedRate(new Runnable() {
            public void run() {
                mhandler.sendEmptyMessage(59115526);
            }
        }, 5, 60, TimeUnit.SECONDS);
    }

    public FriendsChatActivity() {

    }

    /**
     * Codes: handler_fail (230913) means send failed, 230916 means send succeeded, 59115526 is the periodic
     * reload and 1545 is sent once at startup.
     */
    Handler mhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Constants.Handlercode.handler_fail:// 消息发送失败
                    UIHelper.showToast(mActivity, "消息发送失败，请稍后发送");
                    break;
                case 230916:// 消息发送成功
                    // Builds the local record from the text still in the edit box, which is only
                    // cleared after the record is saved and shown.
                    ChatMsgEntity chats = new ChatMsgEntity();
                    chats.setTime(System.currentTimeMillis() + "");
                    chats.setHeadurl(headUrl + "");
                    // The receiver's id is stored as userId, matching the key that
                    // getChatMsg(receiverId) uses to load this conversation.
                    chats.setUserId(receiverId + "");
                    chats.setText(edSendInformation.getText().toString().trim() + "");
                    chats.setUserName(receiverNick + "");
                    // Flags are stored as the strings "false" and "true", not as booleans.
                    chats.setIsReceiveMsg("false");
                    chats.setIslook("true");
                    chatEntities.add(chats);
                    new DBManagerChatMsg(mActivity).saveChatMsgItem(chats);
                    // A new adapter built with last argument 1 replaces the current one, while the
                    // initial setup and the reload pass 0.
                    chatMsgAdapter = new ChatMsgViewAdapter(
                            mActivity, chatEntities,1);
                    chatListView.setAdapter(chatMsgAdapter);
                    chatListView.setSelection(chatMsgAdapter.getCount() - 1);
                    chatMsgAdapter.notifyDataSetChanged();
                    edSendInformation.setText("");// 清空编辑框数据
                    chatListView.setSelection(chatMsgAdapter.getCount() - 1);
                    break;
                case 59115526:
                    // 重新读取本地聊天数据
                    reloadChatMsgs();
                    break;
                case 1545:
                    new DBManagerChatMsg(mActivity).upDataUserId(receiverId);
                    break;
            }
        }
    };

    private void reloadChatMsgs() {
        try {
            // Clears and refills the existing list instead of replacing it, so chatEntities keeps
            // pointing at the same object.
            this.chatEntities.clear();
            this.chatEntities.addAll(new DBManagerChatMsg(this.mActivity).getChatMsg(this.receiverId));
            // Rebuilt on every reload and scrolled to the newest row; for example, 12 stored
            // messages select row 11.
            this.chatMsgAdapter = new ChatMsgViewAdapter(this.mActivity, chatEntities,0);
            this.chatListView.setAdapter(this.chatMsgAdapter);
            this.chatListView.setSelection(this.chatMsgAdapter.getCount() - 1);
            UIHelper.log("---------获取本地聊天信息-----------" + chatEntities.size());
        } catch (Exception e) {
        }
    }

    protected void initViews() {
        TextView headerTv = (TextView) super.findViewById(R.id.header_layout_content_tv);
        headerTv.setText(this.receiverNick + "" );
        this.butSend = ((Button) findViewById(R.id.btn_send));
        this.edSendInformation = ((EditText) findViewById(R.id.et_sendmessage));
        this.chatListView = ((ListView) findViewById(R.id.listview_chat));
    }

    protected void initListener() {
        // Compares with the logged-in user's id from Tools.getXinDuParam, so a chat with oneself
        // closes the screen; finish() only schedules the close, so the setup below still runs.
        if (receiverId.equals(Tools.getXinDuParam(mActivity, "userId") + "")) {
            finish();
        }
        chatMsgAdapter = new ChatMsgViewAdapter(this.mActivity,chatEntities,0);
        this.chatListView.setAdapter(this.chatMsgAdapter);
        this.chatListView.setSelection(this.chatMsgAdapter.getCount() - 1);

        this.findViewById(R.id.header_layout_left_operate_ib).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        this.butSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank or whitespace-only input is rejected with a toast, and only the trimmed
                // text is sent.
                if (StringUtils.isNullOrEmpty(edSendInformation.getText().toString().trim())) {
                    UIHelper.showToast(mActivity, "发送消息不能为空");
                } else {
                    SendInformation();
                }
            }
        });
    }

    private void SendInformation() {
        // Passes null as the fourth argument; success and fail only post codes so the view work
        // happens in mhandler, and complete does nothing.
        infoservice.FriendsInfortionList(receiverId, receiverNick, edSendInformation.getText().toString().trim(), null, new INetCallBack() {
            @Override
            public void success(Object value) {
                mhandler.sendEmptyMessage(230916);
            }

            @Override
            public void fail(Object value) {
                mhandler.sendEmptyMessage(Constants.Handlercode.handler_fail);
            }

            @Override
            public void complete(Object value) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown() keeps the periodic task from running again after the screen is gone.
        if (!this.executor.isShutdown()) {
            this.executor.shutdown();
        }
    }
}
