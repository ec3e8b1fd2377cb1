/*
 * Shows donation records as rows with a title, a relative time, the amount in yuan, a
 * circle-cropped image and a colored payment-status label. onRefresh stores the given list in
 * paimaiList, and getView, getItem and getCount all read that list instead of the base adapter's
 * data. Nothing is shown until onRefresh has supplied a list.
 */
package com.fenvario.shaoxingnews.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.entity.my.CharitableDonateItem;
import com.fenvario.shaoxingnews.utils.TimeUtils;
import com.fenvario.shaoxingnews.view.GlideCircleTransform;

import java.util.ArrayList;

public class AuctionAdapter extends GeneralAdapter<CharitableDonateItem> {

    /**
     * Held by reference, so changes the caller makes to this list appear on the next redraw.
     */
    ArrayList<CharitableDonateItem> paimaiList;

    public AuctionAdapter(Context ctx) {
        super(ctx);
    }

    /**
     * Swaps in the new list before asking the base class to refresh, so the redraw already sees
     * it.
     */
    public void onRefresh(ArrayList<CharitableDonateItem> donateItems, boolean falge) {

        paimaiList = donateItems;
        super.onRefresh(objects);
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // The ViewHolder is built once per inflated row and kept in the tag, so recycled rows skip
        // the findViewById lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.charitable_item_for_my, null);
            viewHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.label = (TextView) convertView.findViewById(R.id.tv_label);
            viewHolder.listIcon =  (Button) convertView.findViewById(R.id.listIcon);
            viewHolder.tv_icon =  (TextView) convertView.findViewById(R.id.tv_icon);
            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }

        CharitableDonateItem donateItem = paimaiList.get(position);


        viewHolder.tv_title.setText(donateItem.title);
        viewHolder.tv_time.setText(TimeUtils.getTimeDesc(donateItem.donateTime));

        viewHolder.listIcon.setBackgroundResource(R.mipmap.icon_buy_5);

        // The amount is joined with the yuan suffix, so an amount of 20 shows as "20元".
        viewHolder.tv_icon.setText(donateItem.amount + "元");

        // The image is center-cropped to 100x80 and passed through GlideCircleTransform, with
        // default_head shown while it loads.
        Glide.with(context)
                .load(donateItem.imageForList)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .override(100, 80)
                .placeholder(R.mipmap.default_head)
                .transform(new GlideCircleTransform(context))
                .into(viewHolder.iv_image);

        // Each payStatus case picks both the text and the color: red for timeout, payment failure
        // and recharge failure, orange for pending payment, pending recharge, recharging and any
        // uncovered code, and green for recharge success. Because every branch sets a color, a
        // recycled row never keeps the previous row's color. For example, payStatus 2 has no case
        // and shows "未知" in orange.
        String state = "未知";
        switch (donateItem.payStatus) {
            case -1:
                state = "支付超时";
                viewHolder.label.setTextColor(Color.RED);
                break;
            case 1:
                state = "待支付";
                viewHolder.label.setTextColor(Color.parseColor("#FF9623"));
                break;
            case 3:
                state = "支付失败";
                viewHolder.label.setTextColor(Color.RED);
                break;

            case 4:
                state = "待充值";
                viewHolder.label.setTextColor(Color.parseColor("#FF9623"));
                break;
            case 5:
                state = "充值中";
                viewHolder.label.setTextColor(Color.parseColor("#FF9623"));
                break;
            case 6:
                state = "充值成功";
                viewHolder.label.setTextColor(Color.parseColor("#33D12D"));

                break;
            case 7:
                state = "充值失败";
                viewHolder.label.setTextColor(Color.RED);
                break;
            default:
                viewHolder.label.setTextColor(Color.parseColor("#FF9623"));
                break;

        }
        viewHolder.label.setText(state);
        return convertView;
    }


    @Override
    public long getItemId(int position) {
        // The row id is simply the position in paimaiList.
        return position;
    }

    @Override
    public Object getItem(int position) {
        // Once a list is set, this returns its element at position, matching what getView draws.
        return paimaiList == null ? 0 : paimaiList.get(position);
    }

    class ViewHolder {
        ImageView iv_image;
        Button listIcon;
        TextView label;
        TextView tv_title;
        TextView tv_time;
        TextView tv_cost;
        TextView tv_icon;
    }

    /**
     * 0 until a list has been set.
     */
    @Override
    public int getCount() {
        return paimaiList == null ? 0 : paimaiList.size();
    }
}
