/*
 * Shows a paged list of vote items fetched through VoteService, with two loading paths that share
 * pageNumber and lastTime. The initial load, the swipe gesture and a tap on the empty view all go
 * through onRefresh() and restart at page 1. The pull-to-refresh list's own callback moves on to
 * the next page. Each request fills a fresh list that initData's callbacks pass to the adapter,
 * with a flag that is true only for page 1. Tapping a row opens VoteInfoActivity for that item,
 * and the header buttons close the screen or open VoteRecordActivity.
 */
package com.fenvario.shaoxingnews.activity;

import android.content.Intent;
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
import com.fenvario.shaoxingnews.activity.my.VoteRecordActivity;
import com.fenvario.shaoxingnews.adapter.GeneralAdapter;
import com.fenvario.shaoxingnews.adapter.VoteInfoAdapter;
import com.fenvario.shaoxingnews.callback.DefaultCallBack;
import com.fenvario.shaoxingnews.entity.VoteItem;
import com.fenvario.shaoxingnews.listener.NoDoubleClickListener;
import com.fenvario.shaoxingnews.service.VoteService;
import com.fenvario.shaoxingnews.view.XDPullToRefreshListView;

import java.util.ArrayList;

/**
 * 投票列表
 */
public class VoteListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener, PullToRefreshBase.OnRefreshListener<ListView> {

    private int pageNumber = 1;//当前页数
    /**
     * Cursor sent with each request. It is null on a full reload and afterwards holds the time of
     * the last item received; an empty page leaves it unchanged, so the next request sends the
     * same cursor again.
     */
    private Long lastTime;//最后一个item的时间

    private ImageButton leftIb;//返回按钮
    private Button rightBt;//投票记录
    private XDPullToRefreshListView mListView;//下拉刷新listView
    private View emptyLayout;//empty页面
    private SwipeRefreshLayout refreshLayout;//swipeRefreshLayout

    private VoteService voteService;//投票功能的service
    private GeneralAdapter baseAdapter;//投票列表适配器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_vote_list);

        this.initViews();
        this.initListener();
    }

    @Override
    protected void initViews() {
        voteService = new VoteService(mActivity);
        baseAdapter = new VoteInfoAdapter(mContext);

        emptyLayout = super.findViewById(R.id.empty_data_item_view);
        rightBt = (Button) super.findViewById(R.id.header_layout_right_operate_ib);
        TextView contentTv = (TextView) super.findViewById(R.id.header_layout_content_tv);
        leftIb = (ImageButton) super.findViewById(R.id.header_layout_left_operate_ib);
        mListView = ((XDPullToRefreshListView) super.findViewById(R.id.pull_refresh_list));
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);

        mListView.setAdapter(baseAdapter);
        // Starts the first load: the posted runnable shows the spinner and calls onRefresh(), so
        // data is requested from the UI thread once the view can run posted work.
        setRefreshing(refreshLayout, true);//默认下拉刷新

        rightBt.setText("投票记录");
        contentTv.setText("投票调查");
    }

    @Override
    protected void initListener() {
        mListView.setOnScrollListener(this);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        leftIb.setOnClickListener(new ClickListener());
        rightBt.setOnClickListener(new ClickListener());
        emptyLayout.setOnClickListener(new ClickListener());
    }

    /**
     * The no-argument overload comes from SwipeRefreshLayout and is also called through
     * setRefreshing(true). It resets paging so page 1 is requested with no time cursor.
     */
    @Override
    public void onRefresh() {
        pageNumber = 1;
        lastTime = null;
        initData();
    }

    /**
     * Called by the pull-to-refresh list to load more. The page advances before the request (for
     * example 1 to 2), while lastTime still holds the cursor from the previous page.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        pageNumber++;
        initData();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Lets the swipe layout react to downward drags only while the list is scrolled fully to
        // the top, so ordinary scrolling back up is not taken as a refresh.
        boolean enable = true;
        if (view != null && view.getChildCount() > 0) {
            boolean firstItemVisible = view.getFirstVisiblePosition() == 0;
            boolean topOfFirstItemVisible = view.getChildAt(0).getTop() == 0;
            // Both checks must hold: if position 0 is visible but scrolled by a few pixels, its
            // top is negative and the swipe is disabled. With no children the swipe stays enabled,
            // so an empty list can still be refreshed.
            enable = firstItemVisible && topOfFirstItemVisible;
        }
        refreshLayout.setEnabled(enable);
    }

    /**
     * 设置刷新
     */
    private void setRefreshing(final SwipeRefreshLayout mSRLayout, final boolean refreshing) {
        // Posted to the layout's queue instead of run at once. With true it also starts a page-1
        // reload; with false it only hides the spinner.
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

    /**
     * 获取数据
     */
    private void initData() {
        // A new list for each request, passed to findList and read back by this request's
        // callbacks, so each response is handled with its own list.
        final ArrayList<VoteItem> voteItems = new ArrayList<VoteItem>();
        voteService.findList(false, lastTime, pageNumber, voteItems, new DefaultCallBack() {

            @Override
            public void success(Object value) {
                if (voteItems.size() > 0) {
                    // The last item's time becomes the cursor for the next page.
                    lastTime = voteItems.get(voteItems.size() - 1).time;
                }
                baseAdapter.onRefresh(voteItems, pageNumber == 1);
            }

            @Override
            public void fail(Object value) {
                // A failed first page still gives the adapter a reset call with this request's
                // list. A failed later page leaves the adapter untouched, and pageNumber stays at
                // the page that was tried.
                if (pageNumber == 1) {
                    baseAdapter.onRefresh(voteItems, true);
                }
            }

            @Override
            public void complete(Object value) {
                // Stops both indicators, since either gesture may have started this request.
                mListView.onRefreshComplete();
                setRefreshing(refreshLayout, false);

                // The empty view depends on the adapter's total count, so it appears only when no
                // rows remain at all.
                emptyLayout.setVisibility(baseAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }

        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The click position runs one ahead of the adapter index, so position 1 reads adapter item
        // 0.
        VoteItem voteItem = (VoteItem) baseAdapter.getItem(position - 1);

        Intent intent = new Intent(this, VoteInfoActivity.class);
        intent.putExtra("url", voteItem.reqUrl);
        intent.putExtra("title", voteItem.name);
        intent.putExtra("voteId", voteItem.id);
        super.startActivity(intent);
    }

    /**
     * One listener type serves the back button, the record button and the empty view, and tells
     * them apart by view id; NoDoubleClickListener calls onNoDoubleClick.
     */
    class ClickListener extends NoDoubleClickListener {
        @Override
        public void onNoDoubleClick(View v) {
            if (v.getId() == R.id.header_layout_left_operate_ib) {
                finish();
            } else if (v.getId() == R.id.header_layout_right_operate_ib) {
                startActivity(new Intent(mActivity, VoteRecordActivity.class));
            } else if (v.getId() == R.id.empty_data_item_view) {
                // Tapping the empty view retries with a full reload from page 1.
                setRefreshing(refreshLayout, true);
            }
        }
    }

}
