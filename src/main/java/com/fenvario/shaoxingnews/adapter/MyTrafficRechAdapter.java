/*
 * Binds a grid of traffic packages and highlights one selected cell. setPosition records the
 * selection in clickTemp, marks the matching package's isOnItem flag and redraws. getView then
 * paints that cell with the selected background and colour. While rows are drawn, each position is
 * also passed to a registered AdapterOnclickItem callback.
 */
package com.fenvario.shaoxingnews.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.callback.AdapterOnclickItem;
import com.fenvario.shaoxingnews.entity.TrafficPackageItem;

import java.util.ArrayList;

public class MyTrafficRechAdapter extends GeneralAdapter<TrafficPackageItem> {

	ArrayList<TrafficPackageItem> rechList;
	AdapterOnclickItem itemspoint;
	/**
	 * -1 matches no position, so no cell is highlighted until setPosition is called.
	 */
	int clickTemp = -1;
	/**
	 * 构造
	 *
	 * @param context
	 */
	public MyTrafficRechAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.rech_grid_item, null);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_tra);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		TrafficPackageItem item = rechList.get(position);
		viewHolder.tv_title.setText(item.packageSize + "M");

		// Both branches set the background and the text colour, so a recycled cell never keeps the
		// look of its previous position.
		if(clickTemp == position){
			convertView.setBackgroundResource(R.drawable.rech_grid_bg_c);
			viewHolder.tv_title.setTextColor(Color.parseColor("#048DFF"));
		}else{
			convertView.setBackgroundResource(R.drawable.rech_grid_bg_unc);
			viewHolder.tv_title.setTextColor(Color.parseColor("#CCCCCC"));
		}

		// Fires for every position as it is drawn, not only on a touch, and only once a callback
		// has been set through onClickPoint.
		if(itemspoint != null){
			itemspoint.OnclickPoint(position);
		}

		return convertView;
	}


	@Override
	public int getCount() {
		return rechList == null ? 0 : rechList.size();
	}

	class ViewHolder {
		TextView tv_title;
	}

	/**
	 * Only the package list is stored; the boolean argument is not read.
	 */
	public void onRefresh(ArrayList<TrafficPackageItem> packageItems, boolean TrafficList) {
		this.rechList = packageItems;
		super.onRefresh(objects);
	}

	public void onClickPoint(AdapterOnclickItem item){
		this.itemspoint = item;
	}

	/**
	 * rechList must already be set, since its size is read here. Exactly one item, the one at id,
	 * ends with isOnItem true; an out-of-range id clears every flag and leaves no cell
	 * highlighted.
	 */
	public void setPosition(int id){
		clickTemp = id;
		int msize = rechList.size();
		for (int i = 0; i < msize; i++) {
			if(i == id){
				rechList.get(i).isOnItem = true;
			}else{
				rechList.get(i).isOnItem = false;
			}
		}
		this.notifyDataSetChanged();
	}
}
