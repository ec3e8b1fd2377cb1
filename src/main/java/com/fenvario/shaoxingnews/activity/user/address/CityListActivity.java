/*
 * Lists the cities of the province picked on the previous screen and sends the user on to the
 * district screen. The province AddressItem and an int "type" arrive as intent extras. The
 * province's child regions fill the list when the start-up refresh runs. Tapping a city opens
 * DistrictListActivity with request code 1000. When that screen returns RESULT_OK, its "name"
 * extra is copied into this screen's own result and this screen finishes, so the chosen address
 * travels back to the screen that started this one.
 */
package com.fenvario.shaoxingnews.activity.user.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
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
 * 说明:地址列表
 */
public class CityListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, ListView.OnScrollListener, View.OnClickListener {
    private ListView mListView;
    private AddressAdapter addressAdapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * The province passed in as the "addressItem" extra. Its child regions fill the list, and its
     * region name is forwarded to the next screen.
     */
    private AddressItem addressItem;
    private int type;
    private Button submitBt;
    /**
     * Only its address field is set here before it is passed to generalService.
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
        // This must be read here, before initListener posts the first refresh, because that
        // refresh reads the province's child regions.
        addressItem = super.getIntent().getParcelableExtra("addressItem");
        type = super.getIntent().getIntExtra("type",0);
        submitBt = (Button) super.findViewById(R.id.header_layout_right_operate_ib);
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
        // Passing true posts the spinner and then calls onRefresh. onRefresh fills the adapter and
        // posts the spinner off again.
        setRefreshing(refreshLayout, true);
        refreshLayout.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
        submitBt.setOnClickListener(this);

        // This listener replaces the one set just above. As a result, tapping the header button
        // only closes the screen and sets no result.
        submitBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Posting delays the change until the layout's message queue runs, after the view is attached,
     * so the spinner can show at start-up. True also reloads the list; false only hides the
     * spinner.
     */
    private void setRefreshing(final SwipeRefreshLayout mSRLayout, final boolean refreshing) {
        mSRLayout.post(new Runnable() {
            @Override
            public void run() {
                mSRLayout.setRefreshing(refreshing);
                if (refreshing)
                    CityListActivity.this.onRefresh();
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter's current list, which onRefresh last replaced with the
        // province's child regions.
        AddressItem cityAddressItem = (AddressItem) addressAdapter.getItem(position);
        Intent intent = new Intent(this, DistrictListActivity.class);
        // Only the province name is forwarded. The district screen puts it at the front of every
        // address it builds.
        intent.putExtra("provinceAddress",addressItem.getRegion());
        intent.putExtra("cityAddressItem", cityAddressItem);
        intent.putExtra("type", type);
        super.startActivityForResult(intent, 1000);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1000 is the code used in onItemClick. Other codes and non-OK results fall through to the
        // base class and leave this screen open.
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                // The district screen's "name" is passed on to the caller unchanged.
                String name = data.getStringExtra("name");
                Intent intent = new Intent();
                intent.putExtra("name",name);
                super.setResult(Activity.RESULT_OK,intent);
                super.finish();
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRefresh() {
        // The list is filled synchronously from regions already held in the Parcelable; nothing is
        // fetched.
        addressAdapter.onRefresh(addressItem.getRegionEntitys(), true);
        setRefreshing(refreshLayout, false);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Pull-to-refresh stays enabled while the list has no rows. Otherwise it is enabled only
        // when row 0 is shown with its top at 0, so dragging down mid-list scrolls the list
        // instead of refreshing it.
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
     * Sends item through updatePeople with the stored type. On success it shows a toast, returns
     * name as the "name" extra with RESULT_OK, and finishes. On failure it shows the failure
     * object's text and the screen stays open.
     */
    private void getEditUserData(final String name){
        generalService.updatePeople(false, type, item, new INetCallBack() {
            @Override
            public void success(Object object) {
                UIHelper.showToast(CityListActivity.this,"修改成功!");
                Intent data = new Intent();
                data.putExtra("name",name);
                CityListActivity.this.setResult(Activity.RESULT_OK,data);
                CityListActivity.this.finish();
            }

            @Override
            public void fail(Object object) {
                UIHelper.showToast(CityListActivity.this,object.toString());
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

                // The province name alone becomes the address.
                item.address=  addressItem.getRegion();
                getEditUserData( item.address);

                break;
        }
    }
}
