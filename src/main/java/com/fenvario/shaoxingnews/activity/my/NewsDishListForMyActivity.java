/*
 * Lists the current user's own reports page by page in a pull-to-refresh list. getData passes
 * pageNum and the shared dataList to SystemService.findDishList, then on success either pushes the
 * list to the adapter or shows the empty view. isRefresh stays set while a request runs, so an
 * overlapping pull only ends its animation. The refresh listener adjusts pageNum before each call,
 * and complete clears the flag again.
 */
package com.fenvario.shaoxingnews.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.activity.BaseActivity;
import com.fenvario.shaoxingnews.adapter.NewsDishListForMyAdapter;
import com.fenvario.shaoxingnews.callback.INetCallBack;
import com.fenvario.shaoxingnews.entity.my.NewsDishItem;
import com.fenvario.shaoxingnews.service.SystemService;
import com.fenvario.shaoxingnews.view.MyPullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的爆料列表
 */
public class NewsDishListForMyActivity extends BaseActivity {
    private MyPullToRefreshListView listView;
    private NewsDishListForMyAdapter dataAdapter;
    private View noData;

    /**
     * Shared by the service, which fills it, and the adapter, which displays it.
     */
    private List<NewsDishItem> dataList = new ArrayList<>();
    /**
     * True from the start of getData until the callback's complete, and blocks a second request
     * meanwhile.
     */
    private boolean isRefresh = false;
    /**
     * Counts from 1; pull-up raises it, pull-down resets it, and a failed load lowers it again.
     */
    private int pageNum = 1;
    private SystemService systemService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.news_dish_list_layout);

        systemService = new SystemService(this);
        initViews();
        initListener();
    }

    @Override
    protected void initViews() {
        TextView contentTv = (TextView) super.findViewById(R.id.header_layout_content_tv);
        contentTv.setText("我的爆料");

        noData = findViewById(R.id.nodata);
        // Tapping the empty view reloads the current page.
        noData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
        dataAdapter = new NewsDishListForMyAdapter(this);
        listView = (MyPullToRefreshListView) findViewById(R.id.pull_refresh_list);
        listView.setAdapter(dataAdapter);
        // The first page loads here, before initListener attaches the pull handlers.
        getData();
    }

    @Override
    protected void initListener() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down goes back to page 1 and empties dataList, so the first page replaces
                // what was shown; while a load runs, getData only ends the pull and nothing changes.
                if (!isRefresh) {
                    pageNum = 1;
                    dataList.clear();
                    dataAdapter.notifyDataSetChanged();// the adapter reads dataList itself
                }
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up requests the next page and keeps dataList, unlike pull-down, which
                // clears it; while a load runs the page stays.
                if (!isRefresh) pageNum++;
                getData();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void getData() {
        // A load is already running, so only the pull indicator is closed and pageNum and dataList
        // stay untouched.
        if (isRefresh) {
            listView.onRefreshComplete();
            return;
        }
        isRefresh = true;
        systemService.findDishList(pageNum, 1, dataList, new INetCallBack() {
            @Override
            public void success(Object value) {
                dataAdapter.notifyDataSetChanged();
                if (dataList.size() > 0) {
                    noData.setVisibility(View.GONE);
                    // The adapter gets dataList only when it holds entries; an empty result shows
                    // the empty view instead.
                    dataAdapter.onRefresh(dataList, true);
                } else {
                    noData.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void fail(Object value) {
                // The failed page is asked for again by the next pull-up; with nothing shown the
                // empty view offers a retry.
                if (pageNum > 1) pageNum--;
                if (dataList.size() == 0) noData.setVisibility(View.VISIBLE);
            }

            @Override
            public void complete(Object value) {
                // Clearing the flag here, and not in success or fail, lets either outcome unlock
                // the next pull.
                isRefresh = false;
                listView.onRefreshComplete();
            }
        });

    }

}
