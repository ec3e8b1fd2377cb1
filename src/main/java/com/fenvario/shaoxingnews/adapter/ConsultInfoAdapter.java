/*
 * Lists information articles with a title, a "+N" reward, a relative time and a thumbnail from the
 * resource server. The reward text and its companion label are colored by giveLimit: value 4 turns
 * them grey, and any other value turns them red. onRefresh(long) sets giveLimit to 4 on the
 * article with the given infoId and redraws the list, so the grey state appears without reloading
 * the data.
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
import com.fenvario.shaoxingnews.entity.InfomationItem;
import com.fenvario.shaoxingnews.utils.Tools;

public class ConsultInfoAdapter extends GeneralAdapter<InfomationItem> {

    private int imageWidth;
    private int imageHeight;

    /**
     * The thumbnail size is read from dimension resources once here, and every getView reuses it
     * as the Glide override size.
     */
    public ConsultInfoAdapter(Context ctx) {
        super(ctx);
        imageWidth = ctx.getResources().getDimensionPixelSize(R.dimen.item_97);
        imageHeight = ctx.getResources().getDimensionPixelSize(R.dimen.item_76);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (view == null) {
            view = View.inflate(context, R.layout.consult_info_item, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        InfomationItem infomationItem = (InfomationItem) getItem(position);

        viewHolder.titleTv.setText(infomationItem.getTitle());
        // The reward gets a plus sign, so a reward of 5 shows as "+5".
        viewHolder.giveFruitTv.setText("+" + infomationItem.getGiveFruit());
        viewHolder.timeTv.setText(Tools.getTimeDesc(infomationItem.getPublishTime()));
        // The relative image path is joined to resourcesUrl and then turned into its thumbnail URL
        // before loading.
        String imageUrl = Tools.resourcesUrl(context) + infomationItem.getImage();
        imageUrl = Tools.getThumbImageUrl(imageUrl);
        Glide.with(context)
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .override(imageWidth, imageHeight)
                .placeholder(R.mipmap.image_loading)
                .into(viewHolder.imageView);
        // Both branches set both colors, so a recycled row never keeps the grey from a previous
        // article.
        if (infomationItem.getGiveLimit() == 4) {
            viewHolder.mTv.setTextColor(Color.parseColor("#cccccc"));
            viewHolder.giveFruitTv.setTextColor(Color.parseColor("#cccccc"));
        } else {
            viewHolder.mTv.setTextColor(Color.parseColor("#d31015"));
            viewHolder.giveFruitTv.setTextColor(Color.parseColor("#d31015"));
        }
        return view;
    }

    public void onRefresh(long infoId) {
        // Only the first article with a matching infoId is changed; if none matches, no data
        // changes but the list still redraws.
        for (InfomationItem infomationItem : getObjects()) {
            if (infomationItem.getInfoId() == infoId) {
                infomationItem.setGiveLimit(4);
                break;
            }
        }
        super.notifyDataSetChanged();
    }

    static class ViewHolder {
        TextView titleTv;
        TextView timeTv;
        TextView giveFruitTv;
        ImageView imageView;
        TextView mTv;

        public ViewHolder(View view) {
            titleTv = (TextView) view.findViewById(R.id.consult_info_item_title_tv);
            timeTv = (TextView) view.findViewById(R.id.consult_info_item_time_tv);
            giveFruitTv = (TextView) view.findViewById(R.id.consult_info_item_giveFruit_tv);
            imageView = (ImageView) view.findViewById(R.id.consult_info_item_iv);
            mTv = (TextView) view.findViewById(R.id.consult_info_item_m_tv);
        }
    }
}
