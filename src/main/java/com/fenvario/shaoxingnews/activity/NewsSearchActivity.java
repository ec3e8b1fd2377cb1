/*
 * Searches news by keyword and shows the results in one list with no paging. search trims the
 * input and rejects an empty keyword with a toast; otherwise it asks NewsService, passing a fresh
 * list. Success hands that list to the adapter with the replace flag. Failure clears the rows and
 * shows the returned message. Afterwards the empty view follows the adapter's row count.
 */
package com.fenvario.shaoxingnews.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.adapter.NewsAdapter;
import com.fenvario.shaoxingnews.callback.DefaultCallBack;
import com.fenvario.shaoxingnews.entity.NewsItem;
import com.fenvario.shaoxingnews.listener.NoDoubleClickListener;
import com.fenvario.shaoxingnews.service.NewsService;
import com.fenvario.shaoxingnews.utils.StringUtils;
import com.fenvario.shaoxingnews.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻搜索:按关键字查询新闻,结果不分页,点击条目打开新闻详情(由 NewsAdapter 处理)
 */
public class NewsSearchActivity extends BaseActivity {
    private ImageButton leftIb;
    private EditText keywordEt;
    private Button searchBt;
    private ListView mListView;
    private View emptyLayout;
    private NewsAdapter baseAdapter;
    private NewsService newsService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_search);
        initViews();
        initListener();
    }

    @Override
    protected void initViews() {
        newsService = new NewsService(mActivity);
        TextView headerTv = (TextView) super.findViewById(R.id.header_layout_content_tv);
        leftIb = (ImageButton) super.findViewById(R.id.header_layout_left_operate_ib);
        keywordEt = (EditText) super.findViewById(R.id.activity_news_search_keyword_et);
        searchBt = (Button) super.findViewById(R.id.activity_news_search_bt);
        mListView = (ListView) super.findViewById(R.id.activity_news_search_lv);
        emptyLayout = super.findViewById(R.id.empty_data_item_view);

        baseAdapter = new NewsAdapter(mContext, mListView);
        mListView.setAdapter(baseAdapter);

        headerTv.setText("新闻搜索");
    }

    @Override
    protected void initListener() {
        leftIb.setOnClickListener(new ClickListener());
        searchBt.setOnClickListener(new ClickListener());
    }

    private void search() {
        String keyword = keywordEt.getText().toString().trim();
        // Whitespace-only input is empty after the trim and is rejected before any request.
        if (StringUtils.isEmpty(keyword)) {
            UIHelper.showToast(mActivity, "请输入搜索关键字!");
            return;
        }
        // A new list per search keeps the results of an earlier request separate.
        final List<NewsItem> newsItems = new ArrayList<>();
        newsService.newsSearch(keyword, newsItems, new DefaultCallBack() {
            @Override
            public void success(Object value) {
                // Passed with the same replace flag that NewsCommentInfoActivity uses for page 1.
                baseAdapter.onRefresh(newsItems, true);
            }

            @Override
            public void fail(Object value) {
                // 失败时清空上一次的结果
                baseAdapter.clear();
                // A null failure value falls back to a fixed message; otherwise its text is shown
                // as it is.
                UIHelper.showToast(mActivity, value == null ? "搜索失败,请稍后重试!" : value.toString());
            }

            @Override
            public void complete(Object value) {
                // Shows the empty view whenever the adapter holds no rows, for example after a
                // failed search or a search with no matches.
                emptyLayout.setVisibility(baseAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Shared handler for the back and search buttons, told apart by view id inside
     * NoDoubleClickListener's onNoDoubleClick.
     */
    class ClickListener extends NoDoubleClickListener {

        @Override
        public void onNoDoubleClick(View v) {
            if (v.getId() == R.id.header_layout_left_operate_ib) {
                NewsSearchActivity.this.finish();
            } else if (v.getId() == R.id.activity_news_search_bt) {
                search();
            }
        }
    }
}
