/*
 * Lists goods sale records of one type through GoodsService, paging by a 1-based page number. A
 * swipe down, a tap on the empty view, or becoming visible with an empty list resets to page 1 and
 * reloads. A pull from the list end requests the next page. Results go to the adapter with a flag
 * marking the first page, and a failed later page rolls the page number back. Tapping a record
 * opens its detail screen with the record id.
 */
package com.fenvario.shaoxingnews.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.activity.FlowSnatchDetailActivity;
import com.fenvario.shaoxingnews.adapter.FlowSnatchRecordAdapter;
import com.fenvario.shaoxingnews.adapter.GeneralAdapter;
import com.fenvario.shaoxingnews.callback.DefaultCallBack;
import com.fenvario.shaoxingnews.entity.my.GoodsSaleItem;
import com.fenvario.shaoxingnews.listener.NoDoubleClickListener;
import com.fenvario.shaoxingnews.service.GoodsService;
import com.fenvario.shaoxingnews.view.XDPullToRefreshListView;

import java.util.ArrayList;

public class FlowSnatchRecordFragment extends Fragment implements
        AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener,
        AbsListView.OnScrollListener, PullToRefreshBase.OnRefreshListener<ListView> {

    private XDPullToRefreshListView mListView;
    private GeneralAdapter baseAdapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Page requested by the next load; it starts at 1 and a full refresh resets it to 1.
     */
    private int pageNumber = 1;
    private int type;
    private View emptyLayout;
    private GoodsService goodsService;
    private boolean isVisible;

    /**
     * Use this factory: onCreateView reads type from these arguments and defaults to 0 if it was
     * never stored.
     */
    public static FlowSnatchRecordFragment newInstance(int type) {
        FlowSnatchRecordFragment fragment = new FlowSnatchRecordFragment();
        Bundle data = new Bundle();
        data.putInt("type", type);
        fragment.setArguments(data);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_general_list, container, false);
        type = super.getArguments().getInt("type", 0);
        initViews(view);
        initListener();
        return view;
    }

    private void initViews(View view) {
        FragmentActivity activity = super.getActivity();
        Context context = activity.getApplicationContext();
        goodsService = new GoodsService(activity);
        // The adapter receives the application context, while the service is given the activity.
        baseAdapter = new FlowSnatchRecordAdapter(context);
        emptyLayout = view.findViewById(R.id.empty_data_item_view);
        mListView = (XDPullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.holo_blue_bright,
                R.color.holo_green_light, R.color.holo_orange_light,
                R.color.holo_red_light);
        mListView.setAdapter(baseAdapter);
    }

    private void initListener() {
        mListView.setOnRefreshListener(this);
        refreshLayout.setOnRefreshListener(this);
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(this);
        emptyLayout.setOnClickListener(new ClickListener());
    }

    @Override
    public void onRefresh() {
        this.pageNumber = 1;
        initData();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Incremented before the request is sent. Example: when page 3 fails, fail moves
        // pageNumber from 3 back to 2, so the next pull asks for 3 again.
        this.pageNumber++;
        initData();
    }


    private void initData() {
        final ArrayList<GoodsSaleItem> goodsSaleItems = new ArrayList<GoodsSaleItem>();
        goodsService.fillSaleList(false, type, pageNumber, goodsSaleItems, new DefaultCallBack() {
            @Override
            public void success(Object value) {
                // pageNumber == 1 marks a response to a first-page request; every other page
                // reaches the adapter with false.
                baseAdapter.onRefresh(goodsSaleItems, pageNumber == 1);
            }

            @Override
            public void fail(Object value) {
                if (pageNumber == 1) {
                    baseAdapter.onRefresh(goodsSaleItems, true);
                } else {
                    // The failed page is asked for again by the next pull-up.
                    pageNumber--;
                }
            }

            @Override
            public void complete(Object value) {
                // Runs after either outcome; setRefreshing with false only stops the spinner and
                // does not start another load.
                mListView.onRefreshComplete();
                setRefreshing(refreshLayout, false);
                emptyLayout.setVisibility(baseAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Swipe refresh is enabled only while the first row is flush with the top, so dragging
        // inside the list scrolls it.
        boolean enable = true;
        if (view != null && view.getChildCount() > 0) {
            boolean firstItemVisible = view.getFirstVisiblePosition() == 0;
            boolean topOfFirstItemVisible = view.getChildAt(0).getTop() == 0;
            enable = firstItemVisible && topOfFirstItemVisible;
        }
        refreshLayout.setEnabled(enable);
    }

    private void setRefreshing(final SwipeRefreshLayout mSRLayout, final boolean refreshing) {
        // Posted to run on the UI thread after layout. A true value also calls onRefresh, because
        // setRefreshing on SwipeRefreshLayout does not notify its listener.
        mSRLayout.post(new Runnable() {
            @Override
            public void run() {
                mSRLayout.setRefreshing(refreshing);
                if (refreshing) {
                    onRefresh();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is offset by one from the adapter index. The record's id is sent to the
        // detail screen as the glid extra, and no result is expected.
        GoodsSaleItem goodsSaleItem = (GoodsSaleItem) baseAdapter.getItem(position - 1);
        Intent intent = new Intent(super.getContext(), FlowSnatchDetailActivity.class);
        intent.putExtra("glid", goodsSaleItem.id);
        super.startActivity(intent);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setUserVisibleHint may arrive before the view exists; this replays a true hint once the
        // activity is created.
        if (isVisible) {
            setRefreshing(refreshLayout, true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            if (getView() != null) {
                // Only an empty list reloads, so revisiting a filled tab keeps its loaded pages.
                if (baseAdapter != null && baseAdapter.getCount() == 0) {
                    setRefreshing(refreshLayout, true);
                }
            }
        }
    }


    /**
     * Handles the empty-view tap in onNoDoubleClick of this NoDoubleClickListener subclass and
     * retries with a full refresh from page 1.
     */
    class ClickListener extends NoDoubleClickListener {
        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()) {
            case R.id.empty_data_item_view:
                setRefreshing(refreshLayout, true);
                break;
            }
        }
    }


}
