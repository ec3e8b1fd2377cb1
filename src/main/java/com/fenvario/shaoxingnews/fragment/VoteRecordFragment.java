/*
 * Lists the user's vote records of one type, paged through VoteService, and opens a tapped record
 * in VoteInfoActivity. Swipe-down, a tap on the empty view and first visibility go through
 * setRefreshing to onRefresh, which reloads page 1. A pull-up asks for the next page. initData
 * shares pageNumber with both paths and rolls it back when a later page fails.
 */
package com.fenvario.shaoxingnews.fragment;

import android.content.Context;
import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.activity.VoteInfoActivity;
import com.fenvario.shaoxingnews.adapter.GeneralAdapter;
import com.fenvario.shaoxingnews.adapter.VoteRecordAdapter;
import com.fenvario.shaoxingnews.callback.DefaultCallBack;
import com.fenvario.shaoxingnews.entity.VoteItem;
import com.fenvario.shaoxingnews.listener.NoDoubleClickListener;
import com.fenvario.shaoxingnews.service.VoteService;
import com.fenvario.shaoxingnews.view.XDPullToRefreshListView;

import java.util.ArrayList;

public class VoteRecordFragment extends Fragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, PullToRefreshBase.OnRefreshListener<ListView> {
    /**
     * 数据页数
     */
    private int pageNumber = 1;
    /**
     * ViewList
     **/
    private XDPullToRefreshListView mListView;

    private SwipeRefreshLayout refreshLayout;

    /**
     * Declared as GeneralAdapter but always built as VoteRecordAdapter in initViews.
     */
    private GeneralAdapter baseAdapter;

    private VoteService voteService;

    private View emptyLayout;

    private boolean isVisible;

    /**
     * Vote record type sent with every request; onCreateView uses 3 when the argument is absent.
     */
    private int type;

    public static VoteRecordFragment newInstance(int type) {
        VoteRecordFragment fragment = new VoteRecordFragment();
        Bundle data = new Bundle();
        data.putInt("type", type);
        fragment.setArguments(data);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_general_list, container, false);
        // Arguments must come from newInstance; without them getArguments yields nothing to read.
        type = super.getArguments().getInt("type", 3);
        initViews(view);
        initListener();
        return view;
    }

    private void initViews(View view) {
        FragmentActivity activity = super.getActivity();
        Context context = activity.getApplicationContext();
        voteService = new VoteService(activity);
        baseAdapter = new VoteRecordAdapter(context);
        emptyLayout = view.findViewById(R.id.empty_data_item_view);
        mListView = (XDPullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);
        // The divider colour has zero alpha, so rows show no visible separator.
        mListView.getRefreshableView().setDivider(new ColorDrawable(Color.parseColor("#00000000")));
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
        pageNumber = 1;
        initData();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up moves to the next page; fail in initData steps it back if that page does not
        // load.
        pageNumber++;
        initData();
    }

    private void initData() {
        final ArrayList<VoteItem> voteItems = new ArrayList<>();
        voteService.findMyVoteList(false, type, pageNumber, voteItems, new DefaultCallBack() {
            @Override
            public void success(Object value) {
                // Replaces the list only for page 1, for example after a swipe-down; pages 2 and
                // up are passed with false.
                baseAdapter.onRefresh(voteItems, pageNumber == 1);
            }

            @Override
            public void fail(Object value) {
                // A failed first page is shown as an empty list.
                if (pageNumber == 1) {
                    baseAdapter.onRefresh(voteItems, true);
                } else {
                    // The failed page is asked for again by the next pull-up.
                    pageNumber--;
                }
            }

            @Override
            public void complete(Object value) {
                mListView.onRefreshComplete();
                setRefreshing(refreshLayout, false);
                // The empty view shows only when nothing is listed after either outcome.
                emptyLayout.setVisibility(baseAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean enable = true;
        // Swipe-down is allowed only while the first row's top edge is at the list's top; an empty
        // list leaves it enabled.
        if (view != null && view.getChildCount() > 0) {
            boolean firstItemVisible = view.getFirstVisiblePosition() == 0;
            boolean topOfFirstItemVisible = view.getChildAt(0).getTop() == 0;
            enable = firstItemVisible && topOfFirstItemVisible;
        }
        refreshLayout.setEnabled(enable);
    }

    private void setRefreshing(final SwipeRefreshLayout mSRLayout, final boolean refreshing) {
        // setRefreshing(true) on a SwipeRefreshLayout does not fire its listener, so the posted
        // runnable calls onRefresh itself; false only stops the spinner.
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
        // The code treats list position 1 as adapter item 0, so it subtracts one before looking up
        // the record.
        VoteItem voteItem = (VoteItem) baseAdapter.getItem(position - 1);
        Intent intent = new Intent(super.getContext(), VoteInfoActivity.class);
        intent.putExtra("url", voteItem.reqUrl);
        intent.putExtra("title", voteItem.name);
        intent.putExtra("voteId", voteItem.id);
        super.startActivity(intent);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the first load when the visibility hint came before the view existed.
        if (isVisible) {
            setRefreshing(refreshLayout, true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        // Reloads only a visible, created fragment whose list is still empty, so returning to a
        // filled tab keeps its rows.
        if (isVisibleToUser && this.getView() != null) {
            if (baseAdapter != null && baseAdapter.getCount() == 0) {
                setRefreshing(refreshLayout, true);
            }
        }
    }

    /**
     * Tapping the empty view retries the first page.
     */
    class ClickListener extends NoDoubleClickListener {

        @Override
        public void onNoDoubleClick(View v) {
            if (v.getId() == R.id.empty_data_item_view) {
                setRefreshing(refreshLayout, true);
            }
        }
    }
}
