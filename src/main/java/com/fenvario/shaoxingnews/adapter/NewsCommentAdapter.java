/*
 * Binds comment rows showing the author, a relative time, the text, the support count and a
 * circular avatar. The liked state of each comment is looked up through the DatabaseManager
 * instance fetched once in the constructor. Tapping the support count hands the comment and the
 * news id to CommentZanClickListener. Tapping the row opens the comment detail screen.
 */
package com.fenvario.shaoxingnews.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.activity.NewsCommentInfoActivity;
import com.fenvario.shaoxingnews.entity.NewsCommentItem;
import com.fenvario.shaoxingnews.listener.CommentZanClickListener;
import com.fenvario.shaoxingnews.listener.NoDoubleClickListener;
import com.fenvario.shaoxingnews.manager.DatabaseManager;
import com.fenvario.shaoxingnews.service.NewsService;
import com.fenvario.shaoxingnews.utils.Tools;
import com.fenvario.shaoxingnews.view.GlideCircleTransform;

public class NewsCommentAdapter extends GeneralAdapter<NewsCommentItem> {
    private NewsService newsService;
    private long nid;
    private DatabaseManager dbManager;
    public NewsCommentAdapter(Context context, long nid, NewsService newsService) {
        super(context);
        this.nid = nid;
        this.newsService = newsService;
        this.dbManager = DatabaseManager.Instance();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            view = View.inflate(context, R.layout.news_comment_item,null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final NewsCommentItem newsCommentItem = (NewsCommentItem) getItem(position);
        // Evaluated on every bind, so the icon follows the stored liked state of whichever comment
        // this recycled row now shows.
        boolean isZan = Tools.isCommentZan(newsCommentItem.id,context, dbManager);
        viewHolder.supportTv.setCompoundDrawablesWithIntrinsicBounds(isZan?R.mipmap.ic_zan_sel:R.mipmap.ic_zan_nor,0,0,0);
        viewHolder.supportTv.setText(String.valueOf(newsCommentItem.supportTotal));
        viewHolder.timeTv.setText(Tools.getTimeDesc(newsCommentItem.commentTime));
        viewHolder.contentTv.setText(newsCommentItem.content);
        viewHolder.nickTv.setText(newsCommentItem.peopleName);
        String image = Tools.resourcesUrl(context)+newsCommentItem.headImg;
        // The avatar is requested at the item_40 dimension in both width and height and then
        // cropped to a circle, with the default head image as placeholder.
        int wh = context.getResources().getDimensionPixelSize(R.dimen.item_40);
        Glide.with(context).load(image).diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(wh,wh)
                .placeholder(R.mipmap.default_head)
                .transform(new GlideCircleTransform(context))
                .into(viewHolder.imageView);
        // A new listener per bind keeps the tap tied to this row's comment; the news id and the
        // constant 1 are passed through unchanged.
        viewHolder.supportTv.setOnClickListener(new CommentZanClickListener(newsCommentItem,nid,1,context,newsService));
        // The whole row opens the detail screen, passing the comment item and the news id under
        // "nId".
        view.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(context,NewsCommentInfoActivity.class);
                intent.putExtra("newsCommentItem",newsCommentItem);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("nId",nid);
                context.startActivity(intent);
            }
        });
        return view;
    }

    static class ViewHolder {
        TextView nickTv;
        TextView timeTv;
        TextView supportTv;
        TextView contentTv;
        ImageView imageView;

        public ViewHolder(View view) {
            nickTv = view.findViewById(R.id.news_comment_item_name_tv) ;
            timeTv = view.findViewById(R.id.news_comment_item_time_tv) ;
            supportTv = view.findViewById(R.id.news_comment_item_support_tv) ;
            contentTv = view.findViewById(R.id.news_comment_item_content_tv) ;
            imageView = view.findViewById(R.id.news_comment_item_user_head_iv);
        }
    }
}
