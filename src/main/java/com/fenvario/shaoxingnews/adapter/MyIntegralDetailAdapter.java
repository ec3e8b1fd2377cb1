/*
 * Renders one points record per row: a sign from status, an amount with a unit, a date and the
 * record's source text, all read by position from integralItems.
 */
package com.fenvario.shaoxingnews.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.entity.IntegralItem;
import com.fenvario.shaoxingnews.utils.StringUtils;
import com.fenvario.shaoxingnews.utils.TimeUtils;

import java.util.ArrayList;

/**
 * Lists points records held in integralItems. getCount, getItem and getItemId read that list, and
 * getCount returns 0 until onRefresh has set it.
 */
public class MyIntegralDetailAdapter extends GeneralAdapter<IntegralItem>
{
	/**
	 * Assigned by reference in onRefresh, so later changes to the caller's list appear on the next
	 * redraw.
	 */
	ArrayList<IntegralItem> integralItems;

	public MyIntegralDetailAdapter(Context context)
	{
		super(context);
	}


	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder = null;

		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.my_integral_item, null);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tv_costs = (TextView) convertView.findViewById(R.id.tv_cost_number);
			viewHolder.tv_time_hour	= (TextView) convertView.findViewById(R.id.tv_time_hour);
			viewHolder.cost_unit = (TextView) convertView.findViewById(R.id.tv_cost_unit);
			viewHolder.cost_sign = (TextView) convertView.findViewById(R.id.tv_cost_sign);

			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		IntegralItem bean = integralItems.get(position);

        // Only a status of -1 shows a minus sign; every other status, 0 included, shows a plus
        // sign.
        if(bean.status==-1){
            viewHolder.cost_sign.setText("- ");
        }else{
            viewHolder.cost_sign.setText("+ ");
        }
		// Amounts from 1000 up are divided by 1000.0, keeping the fraction, and get unit G: 1500
		// is passed as 1.5. Amounts up to 999, negative ones included, pass unchanged with unit M,
		// so 500 stays 500.
		if(bean.amount>999){
			viewHolder.cost_unit.setText(" G");
			viewHolder.tv_costs.setText(""+ StringUtils.formatDigist(bean.amount/1000.0));
		}else{
			viewHolder.cost_unit.setText(" M");
			viewHolder.tv_costs.setText(StringUtils.formatDigist(bean.amount));
		}
        viewHolder.tv_time_hour.setText(TimeUtils.getCurrentTimeMMDD(bean.createTime));
		viewHolder.tv_title.setText(bean.source);
		return convertView;
	}

	public void onRefresh(ArrayList<IntegralItem> objects, boolean isReFresh)
	{
		integralItems = objects;
		super.onRefresh(this.objects);
	}

	@Override
	public long getItemId(int position)
	{
		// The position serves as the id, so ids follow list order and do not stay with a record
		// across refreshes.
		return position;
	}

	@Override
	public Object getItem(int position)
	{
		return integralItems.get(position);
	}

	@Override
	public int getCount()
	{
		return integralItems == null ? 0 : integralItems.size();
	}

	class ViewHolder
	{
		TextView tv_title;
		TextView tv_costs;
		TextView tv_time_hour;
		TextView cost_unit;
		TextView cost_sign;
	}
}
