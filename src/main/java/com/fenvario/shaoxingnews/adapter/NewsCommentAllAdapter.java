/*
 * Fills each row of a news comment list with the commenter's round head picture, name, time, text
 * and support count. The support icon reflects whether the local database marks the comment. A
 * click listener on the count is bound per row. onRefresh stores hotIndex together with the new
 * list. getView reads that value to show a section header on row 0 and on row hotIndex. Rows are
 * recycled through a ViewHolder kept in the view's tag.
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

import java.util.List;

public class NewsCommentAllAdapter extends GeneralAdapter<NewsCommentItem> {

    private DatabaseManager dbManager;
    private NewsService newsService;
    private long nid;
    /**
     * Row that gets the second section header, set only by onRefresh; any negative value hides
     * every header. Before the first onRefresh it is 0, so only row 0 gets a header.
     */
    private int hotIndex;

    public NewsCommentAllAdapter(Context context, long nid, NewsService newsService) {
        super(context);
        this.nid = nid;
        this.newsService = newsService;
        dbManager = DatabaseManager.Instance();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A new row view is inflated only when the list has none to recycle, and its ViewHolder is
        // stored in the tag so later binds skip the findViewById lookups.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.news_comment_all_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        NewsCommentItem newsCommentItem = (NewsCommentItem) getItem(position);

        // Asks Tools, with the shared DatabaseManager, whether this comment id is marked. The
        // answer chooses the selected or normal icon drawn left of the count.
        boolean isZan = Tools.isCommentZan(newsCommentItem.id, context, dbManager);

        viewHolder.supportTv.setCompoundDrawablesWithIntrinsicBounds(isZan ? R.mipmap.ic_zan_sel : R.mipmap.ic_zan_nor, 0, 0, 0);
        viewHolder.supportTv.setText(String.valueOf(newsCommentItem.supportTotal));
        viewHolder.timeTv.setText(Tools.getTimeDesc(newsCommentItem.commentTime));
        viewHolder.contentTv.setText(newsCommentItem.content);
        viewHolder.nickTv.setText(newsCommentItem.peopleName);
        // The header is hidden first on every bind, because a recycled view may have shown one for
        // an earlier position. Only the check below turns it back on.
        viewHolder.typeLayout.setVisibility(View.GONE);

        // The head picture URL is the resource base from Tools followed by headImg. It is cropped
        // to a circle and sized to the item_40 dimension, with default_head shown until it loads.
        String image = Tools.resourcesUrl(context) + newsCommentItem.headImg;
        int wh = context.getResources().getDimensionPixelSize(R.dimen.item_40);
        Glide.with(context).load(image).diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(wh, wh)
                .placeholder(R.mipmap.default_head)
                .transform(new GlideCircleTransform(context))
                .into(viewHolder.imageView);

        // The listener is rebuilt on each bind so a recycled view acts on this row's comment
        // rather than the one it showed before. The 1 passed here differs from the 2 used in
        // NewsCommentInfoAdapter.
        viewHolder.supportTv.setOnClickListener(new CommentZanClickListener(newsCommentItem, nid, 1, context, newsService));

        // With hotIndex 3, row 0 shows the first label and row 3 the second, and rows 1, 2 and 4
        // onward show none. With hotIndex 0, only row 0 matches and it takes the first label.
        if (hotIndex > -1 && (position == 0 || position == hotIndex)) {
            viewHolder.typeTv.setText(position == 0 ? "热门评论" : "普通评论");
            viewHolder.typeLayout.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    static class ViewHolder {
        TextView nickTv;
        TextView timeTv;
        TextView supportTv;
        TextView contentTv;
        ImageView imageView;
        TextView typeTv;
        View typeLayout;

        public ViewHolder(View view) {
            nickTv = (TextView) view.findViewById(R.id.news_comment_item_name_tv);
            timeTv = (TextView) view.findViewById(R.id.news_comment_item_time_tv);
            supportTv = (TextView) view.findViewById(R.id.news_comment_item_support_tv);
            contentTv = (TextView) view.findViewById(R.id.news_comment_item_content_tv);
            imageView = (ImageView) view.findViewById(R.id.news_comment_item_user_head_iv);
            typeTv = (TextView) view.findViewById(R.id.news_comment_all_item_type_tv);
            typeLayout = view.findViewById(R.id.news_comment_all_item_type_layout);
        }
    }

    /**
     * hotIndex is stored before the list is handed to GeneralAdapter, so any redraw that call
     * causes already sees the new header position.
     */
    public void onRefresh(List<NewsCommentItem> objects, boolean isReFresh, int hotIndex) {
        this.hotIndex = hotIndex;
        super.onRefresh(objects, isReFresh);
    }

}
