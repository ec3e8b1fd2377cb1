/*
 * Shows a paged list of items for one tag, with two refresh gestures. Pulling down on the
 * SwipeRefreshLayout resets the lastTime cursor and reloads from the start. The list's own pull
 * gesture loads the next batch from the current cursor. initData asks DiscoverService.findLifeList
 * for items and passes them to the adapter, replacing the list when lastTime was null and
 * appending otherwise; lastTime then advances to the last item's dishTime. The first load starts
 * on visibility or in onActivityCreated, and any unread count in the response is passed to
 * UnReadCountListener.
 */
package com.fenvario.shaoxingnews.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.adapter.GeneralAdapter;
import com.fenvario.shaoxingnews.adapter.LifeAdapter;
import com.fenvario.shaoxingnews.callback.DefaultCallBack;
import com.fenvario.shaoxingnews.entity.DiscoverItem;
import com.fenvario.shaoxingnews.entity.KeyValue;
import com.fenvario.shaoxingnews.listener.NoDoubleClickListener;
import com.fenvario.shaoxingnews.service.DiscoverService;
import com.fenvario.shaoxingnews.view.XDPullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements both OnRefreshListener types: onRefresh() with no argument is the full reload, and
 * onRefresh(refreshView) loads the next batch.
 */
public class LifeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, PullToRefreshBase.OnRefreshListener<ListView>{
    /**
     * 数据的适配器.
     */
    private GeneralAdapter baseAdapter;
    /**
     * 标签.
     */
    private KeyValue keyValue;
    /**
     * 是否对用户可见.
     */
    private boolean isVisible;
    /** 主布局,下拉刷新. */
    private XDPullToRefreshListView mListView;
    private SwipeRefreshLayout refreshLayout;
    /** 当没有数据的时候. */
    private View emptyLayout;
    /*** 下一页的记录. */
    private int pageNumber = 1;
    private DiscoverService discoverService;
    /**
     * Null means the next load is a fresh first page; otherwise it holds the dishTime of the last
     * loaded item and serves as the paging cursor.
     */
    private Long lastTime;
    /**
     * Called with no null check on every successful load that returns a JSONObject, so it must be
     * set before data loads.
     */
    private UnReadCountListener unReadCountListener;

    public void setUnReadCountListener(UnReadCountListener unReadCountListener) {
        this.unReadCountListener = unReadCountListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_general_list, container, false);
        // The arguments must hold a KeyValue under "keyValue"; its value selects which list
        // findLifeList returns.
        keyValue = (KeyValue) super.getArguments().getSerializable("keyValue");
        FragmentActivity activity = super.getActivity();
        initViews(activity, root);
        initListener();
        return root;
    }

    private void initViews(FragmentActivity activity, View rootView) {
        discoverService = new DiscoverService(activity);
        emptyLayout = rootView.findViewById(R.id.empty_data_item_view);
        mListView = rootView.findViewById(R.id.pull_refresh_list);
        refreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.holo_blue_bright,
                R.color.holo_green_light,
                R.color.holo_orange_light,
                R.color.holo_red_light);
        // 取消Item的分割线.
        mListView.getRefreshableView().setDivider(new ColorDrawable(Color.parseColor("#00ffffff")));
        baseAdapter = new LifeAdapter(activity, discoverService, mListView);
        mListView.setAdapter(baseAdapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the first load when setUserVisibleHint(true) ran before the view existed and so
        // could not load.
        if (isVisible) {
            setRefreshing(refreshLayout, true);
        }
    }

    /**
     * 当Fragment展示到Activity中时.
     * isVisibleToUser:当Fragment展示时为true,否则为false.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        // 初始化数据.
        boolean isInteriorVerify = isVisibleToUser && super.getView() != null;
        // baseAdapter is null before onCreateView, which makes isNoData false. Loading only an
        // empty list means returning to a tab that already has data does not reload it.
        boolean isNoData = (baseAdapter != null && baseAdapter.getCount() == 0);
        if (isInteriorVerify && isNoData) {
            setRefreshing(refreshLayout, true);
        }
    }

    private void initListener() {
        mListView.setOnScrollListener(this);
        mListView.setOnRefreshListener(this);
        refreshLayout.setOnRefreshListener(this);
        // Tapping the empty view retries the load; NoDoubleClickListener filters out repeated
        // taps.
        emptyLayout.setOnClickListener(new ClickListener());
    }


    @Override
    public void onRefresh() {
        // 在刷新数据的时候,页面归零.
        pageNumber = 1;
        // Clearing lastTime makes the next successful load replace the adapter contents, because
        // success passes lastTime == null as true.
        lastTime = null;
        initData();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Swipe refresh is enabled only when the first item sits flush at the top, so pulling down
        // mid-list scrolls the list instead. A list with no children keeps it enabled.
        boolean enable = true;
        if (view != null && view.getChildCount() > 0) {
            // 第一个可见的ITEM.
            boolean firstItemVisible = view.getFirstVisiblePosition() == 0;
            // 第一个ITEM显示在头部.
            boolean topOfFirstItemVisible = view.getChildAt(0).getTop() == 0;
            enable = firstItemVisible && topOfFirstItemVisible;
        }
        refreshLayout.setEnabled(enable);
    }

    /**
     * Passing true starts onRefresh, which resets paging and loads; passing false only hides the
     * spinner.
     */
    private void setRefreshing(final SwipeRefreshLayout mSRLayout, final boolean refreshing) {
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

    /** 上拉加载数据. */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Keeps lastTime, so the results are appended after the existing items.
        initData();
    }

    /** 初始化数据 */
    private void initData() {
        // A new list for each call; findLifeList fills it before success reads it.
        final List<DiscoverItem> discoverItems = new ArrayList<>();
        discoverService.findLifeList(lastTime, pageNumber, keyValue.getValue(), discoverItems, new DefaultCallBack() {
            @Override
            public void success(Object value) {
                // lastTime is read here before it is updated below, so true means the first page
                // and the list is replaced. Swapping the order would make first pages append.
                baseAdapter.onRefresh(discoverItems, lastTime == null);
                if (value instanceof JSONObject) {
                    JSONObject json = (JSONObject) value;
                    unReadCountListener.unReadSocialCount(json.optInt("unReadSocialCount"));
                }
                // 获取时间.
                if (discoverItems.size() > 0) {
                    // If a batch ends with dishTime T, the next pull-up sends T as the cursor. An
                    // empty batch leaves lastTime as it was, so the next request repeats the same
                    // cursor.
                    lastTime = discoverItems.get(discoverItems.size() - 1).dishTime;
                }
            }

            @Override
            public void fail(Object value) {
                // A failed first page clears the list by passing the empty list with replace set;
                // a failed later page keeps the items already shown.
                if (lastTime == null) {
                    baseAdapter.onRefresh(discoverItems, true);
                }
            }

            @Override
            public void complete(Object value) {
                // Stops both spinners and shows the empty view only when the adapter holds no
                // items.
                mListView.onRefreshComplete();
                setRefreshing(refreshLayout, false);
                boolean isLifeEmpty = baseAdapter.getCount() == 0;
                emptyLayout.setVisibility(isLifeEmpty ? View.VISIBLE : View.GONE);
            }
        });
    }

    /** 无数据时回调事件. */
    class ClickListener extends NoDoubleClickListener {
        @Override
        public void onNoDoubleClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.empty_data_item_view) {
                setRefreshing(refreshLayout, true);
            }
        }
    }

    /**
     * Implemented by the owner of this fragment to receive the unread social count from each load.
     */
    public interface UnReadCountListener {
        /**
         * 设置未读条数.
         *
         * @param count 未读条数.
         */
        void unReadSocialCount(int count);
    }
}
