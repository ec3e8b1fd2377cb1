/*
 * Shows one month's traffic bill: totals in and out, a histogram of incoming sources and a grid of
 * outgoing entries. The month arrives as the queryData extra; when it is empty, the label shows
 * the current month in "yyyy-MM" form while the request still sends the empty value. getData asks
 * GeneralService.findMonthlyBill to fill traItem, inList and outList. Its success callback writes
 * the totals in M, refreshes the grid adapter and posts the first five inList entries to the
 * histogram, and when the bar animation ends the last bar slot is selected.
 */
package com.fenvario.shaoxingnews.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.activity.BaseActivity;
import com.fenvario.shaoxingnews.adapter.MyTrafficMonOrderAdapter;
import com.fenvario.shaoxingnews.callback.INetCallBack;
import com.fenvario.shaoxingnews.entity.TrafficListItem;
import com.fenvario.shaoxingnews.service.GeneralService;
import com.fenvario.shaoxingnews.view.HistogramView;
import com.fenvario.shaoxingnews.view.NoScrollGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyTrafficMonOrderActivity extends BaseActivity {

    private HistogramView mHistogram;
    /**
     * Bars last given to the histogram; the animation listener reads its length to pick the final
     * slot.
     */
    private HistogramView.HistogramEntity[] mData;
    private GeneralService generalService;
    /**
     * inList feeds the histogram and outList feeds the grid; both lists, together with traItem,
     * are handed to the service.
     */
    private List<TrafficListItem> inList = new ArrayList<>();
    private ArrayList<TrafficListItem> outList = new ArrayList<>();
    private TrafficListItem traItem = new TrafficListItem();

    private String[] color = {"#D73155", "#EA69A2", "#7ECDF4", "#FACD89", "#AE5DA1"};
    private TextView order_date;
    private TextView total_out;
    private TextView total_in;
    private ImageButton calendar;
    private MyTrafficMonOrderAdapter dataAdapter;
    private String queryData;
    private NoScrollGridView gridView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.traf_mon_order);
        initViews();
        initListener();

    }

    @Override
    protected void initViews() {
        ((TextView) super.findViewById(R.id.header_layout_content_tv)).setText("月账单");
        // The screen needs this extra: getStringExtra returns null when it is absent, and length()
        // is called on the result below.
        queryData =getIntent().getStringExtra("queryData");
        order_date= (TextView) findViewById(R.id.order_date);
        mHistogram= (HistogramView) findViewById(R.id.histogram);
        total_out= (TextView) findViewById(R.id.total_out);
        total_in= (TextView) findViewById(R.id.total_in);
        calendar= (ImageButton) findViewById(R.id.calendar);
        gridView= (NoScrollGridView) findViewById(R.id.ll_sale_list);
        mHistogram.setAnimationListener(new HistogramView.AnimationListener() {
            @Override
            public void onAnimationDone() {
                // mData always has five slots, so this selects index 4 even when fewer entries
                // arrived.
                mHistogram.setCheck(mData.length - 1);
            }
        });
        if(queryData.length()==0){
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM");
            order_date.setText(df.format(new Date()));
        }else {
            order_date.setText(queryData);
        }
    }

    @Override
    protected void initListener() {
        generalService = new GeneralService(this);
        getData();
        // The adapter shares traItem with the service call, and success passes traItem again
        // together with outList through onRefresh.
        dataAdapter = new MyTrafficMonOrderAdapter(this,traItem);
        gridView.setAdapter(dataAdapter);
        findViewById(R.id.header_layout_left_operate_ib).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void getData() {
        generalService.findMonthlyBill(true,queryData,traItem,inList, outList, new INetCallBack() {
            @Override
            public void success(Object value) {
                // Totals are shown as received with an M suffix, without unit scaling.
                total_out.setText(traItem.totalout+"M");
                total_in.setText(traItem.totalin+"M");
                dataAdapter.onRefresh(outList,traItem);
                getDatas(inList);
                // post queues the update on the view's message queue; mData is assigned before
                // setData receives the array, so the animation listener finds it set.
                mHistogram.post(new Runnable() {
                    @Override
                    public void run() {
                        mHistogram.setData(mData = getDatas(inList));
                    }
                });
            }

            @Override
            public void fail(Object value) {

            }

            @Override
            public void complete(Object value) {

            }
        });


    }
    private HistogramView.HistogramEntity[] getDatas(List<TrafficListItem> inList){
        // The array is fixed at five entries, so with three items in inList, slots 3 and 4 stay
        // null. Labels append "", so a null sourceName shows as "null".
        HistogramView.HistogramEntity[] result = new HistogramView.HistogramEntity[5];
        // The histogram holds at most result.length bars
        for (int i = 0; i < inList.size() && i < result.length; i++) {
            TrafficListItem traff = inList.get(i);
            result[i] = new HistogramView.HistogramEntity(traff.sourceName+"", traff.size);
        }
        return result;
    }
}
