/*
 * Top-level news screen that loads the channel list once at creation. It hands the list, together
 * with the support fragment manager, to NewsChannelView. The empty-data view appears when no
 * channels came back and works as the retry button.
 */
package com.fenvario.shaoxingnews.activity;

import android.os.Bundle;
import android.view.View;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.callback.DefaultCallBack;
import com.fenvario.shaoxingnews.entity.NewsChannelItem;
import com.fenvario.shaoxingnews.listener.NoDoubleClickListener;
import com.fenvario.shaoxingnews.service.NewsService;
import com.fenvario.shaoxingnews.view.NewsChannelView;

import java.util.ArrayList;
import java.util.List;

public class NewsActivity extends BaseTabActivity {
    private NewsChannelView newsChannelView;
    private View emptyView;
    private NewsService newsService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_news);
        initViews();
        initListener();
        initNewsChannelList();
    }

    @Override
    protected void initViews() {
        newsService = new NewsService(mActivity);
        emptyView = super.findViewById(R.id.empty_data_item_view);
        newsChannelView = (NewsChannelView) super.findViewById(R.id.activity_news_channel_view);
    }

    @Override
    protected void initListener() {
        emptyView.setOnClickListener(new ClickListener());
    }

    private void initNewsChannelList() {
        final List<NewsChannelItem> newsChannelItems = new ArrayList<>();
        // The list is read only inside the callbacks. Each retry builds a new list, so items from
        // an earlier attempt never carry over.
        newsService.findChannelList(true, newsChannelItems, new DefaultCallBack() {
            @Override
            public void success(Object value) {
                newsChannelView.setChannels(getSupportFragmentManager(), newsChannelItems);
            }

            @Override
            public void complete(Object value) {
                // Runs DefaultCallBack's own complete before the empty-view check.
                super.complete(value);
                // Follows the list from this call only. With no items, whether from a failure or
                // an empty reply, the retry view shows.
                emptyView.setVisibility(newsChannelItems.size() > 0 ? View.GONE : View.VISIBLE);
            }
        });
    }

    class ClickListener extends NoDoubleClickListener {

        @Override
        public void onNoDoubleClick(View v) {
            if (v.getId() == R.id.empty_data_item_view) {
                initNewsChannelList();
            }
        }
    }
}
