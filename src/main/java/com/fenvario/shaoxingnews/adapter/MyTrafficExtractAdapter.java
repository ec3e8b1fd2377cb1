/*
 * Shows traffic packages as a grid of size labels such as "100M". The selected cell gets blue text
 * and a selected background, and the others are grey. onRefresh supplies the list, setPosition
 * chooses which single cell is selected and redraws, and onClickPoint registers a callback that
 * getView calls with the position of each cell it binds.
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

public class MyTrafficExtractAdapter extends GeneralAdapter<TrafficPackageItem> {
    /**
     * Stored by reference in onRefresh; getCount reports 0 while it is null.
     */
    ArrayList<TrafficPackageItem> tiquList;
    AdapterOnclickItem itemspoint;
    int clickTemp = -1;

    public MyTrafficExtractAdapter(Context context) {
        super(context);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.rech_grid_item, null);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_tra);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        TrafficPackageItem bean = tiquList.get(position);
        viewHolder.tv_title.setText(bean.packageSize + "M");
        // The look is taken from isOnItem on the item, so a recycled cell shows the state of the
        // package it now holds.
        if (bean.isOnItem) {
            convertView.setBackgroundResource(R.drawable.rech_grid_bg_c);
            viewHolder.tv_title.setTextColor(Color.parseColor("#048DFF"));
        } else {
            convertView.setBackgroundResource(R.drawable.rech_grid_bg_unc);
            viewHolder.tv_title.setTextColor(Color.parseColor("#CCCCCC"));
        }

        // Called on every bind, not on a tap, so it fires once for each cell drawn and again on
        // each redraw.
        if (itemspoint != null) {
            itemspoint.OnclickPoint(position);
        }

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow list order.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return tiquList.get(position);
    }

    @Override
    public int getCount() {
        return tiquList == null ? 0 : tiquList.size();
    }

    /**
     * Takes the list by reference; changes to it appear after the next setPosition or redraw.
     */
    public void onRefresh(ArrayList<TrafficPackageItem> objects, boolean TrafficList) {
        tiquList = objects;
        super.onRefresh(this.objects);
    }

    public void onClickPoint(AdapterOnclickItem itemspoint) {
        this.itemspoint = itemspoint;
    }

    /**
     * Marks only the cell at index as selected and clears all others, then redraws. An index outside
     * the list, such as -1, clears every cell. tiquList must already be set by onRefresh.
     */
    public void setPosition(int index) {
        int msize = tiquList.size();
        for (int i = 0; i < msize; i++) {
            if (i == index) {
                tiquList.get(i).isOnItem = true;
            } else {
                tiquList.get(i).isOnItem = false;

            }
        }
        notifyDataSetChanged();
    }


    class ViewHolder {
        TextView tv_title;
    }

}
