/*
 * Shows GoodsItem rows for a goods list with name, summary, lottery progress, struck-through
 * original price and the number of participants needed. The items live in this adapter's own datas
 * field, set by onRefresh. getCount, getItem and getView all read that field. Rows are reused
 * through a ViewHolder kept in the view tag.
 */
package com.fenvario.shaoxingnews.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.entity.my.GoodsItem;

import java.util.List;

public class GoodsListAdapter extends GeneralAdapter<GoodsItem> {
    public GoodsListAdapter(Context context) {
        super(context);
    }

    /**
     * This is the same list reference handed to onRefresh. It is null until the first call, which
     * getCount treats as empty.
     */
    List<GoodsItem> datas;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The holder is filled once per inflated row, so recycled rows skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.goods_list_cloumn_item, null);
            viewHolder.iv_image = convertView.findViewById(R.id.iv_image);
            viewHolder.tv_summary = convertView.findViewById(R.id.tv_summary);
            viewHolder.tv_title = convertView.findViewById(R.id.tv_title);
            viewHolder.tv_prog = convertView.findViewById(R.id.tv_prog);
            viewHolder.pb_lottery = convertView.findViewById(R.id.pb_lottery);
            viewHolder.yuanjia = convertView.findViewById(R.id.originalPrice);
            viewHolder.tv_need_count = convertView.findViewById(R.id.prize1);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        GoodsItem item = datas.get(position);
        // String concatenation turns a null name into the text "null" rather than passing null to
        // setText.
        viewHolder.tv_title.setText(item.name + "");
        viewHolder.tv_prog.setText(item.lotteryProgress + "%");
        viewHolder.pb_lottery.setProgress(item.lotteryProgress);

        // A null summary or originalPrice leaves whatever the recycled row showed.
        if (item.summary != null) {
            viewHolder.tv_summary.setText(item.summary + "");
        }
        // The strike-through is applied on every bind, since any recycled TextView gets the same
        // treatment.
        viewHolder.yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        if (item.originalPrice != null) {
            viewHolder.yuanjia.setText("原价:" + item.originalPrice + "元");
        }
        viewHolder.tv_need_count.setText(item.needInvoleCount + "人");
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public void onRefresh(List<GoodsItem> goods, boolean isReFresh) {
        super.onRefresh(goods);
        datas = goods;
    }

    public static class ViewHolder {
        ImageView iv_image;
        TextView tv_title;
        TextView tv_prog;
        TextView tv_summary;
        ProgressBar pb_lottery;
        TextView yuanjia;
        TextView tv_need_count;

    }
}
