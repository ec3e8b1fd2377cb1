/*
 * Tests the traffic ledger screens for a seeded account. These cover the balance page and the
 * detail list for a picked month, which shows all rows, income only or expense only depending on
 * the row that opened it. They also cover the month bill, with income bars and an expense grid.
 * Months are picked through the date dialog because the list opens on the current month, which has
 * no records. The helpers are public and static: rows flattens IntegralItem rows to "source
 * ±amount;", pickMonth answers the latest date dialog, and field, which other tests also import,
 * reads a private field by reflection.
 */
package com.fenvario.shaoxingnews.activity.my;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.entity.IntegralItem;
import com.fenvario.shaoxingnews.host.AppHost;
import com.fenvario.shaoxingnews.view.HistogramView;
import com.fenvario.shaoxingnews.view.MyPullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** 鉴湖客 (13700000093) only reads its seeded ledger: 2025-03 and 2025-04, balance 118M. */
@RunWith(RobolectricTestRunner.class)
public class MyIntegralTest {
	@Before
	public void setUp() {
		AppHost.startServer();
		AppHost.grantPermissions();
	}

	public static String rows(ListAdapter a) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < a.getCount(); i++) {
			Object o = a.getItem(i);
			// A status of -1 prints as minus and any other status as plus; the amount is truncated
			// to an int.
			if (o instanceof IntegralItem) sb.append(((IntegralItem) o).source).append(((IntegralItem) o).status == -1 ? " -" : " +").append((int) ((IntegralItem) o).amount).append(';');
		}
		return sb.toString();
	}

	/** Picks a month in the screen's YearMonthPickerDialog, as the user would. */
	public static void pickMonth(int year, int month) {
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at zero, so picking March (3) passes 2. The day is fixed at 1.
		d.updateDate(year, month - 1, 1);
		// The picked date is applied only when the positive button is clicked.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	public static Object field(Object o, String name) throws Exception {
		// getDeclaredField searches only the runtime class itself, not its superclasses, so the
		// field must be declared there.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void balanceThenLedgerOfPickedMonthsThenMonthBill() throws Exception {
		AppHost.login("13700000093", "123456");
		MyIntegraInfolActivity info = AppHost.launch(MyIntegraInfolActivity.class, new Intent());
		TextView total = (TextView) info.findViewById(R.id.totalTraf);
		// The balance is shown as a float string, "118.0".
		assertTrue(AppHost.waitFor(() -> "118.0".equals(total.getText().toString()), 10000));
		assertEquals("流量总额(M)", ((TextView) info.findViewById(R.id.textViewcount)).getText().toString());
		assertEquals("0", ((TextView) info.findViewById(R.id.todayTraf)).getText().toString());

		info.findViewById(R.id.FlowDetailed).performClick();
		MyIntegralDetailActivity detail = (MyIntegralDetailActivity) AppHost.follow(info);
		MyPullToRefreshListView list = (MyPullToRefreshListView) detail.findViewById(R.id.pull_refresh_list);
		ListAdapter adapter = list.getRefreshableView().getAdapter();
		// 本月没有记录
		assertTrue(AppHost.waitFor(() -> detail.findViewById(R.id.nodata).getVisibility() == View.VISIBLE, 10000));
		// While the month is empty, the header's right button is hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.header_layout_right_operate_ib).getVisibility());

		detail.findViewById(R.id.ll_date).performClick();
		pickMonth(2025, 3);
		// March, in list order: one expense of 10 and two incomes, 8 and 100.
		assertTrue(AppHost.waitFor(() -> rows(adapter).equals("提取流量 10M全国流量 -10;阅读奖励 +8;新用户赠送 +100;"), 10000));
		assertEquals("2025-03", ((TextView) detail.findViewById(R.id.ll_date)).getText().toString());
		detail.findViewById(R.id.ll_date).performClick();
		pickMonth(2025, 4);
		// April: expenses of 2 and 3, and incomes of 20 and 5.
		assertTrue(AppHost.waitFor(() -> rows(adapter).equals("爱心捐赠 山区儿童流量助学 -2;流量夺宝 -3;邀请好友 136****8866 +20;分享奖励 +5;"), 10000));
		// The row date is printed as month-day.
		assertTrue(AppHost.screen(detail), AppHost.screen(detail).contains("[流量夺宝] [04-18] [-] [3] [M]"));

		// 月账单: 收入按来源画柱状图, 支出在网格里
		detail.findViewById(R.id.header_layout_right_operate_ib).performClick();
		MyTrafficMonOrderActivity bill = (MyTrafficMonOrderActivity) AppHost.follow(detail);
		// The bill opens on the month picked last in the detail screen.
		assertEquals("2025-04", ((TextView) bill.findViewById(R.id.order_date)).getText().toString());
		// April totals: income 20 + 5 = 25M, expense 2 + 3 = 5M.
		assertTrue(AppHost.waitFor(() -> "25M".equals(((TextView) bill.findViewById(R.id.total_in)).getText().toString()), 10000));
		assertEquals("5M", ((TextView) bill.findViewById(R.id.total_out)).getText().toString());
		HistogramView histogram = (HistogramView) bill.findViewById(R.id.histogram);
		// Gives the histogram a second before its private data array is read.
		AppHost.pass(1000);
		// The bars come in the same order as the income rows in the list, and the slot after the
		// last source is null.
		HistogramView.HistogramEntity[] bars = (HistogramView.HistogramEntity[]) field(histogram, "data");
		assertEquals("邀请好友", bars[0].name);
		assertEquals(20, bars[0].value);
		assertEquals("分享奖励", bars[1].name);
		assertEquals(5, bars[1].value);
		assertNull(bars[2]);
		GridView out = (GridView) bill.findViewById(R.id.ll_sale_list);
		// The two April expense sources fill the grid.
		assertEquals(2, out.getAdapter().getCount());
		assertTrue(AppHost.screen(bill), AppHost.screen(bill).contains("[爱心捐赠] [2M] [流量夺宝] [3M]"));
	}

	@Test
	public void incomeAndExpenseListsSplitTheMonthAndATypeIsNeeded() {
		AppHost.login("13700000093", "123456");
		MyIntegraInfolActivity info = AppHost.launch(MyIntegraInfolActivity.class, new Intent());
		info.findViewById(R.id.FlowShouRu).performClick();
		// The income row opens the same detail screen, titled for income and showing only the "+"
		// rows of the month.
		MyIntegralDetailActivity in = (MyIntegralDetailActivity) AppHost.follow(info);
		assertEquals("流量收入", ((TextView) in.findViewById(R.id.header_layout_content_tv)).getText().toString());
		in.findViewById(R.id.ll_date).performClick();
		pickMonth(2025, 3);
		ListAdapter inRows = ((MyPullToRefreshListView) in.findViewById(R.id.pull_refresh_list)).getRefreshableView().getAdapter();
		assertTrue(AppHost.waitFor(() -> rows(inRows).equals("阅读奖励 +8;新用户赠送 +100;"), 10000));

		// follow returns the screen started by this click on the balance page, here the expense
		// list.
		info.findViewById(R.id.FlowZhiCu).performClick();
		MyIntegralDetailActivity out = (MyIntegralDetailActivity) AppHost.follow(info);
		out.findViewById(R.id.ll_date).performClick();
		pickMonth(2025, 3);
		ListAdapter outRows = ((MyPullToRefreshListView) out.findViewById(R.id.pull_refresh_list)).getRefreshableView().getAdapter();
		assertTrue(AppHost.waitFor(() -> rows(outRows).equals("提取流量 10M全国流量 -10;"), 10000));

		// 没有 type 的明细页不打开
		MyIntegralDetailActivity none = AppHost.launch(MyIntegralDetailActivity.class, new Intent());
		assertTrue(none.isFinishing());
		assertEquals("信息不完整", ShadowToast.getTextOfLatestToast());
	}
}
