/*
 * Lists the provinces parsed from a bundled JSON resource and starts the three-level address pick.
 * At start-up a posted refresh triggers onRefresh, which parses "assets/region.txt" on an
 * AsyncTask into AddressItem objects. Their nested regions later feed the city and district
 * screens. Tapping a province opens CityListActivity with request code 1000. An OK result from
 * that screen carries a "name" extra, which is copied into this screen's result before it
 * finishes. getAddress, from the adapter's listener interface, instead sends the address it
 * receives straight through generalService.
 */
package com.fenvario.shaoxingnews.activity.user.address;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.activity.BaseActivity;
import com.fenvario.shaoxingnews.adapter.AddressAdapter;
import com.fenvario.shaoxingnews.callback.INetCallBack;
import com.fenvario.shaoxingnews.entity.AddressItem;
import com.fenvario.shaoxingnews.entity.UserItem;
import com.fenvario.shaoxingnews.service.GeneralService;
import com.fenvario.shaoxingnews.utils.UIHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 说明: 省级地址列表
 */
public class ProvinceListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, ListView.OnScrollListener, AddressAdapter.LocationSelectListener {
    private ListView mListView;
    private AddressAdapter addressAdapter;
    private SwipeRefreshLayout refreshLayout;

    private int type;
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
        // Unlike the city and district screens, this adapter is built with true. It is attached
        // before setRefreshing so the posted reload has a list to fill.
        addressAdapter = new AddressAdapter(this, true);
        mListView.setAdapter(addressAdapter);
        // Posted, so it runs after onCreate returns; by then initListener has registered the
        // refresh listener.
        setRefreshing(refreshLayout, true);
        // Forwarded unchanged to CityListActivity and to updatePeople.
        type = super.getIntent().getIntExtra("type",0);

        TextView headerTitleTv = (TextView) super.findViewById(R.id.header_layout_content_tv);
        headerTitleTv.setText("所在地");

    }

    @Override
    protected void initListener() {
        refreshLayout.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
    }

    private void setRefreshing(final SwipeRefreshLayout mSRLayout, final boolean refreshing) {
        mSRLayout.post(new Runnable() {
            @Override
            public void run() {
                mSRLayout.setRefreshing(refreshing);
                if (refreshing)
                    ProvinceListActivity.this.onRefresh();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Parsing runs on a background thread. onPostExecute then updates the adapter and spinner
        // on the main thread.
        new AsyncTask<String, Integer, ArrayList<AddressItem>>() {
            @Override
            protected ArrayList<AddressItem> doInBackground(String... params) {
                // The path is resolved through the class loader, not the AssetManager, so the file
                // must be reachable as a class-path resource under that name.
                InputStream is = super.getClass().getClassLoader().getResourceAsStream(params[0]);
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader bufReader = new BufferedReader(isr);
                ArrayList<AddressItem> addressItems = null;
                try {
                    StringBuffer sb = new StringBuffer();
                    String line = null;
                    // Lines are appended without separators, so the whole file becomes one string
                    // for Gson.
                    while ((line = bufReader.readLine()) != null) {
                        sb.append(line);
                    }
                    Type type = new TypeToken<List<AddressItem>>() {
                    }.getType();
                    // Gson builds the whole tree at once, each province holding its nested
                    // regions, so the city and district screens need no further loading.
                    addressItems = new Gson().fromJson(sb.toString(), type);

                } catch (IOException e) {
                }
                // Stays null if reading throws, which onPostExecute checks for.
                return addressItems;
            }

            @Override
            protected void onPostExecute(ArrayList<AddressItem> addressItems) {
                // On null the current rows are kept, but the spinner is still stopped below.
                if (addressItems != null) {
                    addressAdapter.onRefresh(addressItems, true);
                }
                setRefreshing(refreshLayout, false);
                super.onPostExecute(addressItems);
            }
        }.execute("assets/region.txt");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AddressItem addressItem = (AddressItem) addressAdapter.getItem(position);
        Intent intent = new Intent(this, CityListActivity.class);
        // The whole province, with its nested cities and districts, travels as a Parcelable.
        intent.putExtra("addressItem", addressItem);
        intent.putExtra("type", type);
        super.startActivityForResult(intent,1000);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only code 1000 with RESULT_OK passes the "name" extra upward and closes this screen.
        // Anything else goes to the base class alone.
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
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
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void getAddress(String address) {
        item.address = address;
        getEditUserData(item.address);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Pull-to-refresh is allowed for an empty list, or when the first row sits exactly at the
        // top. Otherwise it is disabled, so a downward drag scrolls the list.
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
     * Sends item and type through updatePeople. Only success sets RESULT_OK with name as the
     * "name" extra and closes the screen; a failure shows the failure object's text.
     */
    private void getEditUserData(final String name){
        generalService.updatePeople(false, type, item, new INetCallBack() {
            @Override
            public void success(Object object) {
                UIHelper.showToast(ProvinceListActivity.this,"修改成功!");
                Intent data = new Intent();
                data.putExtra("name",name);
                ProvinceListActivity.this.setResult(Activity.RESULT_OK,data);
                ProvinceListActivity.this.finish();
            }

            @Override
            public void fail(Object object) {
                UIHelper.showToast(ProvinceListActivity.this,object.toString());
            }

            @Override
            public void complete(Object object) {

            }
        });
    }

}
