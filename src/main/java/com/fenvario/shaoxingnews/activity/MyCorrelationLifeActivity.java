/*
 * Lists unread life items on one screen. initViews builds the service, the adapter and the header.
 * initData then asks the discover service for items and hands them to the adapter on success.
 * complete shows or hides the empty-data view based on the adapter's count, and that view also
 * works as a retry button. The header's left button closes the screen. onCreate runs initViews
 * before initListener and initData because both use the fields it sets.
 */
package com.fenvario.shaoxingnews.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.adapter.FlowSnatchAdapter;
import com.fenvario.shaoxingnews.adapter.GeneralAdapter;
import com.fenvario.shaoxingnews.adapter.LifeAdapter;
import com.fenvario.shaoxingnews.callback.DefaultCallBack;
import com.fenvario.shaoxingnews.entity.DiscoverItem;
import com.fenvario.shaoxingnews.listener.NoDoubleClickListener;
import com.fenvario.shaoxingnews.service.DiscoverService;

import java.util.ArrayList;
import java.util.List;

public class MyCorrelationLifeActivity extends BaseActivity {
    private ImageButton leftIb;
    private ListView mListView;
    private GeneralAdapter baseAdapter;
    private View emptyLayout;
    private DiscoverService discoverService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_my_correlation_life);
        initViews();
        initListener();
        initData();
    }

    @Override
    protected void initViews() {
        discoverService = new DiscoverService(mActivity);

        baseAdapter = new FlowSnatchAdapter(mContext);
        emptyLayout = super.findViewById(R.id.empty_data_item_view);
        TextView contentTv = (TextView) super.findViewById(R.id.header_layout_content_tv);
        leftIb = (ImageButton) super.findViewById(R.id.header_layout_left_operate_ib);
        mListView = (ListView) super.findViewById(R.id.activity_my_correlation_life_lv);
        baseAdapter = new LifeAdapter(mActivity, discoverService, mListView);
        mListView.setAdapter(baseAdapter);
        contentTv.setText("我的消息");
    }

    private void initData() {
        final List<DiscoverItem> discoverItems = new ArrayList<>();
        // The list starts empty and is read back only inside the callback. Each call builds a new
        // list, so a retry never sees items from an earlier attempt.
        discoverService.findMyUnReadLifeList(discoverItems, new DefaultCallBack() {
            @Override
            public void success(Object value) {
                // True is passed on every load, since this screen has no paging.
                baseAdapter.onRefresh(discoverItems, true);
            }

            @Override
            public void complete(Object value) {
                // Uses the adapter's count, not the fetched list, so the result matches what is
                // actually shown in the list.
                emptyLayout.setVisibility(baseAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected void initListener() {
        emptyLayout.setOnClickListener(new ClickListener());
        leftIb.setOnClickListener(new ClickListener());
    }

    class ClickListener extends NoDoubleClickListener {

        @Override
        public void onNoDoubleClick(View v) {
            // Both views share one listener class and are told apart by id. Tapping the empty view
            // reloads the same unread list.
            if (v.getId() == R.id.header_layout_left_operate_ib) {
                MyCorrelationLifeActivity.this.finish();
            } else if (v.getId() == R.id.empty_data_item_view) {
                MyCorrelationLifeActivity.this.initData();
            }
        }
    }
}
