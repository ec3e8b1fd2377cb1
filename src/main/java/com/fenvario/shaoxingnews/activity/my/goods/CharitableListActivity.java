/*
 * Shows a paged list of charity records under a header whose nine digit views display a donation
 * total. On open, and again on each pull-down, two requests go out: findPlayList fills adItems,
 * and findList fills fillList and statItem. On success the list goes to the adapter and lastTime
 * moves to the last item's time. On page 1 the header digits also change from the previous total
 * to statItem.countOfDonations. Pull-up raises pageNum and asks for the next page from the same
 * cursor, while pull-down first resets pageNum, lastTime and both lists.
 */
package com.fenvario.shaoxingnews.activity.my.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.activity.BaseActivity;
import com.fenvario.shaoxingnews.adapter.CharitableListAdapter;
import com.fenvario.shaoxingnews.callback.INetCallBack;
import com.fenvario.shaoxingnews.common.AutoTextView;
import com.fenvario.shaoxingnews.entity.ADItem;
import com.fenvario.shaoxingnews.entity.my.CharitableItem;
import com.fenvario.shaoxingnews.service.CharitableService;
import com.fenvario.shaoxingnews.utils.StringUtils;
import com.fenvario.shaoxingnews.utils.TimeUtils;
import com.fenvario.shaoxingnews.view.MyPullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class CharitableListActivity extends BaseActivity {
    private CharitableService charitableService;

    private MyPullToRefreshListView listView;
    private CharitableListAdapter dataAdapter;
    /**
     * Paging cursor passed to findList: null for the first page, then the time of the last item in
     * fillList after each successful load.
     */
    private Long lastTime;
    private View totalHeader;
    private AutoTextView tv_totalCount_1;
    private AutoTextView tv_totalCount_2;
    private AutoTextView tv_totalCount_3;
    private AutoTextView tv_totalCount_4;
    private AutoTextView tv_totalCount_5;
    private AutoTextView tv_totalCount_6;
    private AutoTextView tv_totalCount_7;
    private AutoTextView tv_totalCount_8;
    private AutoTextView tv_totalCount_9;
    private View noData;
    private boolean isRefresh = false;
    /**
     * Digit views from left to right; index i shows character i of the total after it is
     * zero-padded to nine digits.
     */
    private List<AutoTextView> totalCountViewList = new ArrayList<AutoTextView>();
    private int pageNum = 1;
    /**
     * Rows for the adapter; findList adds to it and only a pull-down empties it, so pages pile up
     * across pull-ups.
     */
    private List<CharitableItem> fillList = new ArrayList<CharitableItem>();
    private List<ADItem> adItems = new ArrayList<ADItem>();
    /**
     * Total last shown in the header, used as the old value when the digits change; 0 matches the
     * "0" each digit view starts with.
     */
    private long totalCount = 0;
    boolean haveAd = false, haveList = false;
    /**
     * Filled by findList with summary data; its countOfDonations is read for the header after page
     * 1 loads.
     */
    private CharitableItem statItem = new CharitableItem();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.charitable_list_layout);
        // Created before initViews, which starts the first requests through it.
        charitableService = new CharitableService(this);
        initViews();
        initListener();
    }

    @Override
    protected void initViews() {
        TextView titleTv = (TextView) super.findViewById(R.id.header_layout_content_tv);
        titleTv.setText("慈善通道");

        List<String[]> menus = new ArrayList<String[]>();
        menus.add(new String[]{"1", "慈善排行"});
        menus.add(new String[]{"2", "慈善记录"});

        listView = (MyPullToRefreshListView) findViewById(R.id.pull_refresh_list);

        // Inflated without a parent and added below as a non-selectable list header, so the total
        // scrolls with the rows.
        totalHeader = View.inflate(this, R.layout.charitable_list_header2, null);
        tv_totalCount_1 = (AutoTextView) totalHeader.findViewById(R.id.tv_totalCount_1);
        tv_totalCount_1.setText("0");
        tv_totalCount_2 = (AutoTextView) totalHeader.findViewById(R.id.tv_totalCount_2);
        tv_totalCount_2.setText("0");
        tv_totalCount_3 = (AutoTextView) totalHeader.findViewById(R.id.tv_totalCount_3);
        tv_totalCount_3.setText("0");
        tv_totalCount_4 = (AutoTextView) totalHeader.findViewById(R.id.tv_totalCount_4);
        tv_totalCount_4.setText("0");
        tv_totalCount_5 = (AutoTextView) totalHeader.findViewById(R.id.tv_totalCount_5);
        tv_totalCount_5.setText("0");
        tv_totalCount_6 = (AutoTextView) totalHeader.findViewById(R.id.tv_totalCount_6);
        tv_totalCount_6.setText("0");
        tv_totalCount_7 = (AutoTextView) totalHeader.findViewById(R.id.tv_totalCount_7);
        tv_totalCount_7.setText("0");
        tv_totalCount_8 = (AutoTextView) totalHeader.findViewById(R.id.tv_totalCount_8);
        tv_totalCount_8.setText("0");
        tv_totalCount_9 = (AutoTextView) totalHeader.findViewById(R.id.tv_totalCount_9);
        tv_totalCount_9.setText("0");

        totalCountViewList.add(tv_totalCount_1);
        totalCountViewList.add(tv_totalCount_2);
        totalCountViewList.add(tv_totalCount_3);
        totalCountViewList.add(tv_totalCount_4);
        totalCountViewList.add(tv_totalCount_5);
        totalCountViewList.add(tv_totalCount_6);
        totalCountViewList.add(tv_totalCount_7);
        totalCountViewList.add(tv_totalCount_8);
        totalCountViewList.add(tv_totalCount_9);

        noData = findViewById(R.id.nodata);
        // Tapping the empty-state view sends both requests again with the current page and cursor.
        noData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAdData();
                getData();
            }
        });
        listView.getRefreshableView().addHeaderView(totalHeader, null, false);

        dataAdapter = new CharitableListAdapter(this);
        listView.setAdapter(dataAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 两个头(下拉头和总数头)之后是第一条
                if ((position - 2 < fillList.size()) && position > 1) {
                    CharitableItem item = fillList.get(position - 2);
                    Intent intent = new Intent(CharitableListActivity.this, CharitableDetailActivity.class);
                    intent.putExtra("id", item.id);
                    startActivity(intent);
                }
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Page and cursor are reset together so findList starts again from the first page.
                pageNum = 1;
                lastTime = null;
                fillList.clear();
                adItems.clear();
                dataAdapter.notifyDataSetChanged();// the adapter reads fillList itself

                getAdData();
                getData();

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新: 今天  " + TimeUtils.getLastUpdateTime());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // lastTime is kept from the last success, so the next page follows on from the
                // last loaded item.
                pageNum++;
                getData();
            }
        });

        getAdData();
        getData();
    }

    @Override
    protected void initListener() {

    }

    /**
     * Ad items are loaded into adItems; the callbacks leave the screen as it is.
     */
    private void getAdData() {
        charitableService.findPlayList(true, 1, adItems, new INetCallBack() {
            @Override
            public void success(Object value) {

            }

            @Override
            public void fail(Object value) {

            }

            @Override
            public void complete(Object value) {

            }
        });
    }

    private void getData() {
        isRefresh = true;
        charitableService.findList(lastTime, pageNum, -1, this.statItem, fillList, new INetCallBack() {
            @Override
            public void success(Object value) {

                // The empty-state view and the list swap visibility so only one shows, and the
                // cursor advances only when there is data.
                if (fillList.size() > 0) {
                    noData.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    lastTime = fillList.get(fillList.size() - 1).time;
                } else {
                    noData.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }

                // Only page 1 updates the header; totalCount is set after the call so
                // displayNumberWheel receives the previous total as its old value.
                if (pageNum == 1) {
                    displayNumberWheel(totalCount, statItem.countOfDonations);
                    totalCount = statItem.countOfDonations;
                }
                dataAdapter.onRefresh(fillList, true);
            }

            @Override
            public void fail(Object value) {

            }

            @Override
            public void complete(Object value) {
                // Stops the pull-to-refresh indicator once the request is over.
                isRefresh = false;
                listView.onRefreshComplete();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    // 显示滚动数字
    private void displayNumberWheel(long oldDig, long newDig) {
        // Both values are zero-padded to nine characters and only differing positions are
        // rewritten: from 120 to 125, "000000120" and "000000125" differ only at index 8, so just
        // the last view gets "5".
        if (oldDig != newDig) {
            String newDigits = StringUtils.zeroPadString(newDig + "", 9);
            String oldDigits = StringUtils.zeroPadString(oldDig + "", 9);
            for (int i = 0; i < newDigits.length(); i++) {
                String newDigit = newDigits.charAt(i) + "";
                String oldDigit = oldDigits.charAt(i) + "";
                if (!newDigit.equals(oldDigit)) {
                    totalCountViewList.get(i).setText(newDigit);
                }
            }
        }
    }
}
