/*
 * Lists recommended friends as rows of nickname, time and score. Each row view is reused through a
 * ViewHolder kept in its tag.
 */
package com.fenvario.shaoxingnews.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.entity.my.RecommendFriendsList;
import com.fenvario.shaoxingnews.utils.TimeUtils;

public class RecommendFriendsAdapter extends GeneralAdapter<RecommendFriendsList> {

    public RecommendFriendsAdapter(Context context) {
        super(context);
    }

    @Override

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {

            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.recommendfriends_item, null);
            viewHolder.nickName = (TextView) convertView.findViewById(R.id.nickName);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            viewHolder.tvSorce = (TextView) convertView.findViewById(R.id.tvSorce);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        RecommendFriendsList recommendentity = (RecommendFriendsList) getItem(position);

        // Concatenating with "" turns the value into text whatever its type.
        viewHolder.nickName.setText("" + recommendentity.nickName);

        // time is a String of milliseconds parsed with Long.parseLong, and text that is not a
        // number throws NumberFormatException. A null time writes an empty string, so a recycled
        // row does not keep the previous friend's time.
        if (recommendentity.time != null) {
            viewHolder.tvTime.setText(TimeUtils.getCurrentTimeHM(Long.parseLong(recommendentity.time)));
        } else {
            viewHolder.tvTime.setText("");
        }

        // The score is converted to text the same way as the nickname.
        viewHolder.tvSorce.setText("" + recommendentity.score);

        return convertView;
    }

    static class ViewHolder {
        public TextView nickName;
        public TextView tvTime;
        public TextView tvSorce;
    }

}
