/*
 * Shows each IntegralItem of the traffic transfer detail list as a row with its source, its
 * creation time in two formats, and its amount in megabytes signed by its status. Rows are reused
 * through a ViewHolder kept in the view tag, and items come from GeneralAdapter.getItem.
 */
package com.fenvario.shaoxingnews.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.entity.IntegralItem;
import com.fenvario.shaoxingnews.utils.Tools;

/**
 * 领取流量转让明细适配器
 */
public class GetFlowInfoAdapter extends GeneralAdapter<IntegralItem> {
    public GetFlowInfoAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        ViewHolder holder = null;
        if (view == null) {
            view = View.inflate(context, R.layout.get_flow_info_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        IntegralItem integralItem = (IntegralItem) getItem(position);
        StringBuilder cost = new StringBuilder();
        cost.append(Tools.formatDigist(integralItem.amount));
        // Only status -1 gets a minus sign; every other status shows a plus. For example, an
        // amount formatted as 50 with status 1 reads "+ 50 M".
        if (integralItem.status == -1) {
            holder.costsTv.setText("- " + cost.toString() + " M");
        } else {
            holder.costsTv.setText("+ " + cost.toString() + " M");
        }
        // The same createTime feeds two formatters, one per text view: dateFormat for the hour
        // field and getTimeDDMM for the week field.
        holder.timeHourTv.setText(Tools.dateFormat(integralItem.createTime));
        holder.timeWeekTv.setText(Tools.getTimeDDMM(integralItem.createTime));
        holder.titleTv.setText(integralItem.source);
        return view;
    }

    static class ViewHolder {
        TextView titleTv;
        TextView timeHourTv;
        TextView timeWeekTv;
        TextView costsTv;

        public ViewHolder(View view) {
            titleTv = view.findViewById(R.id.get_flow_info_item_title_tv);
            costsTv = view.findViewById(R.id.get_flow_info_item_cost_tv);
            timeHourTv = view.findViewById(R.id.get_flow_info_item_time_hour_tv);
            timeWeekTv = view.findViewById(R.id.get_flow_info_item_time_week_tv);
        }

    }
}
