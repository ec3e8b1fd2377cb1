/*
 * Binds each feed post (a DiscoverItem) into a recycled life_item row: author avatar, name, time,
 * text, an image strip, the like count and the post's comments. getView fills the row from the
 * item and attaches new click listeners that capture that item. This way likes, private messages
 * and comments act on the post now shown, not on the one a recycled view last held. A like updates
 * the row and the item in place and passes the new state to DiscoverService. Comment taps go to
 * LifeCommentClickListener together with lifeView and this adapter. The like and message listeners
 * read the stored login flag first and open the login screen when it is false.
 */
package com.fenvario.shaoxingnews.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.activity.LoginActivity;
import com.fenvario.shaoxingnews.activity.my.FriendsChatActivity;
import com.fenvario.shaoxingnews.entity.DiscoverItem;
import com.fenvario.shaoxingnews.entity.LiftCommentItem;
import com.fenvario.shaoxingnews.listener.LifeCommentClickListener;
import com.fenvario.shaoxingnews.listener.NoDoubleClickListener;
import com.fenvario.shaoxingnews.service.DiscoverService;
import com.fenvario.shaoxingnews.utils.StringUtils;
import com.fenvario.shaoxingnews.utils.Tools;
import com.fenvario.shaoxingnews.utils.UIHelper;
import com.fenvario.shaoxingnews.view.GlideCircleTransform;
import com.fenvario.shaoxingnews.view.LifeImageLayout;

import java.util.Arrays;
import java.util.List;

public class LifeAdapter extends GeneralAdapter<DiscoverItem> {

    private DiscoverService discoverService;
    /**
     * Handed to every LifeCommentClickListener this adapter creates; it is not read anywhere else
     * here.
     */
    private View lifeView;

    public LifeAdapter(Activity context, DiscoverService discoverService, View lifeView) {
        super(context);
        this.lifeView = lifeView;
        this.discoverService = discoverService;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when there is none to recycle; the holder kept in the row's tag
        // avoids repeating the findViewById lookups on later binds.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.life_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        DiscoverItem discoverItem = (DiscoverItem) getItem(position);
        viewHolder.dishTimeTv.setText(Tools.getTimeDesc(discoverItem.dishTime));
        viewHolder.heartTv.setText(String.valueOf(discoverItem.approveCount));
        viewHolder.userNameTv.setText(discoverItem.nickName);
        viewHolder.contentTv.setText(discoverItem.content);
        // imageForHeader is a path that is appended to the base URL returned by
        // Tools.resourcesUrl.
        String headUrl = Tools.resourcesUrl(context) + discoverItem.imageForHeader;
        int headW = context.getResources().getDimensionPixelSize(R.dimen.item_42);
        // The avatar is loaded as a square of item_42 pixels, cached on disk and cropped to a
        // circle, with default_head shown until the image arrives.
        Glide.with(context)
                .load(headUrl)
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(headW, headW)
                .placeholder(R.mipmap.default_head)
                .transform(new GlideCircleTransform(context))
                .into(viewHolder.userHeadIv);
        // Cleared first because a recycled row still holds the previous post's images; when
        // imageForList is empty the strip stays empty.
        viewHolder.imageLayout.removeAllViews();
        if (!StringUtils.isEmpty(discoverItem.imageForList)) {
            // imageForList is a comma-separated list, so "a.jpg,b.jpg" yields two entries.
            String[] imgUrlArray = discoverItem.imageForList.split(",");
            viewHolder.imageLayout.initData(Arrays.asList(imgUrlArray));
        }
        //无法私信自己
        String userId = Tools.getXinDuParam(context, "userId");
        // The message button is hidden only when a user id is stored and it matches the post's
        // socialPeopleId compared as text. INVISIBLE keeps its space in the row. With no stored id
        // the button stays visible.
        if (!StringUtils.isEmpty(userId) && userId.equals(String.valueOf(discoverItem.socialPeopleId))) {
            viewHolder.privateMsgLayout.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.privateMsgLayout.setVisibility(View.VISIBLE);
        }
        int heartDrableId = R.mipmap.icon_heart_2;
        // A flag of 0 draws icon_heart_2 and any other value draws icon_heart_1, which matches the
        // values HeartClickListener writes back.
        if (discoverItem.isSupport == 0) {
            heartDrableId = R.mipmap.icon_heart_2;
        } else {
            heartDrableId = R.mipmap.icon_heart_1;
        }
        viewHolder.heartTv.setCompoundDrawablesRelativeWithIntrinsicBounds(heartDrableId, 0, 0, 0);
        // New listeners are made on every bind, so each one refers to the item at this position
        // and not to an item from an earlier use of the row.
        viewHolder.privateMsgTv.setOnClickListener(new PrivateMsgClickListener(context, discoverItem));
        viewHolder.heartTv.setOnClickListener(new HeartClickListener(discoverItem, context, discoverService));
        viewHolder.commentTv.setOnClickListener(new LifeCommentClickListener(discoverItem, context, discoverService, this, lifeView, null));
        // discoverItem.list must not be null. An empty list hides the comment area, and
        // initCommentViews still clears it.
        viewHolder.commentLayout.setVisibility(discoverItem.list.size() > 0 ? View.VISIBLE : View.GONE);
        initCommentViews(discoverItem.list, discoverItem, viewHolder.commentLayout, lifeView);
        return convertView;
    }

    /**
     * Child views of one life_item row, looked up once when the row is inflated and kept in its
     * tag.
     */
    static class ViewHolder {
        TextView heartTv;
        TextView commentTv;
        TextView dishTimeTv;
        TextView contentTv;
        TextView userNameTv;
        ImageView userHeadIv;
        LifeImageLayout imageLayout;
        LinearLayout commentLayout;
        TextView privateMsgTv;
        RelativeLayout privateMsgLayout;

        public ViewHolder(View v) {
            heartTv = (TextView) v.findViewById(R.id.life_item_heart_tv);
            commentTv = (TextView) v.findViewById(R.id.life_item_comment_tv);
            dishTimeTv = (TextView) v.findViewById(R.id.life_item_dish_time_tv);
            contentTv = (TextView) v.findViewById(R.id.life_item_content_tv);
            userNameTv = (TextView) v.findViewById(R.id.life_item_user_name_tv);
            userHeadIv = (ImageView) v.findViewById(R.id.life_item_user_head_iv);
            imageLayout = (LifeImageLayout) v.findViewById(R.id.life_item_img_layout);
            commentLayout = (LinearLayout) v.findViewById(R.id.life_item_comment_layout);
            privateMsgTv = (TextView) v.findViewById(R.id.life_item_private_msg_tv);
            privateMsgLayout = (RelativeLayout) v.findViewById(R.id.life_item_private_msg_layout);
        }
    }

    /**
     * Toggles the like state of one post. For a logged-in user it changes the count and icon on
     * the tapped view at once, sends the new state to doLifeSupport and writes both values back
     * into the item, so a later rebind shows the same state. For example, approveCount 10 with
     * isSupport 0 shows 11 and icon_heart_1, sends true and stores isSupport 1; the next tap shows
     * 10, sends false and stores 0.
     */
    static class HeartClickListener extends NoDoubleClickListener {
        private DiscoverItem discoverItem;
        private Context context;
        private DiscoverService discoverService;

        public HeartClickListener(DiscoverItem discoverItem, Context context, DiscoverService discoverService) {
            this.context = context;
            this.discoverItem = discoverItem;
            this.discoverService = discoverService;
        }

        @Override
        public void onNoDoubleClick(View v) {
            //判断是否登录
            boolean isLogin = Tools.getStringFormatBoolean(Tools.getXinDuParam(context, "is_login"));
            if (isLogin) {
                //设置已支持
                TextView heartTv = (TextView) v;
                int heartCount = discoverItem.approveCount;
                // True when the stored flag is 0, meaning this tap adds support; any other flag
                // means this tap removes it.
                boolean isSupport = discoverItem.isSupport == 0 ? true : false;
                if (isSupport) {
                    heartCount += 1;
                } else {
                    heartCount -= 1;
                }
                heartTv.setText(String.valueOf(heartCount));
                int heartDrableId = R.mipmap.icon_heart_2;
                if (isSupport) {
                    heartDrableId = R.mipmap.icon_heart_1;
                } else {
                    heartDrableId = R.mipmap.icon_heart_2;
                }
                heartTv.setCompoundDrawablesRelativeWithIntrinsicBounds(heartDrableId, 0, 0, 0);
                discoverService.doLifeSupport(discoverItem.id, isSupport);
                // Written back into the item the adapter holds, so getView draws the new count and
                // icon after the row is recycled.
                discoverItem.isSupport = isSupport ? 1 : 0;
                discoverItem.approveCount = heartCount;
            } else {
                Intent menuIntent = new Intent(context, LoginActivity.class);
                // NEW_TASK lets startActivity work from whatever Context was passed, not just an
                // Activity.
                menuIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                UIHelper.showToast(context, "请先登录!");
                context.startActivity(menuIntent);
            }
        }
    }

    /**
     * Opens FriendsChatActivity with the post's author. It passes socialPeopleId as a string, the
     * nickname, and the header path as stored, not the full URL that getView builds. A user who is
     * not logged in is sent to the login screen instead.
     */
    static class PrivateMsgClickListener extends NoDoubleClickListener {
        private DiscoverItem discoverItem;
        private Context context;

        public PrivateMsgClickListener(Context context, DiscoverItem discoverItem) {
            this.discoverItem = discoverItem;
            this.context = context;
        }

        @Override
        public void onNoDoubleClick(View v) {
            boolean isLogin = Tools.getStringFormatBoolean(Tools.getXinDuParam(context, "is_login"));
            if (isLogin) {
                Intent intent = new Intent(context, FriendsChatActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("receiverId", String.valueOf(discoverItem.socialPeopleId));
                intent.putExtra("receiverNick", discoverItem.nickName);
                intent.putExtra("headurl", discoverItem.imageForHeader);
                context.startActivity(intent);
            } else {
                Intent menuIntent = new Intent(context, LoginActivity.class);
                menuIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                UIHelper.showToast(context, "请先登录!");
                context.startActivity(menuIntent);
            }
        }
    }

    /**
     * Rebuilds one row's comment list. It clears views left over from a recycled row, then
     * inflates one comment_txt_item per comment, in list order. The names and content are
     * HTML-escaped before being wrapped in coloured font tags, so markup a user typed shows as
     * literal text instead of being parsed by Html.fromHtml. A null field prints as "null" because
     * of String.valueOf.
     */
    private void initCommentViews(List<LiftCommentItem> commentList, DiscoverItem item, LinearLayout commentLayout, View lifeView) {
        commentLayout.removeAllViews();
        for (LiftCommentItem liftCommentItem : commentList) {
            TextView commentTv = (TextView) LayoutInflater.from(context).inflate(R.layout.comment_txt_item, null);
            String commentContent = "";
            String name = TextUtils.htmlEncode(String.valueOf(liftCommentItem.name));
            String content = TextUtils.htmlEncode(String.valueOf(liftCommentItem.content));
            // Type 2 is shown as a reply with the author's name first and then sname; any other
            // type shows only the author's name.
            if (liftCommentItem.type == 2) {
                String sname = TextUtils.htmlEncode(String.valueOf(liftCommentItem.sname));
                commentContent = "<font color='#ff9921'>" + name + "</font> 回复 <font color='#ff9921'>" + sname + "</font>：" + content;
            } else {
                commentContent = "<font color='#ff9921'>" + name + "</font>：" + content;
            }
            commentTv.setText(Html.fromHtml(commentContent));
            // Each comment line gets a listener that carries its comment, while the row's own
            // comment button passes null.
            commentTv.setOnClickListener(new LifeCommentClickListener(item, context, discoverService, this, lifeView, liftCommentItem));
            commentLayout.addView(commentTv);
        }
    }
}
