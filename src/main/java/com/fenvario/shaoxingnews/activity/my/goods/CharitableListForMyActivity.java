/*
 * Shows the user's own charity records as two ViewPager pages, an auction list and a donation
 * list, each a pull-to-refresh list with its own backing list and page counter. Both pages load
 * through CharitableService.findDonateList, with type 2 for auctions and type 1 for donations, and
 * they share one statItem. The radio buttons and the pager stay in step: a swipe checks the
 * matching button, and a checked button moves the pager, recolours the two dots and reloads that
 * page's list from page 1. A failed load steps its page counter back, and each request ends by
 * closing its pull indicator.
 */
package com.fenvario.shaoxingnews.activity.my.goods;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.activity.BaseActivity;
import com.fenvario.shaoxingnews.adapter.AuctionAdapter;
import com.fenvario.shaoxingnews.adapter.DonationAdapter;
import com.fenvario.shaoxingnews.adapter.ViewPagerAdapter;
import com.fenvario.shaoxingnews.callback.DefaultCallBack;
import com.fenvario.shaoxingnews.callback.INetCallBack;
import com.fenvario.shaoxingnews.entity.my.CharitableDonateItem;
import com.fenvario.shaoxingnews.service.CharitableService;
import com.fenvario.shaoxingnews.view.MyPullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class CharitableListForMyActivity extends BaseActivity {
    private CharitableService charitableService;

    private MyPullToRefreshListView auctionListView;
    private MyPullToRefreshListView donationListView;

    private AuctionAdapter auctionAdapter;
    private DonationAdapter donationAdapter;

    private View noData1;
    private View noData2;

    /**
     * Backing list for the auction page; findDonateList adds to it and the item click listener
     * indexes into it.
     */
    private List<CharitableDonateItem> paimaiList = new ArrayList<CharitableDonateItem>();
    /**
     * Backing list for the donation page, used the same way.
     */
    private List<CharitableDonateItem> juanzhuList = new ArrayList<CharitableDonateItem>();

    /**
     * Page numbers start at 1; pull-up adds one, pull-down and tab selection reset to 1, and a
     * failed later page takes one back.
     */
    private int auctionPage = 1;
    private int donationPage = 1;
    /**
     * Passed to both findDonateList calls as their summary holder.
     */
    private CharitableDonateItem statItem = new CharitableDonateItem();
    private int type;
    private View auctionView, donationView;
    private ViewPager mViewPager;//页卡内容
    private List<View> viewList;//Tab页面列表
    private ImageView[] point;//底部小点的图片
    private RadioButton[] titleName;//头部按钮
    private RadioGroup rg_orderType;//头部按钮的点击事件
    private ViewPagerAdapter viewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.charitable_list_for_my_layout_2);
        charitableService = new CharitableService(this);
        // Both arrays must exist before initViews, which fills them from the layout; index 0 is
        // the auction tab and index 1 the donation tab.
        point = new ImageView[2];
        titleName = new RadioButton[2];
        initViews();
        initListener();
    }

    @Override
    protected void initViews() {
        getIntent().getIntExtra("source", 0);

        TextView titleTv = (TextView) findViewById(R.id.header_layout_content_tv);
        titleTv.setText("慈善记录");

        // The right header button opens the public charity list screen.
        final Button rightButTitle = (Button) findViewById(R.id.header_layout_right_operate_ib);
        rightButTitle.setText("进入慈善");
        rightButTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CharitableListForMyActivity.this, CharitableListActivity.class);
                startActivity(intent);
            }
        });

        mViewPager = (ViewPager) findViewById(R.id.viewPager);//页卡内容
        point[0] = (ImageView) findViewById(R.id.mimage0);
        point[1] = (ImageView) findViewById(R.id.mimage1);

        titleName[0] = (RadioButton) findViewById(R.id.rbtn_order_hot);
        titleName[1] = (RadioButton) findViewById(R.id.rbtn_order_rest);

        // Checked before rg_click is attached, so it loads nothing; the first auction load is the
        // explicit call further down.
        titleName[0].setChecked(true);

        // Each page is inflated without a parent and handed to ViewPagerAdapter in list order:
        // auction at 0, donation at 1.
        auctionView = getLayoutInflater().inflate(R.layout.goods_rbtn_order_hot, null);
        donationView = getLayoutInflater().inflate(R.layout.goods_rbtn_order_rest, null);

        auctionListView = (MyPullToRefreshListView) auctionView.findViewById(R.id.list_view_order_hot);
        donationListView = (MyPullToRefreshListView) donationView.findViewById(R.id.list_view_order_rest);

        donationAdapter = new DonationAdapter(this);
        auctionAdapter = new AuctionAdapter(this);
        auctionListView.setAdapter(auctionAdapter);
        donationListView.setAdapter(donationAdapter);

        // Both page layouts use the same nodata id, so each is looked up inside its own page view.
        noData1 = auctionView.findViewById(R.id.nodata);
        noData2 = donationView.findViewById(R.id.nodata);

        // Tapping an empty-state view empties that page's list and requests it again.
        noData1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paimaiList.clear();
                getPaiMaiData();
            }
        });

        noData2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                juanzhuList.clear();
                getJuanZengData();
            }
        });

        viewList = new ArrayList<>();
        viewList.add(auctionView);
        viewList.add(donationView);
        viewAdapter = new ViewPagerAdapter(viewList);
        mViewPager.setAdapter(viewAdapter);

        mViewPager.setCurrentItem(0);
        mViewPager.setOffscreenPageLimit(0);

        rg_orderType = (RadioGroup) findViewById(R.id.rg_orderType);
        rg_orderType.setOnCheckedChangeListener(rg_click);
        // A swipe checks the page's button, and rg_click does the rest.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // position is 0 or 1, matching the titleName indexes; RadioGroup reports only a
                // change of checked button, so a button that is already checked triggers no
                // reload.
                titleName[position].setChecked(true);
            }
        });
        // Initial load of the auction page; the donation page first loads when its tab is
        // selected.
        getPaiMaiData();
        auctionListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing before the request makes page 1 replace the list instead of adding to
                // it.
                paimaiList.clear();
                auctionPage = 1;
                getPaiMaiData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Later pages are appended to paimaiList by the service call.
                auctionPage++;
                getPaiMaiData();
            }
        });

        donationListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                juanzhuList.clear();
                donationPage = 1;
                getJuanZengData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                donationPage++;
                getJuanZengData();
            }
        });

        auctionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position - 1 skips the pull-to-refresh header at position 0, so position 1 opens
                // item 0; the detail screen receives the record's cid.
                CharitableDonateItem item = paimaiList.get(position - 1);
                Intent intent = new Intent(CharitableListForMyActivity.this, CharitableDetailActivity.class);
                intent.putExtra("id", item.cid);
                startActivity(intent);
            }
        });

        donationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CharitableDonateItem item = juanzhuList.get(position - 1);
                Intent intent = new Intent(CharitableListForMyActivity.this, CharitableDetailActivity.class);
                intent.putExtra("id", item.cid);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initListener() {

    }

    protected void getJuanZengData() {
        // Type 1 selects donation records; donationPage is read at the moment of the call.
        charitableService.findDonateList(donationPage, 1, statItem, juanzhuList, new INetCallBack() {
            @Override
            public void success(Object value) {
                // The empty-state view shows only when the list is still empty after the load.
                if (juanzhuList.size() > 0) {
                    noData2.setVisibility(View.GONE);
                } else {
                    noData2.setVisibility(View.VISIBLE);
                }
                donationAdapter.onRefresh(juanzhuList, true);
            }

            @Override
            public void fail(Object value) {
                // A failed later page is asked for again by the next pull-up.
                if (donationPage > 1) donationPage--;
            }

            @Override
            public void complete(Object value) {
                donationListView.onRefreshComplete();
            }
        });
    }

    protected void getPaiMaiData() {
        // AuctionAdapter reads paimaiList itself, which the callers may just have emptied.
        auctionAdapter.notifyDataSetChanged();
        // Type 2 selects auction records.
        charitableService.findDonateList(auctionPage, 2, statItem, paimaiList, new DefaultCallBack() {
            @Override
            public void success(Object value) {
                if (paimaiList.size() > 0) {
                    noData1.setVisibility(View.GONE);
                } else {
                    noData1.setVisibility(View.VISIBLE);
                }
                // The cast holds because paimaiList is created as an ArrayList.
                auctionAdapter.onRefresh((ArrayList<CharitableDonateItem>) paimaiList, true);
            }

            @Override
            public void fail(Object value) {
                // Same rollback as the donation list; page 1 is never taken below 1.
                if (auctionPage > 1) auctionPage--;
            }

            @Override
            public void complete(Object value) {
                auctionListView.onRefreshComplete();
            }
        });
    }

    /********************
     * RadioButton的点击事件
     **********/
    private RadioGroup.OnCheckedChangeListener rg_click = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkId) {

            // Each branch moves the pager, gives its own dot the active colour and the other dot
            // the inactive one, syncs both buttons, and reloads its list from page 1.
            if (checkId == R.id.rbtn_order_hot) {
                //清空再放入

                mViewPager.setCurrentItem(0);
                point[0].setBackgroundColor(Color
                        .parseColor("#EE384E"));
                titleName[0].setChecked(true);
                point[1].setBackgroundColor(Color
                        .parseColor("#FFE1ED"));
                titleName[1].setChecked(false);

                // Every selection of this tab, whether by tap or by swipe, empties the list and
                // reloads page 1.
                paimaiList.clear();
                auctionPage = 1;
                getPaiMaiData();
            } else if (checkId == R.id.rbtn_order_rest) {
                mViewPager.setCurrentItem(1);
                point[1].setBackgroundColor(Color
                        .parseColor("#EE384E"));
                titleName[1].setChecked(true);
                point[0].setBackgroundColor(Color
                        .parseColor("#FFE1ED"));
                titleName[0].setChecked(false);
                juanzhuList.clear();
                donationPage = 1;
                getJuanZengData();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
