/*
 * Binds news rows, choosing a three-image layout when imageForList holds exactly three
 * comma-separated paths and a single-image layout otherwise. Every row can also carry a red-packet
 * block and an ad block; each appears only at a row index that onRefresh picks at random. The
 * second onRefresh supplies the ad. Both onRefresh overloads store pid and channelId, and the
 * click handlers read these fields when they fire. Opening a story marks it read through
 * checkItem, which caches the item and greys the row.
 */
package com.fenvario.shaoxingnews.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.activity.LoginActivity;
import com.fenvario.shaoxingnews.activity.NewsWebActivity;
import com.fenvario.shaoxingnews.activity.WebActivity;
import com.fenvario.shaoxingnews.entity.CacheContent;
import com.fenvario.shaoxingnews.entity.CacheKey;
import com.fenvario.shaoxingnews.entity.InfomationItem;
import com.fenvario.shaoxingnews.entity.NewsItem;
import com.fenvario.shaoxingnews.entity.TrafficRainItem;
import com.fenvario.shaoxingnews.listener.NoDoubleClickListener;
import com.fenvario.shaoxingnews.manager.DatabaseManager;
import com.fenvario.shaoxingnews.service.NewsService;
import com.fenvario.shaoxingnews.utils.StringUtils;
import com.fenvario.shaoxingnews.utils.Tools;
import com.fenvario.shaoxingnews.utils.UIHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class NewsAdapter extends GeneralAdapter<NewsItem> {
    private ListView mListView;
    private NewsService newsService;
    private int pid;
    private int channelId;
    private InfomationItem infomationItem;//广告
    private TrafficRainItem trafficRainItem;//红包
    private int adPosition = -1;
    private int redPackPosition = -1;

    public NewsAdapter(Context context, ListView listView) {
        super(context);
        this.mListView = listView;
    }

    public NewsAdapter(Context context, ListView listView, NewsService newsService) {
        super(context);
        this.mListView = listView;
        this.newsService = newsService;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final NewsItem newsItem = (NewsItem) getItem(position);
        // An empty or missing imageForList leaves the list empty; "a.jpg,b.jpg" gives two entries
        // and so the single-image layout.
        List<String> images = new ArrayList<>() ;
        if(!StringUtils.isEmpty(newsItem.imageForList)) {
            images.addAll(Arrays.asList(newsItem.imageForList.split(",")));
        }
        ViewHolder viewHolder;
        if (view == null) {
            // The layout choice depends on the image count of this row, so a recycled view may not
            // match it and is checked below.
            view = View.inflate(context, images.size() == 3?R.layout.news_item1:R.layout.news_item,null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }else {
            if(images.size() == 3) {
                // The recycled view is reused only when its root class passes this check;
                // otherwise a fresh three-image layout is inflated with a new holder. This keeps a
                // holder's image views matched to the layout in use.
                if(view.getClass().isAssignableFrom(RelativeLayout.class)){
                    viewHolder = (ViewHolder) view.getTag();
                }else{
                    view = View.inflate(context, R.layout.news_item1,null);
                    viewHolder = new ViewHolder(view);
                    view.setTag(viewHolder);
                }
            }else {
                // The same check for the single-image layout, using LinearLayout as the expected
                // root.
                if(view.getClass().isAssignableFrom(LinearLayout.class)){
                    viewHolder = (ViewHolder) view.getTag();
                }else{
                    view = View.inflate(context, R.layout.news_item,null);
                    viewHolder = new ViewHolder(view);
                    view.setTag(viewHolder);
                }
            }
        }

        // The header strip is shown only on the first row and only when the list has exactly two
        // header views.
        if(mListView.getHeaderViewsCount() == 2 && position == 0){
            viewHolder.headerView.setVisibility(View.VISIBLE);
        }else {
            viewHolder.headerView.setVisibility(View.GONE);
        }

        // 加载图片
        if(images.size() == 3) {
            String imgUrl = Tools.resourcesUrl(context) + images.get(0);
            loadImage(imgUrl, viewHolder.imageView1);
            imgUrl = Tools.resourcesUrl(context) + images.get(1);
            loadImage(imgUrl, viewHolder.imageView2);
            imgUrl = Tools.resourcesUrl(context) + images.get(2);
            loadImage(imgUrl, viewHolder.imageView3);
        }else if(images.size() > 0) {
            String imgUrl = Tools.resourcesUrl(context) + images.get(0);
            loadImage(imgUrl, viewHolder.imageView1);
        }else {
            // 没有图片: 复用的行不保留上一条新闻的图片
            Glide.clear(viewHolder.imageView1);
            viewHolder.imageView1.setImageResource(R.mipmap.image_loading);
        }

        viewHolder.titleTv.setText(newsItem.title);
        viewHolder.tagTv.setText(newsItem.source + " " + Tools.getReadNum(newsItem.readNum) + "人");
        // Rows whose islook is "0" stay white; any other value, including the "1" written by
        // checkItem, uses the grey read colour.
        viewHolder.contentNewsView.setBackgroundColor("0".equals(newsItem.islook)?Color.WHITE: Color.parseColor("#f3f4f5"));

        // A new listener is set on every bind, so it always refers to this row's item.
        viewHolder.contentNewsView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(context,NewsWebActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("pid",pid);
                intent.putExtra("id",newsItem.id);
                intent.putExtra("channelId",channelId);
                intent.putExtra("title",newsItem.title);
                intent.putExtra("url",Tools.resourcesUrl(context) + newsItem.newsUrl);
                // Only the first comma-separated path is passed as the share image; an empty value
                // is appended to the base URL unchanged.
                String imageForList = newsItem.imageForList;
                if(!StringUtils.isEmpty(imageForList)){
                    imageForList = imageForList.split(",")[0];
                }
                intent.putExtra("imageUrl",Tools.resourcesUrl(context) + imageForList);
                context.startActivity(intent);
                // Runs after the activity is started, marking the item read and greying the row
                // without waiting for a rebind.
                checkItem(newsItem,v);
            }
        });
        // Hidden first on every bind so a recycled row never keeps the red-packet block of another
        // position.
        viewHolder.flowView.setVisibility(View.GONE);
        // An id of 0 is treated as no red packet.
        if(trafficRainItem != null && trafficRainItem.getId() != 0l){
            //红包
            if(position == redPackPosition){
                String imgUrl = Tools.resourcesUrl(context)+trafficRainItem.getImg();
                loadImage(imgUrl,viewHolder.flowImageView);
                viewHolder.flowTitleTv.setText(trafficRainItem.getTitle());
                viewHolder.flowView.setVisibility(View.VISIBLE);
                viewHolder.contentFlowView.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // The login state is read at click time. A logged-in user gets the
                        // red-packet page; anyone else gets a toast and the login screen.
                        boolean isLogin = Tools.getStringFormatBoolean(Tools.getXinDuParam(context,"is_login"));
                        if (isLogin) {
                            Intent intent = new Intent(context, WebActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("title", trafficRainItem.getTitle());
                            String sessionId = Tools.getXinDuParam(context, "sessionID");
                            // The page URL carries the current session id as sid and the
                            // red-packet id as aid, appended to the resources base URL.
                            String url = "trafficrain/toTraffciRain.do";
                            url += "?sid=" + sessionId;
                            url += "&aid=" + trafficRainItem.getId();
                            intent.putExtra("url",Tools.resourcesUrl(context)+ url);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            UIHelper.showToast(context, "请先登录!");
                            context.startActivity(intent);
                        }
                    }
                });
            }
        }
        // Also hidden first on every bind, for the same reason as the red-packet block.
        viewHolder.contentAdView.setVisibility(View.GONE);
        if(infomationItem != null){
            //广告
            if(position == adPosition) {
                String imgUrl = Tools.resourcesUrl(context)+infomationItem.getImage();
                loadImage(imgUrl,viewHolder.adImageView);
                viewHolder.adTitleTv.setText(infomationItem.getTitle());
                viewHolder.contentAdView.setVisibility(View.VISIBLE);
                viewHolder.contentAdView.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // The ad view is reported through newsService before the ad page opens;
                        // the two-argument constructor leaves newsService unset.
                        newsService.getInfoView(infomationItem.getInfoId(), pid, channelId, 2);
                        Intent intent = new Intent(context, WebActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("title", infomationItem.getTitle());
                        intent.putExtra("url",Tools.resourcesUrl(context)+ infomationItem.getEmbedContent());
                        context.startActivity(intent);
                    }
                });
            }
        }

        return view;
    }

    /**
     * Does nothing when no DatabaseManager instance is available. Otherwise it serialises the item
     * with islook set to "1" under the NEWSITEM key prefix plus the id. Repeated clicks therefore
     * refresh the same cache entry.
     */
    private void checkItem(NewsItem newsItem, View newsContentView) {
        DatabaseManager dbManager = DatabaseManager.Instance();
        if (dbManager != null) {
            newsItem.islook = "1";
            String content = new Gson().toJson(newsItem);
            String key = CacheKey.NEWSITEM.getKey() + newsItem.id;
            dbManager.refreshCacheContent(new CacheContent(key, content));
            newsContentView.setBackgroundColor(Color.parseColor("#f3f4f5"));
        }
    }

    /**
     * Loads the thumbnail form of the URL, caching on disk and showing the loading image until it
     * arrives.
     */
    private void loadImage(String imageUrl, ImageView imageView) {
        String thumbImageUrl = Tools.getThumbImageUrl(imageUrl);
        Glide.with(context).load(thumbImageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.image_loading)
                .into(imageView);
    }

    /**
     * Both row layouts are bound through this one holder, which looks up the same view ids in
     * either.
     */
    static class ViewHolder {
        TextView tagTv;
        ImageView imageView1;
        ImageView imageView2;
        ImageView imageView3;
        TextView titleTv;
        View headerView;
        View contentNewsView;//新闻布局
        //红包
        View flowView;
        ImageView flowImageView;
        TextView flowTitleTv;
        View contentFlowView;
        //广告
        View contentAdView;
        ImageView adImageView;
        TextView adTitleTv;

        public ViewHolder(View view) {
            tagTv = view.findViewById(R.id.news_item_tag_tv) ;
            imageView1 = view.findViewById(R.id.news_item_img1);
            imageView2 = view.findViewById(R.id.news_item_img2);
            imageView3 = view.findViewById(R.id.news_item_img3);
            titleTv = view.findViewById(R.id.news_item_title_tv) ;
            headerView = view.findViewById(R.id.news_item_header_layout) ;
            contentNewsView = view.findViewById(R.id.news_item_content_layout);
            flowView = view.findViewById(R.id.news_item_flow_layout);
            flowImageView = view.findViewById(R.id.news_item_flow_img);
            flowTitleTv = view.findViewById(R.id.news_item_flow_title_tv) ;
            contentFlowView = view.findViewById(R.id.news_item_flow_content_layout);
            contentAdView = view.findViewById(R.id.news_item_promotion_layout);
            adImageView = view.findViewById(R.id.news_item_promotion_img);
            adTitleTv = view.findViewById(R.id.news_item_promotion_title_tv);
        }
    }

    /**
     * Ad and red-packet positions are chosen only on a refresh with a non-empty list. A position
     * is kept while it is still a valid index and redrawn otherwise: an ad position of 7 with 5
     * new items is re-rolled into 0–4. The two are drawn independently, so both blocks can land on
     * the same row.
     */
    public void onRefresh(List<NewsItem> objects, TrafficRainItem trafficRainItem, boolean isReFresh, int pid, int channelId) {
        if(isReFresh) {
            int count = objects.size();
            if(count > 0) {
                if (adPosition == -1 || (adPosition != -1 && adPosition >= count)) {
                    adPosition = new Random().nextInt(objects.size());
                }
                if (redPackPosition == -1 || (redPackPosition != -1 && redPackPosition >= count)) {
                    redPackPosition = new Random().nextInt(objects.size());
                }
            }
        }
        this.pid = pid;
        this.channelId = channelId;
        this.trafficRainItem = trafficRainItem;
        super.onRefresh(objects, isReFresh);
    }

    /**
     * Sets the ad shown at adPosition and redraws only when rows already exist; otherwise the ad
     * appears with the next list refresh.
     */
    public void onRefresh(InfomationItem infomationItem, int pid, int channelId) {
        this.pid = pid;
        this.channelId = channelId;
        this.infomationItem = infomationItem;
        if(getCount() > 0) {
            super.notifyDataSetChanged();
        }
    }
}
