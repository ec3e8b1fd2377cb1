/*
 * Lists the winners shown on a goods-on-sale detail page, one GoodsSaleItem per row. Each row
 * shows a nickname, lottery time, participation count and a round avatar. Rows are reused through
 * a ViewHolder held in the view tag, and items come from GeneralAdapter.getItem.
 */
package com.fenvario.shaoxingnews.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.entity.my.GoodsSaleItem;
import com.fenvario.shaoxingnews.utils.Tools;
import com.fenvario.shaoxingnews.view.GlideCircleTransform;

/**
 * 正在出售商品详情页面获奖人数适配器
 */
public class GoodsSaleAdapter extends GeneralAdapter<GoodsSaleItem> {

    public GoodsSaleAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        ViewHolder holder = null;
        if (view == null) {
            view = View.inflate(context, R.layout.goods_sale_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        GoodsSaleItem goodsSaleItem = (GoodsSaleItem) getItem(position);
        holder.nickNameTv.setText(goodsSaleItem.nickName);
        // Once Html.fromHtml parses the font tag, the count is coloured orange, e.g. 3 gives
        // "参与了3人次" (took part 3 times) with 3 highlighted.
        String involvedCountLotteryStr = "参与了<font color='#e5843b'>" + goodsSaleItem.involveCount + "</font>人次";
        // lotteryTime goes through Tools.getCurrentTimeMillisecond with a pattern that has date,
        // hours and minutes but no seconds.
        holder.timeTv.setText(Tools.getCurrentTimeMillisecond(goodsSaleItem.lotteryTime, "yyyy-MM-dd HH:mm"));
        int wh = context.getResources().getDimensionPixelSize(R.dimen.item_34);
        String avatar = Tools.resourcesUrl(context) + goodsSaleItem.headerImg;
        holder.involveCountTv.setText(Html.fromHtml(involvedCountLotteryStr));
        // The avatar is cropped to a square of the item_34 dimension in pixels and made circular
        // by GlideCircleTransform. default_head shows until it loads, and DiskCacheStrategy.ALL
        // caches both the source and the resized image on disk.
        Glide.with(context).load(avatar).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().override(wh, wh).placeholder(R.mipmap.default_head).transform(new GlideCircleTransform(context)).into(holder.headerIv);
        return view;
    }

    static class ViewHolder {
        TextView timeTv;
        ImageView headerIv;
        TextView nickNameTv;
        TextView involveCountTv;

        public ViewHolder(View view) {
            timeTv = view.findViewById(R.id.goods_sale_item_time_tv);
            headerIv = view.findViewById(R.id.goods_sale_item_header_iv);
            nickNameTv = view.findViewById(R.id.goods_sale_item_nickName_tv);
            involveCountTv = view.findViewById(R.id.goods_sale_item_involve_count_tv);
        }

    }
}
