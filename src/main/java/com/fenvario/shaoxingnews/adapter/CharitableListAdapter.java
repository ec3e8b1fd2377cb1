/*
 * Shows charity projects as rows: title, summary, number of donations, target amount in units of
 * ten thousand, a percentage progress bar, a circle-cropped project image and a small organization
 * logo with its name. onRefresh stores the list in fillList, and getView, getItem and getCount
 * read it in place of the base class's data. Each row view is recycled through a ViewHolder kept
 * in its tag.
 */
package com.fenvario.shaoxingnews.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.entity.my.CharitableItem;
import com.fenvario.shaoxingnews.utils.StringUtils;
import com.fenvario.shaoxingnews.view.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;

public class CharitableListAdapter extends GeneralAdapter<CharitableItem> {
    List<CharitableItem> fillList;

    public CharitableListAdapter(Context ctx) {

        super(ctx);
    }

    /**
     * Keeps a reference to charitableItems, not a copy.
     */
    public void onRefresh(List<CharitableItem> charitableItems, boolean redType) {
        fillList = charitableItems;
        super.onRefresh(objects);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // The lookups run only when a new row is inflated; recycled rows take their holder from
        // the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.charitable_item, null);
            viewHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.pb_progress = (ProgressBar) convertView.findViewById(R.id.pb_progress);
            viewHolder.tv_progress = (TextView) convertView.findViewById(R.id.tv_progress);
            viewHolder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            viewHolder.tv_target = (TextView) convertView.findViewById(R.id.tv_target);
            viewHolder.logo = (ImageView) convertView.findViewById(R.id.logo);
            viewHolder.logo_name = (TextView) convertView.findViewById(R.id.logo_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        CharitableItem item = fillList.get(position);
        viewHolder.tv_title.setText(item.title);
        viewHolder.tv_content.setText(item.summary);
        // The empty-string prefix turns the int into text, because setText with a bare int would
        // treat it as a resource id.
        viewHolder.tv_count.setText("" + item.countOfDonations);
        // The target is divided by 10000.0 before formatting, so 250000 becomes 25.0 and is then
        // passed to StringUtils.formatDigist.
        viewHolder.tv_target.setText(StringUtils.formatDigist(item.targetAmount / 10000.0));
        // The same progress value drives both the text and the bar, so 42 shows "42%" and sets the
        // bar to 42.
        viewHolder.tv_progress.setText(item.progress + "%");
        viewHolder.pb_progress.setProgress(item.progress);
        viewHolder.logo_name.setText(item.logoName);
        // The project image is center-cropped to 130x100 with the circle transform.
        Glide.with(context)
                .load(item.imageForList)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .override(130, 100)
                .placeholder(R.mipmap.default_head)
                .transform(new GlideCircleTransform(context))
                .into(viewHolder.iv_image);
        // The organization logo uses the same chain at 22x22 and has its own placeholder.
        Glide.with(context)
                .load(item.logo)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .override(22, 22)
                .placeholder(R.mipmap.default_head)
                .transform(new GlideCircleTransform(context))
                .into(viewHolder.logo);
        return convertView;
    }


    @Override
    public long getItemId(int position) {
        // The row id is simply the position in fillList.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return fillList.get(position);
    }

    static class ViewHolder {
        ImageView iv_image;
        TextView tv_title;
        TextView tv_content;
        ProgressBar pb_progress;
        TextView tv_progress;
        ImageView logo;
        TextView logo_name;
        TextView tv_count;
        TextView tv_target;
    }

    @Override
    public int getCount() {
        // 0 until a list has been set.
        return fillList == null ? 0 : fillList.size();
    }

}
