/*
 * Lists the districts of the chosen city and saves the final address. The city AddressItem, the
 * province name and an int "type" come as intent extras from CityListActivity, and the city's
 * child regions fill the list. Tapping a district, or the header button, joins names into one
 * address string and sends it through generalService. Only a successful reply sets RESULT_OK with
 * a "name" extra and finishes. CityListActivity and ProvinceListActivity then pass that extra up
 * the chain.
 */
package com.fenvario.shaoxingnews.activity.user.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.activity.BaseActivity;
import com.fenvario.shaoxingnews.adapter.AddressAdapter;
import com.fenvario.shaoxingnews.callback.INetCallBack;
import com.fenvario.shaoxingnews.entity.AddressItem;
import com.fenvario.shaoxingnews.entity.UserItem;
import com.fenvario.shaoxingnews.service.GeneralService;
import com.fenvario.shaoxingnews.utils.UIHelper;

/**
 * 说明: 县级地址列表
 */
public class DistrictListActivity  extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, ListView.OnScrollListener , View.OnClickListener {
    private ListView mListView;
    private AddressAdapter addressAdapter;
    private SwipeRefreshLayout refreshLayout;
    private TextView submitBt;
    /**
     * The city that supplies both the list rows and the middle part of every address built here.
     */
    private AddressItem cityAddressItem;
    private int type;
    /**
     * The plain province name, which forms the first part of every address built here.
     */
    private String provinceAddress;
    /**
     * One instance is reused, and only its address is set before each update, so a later tap
     * overwrites the earlier value.
     */
    private UserItem item = new UserItem();

    private GeneralService generalService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.city_address_list_layout);
        initViews();
        initListener();
    }

    @Override
    protected void initViews() {
        generalService = new GeneralService(this);
        refreshLayout = (SwipeRefreshLayout) super.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
        mListView = (ListView) super.findViewById(R.id.pull_refresh_list);
        cityAddressItem = super.getIntent().getParcelableExtra("cityAddressItem");
        provinceAddress = super.getIntent().getStringExtra("provinceAddress");
        type = super.getIntent().getIntExtra("type",0);

        submitBt = (TextView) super.findViewById(R.id.header_layout_right_operate_ib);
        submitBt.setVisibility(View.VISIBLE);
        submitBt.setText("确认");
        submitBt.setTextColor(getResources().getColor(R.color.gray));

        TextView headerTitleTv = (TextView) super.findViewById(R.id.header_layout_content_tv);
        headerTitleTv.setText("所在地");

    }

    @Override
    protected void initListener() {
        addressAdapter = new AddressAdapter(this);
        mListView.setAdapter(addressAdapter);
        // Passing true posts the spinner and then onRefresh, which loads the city's districts and
        // turns the spinner off.
        setRefreshing(refreshLayout, true);
        refreshLayout.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
        submitBt.setOnClickListener(this);
    }

    /**
     * Posted so it runs after the view is attached. True also reloads the list; false only stops
     * the spinner.
     */
    private void setRefreshing(final SwipeRefreshLayout mSRLayout, final boolean refreshing) {
        mSRLayout.post(new Runnable() {
            @Override
            public void run() {
                mSRLayout.setRefreshing(refreshing);
                if (refreshing)
                    DistrictListActivity.this.onRefresh();
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AddressItem districtAddressItem = (AddressItem) addressAdapter.getItem(position);
        // Names are joined with no separator: province "P", city "C" and district "D" give "PCD".
        String name = provinceAddress + cityAddressItem.getRegion() + districtAddressItem.getRegion();
        item.address =name;
        // The screen stays open until the update succeeds; a failure only shows a toast.
        getEditUserData(name);
    }


    @Override
    public void onRefresh() {
        // The list is filled from the city's child regions already held in the Parcelable; nothing
        // is fetched.
        addressAdapter.onRefresh(cityAddressItem.getRegionEntitys(), true);
        setRefreshing(refreshLayout, false);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Pull-to-refresh is enabled for an empty list, or when row 0 is fully at the top.
        // Anywhere else, a downward drag scrolls the list instead.
        boolean enable = true;
        if (view != null && view.getChildCount() > 0) {
            // 检查是否滚动到了顶部
            boolean firstItemVisible = view.getFirstVisiblePosition() == 0;
            boolean topOfFirstItemVisible = view.getChildAt(0).getTop() == 0;
            enable = firstItemVisible && topOfFirstItemVisible;
        }
        refreshLayout.setEnabled(enable);
    }

    /**
     * Calls updatePeople with item and the stored type. On success it returns name as "name" with
     * RESULT_OK and finishes. On failure it shows the failure object's text.
     */
    private void getEditUserData(final String name){
        generalService.updatePeople(false, type, item, new INetCallBack() {
            @Override
            public void success(Object object) {
                UIHelper.showToast(DistrictListActivity.this,"修改成功!");
                Intent data = new Intent();
                data.putExtra("name",name);
                DistrictListActivity.this.setResult(Activity.RESULT_OK,data);
                DistrictListActivity.this.finish();
            }

            @Override
            public void fail(Object object) {
                UIHelper.showToast(DistrictListActivity.this,object.toString());
            }

            @Override
            public void complete(Object object) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.header_layout_right_operate_ib:
                // Confirming from the header stops at city level: "P" + "C" gives "PC", with no
                // district.
                String name = provinceAddress + cityAddressItem.getRegion();
                item.address =name;
                getEditUserData(name);

                break;
        }
    }
}
