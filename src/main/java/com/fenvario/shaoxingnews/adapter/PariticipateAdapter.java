/*
 * Builds one list from two sources, with all goods entries first and all vote entries after them.
 * getView uses the position to pick the row type and a separate row layout for each. Each goods
 * row shows lottery progress and opens FlowSnatchDetailActivity on click. Each vote row shows a
 * status badge and opens VoteInfoActivity. onRefresh replaces both lists together and redraws.
 */
package com.fenvario.shaoxingnews.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.activity.FlowSnatchDetailActivity;
import com.fenvario.shaoxingnews.activity.VoteInfoActivity;
import com.fenvario.shaoxingnews.entity.VoteItem;
import com.fenvario.shaoxingnews.entity.my.GoodsItem;
import com.fenvario.shaoxingnews.listener.NoDoubleClickListener;
import com.fenvario.shaoxingnews.utils.Tools;

import java.util.ArrayList;

public class PariticipateAdapter extends BaseAdapter {

    private Context context;

    /**
     * Starts empty and is refilled only by onRefresh, so getCount works before any data arrives.
     */
    private ArrayList<VoteItem> voteItems;

    private ArrayList<GoodsItem> goodsItems;

    public PariticipateAdapter(Context context) {
        this.context = context;
        voteItems = new ArrayList<>();
        goodsItems = new ArrayList<>();
    }

    /**
     * The list length is the sum of both sources. With 2 goods and 3 votes, the count is 5.
     */
    @Override
    public int getCount() {
        return voteItems.size() + goodsItems.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated fresh on every call and convertView is ignored. The two row types use
        // different layouts, so a recycled view could be of the wrong kind.
        View view;
        // Positions below the goods count are goods rows; with 2 goods, positions 0 and 1 take
        // this branch.
        if (position < goodsItems.size()) {
            view = View.inflate(context, R.layout.flow_snatch_item, null);
            TextView tagTv = (TextView) view.findViewById(R.id.flow_snatch_item_tag_tv);
            ProgressBar lotteryPb = (ProgressBar) view.findViewById(R.id.flow_snatch_item_lottery_pb);
            TextView summaryTv = (TextView) view.findViewById(R.id.flow_snatch_item_summary_tv);
            TextView progressTV = (TextView) view.findViewById(R.id.flow_snatch_item_progress_tv);
            TextView titleTv = (TextView) view.findViewById(R.id.flow_snatch_item_title_tv);
            ImageView imageView = (ImageView) view.findViewById(R.id.flow_snatch_item_image_view);
            /**原价*/
            TextView oldPriceTv = (TextView) view.findViewById(R.id.flow_snatch_item_old_price_tv);

            final GoodsItem goodsItem = goodsItems.get(position);

            titleTv.setText(goodsItem.name);
            summaryTv.setText(goodsItem.summary);
            // lotteryProgress is used both as the percentage text and as the bar's progress value.
            // For example, 40 shows "40%" and fills the bar to 40 of its max.
            progressTV.setText(goodsItem.lotteryProgress + "%");
            lotteryPb.setProgress(goodsItem.lotteryProgress);
            oldPriceTv.setText(goodsItem.originalPrice);
            tagTv.setText("需要参与人数:"+goodsItem.needInvoleCount+"人");
            String image = Tools.resourcesUrl(context) + goodsItem.imageForList;
            int iW = context.getResources().getDimensionPixelSize(R.dimen.item_119);
            int iH = context.getResources().getDimensionPixelSize(R.dimen.item_99);
            Glide.with(context).load(image).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(iW, iH)
                    .placeholder(R.mipmap.image_loading)
                    .into(imageView);

            // The click handler passes the goods id and url as the extras "glid" and "url".
            // FLAG_ACTIVITY_NEW_TASK lets startActivity run when context is not an Activity.
            view.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent(context, FlowSnatchDetailActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("glid", goodsItem.id);
                    intent.putExtra("url",goodsItem.url);
                    context.startActivity(intent);
                }
            });

        } else {
            view = View.inflate(context, R.layout.vote_list_item, null);

            // Vote positions are shifted past the goods rows. With 2 goods, position 2 maps to
            // vote 0 and position 4 to vote 2.
            final int i = position - goodsItems.size();

            TextView stepTv = (TextView) view.findViewById(R.id.vote_list_item_step_tv);
            TextView operationTv = (TextView) view.findViewById(R.id.vote_list_item_operation_tv);
            ImageView bigIv = (ImageView) view.findViewById(R.id.vote_list_item_bg_image_view);
            TextView titleTv = (TextView) view.findViewById(R.id.vote_list_item_title_tv);
            TextView contentTv = (TextView) view.findViewById(R.id.vote_list_item_content_tv);

            final VoteItem voteItem = voteItems.get(i);

            String image = Tools.resourcesUrl(context) + voteItem.imageForList;
            int iW = context.getResources().getDimensionPixelSize(R.dimen.item_119);
            int iH = context.getResources().getDimensionPixelSize(R.dimen.item_99);
            Glide.with(context).load(image).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .override(iW, iH)
                    .placeholder(R.mipmap.image_loading)
                    .into(bigIv);

            titleTv.setText(voteItem.name);
            stepTv.setText("投票");
            contentTv.setText(voteItem.summary);

            operationTv.setText(voteItem.statusName);
            // Status 5 takes the style2 badge and status 7 the style3 badge. Any other status, for
            // example 1, takes style1.
            if (voteItem.status == 5) {
                operationTv.setBackgroundResource(R.drawable.vote_operation_bg_style2);
            } else if (voteItem.status == 7) {
                operationTv.setBackgroundResource(R.drawable.vote_operation_bg_style3);
            } else {
                operationTv.setBackgroundResource(R.drawable.vote_operation_bg_style1);
            }

            // VoteInfoActivity receives the vote's request URL, name and id under the extras
            // "url", "title" and "voteId".
            view.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent(context, VoteInfoActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("url", voteItem.reqUrl);
                    intent.putExtra("title", voteItem.name);
                    intent.putExtra("voteId", voteItem.id);
                    context.startActivity(intent);
                }
            });
        }

        return view;
    }

    /**
     * Both lists are cleared and refilled from the arguments, so the call replaces the data rather
     * than appending. The new contents are copied in, and a null argument makes addAll throw a
     * NullPointerException.
     */
    public void onRefresh(ArrayList<VoteItem> voteItems, ArrayList<GoodsItem> goodsItems) {
        this.voteItems.clear();
        this.goodsItems.clear();
        this.voteItems.addAll(voteItems);
        this.goodsItems.addAll(goodsItems);
        super.notifyDataSetChanged();
    }

}
