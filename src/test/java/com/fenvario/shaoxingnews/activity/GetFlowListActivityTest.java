/*
 * Checks the flow ledger reached from an info screen's check button, for an account with records
 * in March and April 2025. A month without records shows the empty view, picking a month lists its
 * entries in order, and the month bill shows income and expense totals, a histogram and one ring
 * per expense. MyIntegralTest supplies the helpers that pick a month in the picker, render adapter
 * rows as text and read private view fields.
 */
package com.fenvario.shaoxingnews.activity;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.entity.InfomationItem;
import com.fenvario.shaoxingnews.host.AppHost;
import com.fenvario.shaoxingnews.view.CircularProgressBar;
import com.fenvario.shaoxingnews.view.HistogramView;
import com.fenvario.shaoxingnews.view.RateTextCircularProgressBar;
import com.fenvario.shaoxingnews.view.XDPullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.fenvario.shaoxingnews.activity.my.MyIntegralTest.field;
import static com.fenvario.shaoxingnews.activity.my.MyIntegralTest.pickMonth;
import static com.fenvario.shaoxingnews.activity.my.MyIntegralTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GetFlowListActivityTest {
	@Before
	public void setUp() {
		AppHost.startServer();
		AppHost.grantPermissions();
	}

	@Test
	public void consultDetailsListAMonthAndDrawItsBill() throws Exception {
		AppHost.login("13700000093", "123456");
		// The info is built in the test and passed as the "item" extra, so no list is needed to
		// open it.
		InfomationItem info = new InfomationItem();
		info.setInfoId(21);
		info.setTitle("绍兴黄酒小镇开街");
		info.setEmbedContent("info/21.html");
		ConsultInfoActivity consult = AppHost.launch(ConsultInfoActivity.class, new Intent().putExtra("item", info));
		consult.findViewById(R.id.activity_consult_info_check_bt).performClick();
		GetFlowListActivity list = (GetFlowListActivity) AppHost.follow(consult);
		XDPullToRefreshListView lv = (XDPullToRefreshListView) list.findViewById(R.id.pull_refresh_list);
		// 本月没有记录
		assertTrue(AppHost.waitFor(() -> list.findViewById(R.id.empty_data_item_view).getVisibility() == View.VISIBLE, 10000));
		list.findViewById(R.id.activity_get_flow_list_month_bt).performClick();
		pickMonth(2025, 3);
		// rows renders each entry as its title, its amount and ';', in the order the adapter holds
		// them.
		assertTrue(AppHost.waitFor(() -> rows(lv.getRefreshableView().getAdapter()).equals("提取流量 10M全国流量 -10;阅读奖励 +8;新用户赠送 +100;"), 10000));
		list.findViewById(R.id.activity_get_flow_list_month_bt).performClick();
		pickMonth(2025, 4);
		// Only the first two rows are fixed; later April rows may follow.
		assertTrue(AppHost.waitFor(() -> rows(lv.getRefreshableView().getAdapter()).startsWith("爱心捐赠 山区儿童流量助学 -2;流量夺宝 -3;"), 10000));
		assertEquals(View.GONE, list.findViewById(R.id.empty_data_item_view).getVisibility());

		list.findViewById(R.id.activity_get_flow_list_month_bill_bt).performClick();
		GetFlowMonthBillActivity bill = (GetFlowMonthBillActivity) AppHost.follow(list);
		// The bill opens on the month picked last.
		assertEquals("2025-04", ((TextView) bill.findViewById(R.id.activity_get_flow_month_bill_order_date_tv)).getText().toString());
		assertTrue(AppHost.waitFor(() -> "25M".equals(((TextView) bill.findViewById(R.id.activity_get_flow_month_bill_total_in_tv)).getText().toString()), 10000));
		// The 5M spent is the two expense rows, 2 + 3.
		assertEquals("5M", ((TextView) bill.findViewById(R.id.activity_get_flow_month_bill_total_out_tv)).getText().toString());
		// Lets 1000 ms pass so the histogram has its data before its private fields are read.
		AppHost.pass(1000);
		HistogramView histogram = (HistogramView) bill.findViewById(R.id.activity_get_flow_month_bill_histogram_hv);
		HistogramView.HistogramEntity[] bars = (HistogramView.HistogramEntity[]) field(histogram, "data");
		assertEquals(2, bars.length);
		assertEquals("邀请好友", bars[0].name);
		// checkIndex is read to be 1 once the bill is drawn.
		assertEquals(1, field(histogram, "checkIndex"));
		// 支出环: 每项占支出总额的比例
		GridView grid = (GridView) bill.findViewById(R.id.activity_get_flow_month_bill_ll_sale_list_sg);
		assertEquals(2, grid.getAdapter().getCount());
		assertTrue(AppHost.screen(bill), AppHost.screen(bill).contains("[爱心捐赠] [2M] [流量夺宝] [3M]"));
		CircularProgressBar ring = ((RateTextCircularProgressBar) grid.getChildAt(0).findViewById(R.id.get_flow_month_bill_item_rpbar)).getCircularProgressBar();
		assertEquals(2, field(ring, "progress"));
		// The first ring shows 爱心捐赠's share of spending: progress 2 out of a max of 5.
		assertEquals(5, field(ring, "max"));
	}
}
