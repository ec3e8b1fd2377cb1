/*
 * Shows the user's charity records as two paged lists in a swipeable pager: page 0 holds auction
 * rows and page 1 donation rows, each with its own list, page counter, adapter and empty view.
 * initViews builds the adapters first, then the pages, then wires radio buttons, swipes, pull
 * gestures and row taps, which all lead into getPaiMaiData or getJuanZengData. Those two methods
 * hand the current page counter and the matching list to CharitableService, then toggle the empty
 * view and redraw on success. Tab switches and pull-down restart a list at page 1, and pull-up
 * appends the next page.
 */
package com.fenvario.shaoxingnews.activity.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.activity.BaseActivity;
import com.fenvario.shaoxingnews.activity.my.goods.CharitableDetailActivity;
import com.fenvario.shaoxingnews.activity.my.goods.CharitableListActivity;
import com.fenvario.shaoxingnews.adapter.ViewPagerAdapter;
import com.fenvario.shaoxingnews.callback.DefaultCallBack;
import com.fenvario.shaoxingnews.callback.INetCallBack;
import com.fenvario.shaoxingnews.entity.my.CharitableDonateItem;
import com.fenvario.shaoxingnews.service.CharitableService;
import com.fenvario.shaoxingnews.utils.StringUtils;
import com.fenvario.shaoxingnews.utils.TimeUtils;
import com.fenvario.shaoxingnews.view.GlideCircleTransform;
import com.fenvario.shaoxingnews.view.MyPullToRefreshListView;
import com.umeng.socialize.utils.DeviceConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen with two pull-to-refresh lists in a ViewPager: page 0 shows paimaiList through
 * auctionAdapter, page 1 shows juanzhuList through donationAdapter. The radio buttons and the dot
 * images track the current page.
 */
public class CharitableListForMyActivity extends BaseActivity {
    private MyPullToRefreshListView listView;
    private RadioGroup rg_orderType;
    private BaseAdapter auctionAdapter;
    private BaseAdapter donationAdapter;
    private CharitableService charitableService;
    private List<CharitableDonateItem> dataList = new ArrayList<>();
    /**
     * Rows of the auction page. The adapter, the item-click handler and the service call all share
     * this one list, so it must be cleared before any fetch that is meant to replace its contents.
     */
    private List<CharitableDonateItem> paimaiList = new ArrayList<>();
    private List<CharitableDonateItem> juanzhuList = new ArrayList<>();
    private boolean isRefresh = false;
    private int pageNum = 1;
    private int type;
    MyPullToRefreshListView auctionListView;
    MyPullToRefreshListView donationListView;
    private ViewPager mViewPager;
    ViewPagerAdapter madapter;
    List<View> viewList;
    ImageView point[];
    RadioButton titlename[];
    View auctionView;
    View donationView;
    View nodata1;
    View nodata2;
    /**
     * Page counters start at 1, one per list. Pull-up increments them, pull-down or a tab change
     * sets them back to 1, and a failed request above page 1 steps them back.
     */
    int auctionPage=1;
    int donationPage=1;

    /**
     * The same instance goes into every findDonateList call for both lists.
     */
    CharitableDonateItem statItem=new CharitableDonateItem();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.charitable_list_for_my_layout_2);
        charitableService = new CharitableService(this);
        // Index 0 is the auction tab and page, and index 1 is the donation tab and page.
        // onPageSelected indexes titlename by pager position, so this order must match viewList.
        point = new ImageView[2];
        titlename = new RadioButton[2];
        initViews();
        initListener();
    }

    @Override
    protected void initViews() {
        getIntent().getIntExtra("source", 0);
        ((TextView) findViewById(R.id.header_layout_content_tv)).setText("慈善记录");
        Button rightButTitle = ((Button) findViewById(R.id.header_layout_right_operate_ib));
        rightButTitle.setText("进入慈善");
        rightButTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The header button opens the full charity listing without finishing this screen,
                // so back returns here.
                Intent intent = new Intent(CharitableListForMyActivity.this, CharitableListActivity.class);
                startActivity(intent);

            }
        });

        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        // initAdapter must run before the setAdapter calls below, otherwise both list views would
        // receive null adapters.
        initAdapter();
        point[0] = (ImageView) findViewById(R.id.mimage0);
        point[1] = (ImageView) findViewById(R.id.mimage1);

        titlename[0] = (RadioButton) findViewById(R.id.rbtn_order_hot);
        titlename[1] = (RadioButton) findViewById(R.id.rbtn_order_rest);

        // This is checked before the RadioGroup listener is attached below, so it fires no fetch.
        // That is why the first page is fetched explicitly after it.
        titlename[0].setChecked(true);

        auctionView = getLayoutInflater().inflate(R.layout.goods_rbtn_order_hot, null);

        donationView = getLayoutInflater().inflate(R.layout.goods_rbtn_order_rest, null);

        auctionListView = (MyPullToRefreshListView) auctionView.findViewById(R.id.list_view_order_hot);
        donationListView = (MyPullToRefreshListView) donationView.findViewById(R.id.list_view_order_rest);

        auctionListView.setAdapter(auctionAdapter);
        donationListView.setAdapter(donationAdapter);

        // Both page layouts contain a view with id nodata. Looking it up in each inflated page
        // rather than in the activity keeps the two empty views apart.
        nodata1 = auctionView.findViewById(R.id.nodata);
        nodata2 = donationView.findViewById(R.id.nodata);
        // Tapping the empty view retries: it empties the list and fetches again with whatever
        // auctionPage currently holds, without resetting it.
        nodata1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paimaiList.clear();
                getPaiMaiData();
            }
        });
        nodata2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                juanzhuList.clear();
                getJuanZengData();
            }
        });
        // The order here fixes the page indexes that the radio buttons, point and titlename rely
        // on.
        viewList = new ArrayList<View>();
        viewList.add(auctionView);
        viewList.add(donationView);
        madapter = new ViewPagerAdapter(viewList);
        mViewPager.setAdapter(madapter);
        mViewPager.setCurrentItem(0);
        mViewPager.setOffscreenPageLimit(0);

        rg_orderType = (RadioGroup) findViewById(R.id.rg_orderType);

        rg_orderType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each branch moves the pager, colours the active dot dark and the other light,
                // then restarts that list from page 1. Every tab switch therefore refetches, even
                // when rows were loaded before.
                if (checkedId == R.id.rbtn_order_hot) {
                    mViewPager.setCurrentItem(0);
                    point[0].setBackgroundColor(Color.parseColor("#EE384E"));
                    titlename[0].setChecked(true);
                    point[1].setBackgroundColor(Color.parseColor("#FFE1ED"));
                    titlename[1].setChecked(false);
                    paimaiList.clear();
                    auctionPage=1;
                    getPaiMaiData();
                } else if (checkedId == R.id.rbtn_order_rest) {
                    mViewPager.setCurrentItem(1);
                    point[1].setBackgroundColor(Color.parseColor("#EE384E"));
                    titlename[1].setChecked(true);
                    point[0].setBackgroundColor(Color.parseColor("#FFE1ED"));
                    titlename[0].setChecked(false);
                    juanzhuList.clear();
                    donationPage=1;
                    getJuanZengData();
                }
            }
        });
        // A swipe checks the page's button, whose branch above does the rest.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // RadioGroup reports only real changes. When a button tap has already moved the
                // pager, this call finds the button checked and triggers no second fetch.
                titlename[position].setChecked(true);
            }
        });
        getPaiMaiData();

        // Pull-down resets the counter and clears the rows before fetching, so the list holds only
        // the fresh first page. Pull-up advances the counter and fetches that page.
        auctionListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                paimaiList.clear();
                auctionPage=1;
                getPaiMaiData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                auctionPage++;
                getPaiMaiData();
            }
        });

        donationListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                juanzhuList.clear();
                donationPage=1;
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
                // The row position runs one ahead of the list index, so position 1 reads
                // paimaiList element 0. Its cid goes to the detail screen as id.
                CharitableDonateItem item = paimaiList.get(position - 1);
                Intent intent = new Intent(CharitableListForMyActivity.this, CharitableDetailActivity.class);
                intent.putExtra("id", item.cid);
                startActivity(intent);
            }
        });

        donationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same offset as the auction list: position 1 reads juanzhuList.get(0).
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

    /**
     * Fetches donationPage with type 1 into juanzhuList. The callbacks judge emptiness by the
     * list's size rather than by value, so the rows are read from the list handed to the service.
     */
    protected void getJuanZengData() {
        // The adapter reads juanzhuList itself, which the callers may just have emptied.
        donationAdapter.notifyDataSetChanged();
        charitableService.findDonateList(donationPage,1,statItem, juanzhuList, new INetCallBack() {
            @Override
            public void success(Object value) {
                // An empty list after success shows nodata2, which is also the tap target for a
                // retry.
                if (juanzhuList.size() > 0) {
                    nodata2.setVisibility(View.GONE);
                } else {
                    nodata2.setVisibility(View.VISIBLE);
                }
                donationAdapter.notifyDataSetChanged();
            }

            @Override
            public void fail(Object value) {
                // A failed later page is asked for again by the next pull-up.
                if (donationPage > 1) donationPage--;
            }

            @Override
            public void complete(Object value) {
                // Resets the pull-to-refresh header once the request finishes, so a pending pull
                // gesture stops spinning.
                donationListView.onRefreshComplete();
            }
        });
    }


    protected void getPaiMaiData() {
        // Same flow as getJuanZengData but for paimaiList with type 2.
        auctionAdapter.notifyDataSetChanged();
        // The callback here is a DefaultCallBack subclass, but it overrides the same three methods
        // as the donation call.
        charitableService.findDonateList(auctionPage,2,statItem, paimaiList, new DefaultCallBack() {
            @Override
            public void success(Object value) {
                if (paimaiList.size() > 0) {
                    nodata1.setVisibility(View.GONE);
                } else {
                    nodata1.setVisibility(View.VISIBLE);
                }
                auctionAdapter.notifyDataSetChanged();
            }

            @Override
            public void fail(Object value) {
                // Mirrors the donation fail branch: page 1 is never decremented, so the counter
                // stays at 1 or above.
                if (auctionPage > 1) auctionPage--;
            }

            @Override
            public void complete(Object value) {
                auctionListView.onRefreshComplete();
            }
        });
    }

    private void initAdapter() {
        // Auction rows show the title, a relative time, a fixed icon, the amount followed by 元, a
        // circular thumbnail and a coloured payment status.
        auctionAdapter = new BaseAdapter() {

            // Holds the row's child views and is stored on the row with setTag, so recycled rows
            // skip findViewById.
            class ViewHolder {
                TextView tv_title;
                TextView label;
                TextView tv_time;
                TextView tv_cost;
                ImageView iv_image;
                Button listIcon;
                TextView tv_icon;
            }

            @Override
            public int getCount() {
                return paimaiList.size();
            }

            @Override
            public Object getItem(int position) {
                return paimaiList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder = null;
                // A null convertView means no recycled row is available, so a row is inflated and
                // its holder attached. Otherwise the holder stored by setTag is reused.
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = View.inflate(CharitableListForMyActivity.this, R.layout.charitable_item_for_my, null);
                    viewHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
                    viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                    viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                    viewHolder.label = (TextView) convertView.findViewById(R.id.tv_label);
                    viewHolder.listIcon = (Button) convertView.findViewById(R.id.listIcon);
                    viewHolder.tv_icon = (TextView) convertView.findViewById(R.id.tv_icon);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                // Every field is rewritten on each call, because a recycled row still shows the
                // previous item's values.
                CharitableDonateItem item = paimaiList.get(position);
                viewHolder.tv_title.setText(item.title);
                viewHolder.tv_time.setText(TimeUtils.getTimeDesc(item.donateTime));
                viewHolder.listIcon.setBackgroundResource(R.mipmap.icon_buy_5);
                viewHolder.tv_icon.setText(item.amount + "元");
                // Loads the thumbnail through the app-wide context with full disk caching,
                // centre-cropped and resized to 100 by 80 before the circle transform.
                // default_head shows until the image arrives.
                Glide.with(DeviceConfig.context).load(item.imageForList).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().override(100, 80).placeholder(R.mipmap.default_head).transform(new GlideCircleTransform(DeviceConfig.context)).into(viewHolder.iv_image);

                String status;
                // Values -1, 3 and 7 are shown in red, 6 in green, and 1, 4, 5 and any unlisted
                // value (2 included) in orange.
                switch (item.payStatus) {
                    case -1:
                        status = "支付超时";
                        viewHolder.label.setTextColor(Color.RED);
                        break;
                    case 1:
                        status = "待支付";
                        viewHolder.label.setTextColor(Color.parseColor("#FF9623"));
                        break;
                    case 3:
                        status = "支付失败";
                        viewHolder.label.setTextColor(Color.RED);
                        break;
                    case 4:
                        status = "待充值";
                        viewHolder.label.setTextColor(Color.parseColor("#FF9623"));
                        break;
                    case 5:
                        status = "充值中";
                        viewHolder.label.setTextColor(Color.parseColor("#FF9623"));
                        break;
                    case 6:
                        status = "充值成功";
                        viewHolder.label.setTextColor(Color.parseColor("#33D12D"));
                        break;
                    case 7:
                        status = "充值失败";
                        viewHolder.label.setTextColor(Color.RED);
                        break;
                    default:
                        status = "未知";
                        viewHolder.label.setTextColor(Color.parseColor("#FF9623"));
                        break;
                }
                viewHolder.label.setText(status);
                return convertView;
            }
        };

        // Donation rows reuse the same row layout but have no status label. Here the amount is
        // formatted by StringUtils.formatDigist and suffixed with M, and a different fixed icon is
        // set.
        donationAdapter = new BaseAdapter() {

            class ViewHolder {
                TextView tv_title;
                TextView tv_time;
                TextView tv_cost;
                ImageView iv_image;
                Button listIcon;
                TextView tv_icon;
            }

            @Override
            public int getCount() {
                return juanzhuList.size();
            }

            @Override
            public Object getItem(int position) {
                return juanzhuList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder = null;
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = View.inflate(CharitableListForMyActivity.this, R.layout.charitable_item_for_my, null);
                    viewHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
                    viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                    viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                    viewHolder.listIcon = (Button) convertView.findViewById(R.id.listIcon);
                    viewHolder.tv_icon = (TextView) convertView.findViewById(R.id.tv_icon);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                CharitableDonateItem item = juanzhuList.get(position);
                viewHolder.tv_title.setText(item.title);
                viewHolder.tv_time.setText(TimeUtils.getTimeDesc(item.donateTime));
                viewHolder.listIcon.setBackgroundResource(R.mipmap.icon_help_6);
                viewHolder.tv_icon.setText(StringUtils.formatDigist(item.amount) + "M");
                Glide.with(DeviceConfig.context).load(item.imageForList).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().override(100, 80).placeholder(R.mipmap.default_head).transform(new GlideCircleTransform(DeviceConfig.context)).into(viewHolder.iv_image);
                return convertView;
            }
        };
    }


    @Override
    protected void onDestroy() {

        super.onDestroy();
    }
}
