/*
 * Binds FriendsShowListEntity records to list rows that show the sender name, message text, time,
 * avatar and a red marker. The list is held by the reference given to the constructor, so changes
 * to it appear once the adapter is notified. getView reuses rows through a ViewHolder kept in the
 * view tag. When a matching value is null or empty, it leaves that field as the recycled row had
 * it.
 */
package com.fenvario.shaoxingnews.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.entity.FriendsShowListEntity;
import com.fenvario.shaoxingnews.utils.GlideLoader;
import com.fenvario.shaoxingnews.utils.StringUtils;
import com.fenvario.shaoxingnews.utils.TimeUtils;
import com.fenvario.shaoxingnews.utils.Tools;

import java.util.List;

public class FriendsInfortionListAdapter extends BaseAdapter {
    List<FriendsShowListEntity> FriendsInformation;
    Context context;

    public FriendsInfortionListAdapter(Context context, List<FriendsShowListEntity> friendsInformation) {

        this.FriendsInformation = friendsInformation;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return FriendsInformation == null ? 0 : FriendsInformation.size();
    }

    @Override
    public Object getItem(int position) {
        return FriendsInformation.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // On first use the holder caches the five child views, so later binds of a recycled row
        // skip findViewById.
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.friendsinfortionlist_item, null);
            viewHolder.nickName = (TextView) convertView.findViewById(R.id.nickName);
            viewHolder.content = (TextView) convertView.findViewById(R.id.infortionContent);
            viewHolder.headIv = (ImageView) convertView.findViewById(R.id.userHeadImage);
            viewHolder.isShowInformation = (ImageView) convertView.findViewById(R.id.isShowInformation);
            viewHolder.time = (TextView) convertView.findViewById(R.id.time_texts);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        FriendsShowListEntity mfriends = FriendsInformation.get(position);
        String userName = mfriends.username;
        String headurl = mfriends.userhead;
        String textcontent = mfriends.textcontent;
        // A null or empty name or text is not written, so the recycled row keeps the earlier row's
        // value.
        if (!StringUtils.isNullOrEmpty(userName)) {
            viewHolder.nickName.setText("" + userName);
        }
        if (!StringUtils.isNullOrEmpty(textcontent)) {
            viewHolder.content.setText("" + textcontent);
        }
        if (!StringUtils.isNullOrEmpty(mfriends.isshowRed)) {
            // Only the exact string "false" shows the red marker; any other non-empty value hides
            // it.
            if ("false".equals(mfriends.isshowRed)) {
                viewHolder.isShowInformation.setVisibility(View.VISIBLE);

            } else {
                viewHolder.isShowInformation.setVisibility(View.GONE);
            }
        }
        if (!StringUtils.isNullOrEmpty(mfriends.time)) {
            // time holds a number as text. Long.parseLong throws NumberFormatException if it is
            // not a whole number, before TimeUtils.getChatTime formats it.
            viewHolder.time.setText("" + TimeUtils.getChatTime(Long.parseLong(mfriends.time)));
        }

        GlideLoader glide = new GlideLoader();
        // The avatar path is relative and gets the server address from Tools.resourcesUrl put in
        // front; a new GlideLoader is made per bind and displayImage50 does the loading.
        glide.displayImage50(context, Tools.resourcesUrl(context) + headurl, viewHolder.headIv);
        return convertView;
    }

    static class ViewHolder {
        public ImageView headIv;
        public TextView nickName;
        public TextView content;
        public ImageView isShowInformation;
        public TextView time;

    }
}
