/*
 * Lists information items of one type, fetched ten at a time through InfoService with a server
 * cursor lid, where lid 0 means the first page. A swipe down or a tap on the empty view resets the
 * cursor and the seen-id map and reloads. A pull from the list end fetches the next page with the
 * current cursor. Each response is shuffled, stripped of ids already shown and handed to the
 * adapter, and its lid becomes the cursor for the next call. Loading starts only once the fragment
 * is visible and has a view, and tapping an item opens its detail screen for a result.
 */
package com.fenvario.shaoxingnews.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.activity.ConsultInfoActivity;
import com.fenvario.shaoxingnews.adapter.ConsultInfoAdapter;
import com.fenvario.shaoxingnews.callback.DefaultCallBack;
import com.fenvario.shaoxingnews.entity.InfomationItem;
import com.fenvario.shaoxingnews.service.InfoService;
import com.fenvario.shaoxingnews.view.XDPullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;

public class ConsultListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

    private ConsultInfoAdapter baseAdapter;
    private SwipeRefreshLayout refreshLayout;
    private View emptyLayout;
    private XDPullToRefreshListView mListView;

    /**
     * Every infoId shown since the last full refresh, used to drop repeats across pages; it is
     * cleared together with lid in onRefresh.
     */
    private HashMap<Long, InfomationItem> infoIteMaps;
    private long type;
    /**
     * Paging cursor sent to findList; 0 requests the first page, and each successful response
     * replaces it with its lid field.
     */
    private int lid;
    private InfoService infoService;
    private boolean isVisible;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.general_list, container, false);
        infoService = new InfoService(super.getActivity());
        type = super.getArguments().getLong("type", 0);
        infoIteMaps = new HashMap<Long, InfomationItem>();
        initView(view);
        initListener();
        return view;
    }

    private void initView(View view) {
        baseAdapter = new ConsultInfoAdapter(getActivity());
        emptyLayout = view.findViewById(R.id.empty_data_item_view);
        mListView = (XDPullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);
        mListView.setAdapter(baseAdapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isVisible) {
            setRefreshing(refreshLayout,true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            if (getView() != null) {
                // Only an empty list reloads, so returning to a tab that already has items keeps
                // them.
                if (baseAdapter != null && baseAdapter.getCount() == 0) {
                    setRefreshing(refreshLayout,true);
                }
            }
        }
    }

    private void initListener() {
        emptyLayout.setOnClickListener(this);
        mListView.setOnRefreshListener(this);
        refreshLayout.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
    }

    @Override
    public void onRefresh() {
        lid = 0;
        infoIteMaps.clear();
        initData();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Swipe refresh is allowed only when the first row sits at the very top, so dragging down
        // in the middle of the list scrolls it instead of reloading.
        boolean enable = true;
        if (view != null && view.getChildCount() > 0) {
            boolean firstItemVisible = view.getFirstVisiblePosition() == 0;
            boolean topOfFirstItemVisible = view.getChildAt(0).getTop() == 0;
            enable = firstItemVisible && topOfFirstItemVisible;
        }
        refreshLayout.setEnabled(enable);
    }

    private void setRefreshing(final SwipeRefreshLayout mSRLayout, final boolean refreshing) {
        // Posted so it runs on the UI thread after the current layout pass.
        // SwipeRefreshLayout.setRefreshing does not call its listener, so a true value triggers
        // onRefresh here to start the load.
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
        // The click position is one higher than the adapter index, so position 1 maps to item 0.
        InfomationItem infomationItem = (InfomationItem) baseAdapter.getItem(position - 1);
        Intent intent = new Intent(getActivity(), ConsultInfoActivity.class);
        intent.putExtra("item", infomationItem);
        startActivityForResult(intent, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1000 is the detail screen opened in onItemClick. Only an OK result with isDraw
        // set and a nonzero infoId updates that item in the adapter.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            boolean isDraw = data.getBooleanExtra("isDraw", false);
            long infoId = data.getLongExtra("infoId", 0);
            if (isDraw && infoId != 0) {
                baseAdapter.onRefresh(infoId);
            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        initData();
    }

    private void initData() {
        getDataServer();
    }

    private void getDataServer() {
        final ArrayList<InfomationItem> itemLists = new ArrayList<InfomationItem>();
        // Ten items per request, with lid as the cursor; the callbacks below read itemLists.
        infoService.findList(false, lid, 10, type, itemLists, new DefaultCallBack() {
            @Override
            public void success(Object value) {
                Collections.shuffle(itemLists);
                // Drop items that are already shown
                for (int i = 0; i < itemLists.size(); i++) {
                    InfomationItem infomationItem = itemLists.get(i);
                    // Lookups use the boxed infoId. After a removal the index steps back, so the
                    // element shifted into slot i is checked too. Example: ids [5,7,5] with 5
                    // already seen leave [7].
                    if (!infoIteMaps.keySet().contains(infomationItem.getInfoId())) {
                        infoIteMaps.put(infomationItem.getInfoId(), infomationItem);
                    } else {
                        itemLists.remove(i);
                        i--;
                    }
                }
                // This runs before lid is updated, so the flag is true exactly when this response
                // answered a first-page request.
                baseAdapter.onRefresh(itemLists, lid == 0);
                if (value != null) {
                    JSONObject json = (JSONObject) value;
                    // The server's lid becomes the cursor for the next pull from the end.
                    lid = json.optInt("lid");
                }
                // The count is taken after duplicates are removed. A page of 10 with 2 repeats
                // leaves 8, which turns pull-from-end loading off until a later full page sets
                // PULL_FROM_END again.
                if (itemLists.size() < 10) {
                    mListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
                } else {
                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                }
            }

            @Override
            public void fail(Object value) {
                // A failed first page clears the adapter. A failed later page keeps the shown
                // items and leaves lid unchanged, so the next pull repeats the same request.
                if (lid == 0) {
                    baseAdapter.onRefresh(itemLists, true);
                }
            }

            @Override
            public void complete(Object value) {
                // Runs after either outcome; passing false to setRefreshing only stops the spinner
                // and starts no new load.
                mListView.onRefreshComplete();
                setRefreshing(refreshLayout, false);
                emptyLayout.setVisibility(baseAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.empty_data_item_view:
                setRefreshing(refreshLayout, true);
                break;
        }
    }
}
