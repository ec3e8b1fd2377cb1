/*
 * Another "my activities" screen that covers votes, charity and goods, where each row opens its
 * list screen with source=1. onCreate sets the layout, binds the three rows and the six count
 * views, then requests the counts into item through GeneralService.getMyActivity. Unlike
 * MyActActivity, the counts are written directly in the success callback. A failed request
 * therefore leaves the views as the layout defines them, and no total is computed.
 */
package com.fenvario.shaoxingnews.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.activity.BaseActivity;
import com.fenvario.shaoxingnews.activity.FlowSnatchActivity;
import com.fenvario.shaoxingnews.activity.my.goods.CharitableListForMyActivity;
import com.fenvario.shaoxingnews.callback.INetCallBack;
import com.fenvario.shaoxingnews.entity.MyActEntity;
import com.fenvario.shaoxingnews.service.GeneralService;

public class MyActiviActivity extends BaseActivity {

	private GeneralService generalService;
	private RelativeLayout vote_are ;
	private RelativeLayout charitable_are;
	private RelativeLayout goods_are;
	private TextView vote_starting;
	private TextView charitable_starting;
	private TextView goods_starting;
	private TextView vote_end;
	private TextView charitable_end;
	private TextView goods_end;
	/**
	 * Filled through getMyActivity and read only in the success callback.
	 */
	private MyActEntity item = new MyActEntity();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate here, the reverse of the other screens in this
		// package.
		super.setContentView(R.layout.my_act_layout);
		super.onCreate(savedInstanceState);
		generalService = new GeneralService(this);
		initViews();
		initListener();
		getData();
	}

	@Override
	protected void initViews() {
		((TextView) super.findViewById(R.id.header_layout_content_tv)).setText("我的活动");
		vote_are = (RelativeLayout) findViewById(R.id.vote_are);
		charitable_are = (RelativeLayout) findViewById(R.id.charitable_are);
		goods_are = (RelativeLayout) findViewById(R.id.goods_are);
		vote_starting = (TextView) findViewById(R.id.vote_starting);
		charitable_starting = (TextView) findViewById(R.id.charitable_starting);
		goods_starting = (TextView) findViewById(R.id.goods_starting);
		vote_end =  (TextView) findViewById(R.id.vote_end);
		charitable_end = (TextView) findViewById(R.id.charitable_end);
		goods_end = (TextView) findViewById(R.id.goods_end);
	}

	@Override
	protected void initListener() {
			// All three rows pass source=1 to their target screen; the vote row opens
			// VoteRecordActivity.
			vote_are.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MyActiviActivity.this,VoteRecordActivity.class);
				intent.putExtra("source", 1);
				startActivity(intent);
			}
		});
		charitable_are.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MyActiviActivity.this,CharitableListForMyActivity.class);
				intent.putExtra("source", 1);
				startActivity(intent);
			}
		});
		goods_are.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MyActiviActivity.this,FlowSnatchActivity.class);
				intent.putExtra("source", 1);
				startActivity(intent);
			}
		});
		this.findViewById(R.id.header_layout_left_operate_ib).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	private void getData() {
		// success writes to the views directly without going through a handler, so this callback
		// has to be delivered on the UI thread.
		generalService.getMyActivity(true, item, new INetCallBack() {
			@Override
			public void success(Object value) {
				vote_starting.setText(item.voteOnCount+"");
				vote_end.setText(item.voteOverConut+"");
				// The charity row shows saleCount as its running count and diCount as its ended
				// count.
				charitable_starting.setText(item.saleCount+"");
				charitable_end.setText(item.diCount+"");
				goods_starting.setText(item.goodsOnCount+"");
				goods_end.setText(item.goodsOverCount+"");
			}
			@Override
			public void fail(Object value) {
			}
			@Override
			public void complete(Object value) {
			}
		});
	}
	
}
