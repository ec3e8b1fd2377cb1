/*
 * Binds each comment of a news item to a row with the commenter's circular head picture, name,
 * time, text and support count. It recycles rows through a ViewHolder. For each row it checks the
 * local database to pick the support icon and attaches a CommentZanClickListener for the news id
 * given at construction.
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
import com.fenvario.shaoxingnews.entity.NewsCommentItem;
import com.fenvario.shaoxingnews.listener.CommentZanClickListener;
import com.fenvario.shaoxingnews.manager.DatabaseManager;
import com.fenvario.shaoxingnews.service.NewsService;
import com.fenvario.shaoxingnews.utils.Tools;
import com.fenvario.shaoxingnews.view.GlideCircleTransform;

/**
 * 新闻评论
 */
public class NewsCommentInfoAdapter extends GeneralAdapter<NewsCommentItem> {

    private NewsService newsService;
    /**
     * 新闻Id
     */
    private long nid;
    private DatabaseManager dbManager;

    public NewsCommentInfoAdapter(Context context, long nid, NewsService newsService) {
        super(context);
        this.nid = nid;
        this.newsService = newsService;
        dbManager = DatabaseManager.Instance();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflation and the five findViewById lookups run only for a fresh row. A recycled row
        // takes its ViewHolder back from the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.news_comment_info_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        NewsCommentItem newsCommentItem = (NewsCommentItem) getItem(position);

        // Tools checks this comment id against the shared DatabaseManager, and the result chooses
        // which icon is drawn left of the support count.
        boolean isZan = Tools.isCommentZan(newsCommentItem.id, context, dbManager);

        viewHolder.supportTv.setCompoundDrawablesWithIntrinsicBounds(isZan ? R.mipmap.ic_zan_sel : R.mipmap.ic_zan_nor, 0, 0, 0);
        viewHolder.supportTv.setText(String.valueOf(newsCommentItem.supportTotal));
        viewHolder.timeTv.setText(Tools.getTimeDesc(newsCommentItem.commentTime));
        viewHolder.contentTv.setText(newsCommentItem.content);
        viewHolder.nickTv.setText(newsCommentItem.peopleName);

        // The head picture URL joins the resource base from Tools with headImg. The image is
        // cropped round at the item_40 size, and default_head stays visible until it arrives.
        String image = Tools.resourcesUrl(context) + newsCommentItem.headImg;
        int wh = context.getResources().getDimensionPixelSize(R.dimen.item_40);
        Glide.with(context).load(image).diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(wh, wh)
                .placeholder(R.mipmap.default_head)
                .transform(new GlideCircleTransform(context))
                .into(viewHolder.imageView);

        // A fresh listener per bind keeps a recycled row tied to its current comment. The 2 passed
        // here is the value this list gives the listener, against 1 in NewsCommentAllAdapter.
        viewHolder.supportTv.setOnClickListener(new CommentZanClickListener(newsCommentItem, nid, 2, context, newsService));

        return convertView;
    }

    static class ViewHolder {
        TextView nickTv;
        TextView timeTv;
        TextView supportTv;
        TextView contentTv;
        ImageView imageView;

        public ViewHolder(View view) {
            nickTv = (TextView) view.findViewById(R.id.news_comment_item_name_tv);
            timeTv = (TextView) view.findViewById(R.id.news_comment_item_time_tv);
            supportTv = (TextView) view.findViewById(R.id.news_comment_item_support_tv);
            contentTv = (TextView) view.findViewById(R.id.news_comment_item_content_tv);
            imageView = (ImageView) view.findViewById(R.id.news_comment_item_user_head_iv);
        }
    }

}
