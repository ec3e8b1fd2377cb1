/*
 * Lists ranked vote entries, each row showing a rank number, name, thumbnail and vote count. Rows
 * reuse a ViewHolder stored in the view's tag. The rank comes from the row's position rather than
 * from the item.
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
import com.fenvario.shaoxingnews.entity.VoteRankItem;
import com.fenvario.shaoxingnews.utils.Tools;
import com.fenvario.shaoxingnews.view.GlideRoundTransform;

public class VoteRankAdapter extends GeneralAdapter<VoteRankItem> {

    public VoteRankAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null){
            view = View.inflate(context,R.layout.vote_rank_item,null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }
        VoteRankItem voteRankItem = (VoteRankItem) getItem(position);
        // Numbering is offset by four, so position 0 shows "4" and position 1 shows "5".
        viewHolder.rankTv.setText((position + 4)+"");
        viewHolder.nameTv.setText(voteRankItem.name);

        String image = Tools.resourcesUrl(context) + voteRankItem.imageForList;
        // The thumbnail request is square at the item_50 size in pixels, with GlideRoundTransform
        // applied, and the placeholder shows until loading finishes.
        int w = context.getResources().getDimensionPixelSize(R.dimen.item_50);
        Glide.with(context).load(image).diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop().override(w, w).placeholder(R.mipmap.image_loading).transform(new GlideRoundTransform(context)).into(viewHolder.imageIv);

        // The count is joined to a fixed suffix, so 12 becomes "12票".
        viewHolder.costTv.setText(voteRankItem.voteCount+"票");
        return view;
    }

    static class ViewHolder{
        TextView rankTv;
        TextView nameTv;
        TextView costTv;
        ImageView imageIv;

        public ViewHolder(View view) {
            rankTv = (TextView) view.findViewById(R.id.vote_rank_item_rank_tv);
            nameTv = (TextView) view.findViewById(R.id.vote_rank_item_name_tv);
            costTv = (TextView) view.findViewById(R.id.vote_rank_item_cost_tv);
            imageIv = (ImageView) view.findViewById(R.id.vote_rank_item_iv);
        }
    }
}
