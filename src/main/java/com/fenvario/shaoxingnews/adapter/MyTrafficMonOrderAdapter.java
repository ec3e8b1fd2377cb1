/*
 * Binds a grid of traffic entries, each shown as a size label and a circular progress bar measured
 * against the total of a separate summary item. onRefresh must supply both the entry list and the
 * summary item before any row is drawn, because getView reads both and fails if either is missing.
 * Until then getCount reports zero rows.
 */
package com.fenvario.shaoxingnews.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.entity.TrafficListItem;
import com.fenvario.shaoxingnews.view.RateTextCircularProgressBar;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MyTrafficMonOrderAdapter extends GeneralAdapter<TrafficListItem> {

	private ArrayList<TrafficListItem> trafficItems;
	private TrafficListItem traItem;
	/**
	 * Used only for sizes over 1000, so the pattern always has leading digits; 1536 becomes 1.536
	 * and is shown as "1.54G".
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("###.00");

	/**
	 * 构造
	 * 
	 * @param context
	 */
	public MyTrafficMonOrderAdapter(Context context, TrafficListItem item) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.order_grid_item, null);
			viewHolder.tasks_view = (RateTextCircularProgressBar) convertView.findViewById(R.id.roundProgressBar);
			viewHolder.tra_size = (TextView) convertView.findViewById(R.id.tra_size);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Sizes up to and including 1000 are shown unchanged with an "M" suffix; larger ones are
		// divided by 1000 and suffixed "G".
		TrafficListItem item = trafficItems.get(position);
		if (item.size > 1000) {
			viewHolder.tra_size.setText(decimalFormat.format(item.size / 1000.0) + "G");
		} else {
			viewHolder.tra_size.setText(item.size + "M");
		}
		// A zero total is replaced by 1 so the bar never gets a zero maximum; the entry's own size
		// is the progress against it.
		viewHolder.tasks_view.setMax(traItem.totalout == 0 ? 1 : traItem.totalout);
		viewHolder.tasks_view.setProgress(item.size);
		viewHolder.tasks_view.getCircularProgressBar().setCircleWidth(20);
		viewHolder.tasks_view.setTextColor(context.getResources().getColor(R.color.black));
		viewHolder.tasks_view.setTextSize(13);
		viewHolder.tasks_view.setTextText("" + item.sourceName);
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return trafficItems.get(position);
	}

	@Override
	public int getCount() {
		return trafficItems == null ? 0 : trafficItems.size();
	}

	class ViewHolder {
		RateTextCircularProgressBar tasks_view;
		TextView tra_size;
	}

	/**
	 * Stores the list and the summary item used by getView before asking the base class to
	 * refresh.
	 */
	public void onRefresh(ArrayList<TrafficListItem> trafficItems, TrafficListItem TrafficList) {
		this.trafficItems = trafficItems;
		this.traItem = TrafficList;
		super.onRefresh(objects);
	}

}
