/*
 * Draws each TrafficListItem of a monthly traffic bill as a size label plus a circular progress
 * bar showing that item's share of a total. The total comes from a separate TrafficListItem passed
 * to onRefresh along with the rows. Until onRefresh supplies one, the default instance created at
 * construction provides the total. Rows are reused through a ViewHolder kept in the view tag.
 */
package com.fenvario.shaoxingnews.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.entity.TrafficListItem;
import com.fenvario.shaoxingnews.view.RateTextCircularProgressBar;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 领取流量转让月账单适配器
 */
public class GetFlowMonthBillAdapter extends GeneralAdapter<TrafficListItem> {

    public GetFlowMonthBillAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        ViewHolder holder = null;
        if (view == null) {
            view = View.inflate(context, R.layout.get_flow_month_bill_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        TrafficListItem trafficListItem = (TrafficListItem) getItem(position);
        // Sizes above 1000 are shown in G with two decimals, e.g. 1500 becomes "1.50G". A size of
        // 1000 or less stays in M, e.g. "1000M".
        if (trafficListItem.size > 1000) {
            DecimalFormat decimalFormat = new DecimalFormat("###.00");
            holder.traSizeTv.setText(decimalFormat.format(((double) trafficListItem.size / 1000.0)) + "G");
        } else {
            holder.traSizeTv.setText(trafficListItem.size + "M");
        }
        // A totalout of 0 is replaced by 1 so the bar never gets a zero maximum. With totalout
        // 4000 and size 1000, the bar is a quarter full.
        holder.tasksView.setMax(this.trafficListItem.totalout == 0 ? 1 : this.trafficListItem.totalout);
        holder.tasksView.setProgress(trafficListItem.size);
        holder.tasksView.getCircularProgressBar().setCircleWidth(20);

        holder.tasksView.setTextColor(ContextCompat.getColor(context, R.color.text_gray));
        holder.tasksView.setTextSize(13);

        holder.tasksView.setTextText(trafficListItem.sourceName);
        return view;
    }

    private TrafficListItem trafficListItem = new TrafficListItem();

    /**
     * Stores the summary item first and then hands the rows and refresh flag to
     * GeneralAdapter.onRefresh, so the new total is in place before the superclass handles the
     * rows.
     */
    public void onRefresh(ArrayList<TrafficListItem> objects, TrafficListItem trafficListItem, boolean isReFresh) {
        this.trafficListItem = trafficListItem;
        super.onRefresh(objects, isReFresh);
    }

    static class ViewHolder {
        TextView traSizeTv;
        RateTextCircularProgressBar tasksView;

        public ViewHolder(View view) {
            traSizeTv = view.findViewById(R.id.get_flow_month_bill_item_tra_size_tv);
            tasksView = view.findViewById(R.id.get_flow_month_bill_item_rpbar);
        }
    }
}
