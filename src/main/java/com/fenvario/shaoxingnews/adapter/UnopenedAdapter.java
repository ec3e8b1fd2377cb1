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

/**
 * 未拆红包. Rows are read from dataList, not from the base class list.
 */
public class UnopenedAdapter extends GeneralAdapter<BonusItem> {

    ArrayList<BonusItem> dataList;

    public UnopenedAdapter(Context context) {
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
            viewHolder.image_bonus = (ImageView) convertView.findViewById(R.id.image_bonus);
            viewHolder.sourceTips = (TextView) convertView.findViewById(R.id.bonusSourceTips);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        BonusItem orderListItem = dataList.get(position);

        // receStatus 2: 已错过
        if (orderListItem.receStatus == 2) {
            viewHolder.image_bonus.setBackgroundResource(R.mipmap.icon_miss_bonus);
            viewHolder.tv_price.setBackgroundResource(R.mipmap.icon_btn_bonus_2);
        }
        // 来源 1商家 2好友
        if (orderListItem.source == 1) {
            viewHolder.sourceTips.setText("商");
        } else if (orderListItem.source == 2) {
            viewHolder.sourceTips.setText("友");
        }

        viewHolder.tv_time.setText(TimeUtils.getTimeDesc(orderListItem.receTime));
        viewHolder.tv_title.setText(orderListItem.title);
        viewHolder.tv_price.setText("拆红包");
        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    /**
     * Keeps a reference to the given list. Unopened packets always show 拆红包, so the type does
     * not change the rows.
     */
    public void onRefresh(ArrayList<BonusItem> msgEntity, int type) {
        dataList = msgEntity;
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
        // 0 until a list has been set.
        return dataList == null ? 0 : dataList.size();
    }
}
