/*
 * Renders one row per GoodsSaleItem in a list of the user's flow-snatch participation records.
 * Rows are reused through a ViewHolder stored as the view tag. getView fills in the title, the
 * participation count with the number in red, the lottery progress as both text and bar, a status
 * badge chosen from the item's result code, and a thumbnail loaded from the resource server.
 * Tapping the row's own-number text opens MyGoodsNumberActivity for that item, and items come from
 * GeneralAdapter through getItem.
 */
package com.fenvario.shaoxingnews.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.activity.MyGoodsNumberActivity;
import com.fenvario.shaoxingnews.entity.my.GoodsSaleItem;
import com.fenvario.shaoxingnews.listener.NoDoubleClickListener;
import com.fenvario.shaoxingnews.utils.Tools;

/**
 * 流量夺宝参与记录适配器
 */
public class FlowSnatchRecordAdapter extends GeneralAdapter<GoodsSaleItem> {
    public FlowSnatchRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        // A new row is inflated and given a holder only when no recycled view is passed in;
        // otherwise the holder saved in the tag lets the bind skip the findViewById lookups.
        ViewHolder holder = null;
        if (view == null) {
            view = View.inflate(context, R.layout.flow_snatch_record_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final GoodsSaleItem goodsSaleItem = (GoodsSaleItem) getItem(position);
        holder.titleTv.setText(goodsSaleItem.name);
        // Html.fromHtml turns the font tag into a red span around the count, so an involveCount of
        // 12 shows as "本期参与:12人次" (this round: 12 entries) with 12 in red.
        String involvedCountStr = "本期参与:<font color='#FF0000'>" + goodsSaleItem.involveCount + "</font>人次";
        holder.tagTv.setText(Html.fromHtml(involvedCountStr));
        holder.progTv.setText(goodsSaleItem.lotteryProgress + "%");
        // lotteryProgress serves as a percent for both the label and the bar, e.g. 35 gives "35%"
        // and a bar set to 35.
        holder.lotteryPb.setProgress(goodsSaleItem.lotteryProgress);
        // Result -1 and -2 share the style1 background, with -2 reading "开奖中" (drawing) and -1
        // "未开奖" (not drawn). Result 0 also reads "未开奖" but uses style3, and 1 reads "已中奖" (won)
        // with style2. Any other value sets neither the text nor the background.
        if (goodsSaleItem.result == -1 || goodsSaleItem.result == -2) {
            holder.statusTv.setText(goodsSaleItem.result == -2 ? "开奖中" : "未开奖");
            holder.statusTv.setBackgroundResource(R.drawable.vote_operation_bg_style1);
        } else if (goodsSaleItem.result == 0) {
            holder.statusTv.setText("未开奖");
            holder.statusTv.setBackgroundResource(R.drawable.vote_operation_bg_style3);
        } else if (goodsSaleItem.result == 1) {
            holder.statusTv.setText("已中奖");
            holder.statusTv.setBackgroundResource(R.drawable.vote_operation_bg_style2);
        }
        // A new listener is set on every bind, so the click uses this position's item rather than
        // one from an earlier use of the recycled row.
        holder.myNumTv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(context, MyGoodsNumberActivity.class);
                // This flag lets startActivity run from a context that is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("glid", goodsSaleItem.id);
                context.startActivity(intent);
            }
        });
        // imageForList is a path relative to the server address returned by Tools.resourcesUrl.
        // Glide scales it to the item_119 by item_99 dimension pixels and shows image_loading
        // until it arrives.
        String image = Tools.resourcesUrl(context) + goodsSaleItem.imageForList;
        int iw = context.getResources().getDimensionPixelSize(R.dimen.item_119);
        int ih = context.getResources().getDimensionPixelSize(R.dimen.item_99);
        Glide.with(context).load(image).diskCacheStrategy(DiskCacheStrategy.ALL).override(iw, ih).placeholder(R.mipmap.image_loading).into(holder.imageIv);
        return view;
    }

    static
    class ViewHolder {
        TextView tagTv;
        ImageView imageIv;
        TextView titleTv;
        TextView myNumTv;
        ProgressBar lotteryPb;
        TextView progTv;
        TextView statusTv;

        public ViewHolder(View view) {
            tagTv = view.findViewById(R.id.flow_snatch_record_item_tag_tv);
            imageIv = view.findViewById(R.id.flow_snatch_record_item_iv);
            titleTv = view.findViewById(R.id.flow_snatch_record_item_title_tv);
            myNumTv = view.findViewById(R.id.flow_snatch_record_item_myNum_tv);
            lotteryPb = view.findViewById(R.id.flow_snatch_record_item_lottery_pb);
            progTv = view.findViewById(R.id.flow_snatch_record_item_prog_tv);
            statusTv = view.findViewById(R.id.flow_snatch_record_item_status_tv);
        }
    }
}
