/*
 * Exercises the charity screens for a seeded account: the list with its nine-digit donation
 * counter, the detail screen's donate and buy popups, the user's records on both record screens,
 * the empty list's retry, and the refusals. The helpers share one pattern: click a button, take
 * the application's latest popup window and work inside its content view. So the popup in use must
 * be the one last shown, and a popup is dismissed before the next button is pressed. Purchases end
 * in the unpaid branch, which the tests detect by a payment-failed toast, so buy() clears earlier
 * toasts first.
 */
package com.fenvario.shaoxingnews.activity.my.goods;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.activity.Steps;
import com.fenvario.shaoxingnews.activity.my.MyActiviActivity;
import com.fenvario.shaoxingnews.entity.my.CharitableItem;
import com.fenvario.shaoxingnews.host.AppHost;
import com.fenvario.shaoxingnews.view.MyPullToRefreshListView;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.fenvario.shaoxingnews.activity.my.MyIntegralTest.field;
import static com.fenvario.shaoxingnews.activity.SystemMessageActivityTest.pull;
import static com.fenvario.shaoxingnews.activity.my.NewsDishListForMyActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 诸暨人 (13500000095) gives traffic to, and buys traffic of, the seeded charity items 61 (for sale at 0.05元/M) and 62. */
@RunWith(RobolectricTestRunner.class)
public class CharitableTest {
	@Before
	public void setUp() {
		AppHost.startServer();
		AppHost.grantPermissions();
		AppHost.login("13500000095", "123456");
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/**
	 * Collects the titles of CharitableItem rows only, skipping header and footer positions. Each
	 * title is followed by ';' so a contains check matches a whole title.
	 */
	private static String titles(ListView lv) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (lv.getItemAtPosition(i) instanceof CharitableItem) sb.append(((CharitableItem) lv.getItemAtPosition(i)).title).append(';');
		}
		return sb.toString();
	}

	/** The rolling counter of all donations, nine digits. */
	private static long donations(CharitableListActivity list) {
		// Cuts the screen text down to the nine bracketed single digits after the counter's label,
		// then drops every non-digit: [0] eight times followed by [5] gives 000000005, parsed as
		// 5.
		return Long.parseLong(AppHost.screen(list).replaceAll(".*\\[累计捐赠次数\\] ((\\[\\d\\] ?){9}).*", "$1").replaceAll("[^\\d]", ""));
	}

	private static CharitableDetailActivity detail(long cid) {
		CharitableDetailActivity d = AppHost.launch(CharitableDetailActivity.class, new Intent().putExtra("id", cid));
		// A non-empty summary marks the detail as loaded.
		assertTrue(AppHost.waitFor(() -> ((TextView) d.findViewById(R.id.tv_summary)).getText().length() > 0, 10000));
		return d;
	}

	/** 捐赠流量: the donate button, the amount, 确认捐赠; returns the thank-you popup's text. */
	private static String donate(CharitableDetailActivity d, String mb) {
		d.findViewById(R.id.btn_reward).performClick();
		View pop = popup().getContentView();
		((TextView) pop.findViewById(R.id.et_amount_other)).setText(mb);
		pop.findViewById(R.id.btn_reward1).performClick();
		// Confirming replaces the amount popup with a thank-you popup. Waiting for a different
		// content view makes sure the text is read from the new popup.
		AppHost.waitFor(() -> popup().getContentView() != pop, 10000);
		return ((TextView) popup().getContentView().findViewById(R.id.sale_thank_tv)).getText().toString();
	}

	/** 拍买流量: the buy button, the traffic (the price follows), 立即拍买; returns the price shown. */
	private static String buy(CharitableDetailActivity d, String mb) {
		d.findViewById(R.id.btn_sale).performClick();
		View pop = popup().getContentView();
		((TextView) pop.findViewById(R.id.ed_traf)).setText(mb);
		// The price field fills from the typed traffic and is read before buying: at 0.05 per M,
		// 20 gives 1.0 and 10 gives 0.5.
		String price = ((TextView) pop.findViewById(R.id.ed_money)).getText().toString();
		// Clears earlier toasts so a later wait for the payment-failed text cannot be satisfied by
		// a previous purchase's toast.
		ShadowToast.reset();
		pop.findViewById(R.id.btn_buy).performClick();
		return price;
	}

	@Test
	public void listsItemsShowsOneDonatesAndBuysUnpaid() throws Exception {
		CharitableListActivity list = AppHost.launch(CharitableListActivity.class, new Intent());
		ListView lv = ((MyPullToRefreshListView) list.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		assertTrue(AppHost.waitFor(() -> titles(lv).contains("山区儿童流量助学;") && titles(lv).contains("独居老人关爱行动;"), 10000));
		assertTrue(AppHost.screen(list), AppHost.screen(list).matches(".*\\[累计捐赠次数\\]( \\[\\d\\]){9} \\[绍兴慈善总会\\] \\[山区儿童流量助学\\].*"));
		long donations = donations(list);
		int row = lv.getHeaderViewsCount();
		while (!(lv.getItemAtPosition(row) instanceof CharitableItem) || ((CharitableItem) lv.getItemAtPosition(row)).id != 61) row++;
		lv.performItemClick(null, row, 0);
		CharitableDetailActivity d = (CharitableDetailActivity) AppHost.follow(list);
		assertEquals(61L, d.getIntent().getLongExtra("id", 0));
		assertTrue(AppHost.waitFor(() -> "捐出流量，帮助山区孩子上网课".equals(((TextView) d.findViewById(R.id.tv_summary)).getText().toString()), 10000));
		assertEquals("绍兴市慈善总会", ((TextView) d.findViewById(R.id.tv_mechanism)).getText().toString());
		String raised = ((TextView) d.findViewById(R.id.tv_raised)).getText().toString();

		assertEquals("+ 3 M捐助成功！", donate(d, "3"));
		// Continuing from the thank-you popup brings back amount entry, so a second donation of 2
		// goes through the same popup flow.
		popup().getContentView().findViewById(R.id.btn_help_goon).performClick();
		((TextView) popup().getContentView().findViewById(R.id.et_amount_other)).setText("2");
		popup().getContentView().findViewById(R.id.btn_reward1).performClick();
		assertTrue(AppHost.waitFor(() -> "+ 2 M捐助成功！".equals(((TextView) popup().getContentView().findViewById(R.id.sale_thank_tv)).getText().toString()), 10000));
		CharitableDetailActivity again = detail(61);
		assertTrue(!raised.equals(((TextView) again.findViewById(R.id.tv_raised)).getText().toString()));
		CharitableListActivity after = AppHost.launch(CharitableListActivity.class, new Intent());
		// The two donations, 3 M and 2 M, each count once, so the counter on a new list screen
		// must rise by 2.
		assertTrue(AppHost.waitFor(() -> donations(after) == donations + 2, 10000));

		// 拍买: 订单交给支付宝, 它答未付, 走未付的分支
		popup().dismiss();
		assertEquals("1.0", buy(d, "20"));
		assertTrue(AppHost.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
		popup().dismiss();
		assertEquals("0.5", buy(d, "10"));
		assertTrue(AppHost.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
		@SuppressWarnings("unchecked") List<String> payInfo = (List<String>) field(d, "payInfo");
		assertEquals(1, payInfo.size());
		// After two unpaid orders, the private payInfo list holds a single entry: the 10 M order,
		// whose fee is written with two decimals.
		assertTrue(payInfo.get(0), payInfo.get(0).contains("total_fee=\"0.50\""));
	}

	@Test
	public void myAuctionsAndDonationsAreListed() {
		CharitableDetailActivity d = detail(61);
		donate(d, "1");
		popup().dismiss();
		// 4 M at 0.05 per M gives the 0.2 price expected in the auction records below; the 1 M
		// donation is the row expected on the second tab.
		buy(d, "4");
		assertTrue(AppHost.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 10000));

		MyActiviActivity act = AppHost.launch(MyActiviActivity.class, new Intent());
		act.findViewById(R.id.charitable_are).performClick();
		CharitableListForMyActivity mine = (CharitableListForMyActivity) AppHost.follow(act);
		assertTrue(AppHost.waitFor(() -> AppHost.screen(mine).matches(".*\\[山区儿童流量助学\\] \\[[^\\]]+\\] \\[待支付\\] \\[0\\.2元\\].*"), 10000));
		mine.findViewById(R.id.rbtn_order_rest).performClick();
		assertTrue(AppHost.waitFor(() -> AppHost.screen(mine).matches(".*\\[山区儿童流量助学\\] \\[[^\\]]+\\] \\[1M\\].*"), 10000));

		com.fenvario.shaoxingnews.activity.my.CharitableListForMyActivity other =
				AppHost.launch(com.fenvario.shaoxingnews.activity.my.CharitableListForMyActivity.class, new Intent().putExtra("source", 1));
		assertTrue(AppHost.waitFor(() -> AppHost.screen(other).matches(".*\\[山区儿童流量助学\\] \\[[^\\]]+\\] \\[待支付\\] \\[0\\.2元\\].*"), 10000));
		other.findViewById(R.id.rbtn_order_rest).performClick();
		assertTrue(AppHost.waitFor(() -> AppHost.screen(other).matches(".*\\[山区儿童流量助学\\] \\[[^\\]]+\\] \\[1M\\].*"), 10000));
	}

	@Test
	public void anEmptyListIsShownAgainWhenTheRetryBringsItems() throws Exception {
		View[] nodata = new View[1];
		// Answers to command 1202 carry an empty data array only while the block runs, and the
		// one-element array carries the view out of the lambda. Afterwards the normal answers
		// return, so tapping the empty view must bring rows and show the list.
		Steps.answering((r, out) -> out.add("data", new JsonArray()), () -> {
			nodata[0] = AppHost.launch(CharitableListActivity.class, new Intent()).findViewById(R.id.nodata);
			assertTrue(AppHost.waitFor(() -> nodata[0].getVisibility() == View.VISIBLE, 10000));
		}, 1202);
		nodata[0].performClick();
		View list = ((View) nodata[0].getParent()).findViewById(R.id.pull_refresh_list);
		assertTrue(AppHost.waitFor(() -> list.getVisibility() == View.VISIBLE, 10000));
	}

	/** 慈善记录, both screens: a swipe turns the tab as a tap does, a pull-up brings the next page. */
	@Test
	public void myRecordsFollowASwipeAndPageOn() throws Exception {
		// Eleven records of each kind: page 1 shows 10, and a pull-up must bring the 11th.
		for (int i = 0; i < 11; i++) {
			Steps.post(Steps.mine(RuntimeEnvironment.getApplication(), 1708).put("charitableId", 61).put("trafficPrice", 0.05).put("buyAmt", 1).put("payMode", 1));
			Steps.post(Steps.mine(RuntimeEnvironment.getApplication(), 1205).put("cid", 61).put("am", 0.1));
		}
		records(AppHost.launch(CharitableListForMyActivity.class, new Intent()));
		records(AppHost.launch(com.fenvario.shaoxingnews.activity.my.CharitableListForMyActivity.class, new Intent()));
	}

	private static void records(Activity a) throws Exception {
		for (int page = 0; page < 2; page++) {
			// Page 0 checks the auction list and page 1 the donation list, both read from private
			// fields by name.
			MyPullToRefreshListView view = (MyPullToRefreshListView) field(a, page == 0 ? "auctionListView" : "donationListView");
			ListView lv = view.getRefreshableView();
			if (page == 1) {
				((ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(1); // what a swipe ends in
				// Turning the pager must check the second tab's radio button, just as tapping it
				// would.
				assertTrue(((RadioButton) a.findViewById(R.id.rbtn_order_rest)).isChecked());
			}
			assertTrue(AppHost.waitFor(() -> rows(lv) == 10, 10000));
			pull(view, false);
			assertTrue(AppHost.waitFor(() -> rows(lv) > 10, 10000));
			pull(view, true); // the list is told at once of the rows it empties
			// Right after the pull-down, the list view's count must equal its adapter's.
			assertEquals(lv.getAdapter().getCount(), lv.getCount());
			assertTrue(AppHost.waitFor(() -> rows(lv) == 10, 10000));
		}
	}

	@Test
	public void emptyAmountsAndAnItemNotForSaleAreRefused() {
		CharitableDetailActivity d = detail(61);
		d.findViewById(R.id.btn_reward).performClick();
		popup().getContentView().findViewById(R.id.btn_reward1).performClick();
		// An empty amount is refused with a toast before any purchase or donation is made.
		assertEquals("请输入捐赠流量数！", ShadowToast.getTextOfLatestToast());
		popup().dismiss();
		d.findViewById(R.id.btn_sale).performClick();
		popup().getContentView().findViewById(R.id.btn_buy).performClick();
		assertEquals("请输入需要购买的流量!", ShadowToast.getTextOfLatestToast());
		popup().dismiss();
		// 独居老人关爱行动 不拍卖流量
		CharitableDetailActivity notForSale = detail(62);
		// Item 62 has no traffic for sale, so the buy button is disabled and the traffic shows 0M.
		assertTrue(!notForSale.findViewById(R.id.btn_sale).isEnabled());
		assertEquals("0M", ((TextView) notForSale.findViewById(R.id.tv_traffic)).getText().toString());
	}
}
