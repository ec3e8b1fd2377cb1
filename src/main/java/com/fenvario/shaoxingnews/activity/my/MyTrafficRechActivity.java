/*
 * Shows the user's available traffic amount and a grid of traffic packages for the stored phone
 * number, and places an order for the package the user picks. onCreate reads the amount from the
 * intent and creates the SystemService. initViews binds the views, then initListener builds the
 * grid adapter, checks the phone, starts the package fetch and wires the listeners. The chosen
 * package is kept in itemData, which either the adapter's own item callback or the grid's item
 * click can set. Submit sends itemData with the phone, and the activity finishes once the request
 * completes.
 */
package com.fenvario.shaoxingnews.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.activity.BaseActivity;
import com.fenvario.shaoxingnews.adapter.PackageTypeGridview;
import com.fenvario.shaoxingnews.callback.INetCallBack;
import com.fenvario.shaoxingnews.entity.PackageSizeEntity;
import com.fenvario.shaoxingnews.entity.TrafficPackageItem;
import com.fenvario.shaoxingnews.service.SystemService;
import com.fenvario.shaoxingnews.utils.StringUtils;
import com.fenvario.shaoxingnews.utils.Tools;
import com.fenvario.shaoxingnews.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyTrafficRechActivity extends BaseActivity {

    private GridView gridviewFlow;
    private PackageTypeGridview.OnItemClickListeners OnItem;
    /**
     * getTrafPackage fills both lists through SystemService; only tiquList is handed to the grid.
     */
    private ArrayList<TrafficPackageItem> tiquList = new ArrayList<>();
    private ArrayList<TrafficPackageItem> rechList = new ArrayList<>();
    private PackageTypeGridview packageGridView;
    private Button Submit;
    private TextView numberFlow, phonenumber;
    /**
     * Stays null until the user taps a package, and the Submit handler refuses to send while it is
     * null.
     */
    private TrafficPackageItem itemData;
    private SystemService systemService;
    private double transmissionData;
    private String phone;
    private List<PackageSizeEntity>mlsit= new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.my_traffic_rech_layouts);
        // Defaults to 0 when the extra is absent, so the label then reads "0.0MB".
        this.transmissionData = super.getIntent().getDoubleExtra("transmissionData", 0);
        systemService = new SystemService(this);

        initViews();
        initListener();
    }

    @Override
    protected void initViews() {
        TextView contentTv = (TextView) super.findViewById(R.id.header_layout_content_tv);
        contentTv.setText("提取流量");
        this.gridviewFlow = (GridView) findViewById(R.id.gridViewsFlow);
        this.Submit = (Button) findViewById(R.id.Submit);
        this.numberFlow = (TextView) findViewById(R.id.numberflow);
        this.phonenumber = (TextView) findViewById(R.id.phonenumber);
    }

    @Override
    protected void initListener() {
        // The adapter must exist before getTrafPackage runs, because the fetch callback refreshes
        // it.
        packageGridView = new PackageTypeGridview(this);
        gridviewFlow.setAdapter(packageGridView);
        phone = Tools.getXinDuParam(this, "userPhone");
        // The phone must be non-empty and exactly 11 characters long. Otherwise the activity
        // finishes and shows a toast, but finish does not return, so the lines below still set the
        // label and listeners.
        if (!StringUtils.isNullOrEmpty(phone) && phone.length() == 11) {
            phonenumber.setText(phone);
            getTrafPackage(phone);
        } else {
            finish();
            UIHelper.showToast(mActivity, "账号异常");
        }

        // Double-to-string concatenation, so an amount of 100 shows as "100.0MB".
        numberFlow.setText(transmissionData + "MB");
        packageGridView.setOnItemPointinterface(new PackageTypeGridview.OnItemClickListeners() {
            @Override
            public void setonitem(int ite) {
                // Hands the tapped index back to the adapter before the package at that index is
                // recorded below.
                packageGridView.setOnItemPoint(ite);
                // 格子的触摸被它自己消费, 列表的 onItemClick 收不到, 所以在这里记下所选的包
                itemData = (TrafficPackageItem) packageGridView.getItem(ite);
            }
        });
        gridviewFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A second path to the same selection, for taps the grid itself delivers.
                itemData=(TrafficPackageItem) parent.getItemAtPosition(position);
            }
        });
        findViewById(R.id.header_layout_left_operate_ib).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 提交
        Submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (itemData!=null) {
                    // Sends the selected package together with the phone that was validated in
                    // initListener.
                    systemService.getTrafficGetOrder(itemData,phone, new INetCallBack(){
                        @Override
                        public void success(Object value) {
                            UIHelper.showToast(mActivity, "提取成功,流量到账需要一定时间，请耐心等候");
                        }

                        @Override
                        public void fail(Object value) {

                        }
                        @Override
                        public void complete(Object value) {
                            // A toast with the server's msg appears only when code is "0". finish
                            // runs whatever value arrives, so the screen closes after every
                            // completed request.
                            if(value instanceof JSONObject){
                                JSONObject json= (JSONObject) value;
                                if ("0".equals(json.optString("code"))) {
                                    UIHelper.showToast(mActivity, json.optString("msg")+"");
                                }
                            }
                            finish();
                        }
                    });

                } else {
                    UIHelper.showToast(mActivity, "请选取流量包！");
                }
            }
        });
    }

    private void getTrafPackage(String phone) {
        rechList.clear();
        tiquList.clear();
        // Both lists were just cleared, so whatever the service puts in them comes from this
        // response alone.
        systemService.getTrafficPackage(phone, 2, tiquList, rechList, new INetCallBack() {
            @Override
            public void success(Object value) {
                // The grid is refreshed even with an empty list. In that case Submit is hidden, so
                // no order can be placed without packages.
                packageGridView.onRefresh(tiquList, true);
                if (tiquList != null && tiquList.size() > 0) {
                    Submit.setVisibility(View.VISIBLE);
                    packageGridView.notifyDataSetChanged();
                } else {
                    Submit.setVisibility(View.GONE);
                }
            }

            @Override
            public void fail(Object value) {

            }
            @Override
            public void complete(Object value) {

            }
        });
    }

}
