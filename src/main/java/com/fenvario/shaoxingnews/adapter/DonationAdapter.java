/*
 * Lists the user's donation records from the objects list held by GeneralAdapter, which its
 * onRefresh methods fill. Each row shows the title, a time description, a fixed help icon, the
 * donated amount with an "M" suffix and a list image loaded by Glide. Rows are recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.fenvario.shaoxingnews.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.entity.my.CharitableDonateItem;
import com.fenvario.shaoxingnews.utils.StringUtils;
import com.fenvario.shaoxingnews.utils.TimeUtils;
import com.fenvario.shaoxingnews.view.GlideCircleTransform;

/**
 * 我的捐赠记录, 数据为基类的 objects.
 */
public class DonationAdapter extends GeneralAdapter<CharitableDonateItem> {

    public DonationAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Views are looked up once for each inflated row and then cached, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.charitable_item_for_my, null);
            viewHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.listIcon = (Button) convertView.findViewById(R.id.listIcon);
            viewHolder.tv_icon = (TextView) convertView.findViewById(R.id.tv_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        CharitableDonateItem item = objects.get(position);
        viewHolder.tv_title.setText(item.title);
        viewHolder.tv_time.setText(TimeUtils.getTimeDesc(item.donateTime));
        // The icon is the same for every row and does not depend on the item.
        viewHolder.listIcon.setBackgroundResource(R.mipmap.icon_help_6);
        // 捐赠的流量, 单位 M
        viewHolder.tv_icon.setText(StringUtils.formatDigist(item.amount) + "M");
        // Glide caches both the source and the resized image on disk and crops the image to fill.
        // It requests a 100x80 image, shows default_head while loading and clips the result with
        // GlideCircleTransform.
        Glide.with(context)
                .load(item.imageForList)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .override(100, 80)
                .placeholder(R.mipmap.default_head)
                .transform(new GlideCircleTransform(context))
                .into(viewHolder.iv_image);
        return convertView;
    }

    class ViewHolder {
        ImageView iv_image;
        Button listIcon;
        TextView tv_title;
        TextView tv_time;
        TextView tv_icon;
    }
}
