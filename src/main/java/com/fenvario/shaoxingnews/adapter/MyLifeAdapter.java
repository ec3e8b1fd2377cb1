/*
 * Shows the current user's own feed posts in the same life_item row layout, with the
 * private-message button turned into a delete button. getView binds the avatar, text, images, like
 * state and comments from each DiscoverItem and attaches new listeners that capture that item.
 * Likes are toggled locally and sent to DiscoverService. Delete taps go to DeleteLifeClickListener
 * with this adapter, and comment taps go to LifeCommentClickListener with lifeView. The like
 * listener reads the stored login flag first and sends a logged-out user to the login screen.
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
import com.fenvario.shaoxingnews.entity.DiscoverItem;
import com.fenvario.shaoxingnews.entity.LiftCommentItem;
import com.fenvario.shaoxingnews.listener.DeleteLifeClickListener;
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

public class MyLifeAdapter extends GeneralAdapter<DiscoverItem> {

    private DiscoverService discoverService;
    /**
     * Handed to each LifeCommentClickListener created here and not read otherwise.
     */
    private View lifeView;

    public MyLifeAdapter(Activity context, DiscoverService discoverService, View lifeView) {
        super(context);
        this.lifeView = lifeView;
        this.discoverService = discoverService;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A row is inflated only when no recycled view is offered; its holder is kept in the tag
        // so later binds skip the lookups.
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
        // The header path is appended to the base URL from Tools.resourcesUrl.
        String headUrl = Tools.resourcesUrl(context) + discoverItem.imageForHeader;
        int headW = context.getResources().getDimensionPixelSize(R.dimen.item_42);
        // The avatar is loaded as a circle of item_42 pixels, cached on disk, with default_head
        // shown while it loads.
        Glide.with(context)
                .load(headUrl)
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(headW, headW)
                .placeholder(R.mipmap.default_head)
                .transform(new GlideCircleTransform(context))
                .into(viewHolder.userHeadIv);
        // Cleared before filling so a recycled row keeps none of the previous post's images. The
        // comma-separated imageForList becomes one entry per part.
        viewHolder.imageLayout.removeAllViews();
        if (!StringUtils.isEmpty(discoverItem.imageForList)) {
            String[] imgUrlArray = discoverItem.imageForList.split(",");
            viewHolder.imageLayout.initData(Arrays.asList(imgUrlArray));
        }
        //替换成删除

        viewHolder.privateMsgTv.setText("删除");
        // Label and icon are set on every bind. The slot's layout visibility is left as inflated,
        // since every post here belongs to the user.
        viewHolder.privateMsgTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_delete, 0, 0, 0);


        int heartDrableId = R.mipmap.icon_heart_2;
        // A flag of 0 draws icon_heart_2 and any other value draws icon_heart_1, matching what
        // HeartClickListener stores.
        if (discoverItem.isSupport == 0) {
            heartDrableId = R.mipmap.icon_heart_2;
        } else {
            heartDrableId = R.mipmap.icon_heart_1;
        }
        viewHolder.heartTv.setCompoundDrawablesRelativeWithIntrinsicBounds(heartDrableId, 0, 0, 0);

        viewHolder.heartTv.setOnClickListener(new HeartClickListener(discoverItem, context, discoverService));
        // The delete listener receives this adapter along with the item.
        viewHolder.privateMsgTv.setOnClickListener(new DeleteLifeClickListener(discoverItem, context, discoverService, this));
        viewHolder.commentTv.setOnClickListener(new LifeCommentClickListener(discoverItem, context, discoverService, this, lifeView, null));
        // list must not be null. With no comments the area is hidden, and initCommentViews still
        // clears old views from it.
        viewHolder.commentLayout.setVisibility(discoverItem.list.size() > 0 ? View.VISIBLE : View.GONE);
        initCommentViews(discoverItem.list, discoverItem, viewHolder.commentLayout, lifeView);
        return convertView;
    }

    /**
     * Child views of one life_item row, looked up once per inflated row.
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
     * Toggles the like on one post for a logged-in user. It shows the new count and icon on the
     * tapped view, sends the new state to doLifeSupport and stores it back in the item. For
     * example, 10 likes with isSupport 0 becomes 11 with icon_heart_1, sends true and stores 1.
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
                // True when the stored flag is 0, so the tap adds a like; any nonzero flag means
                // it removes one.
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
                // Kept in the item so a rebind after scrolling draws the toggled state.
                discoverItem.isSupport = isSupport ? 1 : 0;
                discoverItem.approveCount = heartCount;
            } else {
                Intent menuIntent = new Intent(context, LoginActivity.class);
                // NEW_TASK allows starting the login screen from a non-Activity Context.
                menuIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                UIHelper.showToast(context, "请先登录!");
                context.startActivity(menuIntent);
            }
        }
    }

    /**
     * Clears the row's old comment views, then adds one comment_txt_item per comment, in order.
     * Names and content are HTML-escaped before colour tags are added, so user text is not read as
     * markup by Html.fromHtml; a null field shows as "null".
     */
    private void initCommentViews(List<LiftCommentItem> commentList, DiscoverItem item, LinearLayout commentLayout, View lifeView) {
        commentLayout.removeAllViews();
        for (LiftCommentItem liftCommentItem : commentList) {
            TextView commentTv = (TextView) LayoutInflater.from(context).inflate(R.layout.comment_txt_item, null);
            String commentContent = "";
            String name = TextUtils.htmlEncode(String.valueOf(liftCommentItem.name));
            String content = TextUtils.htmlEncode(String.valueOf(liftCommentItem.content));
            // Type 2 is drawn as a reply naming both the author and sname; other types show only
            // the author.
            if (liftCommentItem.type == 2) {
                String sname = TextUtils.htmlEncode(String.valueOf(liftCommentItem.sname));
                commentContent = "<font color='#ff9921'>" + name + "</font> 回复 <font color='#ff9921'>" + sname + "</font>：" + content;
            } else {
                commentContent = "<font color='#ff9921'>" + name + "</font>：" + content;
            }
            commentTv.setText(Html.fromHtml(commentContent));
            // Each line's listener carries its own comment; the row's comment button passes null
            // instead.
            commentTv.setOnClickListener(new LifeCommentClickListener(item, context, discoverService, this, lifeView, liftCommentItem));
            commentLayout.addView(commentTv);
        }
    }
}
