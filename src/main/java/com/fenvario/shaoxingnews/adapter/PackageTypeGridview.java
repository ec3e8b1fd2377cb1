/*
 * Shows traffic packages in a grid, one cell per package with its size as text. Each item's
 * isOnItem flag picks the highlighted or plain cell background. Touching a cell reports its
 * position to the registered OnItemClickListeners. setOnItemPoint rewrites the flags so only one
 * item is marked, then redraws the grid.
 */
package com.fenvario.shaoxingnews.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.entity.TrafficPackageItem;
import com.fenvario.shaoxingnews.utils.FlowChangeUtil;

/***********
 * 流量包类型的适配器
 */
public class PackageTypeGridview extends GeneralAdapter<TrafficPackageItem> {

    public PackageTypeGridview(Context context) {
        super(context);
    }

    /**
     * Holds the cell's text and background container so a recycled cell skips the lookups.
     */
    public class HoldView {
        public TextView tvname;
        public LinearLayout lineroitem;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HoldView holdview;
        TrafficPackageItem packdata = (TrafficPackageItem) getItem(position);
        if (convertView == null) {
            holdview = new HoldView();
            convertView = LayoutInflater.from(context).inflate(R.layout.gridviewid_item, null);
            holdview.tvname = (TextView) convertView.findViewById(R.id.tvname);
            holdview.lineroitem = (LinearLayout) convertView.findViewById(R.id.lineritem);
            convertView.setTag(holdview);
        } else {
            holdview = (HoldView) convertView.getTag();
        }
        // The highlighted background comes from boderxin_bule and the plain one from boderxin.
        // Both branches set text_bg_flow as the text colour.
        if (packdata.isOnItem) {
            holdview.lineroitem.setBackgroundResource(R.mipmap.boderxin_bule);
            holdview.tvname.setTextColor(context.getResources().getColor(R.color.text_bg_flow));
        } else {
            holdview.lineroitem.setBackgroundResource(R.drawable.boderxin);
            holdview.tvname.setTextColor(context.getResources().getColor(R.color.text_bg_flow));
        }

        holdview.tvname.setText(FlowChangeUtil.changeFlowInt(packdata.packageSize));
        // position is final so the listener can capture it. The touch handler reports on every
        // touch event and returns true, so the cell consumes the whole gesture. Nothing happens
        // while no listener is registered.
        holdview.lineroitem.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (OnItem != null) {
                    OnItem.setonitem(position);
                }
                return true;
            }
        });
        return convertView;
    }


    /**
     * Callback that receives the position of the touched cell.
     */
    public interface OnItemClickListeners {
        public void setonitem(int point);
    }

    OnItemClickListeners OnItem;

    public void setOnItemPointinterface(OnItemClickListeners OnItems) {
        this.OnItem = OnItems;
    }

    /**
     * For point 2 in a list of 5, item 2 is marked and items 0, 1, 3 and 4 are cleared. A point
     * outside 0 to count minus 1 clears every item.
     */
    public void setOnItemPoint(int point) {
        int count = getCount();
        for (int i = 0; i < count; i++) {
            TrafficPackageItem trafficPackageItem = (TrafficPackageItem) getItem(i);
            if (i == point) {
                trafficPackageItem.isOnItem = true;
            } else {
                trafficPackageItem.isOnItem = false;
            }
        }
        super.notifyDataSetChanged();
    }
}
