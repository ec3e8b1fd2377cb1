/*
 * Shows every comment on one news item, identified by the "nId" extra, which defaults to 0 when
 * missing. The screen has paging, a send box and a count in the header. A swipe or
 * setRefreshing(true) reloads page 1, where hot and regular comments are merged into one list; the
 * list's pull refresh fetches the next page. initData's callbacks keep pageNumber, the adapter and
 * the empty view in step. A successful send reloads from page 1, and tapping a comment opens
 * NewsCommentInfoActivity with that comment and the news id.
 */
package com.fenvario.shaoxingnews.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.adapter.NewsCommentAllAdapter;
import com.fenvario.shaoxingnews.callback.DefaultCallBack;
import com.fenvario.shaoxingnews.entity.NewsCommentItem;
import com.fenvario.shaoxingnews.listener.NewsCommentClickListener;
import com.fenvario.shaoxingnews.listener.NoDoubleClickListener;
import com.fenvario.shaoxingnews.service.NewsService;
import com.fenvario.shaoxingnews.utils.UIHelper;
import com.fenvario.shaoxingnews.view.XDPullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements both refresh listener types, so the no-argument onRefresh serves the swipe layout and
 * the one-argument form serves the list.
 */
public class NewsCommentAllActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener, PullToRefreshBase.OnRefreshListener<ListView> {
    private ImageButton leftIb;
    private TextView rightTv;
    private XDPullToRefreshListView mListView;
    private NewsCommentAllAdapter baseAdapter;
    private View emptyLayout;
    private SwipeRefreshLayout refreshLayout;
    private NewsService newsService;
    private Button sendCommentBt;
    private View commentView;
    private int pageNumber = 1;
    private long nId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_comment_all);
        initViews();
        initListener();
    }

    @Override
    protected void initViews() {
        newsService = new NewsService(mActivity);
        nId = super.getIntent().getLongExtra("nId", 0L);
        emptyLayout = super.findViewById(R.id.empty_data_item_view);
        TextView headerTv = (TextView) super.findViewById(R.id.header_layout_content_tv);
        leftIb = (ImageButton) super.findViewById(R.id.header_layout_left_operate_ib);
        rightTv = (TextView) super.findViewById(R.id.header_layout_right_operate_ib);
        mListView = (XDPullToRefreshListView) super.findViewById(R.id.pull_refresh_list);
        refreshLayout = (SwipeRefreshLayout) super.findViewById(R.id.swipe_refresh_layout);
        commentView = super.findViewById(R.id.activity_news_comment_all_send_comment_layout);
        sendCommentBt = (Button) super.findViewById(R.id.activity_news_comment_all_send_comment_bt);
        refreshLayout.setColorSchemeResources(R.color.holo_blue_bright,
                R.color.holo_green_light, R.color.holo_orange_light,
                R.color.holo_red_light);

        baseAdapter = new NewsCommentAllAdapter(mContext, nId, newsService);
        mListView.getRefreshableView().setDivider(new ColorDrawable(Color.parseColor("#00ffffff")));
        mListView.setAdapter(baseAdapter);
        // Posted, so the first page is fetched after onCreate returns, with the spinner showing.
        setRefreshing(refreshLayout, true);

        headerTv.setText("全部评论");
    }

    @Override
    protected void initListener() {
        mListView.setOnScrollListener(this);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        leftIb.setOnClickListener(new ClickListener());
        emptyLayout.setOnClickListener(new ClickListener());
        // The send listener receives nId and commentView. On success the list reloads from page 1
        // through setRefreshing; on failure only a toast appears.
        sendCommentBt.setOnClickListener(new NewsCommentClickListener(-1L, nId,
                3, mContext, true, newsService, commentView, new DefaultCallBack() {

            @Override
            public void fail(Object value) {
                UIHelper.showToast(mActivity, "发布失败,请稍后重试!");
            }

            @Override
            public void success(Object value) {
                UIHelper.showToast(mActivity, "发布成功!");
                setRefreshing(refreshLayout, true);
            }
        }));
    }

    @Override
    public void onRefresh() {
        // A swipe always restarts at page 1 and drops whatever page count the pull refresh built
        // up.
        pageNumber = 1;
        initData();
    }


    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Incremented before the request. A failed page is rolled back in fail.
        pageNumber++;
        initData();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean enable = true;
        // Swipe is enabled only when the list has no rows, or when its first row is at position 0
        // with a top of 0.
        if (view != null && view.getChildCount() > 0) {
            boolean firstItemVisible = view.getFirstVisiblePosition() == 0;
            boolean topOfFirstItemVisible = view.getChildAt(0).getTop() == 0;
            enable = firstItemVisible && topOfFirstItemVisible;
        }
        refreshLayout.setEnabled(enable);
    }

    private void setRefreshing(final SwipeRefreshLayout mSRLayout, final boolean refreshing) {
        mSRLayout.post(new Runnable() {

            @Override
            public void run() {
                mSRLayout.setRefreshing(refreshing);
                if (refreshing) {
                    NewsCommentAllActivity.this.onRefresh();
                }
            }
        });
    }

    private void initData() {
        // Both lists are new on each call and are read only inside the callbacks.
        final List<NewsCommentItem> dataList = new ArrayList<>();
        final ArrayList<NewsCommentItem> hotList = new ArrayList<>();
        newsService.doGetNewsCommentList(false, nId, pageNumber, hotList, dataList, new DefaultCallBack() {
            @Override
            public void success(Object value) {
                if (pageNumber == 1) {
                    // Hot comments come first, then regular ones. hotPosition is the hot count, or
                    // -1 when there are none. With 3 hot and 10 regular comments, the adapter gets
                    // 13 items and hotPosition 3.
                    int hotPosition = hotList.size() > 0 ? hotList.size() : -1;
                    hotList.addAll(dataList);
                    baseAdapter.onRefresh(hotList, true, hotPosition);
                } else
                    baseAdapter.onRefresh(dataList);
                // The header counts the items loaded so far, hot ones included, not a total for
                // the news item.
                rightTv.setText(baseAdapter.getCount() + "条");
            }

            @Override
            public void fail(Object value) {
                if (pageNumber == 1) {
                    // Clearing the adapter makes complete show the empty view.
                    baseAdapter.clear();
                } else {
                    // The failed page is asked for again by the next pull-up.
                    pageNumber--;
                }
            }

            @Override
            public void complete(Object value) {
                mListView.onRefreshComplete();
                // False only stops the swipe spinner and does not start another load.
                setRefreshing(refreshLayout, false);
                emptyLayout.setVisibility(baseAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Click positions run one ahead of adapter indexes here, so position 1 opens item 0.
        NewsCommentItem newsCommentItem = (NewsCommentItem) baseAdapter.getItem(position - 1);
        Intent intent = new Intent(this, NewsCommentInfoActivity.class);
        intent.putExtra("newsCommentItem", newsCommentItem);
        intent.putExtra("nId", nId);
        startActivity(intent);
    }

    class ClickListener extends NoDoubleClickListener {

        @Override
        public void onNoDoubleClick(View v) {
            if (v.getId() == R.id.header_layout_left_operate_ib) {
                NewsCommentAllActivity.this.finish();
            } else if (v.getId() == R.id.empty_data_item_view) {
                // A retry from the empty view goes through the same spinner-and-page-1 path as a
                // swipe.
                NewsCommentAllActivity.this.setRefreshing(refreshLayout, true);
            }
        }
    }
}
