/*
 * Shows vote items as list rows with a cover image, name, current step, summary and a status label
 * whose background depends on the status code. Views are recycled through a ViewHolder built from
 * the inflated row and stored in its tag. Each bind overwrites every field, including the status
 * background, so a reused row does not keep the previous item's style.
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

public class VoteInfoAdapter extends GeneralAdapter<VoteItem> {

    public VoteInfoAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null){
            view = View.inflate(context,R.layout.vote_list_item,null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }

        VoteItem voteItem = (VoteItem) getItem(i);
        // The item holds only a path, which is prefixed with the base from Tools.resourcesUrl to
        // form the load address.
        String image = Tools.resourcesUrl(context) + voteItem.imageForList;
        // Width item_119 and height item_99 set the decode size, so Glide center-crops to that box
        // rather than loading the image at full size.
        int iW = context.getResources().getDimensionPixelSize(R.dimen.item_119);
        int iH = context.getResources().getDimensionPixelSize(R.dimen.item_99);
        Glide.with(context).load(image).diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop().override(iW,iH).placeholder(R.mipmap.image_loading).into(viewHolder.bigIv);
        viewHolder.titleTv.setText(voteItem.name);
        viewHolder.stepTv.setText(voteItem.stepName);
        viewHolder.contentTv.setText(voteItem.summary);
        viewHolder.operationTv.setText(voteItem.statusName);
        // Status 5 and status 7 each get their own background, and every other value falls back to
        // style1. Setting the background on each bind replaces a style left over from a recycled
        // row.
        if (voteItem.status==5){
            viewHolder.operationTv.setBackgroundResource(R.drawable.vote_operation_bg_style2);
        }else if (voteItem.status==7){
            viewHolder.operationTv.setBackgroundResource(R.drawable.vote_operation_bg_style3);
        }else{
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
        /**
         * Looks up all five child views once per inflated row, so rebinding a recycled row needs
         * no further lookups.
         */
        public ViewHolder(View view) {
            stepTv = (TextView) view.findViewById(R.id.vote_list_item_step_tv);
            operationTv = (TextView) view.findViewById(R.id.vote_list_item_operation_tv);
            bigIv = (ImageView) view.findViewById(R.id.vote_list_item_bg_image_view);
            titleTv = (TextView) view.findViewById(R.id.vote_list_item_title_tv);
            contentTv = (TextView) view.findViewById(R.id.vote_list_item_content_tv);
        }
    }
}
