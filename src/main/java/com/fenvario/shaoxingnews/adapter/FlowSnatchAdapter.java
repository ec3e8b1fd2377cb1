/*
 * Lists goods for a draw, showing the name, summary, draw progress as both percent text and a bar,
 * the original price, the number of participants needed and a list image. Items are read from the
 * base adapter through getItem, and each row view is recycled through a ViewHolder kept in its
 * tag.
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
import com.fenvario.shaoxingnews.entity.my.GoodsItem;
import com.fenvario.shaoxingnews.utils.Tools;

public class FlowSnatchAdapter extends GeneralAdapter<GoodsItem> {

    public FlowSnatchAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (view == null) {
            view = View.inflate(context, R.layout.flow_snatch_item, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        GoodsItem goodsItem = (GoodsItem) getItem(position);
        viewHolder.titleTv.setText(goodsItem.name);
        viewHolder.summaryTv.setText(goodsItem.summary);
        // The same progress value feeds the text and the bar, so 60 shows "60%" and sets the bar
        // to 60.
        viewHolder.progressTV.setText(goodsItem.lotteryProgress + "%");
        viewHolder.lotteryPb.setProgress(goodsItem.lotteryProgress);
        viewHolder.oldPriceTv.setText(goodsItem.originalPrice);
        // The participant count is wrapped in fixed text, so a count of 100 shows as
        // "需要参与人数:100人".
        viewHolder.tagTv.setText("需要参与人数:" + goodsItem.needInvoleCount + "人");
        // The image path is relative to resourcesUrl and is loaded as the full path, with no
        // thumbnail conversion.
        String image = Tools.resourcesUrl(context) + goodsItem.imageForList;
        // The image size is looked up from dimension resources on every call and applied through
        // Glide's override.
        int iW = context.getResources().getDimensionPixelSize(R.dimen.item_119);
        int iH = context.getResources().getDimensionPixelSize(R.dimen.item_99);
        Glide.with(context)
                .load(image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(iW, iH)
                .placeholder(R.mipmap.image_loading)
                .into(viewHolder.imageView);

        return view;
    }

    static class ViewHolder {
        TextView titleTv;
        TextView tagTv;
        ProgressBar lotteryPb;
        TextView oldPriceTv;
        TextView summaryTv;
        TextView progressTV;
        ImageView imageView;
        /**
         * The constructor finds each child view once, so recycled rows reuse these references.
         */
        public ViewHolder(View view) {
            tagTv = (TextView) view.findViewById(R.id.flow_snatch_item_tag_tv);
            lotteryPb = (ProgressBar) view.findViewById(R.id.flow_snatch_item_lottery_pb);
            summaryTv = (TextView) view.findViewById(R.id.flow_snatch_item_summary_tv);
            progressTV = (TextView) view.findViewById(R.id.flow_snatch_item_progress_tv);
            titleTv = (TextView) view.findViewById(R.id.flow_snatch_item_title_tv);
            imageView = (ImageView) view.findViewById(R.id.flow_snatch_item_image_view);
            oldPriceTv = (TextView) view.findViewById(R.id.flow_snatch_item_old_price_tv);
        }
    }
}
