/*
 * Shows a one-month flow bill for the month string passed as the "queryData" extra. Views and
 * listeners are set up before initData sends a single request through GeneralService, which fills
 * a summary item and two lists. The totals go to text views, the outgoing list feeds the grid
 * adapter, and the incoming list becomes the bars of the HistogramView. When the histogram reports
 * that its animation is done, the last bar is selected; this relies on mData having been set by
 * the data step first.
 */
package com.fenvario.shaoxingnews.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.adapter.GetFlowMonthBillAdapter;
import com.fenvario.shaoxingnews.callback.DefaultCallBack;
import com.fenvario.shaoxingnews.entity.TrafficListItem;
import com.fenvario.shaoxingnews.listener.NoDoubleClickListener;
import com.fenvario.shaoxingnews.service.GeneralService;
import com.fenvario.shaoxingnews.view.HistogramView;
import com.fenvario.shaoxingnews.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 流量月账单
 *
 */
public class GetFlowMonthBillActivity extends BaseActivity implements HistogramView.AnimationListener {
    private GeneralService generalService;
    private NoScrollGridView gridView;
    private ImageButton leftIb;
    /**
     * Month text sent by the flow list screen; shown as the bill date and used as the query.
     */
    private String queryData;
    private TextView totalInTv;
    private TextView totalOutTv;
    private HistogramView mHistogram;
    /**
     * Bars last given to the histogram, kept so onAnimationDone knows how many there are.
     */
    private HistogramView.HistogramEntity[] mData;
    private GetFlowMonthBillAdapter baseAdapter;
    private TextView orderDateTv;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        super.setContentView(R.layout.activity_get_flow_month_bill);
        initViews();
        initListener();
        initData();
    }

    @Override
    protected void initViews() {
        generalService = new GeneralService(mActivity);
        baseAdapter = new GetFlowMonthBillAdapter(mContext);
        // Read before the views use it, since orderDateTv and initData both depend on it.
        queryData = super.getIntent().getStringExtra("queryData");
        TextView contentTv = (TextView) super.findViewById(R.id.header_layout_content_tv);
        leftIb = (ImageButton) super.findViewById(R.id.header_layout_left_operate_ib);
        totalInTv = (TextView) super.findViewById(R.id.activity_get_flow_month_bill_total_in_tv);
        totalOutTv = (TextView) super.findViewById(R.id.activity_get_flow_month_bill_total_out_tv);
        orderDateTv = (TextView) super.findViewById(R.id.activity_get_flow_month_bill_order_date_tv);
        mHistogram = (HistogramView) super.findViewById(R.id.activity_get_flow_month_bill_histogram_hv);
        gridView = (NoScrollGridView) super.findViewById(R.id.activity_get_flow_month_bill_ll_sale_list_sg);
        gridView.setAdapter(baseAdapter);
        orderDateTv.setText(queryData);
        contentTv.setText("月账单");
    }

    @Override
    protected void initListener() {
        leftIb.setOnClickListener(new ClickListener());
        mHistogram.setAnimationListener(this);
    }

    class ClickListener extends NoDoubleClickListener {
        @Override
        public void onNoDoubleClick(View v) {
            if (v.getId() == R.id.header_layout_left_operate_ib) {
                GetFlowMonthBillActivity.this.finish();
            }
        }
    }

    private void initData() {
        // Holders the service fills in before success runs; they are final so the callback can
        // read them.
        final TrafficListItem traItem = new TrafficListItem();
        final List<TrafficListItem> inList = new ArrayList<>();
        final ArrayList<TrafficListItem> outList = new ArrayList<>();
        generalService.findMonthlyBill(false, queryData, traItem, inList, outList,new DefaultCallBack() {
            @Override
            public void success(Object value) {
                // Totals get a trailing M, so a totalout of 120 displays as "120M".
                totalOutTv.setText(traItem.totalout+"M");
                totalInTv.setText(traItem.totalin+"M");
                baseAdapter.onRefresh(outList,traItem,true);
                // setData is posted to the histogram's queue instead of being called directly, and
                // mData is assigned in that same step.
                mHistogram.post(new Runnable() {
                    @Override
                    public void run() {
                        mHistogram.setData(mData=getDatas(inList));
                    }
                });
            }

            // One bar per incoming item, in list order, labelled by sourceName with size as its
            // value; an empty list gives an empty array.
            private HistogramView.HistogramEntity[] getDatas(List<TrafficListItem> inList) {
                HistogramView.HistogramEntity[] result = new HistogramView.HistogramEntity[inList.size()];
                for (int i=0;i<inList.size();i++){
                    TrafficListItem traff = inList.get(i);
                    result[i]=new HistogramView.HistogramEntity(traff.sourceName,traff.size);
                }
                return result;
            }
        });
    }

    @Override
    public void onAnimationDone() {
        // Highlights the last bar; skipped when no data has arrived.
        if (mData != null) {
            mHistogram.setCheck(mData.length - 1);
        }
    }
}
