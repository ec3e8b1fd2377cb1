/*
 * Lists received red-packet items with a title, a relative time, a source mark and a price button.
 * onRefresh stores both the list and a RedType mode, and getView reads both, so the mode applies
 * to every row of that batch. With RedType 2 the button shows the received amount with its unit
 * and the opened-packet image; with any other mode it shows the fixed "拆红包" text.
 */
package com.fenvario.shaoxingnews.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.entity.my.BonusItem;
import com.fenvario.shaoxingnews.utils.TimeUtils;

import java.util.ArrayList;

public class BeenRemovedAdapter extends GeneralAdapter<BonusItem> {

    ArrayList<BonusItem> dataList;
    /**
     * Set only in onRefresh and read by getView for every row.
     */
    int RedType;

    public BeenRemovedAdapter(Context context) {
        super(context);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.my_bonus_item, null);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.image_bonus =  (ImageView)convertView.findViewById(R.id.image_bonus);
            viewHolder.sourceTips =  (TextView)convertView.findViewById(R.id.bonusSourceTips);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        BonusItem bonusItem = dataList.get(position);

        String title = bonusItem.title;
        // Receive status 2 gets the missed-packet image and button background, and any other
        // status resets both.
        if (bonusItem.receStatus == 2){
            viewHolder.image_bonus.setBackgroundResource(R.mipmap.icon_miss_bonus);
            viewHolder.tv_price.setBackgroundResource(R.mipmap.icon_btn_bonus_2);
        } else {
            // Any other status gets the layout's style back, so a recycled row drops the missed one.
            viewHolder.image_bonus.setBackgroundResource(0);
            viewHolder.tv_price.setBackgroundColor(0xfff44336);
        }

        String price="拆红包";
        // This runs after the status branch, so in mode 2 the opened image replaces the missed one
        // even for status 2, while the button keeps its status-2 background; for example, an
        // amount of 5 and a unit of 元 show "5元".
        if(RedType==2){
             price = bonusItem.receAmount+bonusItem.amountUnit;

			viewHolder.image_bonus.setBackgroundResource(R.mipmap.icon_opened_bonus);
        }
        // Source 1 shows "商" and source 2 shows "友"; any other source sets no text.
        if(bonusItem.source==1){
			viewHolder.sourceTips.setText("商");
		}else if(bonusItem.source==2){
			viewHolder.sourceTips.setText("友");
		}

        viewHolder.tv_time.setText(TimeUtils.getTimeDesc(bonusItem.receTime));
        viewHolder.tv_title.setText(title);
        viewHolder.tv_price.setText(price);
        return convertView;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    public void onRefresh(ArrayList<BonusItem> bonusItems, int Type) {
        dataList = bonusItems;
        RedType=Type;
        super.onRefresh(objects);
    }

    static class ViewHolder {

        TextView tv_price;
        TextView tv_title;
        TextView tv_time;
        ImageView image_bonus;
        TextView sourceTips;
    }

    @Override
    public int getCount() {
        // Returns 0 until onRefresh has supplied a list.
        return dataList == null ? 0 : dataList.size();
    }

}
