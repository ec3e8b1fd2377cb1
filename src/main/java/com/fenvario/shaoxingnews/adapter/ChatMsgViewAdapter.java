/*
 * Renders a chat list as bubbles. Messages whose isReceiveMsg is exactly "false" get a right-hand
 * layout, and all others get a left-hand one. getViewTypeCount and getItemViewType let the list
 * recycle rows only within the same side, so getView can reuse a row's ViewHolder without
 * inflating it again. The adapter reads the caller's list directly, so the caller has to call
 * notifyDataSetChanged after changing it.
 */
package com.fenvario.shaoxingnews.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.entity.ChatMsgEntity;
import com.fenvario.shaoxingnews.utils.GlideLoader;
import com.fenvario.shaoxingnews.utils.StringUtils;
import com.fenvario.shaoxingnews.utils.TimeUtils;
import com.fenvario.shaoxingnews.utils.Tools;

import java.util.List;

/**
 * 聊天气泡: 收到的消息在左边, 自己发送的(isReceiveMsg 为 "false")在右边. 使用调用者的列表.
 */
public class ChatMsgViewAdapter extends BaseAdapter {

    private static final int TYPE_RECEIVE = 0;
    private static final int TYPE_SEND = 1;

    private Context context;
    private List<ChatMsgEntity> data;

    /**
     * @param type 1 发送后创建, 0 加载时创建; 行的显示与它无关
     */
    public ChatMsgViewAdapter(Context context, List<ChatMsgEntity> data, int type) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Any other value, including null, counts as received. For example, "true" gives
        // TYPE_RECEIVE (0) and "false" gives TYPE_SEND (1).
        return "false".equals(data.get(position).isReceiveMsg) ? TYPE_SEND : TYPE_RECEIVE;
    }

    @Override
    public int getViewTypeCount() {
        // This count must cover both type values above, so that the recycler keeps separate pools
        // for left and right rows.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatMsgEntity entity = data.get(position);
        boolean isSend = getItemViewType(position) == TYPE_SEND;
        ViewHolder viewHolder;
        // A row is inflated only when no recycled view of the same type is offered.
        if (convertView == null) {
            convertView = View.inflate(context, isSend ? R.layout.chatting_item_msg_text_right
                    : R.layout.chatting_item_msg_text_left, null);
            viewHolder = new ViewHolder();
            viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
            viewHolder.ivHead = (ImageView) convertView.findViewById(R.id.iv_userhead);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A null or empty time shows blank. Otherwise time must be a decimal millisecond count,
        // because Long.parseLong throws on anything else.
        viewHolder.tvSendTime.setText(StringUtils.isNullOrEmpty(entity.time) ? ""
                : TimeUtils.getChatTime(Long.parseLong(entity.time)));
        viewHolder.tvContent.setText(entity.text);
        // 自己发送的消息显示自己的头像, 记录中的 headurl 是对方的
        String head = isSend ? Tools.getXinDuParam(context, "userhead") : entity.headurl;
        // The head path is joined to the resources prefix by plain string concatenation.
        new GlideLoader().displayImage50(context, Tools.resourcesUrl(context) + head, viewHolder.ivHead);
        return convertView;
    }

    static class ViewHolder {
        TextView tvSendTime;
        TextView tvContent;
        ImageView ivHead;
    }
}
