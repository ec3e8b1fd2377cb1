/*
 * Shows a paged list of life items with two refresh gestures. The swipe layout's onRefresh reloads
 * from page 1, and the list's own pull refresh moves on to the next page. Both lead into initData,
 * which loads pageNumber into a fresh list and passes it to the adapter. initData's complete
 * callback stops both indicators and toggles the empty view. A load started from code goes through
 * setRefreshing(true), both at creation and from the empty view, and pageNumber is the state
 * shared between the gestures and the callbacks.
 */
package com.fenvario.shaoxingnews.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.adapter.GeneralAdapter;
import com.fenvario.shaoxingnews.adapter.MyLifeAdapter;
import com.fenvario.shaoxingnews.callback.DefaultCallBack;
import com.fenvario.shaoxingnews.entity.DiscoverItem;
import com.fenvario.shaoxingnews.listener.NoDoubleClickListener;
import com.fenvario.shaoxingnews.service.DiscoverService;
import com.fenvario.shaoxingnews.view.XDPullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Because it implements both refresh listener types, onRefresh is overloaded. The no-argument form
 * comes from the swipe layout, and the form taking a refresh view comes from the pull-to-refresh
 * list.
 */
public class MyLifeActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, PullToRefreshBase.OnRefreshListener<ListView> {
    private ImageButton leftIb;
    private GeneralAdapter baseAdapter;
    private XDPullToRefreshListView mListView;
    private View emptyLayout;
    private SwipeRefreshLayout refreshLayout;
    private DiscoverService discoverService;
    private int pageNumber = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_my_life);
        initViews();
        initListener();
    }

    @Override
    protected void initViews() {
        leftIb = (ImageButton) super.findViewById(R.id.header_layout_left_operate_ib);
        TextView contentTv = (TextView) super.findViewById(R.id.header_layout_content_tv);
        contentTv.setText("我的乐活");
        discoverService = new DiscoverService(mActivity);
        emptyLayout = super.findViewById(R.id.empty_data_item_view);
        mListView = (XDPullToRefreshListView) super.findViewById(R.id.pull_refresh_list);
        refreshLayout = (SwipeRefreshLayout) super.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
        // A colour with alpha 00 makes the item separators fully transparent.
        mListView.getRefreshableView().setDivider(new ColorDrawable(Color.parseColor("#00ffffff")));

        baseAdapter = new MyLifeAdapter(mActivity, discoverService, mListView);
        mListView.setAdapter(baseAdapter);

        // Starts the first load: the posted runnable shows the spinner and then calls onRefresh,
        // which fetches page 1.
        setRefreshing(refreshLayout, true);
    }

    @Override
    protected void initListener() {
        mListView.setOnScrollListener(this);
        mListView.setOnRefreshListener(this);
        refreshLayout.setOnRefreshListener(this);
        leftIb.setOnClickListener(new ClickListener());
        emptyLayout.setOnClickListener(new ClickListener());
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes initData fetch the first page and take the page-1 branches in its
        // callbacks.
        pageNumber = 1;
        initData();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean enable = true;
        // With no child rows the swipe stays enabled. Otherwise it is enabled only when item 0 is
        // the first visible and its top is exactly 0. If the list is scrolled even slightly, for
        // example a top of -20, the swipe is disabled so a downward drag scrolls the list instead.
        if (view != null && view.getChildCount() > 0) {
            boolean firstItemVisible = view.getFirstVisiblePosition() == 0;
            boolean topOfFirstItemVisible = view.getChildAt(0).getTop() == 0;
            enable = firstItemVisible && topOfFirstItemVisible;
        }
        refreshLayout.setEnabled(enable);
    }

    private void setRefreshing(final SwipeRefreshLayout mSRLayout, final boolean refreshing) {
        // Posting runs the change after the UI thread's current work, so it also works when called
        // from initViews inside onCreate. True then triggers a page-1 load, while false only hides
        // the spinner.
        mSRLayout.post(new Runnable() {

            @Override
            public void run() {
                mSRLayout.setRefreshing(refreshing);
                if (refreshing) {
                    MyLifeActivity.this.onRefresh();
                }
            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Advances before the request so initData asks for the next page.
        pageNumber++;
        initData();
    }


    private void initData() {
        final List<DiscoverItem> discoverItems = new ArrayList<DiscoverItem>();
        discoverService.findMyLifeList(pageNumber, discoverItems, new DefaultCallBack() {
            @Override
            public void success(Object value) {
                // pageNumber == 1 is passed as the adapter's second argument, so only the first
                // page is flagged.
                baseAdapter.onRefresh(discoverItems, pageNumber == 1);
            }

            @Override
            public void fail(Object value) {
                // Only a failed first page reaches the adapter, with the still-empty list. A
                // failed later page leaves the shown items untouched.
                if (pageNumber == 1)
                    baseAdapter.onRefresh(discoverItems, true);
            }

            @Override
            public void complete(Object value) {
                mListView.onRefreshComplete();
                // Passing false only hides the swipe spinner, so no new load starts here.
                setRefreshing(refreshLayout, false);
                //如果没有生活专题, 显示暂无专题
                emptyLayout.setVisibility(baseAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }


    class ClickListener extends NoDoubleClickListener {

        @Override
        public void onNoDoubleClick(View v) {
            if (v.getId() == R.id.header_layout_left_operate_ib) {
                MyLifeActivity.this.finish();
            } else if (v.getId() == R.id.empty_data_item_view) {
                // Retries through the same path as a swipe: the spinner shows, then page 1
                // reloads.
                MyLifeActivity.this.setRefreshing(refreshLayout, true);
            }
        }
    }
}
