/*
 * Lists the user's submissions, each with its time, text, status name and first picture. The
 * status name is coloured by the numeric status code. The adapter keeps its own dishList
 * reference, which onRefresh replaces. getCount, getItem and getView all read from that list
 * rather than from the base class. Row views are recycled through a ViewHolder in the tag.
 */
package com.fenvario.shaoxingnews.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.entity.my.NewsDishItem;
import com.fenvario.shaoxingnews.utils.StringUtils;
import com.fenvario.shaoxingnews.utils.TimeUtils;
import com.fenvario.shaoxingnews.utils.Tools;
import com.fenvario.shaoxingnews.view.GlideCircleTransform;

import java.util.List;

/**
 * 我的投稿顾问
 */
public class NewsDishListForMyAdapter extends GeneralAdapter<NewsDishItem> {

    public NewsDishListForMyAdapter(Context context) {
        super(context);
    }

    @Override

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // The four child views are looked up once, when a row is first inflated, and reused from
        // the tag afterwards.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.news_dish_item, null);

            viewHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Rows come from dishList, which only onRefresh sets. Until then getCount returns 0, so no
        // row is requested.
        NewsDishItem item = dishList.get(position);

        // dishTime is turned into display text by TimeUtils.getCurrentTimeMillisecond. The status
        // text comes straight from stautsName.
        viewHolder.tv_time.setText(TimeUtils.getCurrentTimeMillisecond(item.dishTime));
        viewHolder.tv_content.setText(item.content);
        viewHolder.tv_status.setText(item.stautsName);

        if (item.status == 2) {

        }
        String color = "";
        // Status 2 gives #EE384E, 10 gives #269038 and 9 gives #FFB900. Every other code, for
        // example 0, falls to the default grey #BFBFBF, so parseColor always receives one of these
        // four strings.
        switch (item.status) {
            case 2:
                color = "#EE384E";
                break;
            case 10:
                color = "#269038";
                break;
            case 9:
                color = "#FFB900";
                break;
            default:
                color = "#BFBFBF";
                break;
        }
        viewHolder.tv_status.setTextColor(Color.parseColor(color));

        // imageForList may hold several names separated by commas. Only the first is shown: for
        // "a.jpg,b.jpg" the request goes to the resource base plus "a.jpg". It is sized 100 by 80
        // pixels and cropped to a circle.
        if (!StringUtils.isEmpty(item.imageForList)) {
            String[] imgs = item.imageForList.split(",");
            Glide.with(context).load(Tools.resourcesUrl(context) + imgs[0])
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .override(100, 80)
                    .placeholder(R.mipmap.default_head)
                    .transform(new GlideCircleTransform(context))
                    .into(viewHolder.iv_image);
        } else {
            // A recycled row drops the previous item's picture and shows the layout's image.
            Glide.clear(viewHolder.iv_image);
            viewHolder.iv_image.setImageResource(R.mipmap.image_loading);
        }

        return convertView;
    }

    public static class ViewHolder {
        ImageView iv_image;
        TextView tv_time;

        TextView tv_content;
        TextView tv_status;
    }

    /**
     * Holds the same list object passed to the latest onRefresh; the adapter reads its rows from
     * here.
     */
    List<NewsDishItem> dishList;

    /**
     * The row id is its position, so ids change when the list is replaced.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reads from dishList, not the base class's list, to stay in step with getCount.
     */
    @Override
    public Object getItem(int position) {
        return dishList.get(position);
    }

    @Override
    public int getCount() {
        // dishList is null until the first onRefresh, so the count is 0 then.
        return dishList == null ? 0 : dishList.size();
    }

    @Override
    public void onRefresh(List<NewsDishItem> objects, boolean isReFresh) {
        // isReFresh is not used. Each call passes the list to the base class and replaces dishList
        // with the same list.
        super.onRefresh(objects);
        this.dishList = objects;
    }
}
