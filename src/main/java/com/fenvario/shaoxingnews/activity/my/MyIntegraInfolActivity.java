/*
 * Shows the signed-in user's traffic totals and links to the recharge and history screens. On
 * create it lays out the screen and wires the click handlers; when the stored is_login flag reads
 * false it starts LoginActivity for a result. Each onResume asks GeneralService.getPeopleTraf to
 * fill the shared UserItem, then formats its total, yesterday and today amounts into text views,
 * switching units above 1000. The last nonzero total is kept in transmissionData and handed to
 * MyTrafficRechActivity, and the three list rows open MyIntegralDetailActivity with a type code.
 */
package com.fenvario.shaoxingnews.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.activity.BaseActivity;
import com.fenvario.shaoxingnews.activity.LoginActivity;
import com.fenvario.shaoxingnews.callback.INetCallBack;
import com.fenvario.shaoxingnews.common.CustomerChannel;
import com.fenvario.shaoxingnews.entity.UserItem;
import com.fenvario.shaoxingnews.service.GeneralService;
import com.fenvario.shaoxingnews.utils.FlowChangeUtil;
import com.fenvario.shaoxingnews.utils.SetBgUtils;
import com.fenvario.shaoxingnews.utils.Tools;

import java.text.DecimalFormat;

public class MyIntegraInfolActivity extends BaseActivity implements View.OnClickListener {

	private View mainview;
	private GeneralService generalService;

	private CustomerChannel columnView;
	private TextView totalTraf;
	private TextView todayTraf;
	private TextView yestTraf;
	private TextView trafManger;
	private TextView textCount;
	private LinearLayout flowShouRu;
	private LinearLayout flowZhiChu;
	private LinearLayout flowDetail;
	/**
	 * Single UserItem filled in place for every request; the success callback reads its traffic
	 * fields and ignores the callback value.
	 */
	private UserItem item = new UserItem();
	/**
	 * Last nonzero total traffic, sent as a double extra to the recharge screen; it is 0.0 until a
	 * nonzero total arrives, and a later zero total leaves the old value in place.
	 */
	private double transmissionData;
	private TextView yestTrafunit;
	private TextView todayTrafunit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_integral_trafic);

		mainview = LayoutInflater.from(mActivity).inflate(R.layout.my_integral_trafic, null);
		SetBgUtils.SettingFragmentTitleBackGround(mainview, mActivity);
		generalService = new GeneralService(this);
		initViews();
		initListener();

		// is_login is stored as a string parameter and converted to a boolean; when false the
		// login screen opens with request code 1 while this screen stays open underneath.
		boolean isLogin = Tools.getStringFormatBoolean(Tools.getXinDuParam(this, "is_login"));
		if (!isLogin) {
			Intent intents = new Intent(this, LoginActivity.class);
			startActivityForResult(intents, 1);

		}

	}

	@Override
	protected void initViews() {
		((TextView) super.findViewById(R.id.header_layout_content_tv)).setText("我的流量");
		yestTraf = (TextView) findViewById(R.id.yestTraf);
		totalTraf = (TextView) findViewById(R.id.totalTraf);
		todayTraf = (TextView) findViewById(R.id.todayTraf);
		trafManger = (TextView) findViewById(R.id.traf_manger);
		textCount = (TextView) findViewById(R.id.textViewcount);
		yestTrafunit = (TextView) findViewById(R.id.yestTrafunit);
		todayTrafunit = (TextView) findViewById(R.id.todayTrafunit);
		flowDetail = (LinearLayout) findViewById(R.id.FlowDetailed);
		flowShouRu = (LinearLayout) findViewById(R.id.FlowShouRu);
		flowZhiChu = (LinearLayout) findViewById(R.id.FlowZhiCu);

	}

	@Override
	protected void initListener() {
		flowDetail.setOnClickListener(this);
		flowShouRu.setOnClickListener(this);
		flowZhiChu.setOnClickListener(this);
		trafManger.setOnClickListener(this);
		findViewById(R.id.header_layout_left_operate_ib).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});


	}

	private void getTraffic() {

		// success reads the figures from item rather than from value, so the service is expected
		// to write its results into item.
		generalService.getPeopleTraf(true, item, new INetCallBack() {

			@Override
			public void success(Object value) {
				// With "###.0" one fractional digit always shows but no leading zero is forced:
				// 12.34 becomes "12.3" and 0.5 becomes ".5".
				DecimalFormat df = new DecimalFormat("###.0");
				// Zero is written as a plain "0" so it does not show as ".0"; values above 1000 go
				// through FlowChangeUtil with the G label, and anything else keeps the M label, so
				// 1500 takes the G branch while 1000 itself stays in M.
				if (item.trafficAmount == 0) {
					totalTraf.setText("0");
				} else {
					transmissionData = item.trafficAmount;
					if (item.trafficAmount > 1000) {
						totalTraf.setText(FlowChangeUtil.UntilsChang(item.trafficAmount) + "");
						textCount.setText("流量总额(G)");
					} else {
						totalTraf.setText(df.format(item.trafficAmount));
						textCount.setText("流量总额(M)");
					}
				}
				// Yesterday and today follow the same three-way rule and set their unit views to
				// GB or MB; the zero case leaves the unit view's text as it was.
				if (item.trafficAmountYet == 0) {
					yestTraf.setText("0");
				} else {
					if (item.trafficAmountYet > 1000) {
						yestTraf.setText(FlowChangeUtil.UntilsChang(item.trafficAmountYet) + "");
						yestTrafunit.setText("GB");
					} else {
						yestTraf.setText(df.format(item.trafficAmountYet));
						yestTrafunit.setText("MB");
					}
				}
				if (item.trafficAmountTod == 0) {
					todayTraf.setText("0");
				} else {
					if (item.trafficAmountTod > 1000) {
						todayTraf.setText(FlowChangeUtil.UntilsChang(item.trafficAmountTod) + "");
						todayTrafunit.setText("GB");
					} else {
						todayTraf.setText(df.format(item.trafficAmountTod));
						todayTrafunit.setText("MB");
					}
				}
			}

			// A failed request leaves the previous figures on screen.
			@Override
			public void fail(Object value) {

			}

			@Override
			public void complete(Object value) {


			}
		});
	}

	@Override
	protected void onResume() {
		// Fetching in onResume rather than onCreate reloads the figures whenever the screen comes
		// back to the front, including after the login screen closes.
		getTraffic();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.traf_manger:
			Intent inent = new Intent(this, MyTrafficRechActivity.class);
			// Passes the last stored total, which is 0.0 if no nonzero total has loaded yet.
			inent.putExtra("transmissionData", transmissionData);
			startActivity(inent);
			break;
		case R.id.FlowDetailed:
			Intent intent = new Intent(this,MyIntegralDetailActivity.class);
			// The type extra selects the list: 0 from FlowDetailed, 1 from FlowShouRu, 2 from
			// FlowZhiCu; the detail screen closes itself when the extra is missing.
			intent.putExtra("type",0);
			startActivity(intent);
			break;
		case R.id.FlowShouRu:
			Intent intent1 = new Intent(this,MyIntegralDetailActivity.class);
			intent1.putExtra("type",1);
			startActivity(intent1);
			break;
		case R.id.FlowZhiCu:
			Intent intent2 = new Intent(this,MyIntegralDetailActivity.class);
			intent2.putExtra("type",2);
			startActivity(intent2);
			break;
		default:
			break;
		}

	}
}
