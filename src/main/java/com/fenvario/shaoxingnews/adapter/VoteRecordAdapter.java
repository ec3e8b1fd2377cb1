/*
 * Binds vote items to rows using the vote_list_item layout and its view ids, with the fields cover
 * image, name, summary, step and status label. A ViewHolder is created once per inflated row and
 * kept in the tag. Each bind resets all fields and the status background, so recycled rows carry
 * nothing over from their previous item.
 */
package com.fenvario.shaoxingnews.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.entity.VoteItem;
import com.fenvario.shaoxingnews.utils.Tools;

public class VoteRecordAdapter extends GeneralAdapter<VoteItem> {
    public VoteRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null){
            view = View.inflate(context,R.layout.vote_list_item,null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }

        VoteItem voteItem = (VoteItem) getItem(position);
        // The full address is the Tools.resourcesUrl base followed by the item's list image path.
        String imge = Tools.resourcesUrl(context) + voteItem.imageForList;
        // Although the height is read first, override receives width then height, so the decode
        // box is item_119 wide and item_99 tall.
        int h = context.getResources().getDimensionPixelSize(R.dimen.item_99);
        int w = context.getResources().getDimensionPixelSize(R.dimen.item_119);

        Glide.with(context).load(imge)
                .diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().override(w,h)
                .placeholder(R.mipmap.image_loading).into(viewHolder.bigIv);
        viewHolder.titleTv.setText(voteItem.name);
        viewHolder.contentTv.setText(voteItem.summary);
        viewHolder.stepTv.setText(voteItem.stepName);
        viewHolder.operationTv.setText(voteItem.statusName);
        // Status 5 uses style2, status 7 uses style3, and any other value uses style1. Writing the
        // background every time clears one left by a recycled row.
        if (voteItem.status ==5){
            viewHolder.operationTv.setBackgroundResource(R.drawable.vote_operation_bg_style2);
        }else if (voteItem.status == 7){
            viewHolder.operationTv.setBackgroundResource(R.drawable.vote_operation_bg_style3);
        }else {
            viewHolder.operationTv.setBackgroundResource(R.drawable.vote_operation_bg_style1);
        }
        return view;
    }

    static class ViewHolder{

        TextView stepTv;
        TextView operationTv;
        ImageView bigIv;
        TextView titleTv;
        TextView contentTv;

        public ViewHolder(View view) {
            stepTv = (TextView) view.findViewById(R.id.vote_list_item_step_tv);
            operationTv = (TextView) view.findViewById(R.id.vote_list_item_operation_tv);
            bigIv = (ImageView) view.findViewById(R.id.vote_list_item_bg_image_view);
            titleTv = (TextView) view.findViewById(R.id.vote_list_item_title_tv);
            contentTv = (TextView) view.findViewById(R.id.vote_list_item_content_tv);
        }
    }
}
