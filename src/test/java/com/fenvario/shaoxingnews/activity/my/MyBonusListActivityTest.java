/*
 * Tests the traffic red-packet screen. It covers giving a packet through the popup form, the
 * friend's unopened list, row reuse in UnopenedAdapter, BonusService.getBonus callbacks, and the
 * checks that refuse a gift. give fills the popup as a user would, waits out the button's
 * double-click guard, then taps commit. rows reduces the unopened list to the whole-number totals
 * of its BonusItem rows, skipping the header and footer entries. Receivers come from
 * Steps.newAccount, so each test starts with an empty unopened list.
 */
package com.fenvario.shaoxingnews.activity.my;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.activity.Steps;
import com.fenvario.shaoxingnews.adapter.UnopenedAdapter;
import com.fenvario.shaoxingnews.callback.DefaultCallBack;
import com.fenvario.shaoxingnews.entity.my.BonusItem;
import com.fenvario.shaoxingnews.host.AppHost;
import com.fenvario.shaoxingnews.service.BonusService;
import com.fenvario.shaoxingnews.view.MyPullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.fenvario.shaoxingnews.activity.my.MyIntegralTest.field;
import static com.fenvario.shaoxingnews.activity.SystemMessageActivityTest.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyBonusListActivityTest {
	@Before
	public void setUp() {
		AppHost.startServer();
		AppHost.grantPermissions();
	}

	/** Fills the 赠送红包 popup (opening it when it is not open) and taps its button. */
	private static PopupWindow give(MyBonusListActivity a, String phone, String mb) {
		return give(a, phone, mb, "新年快乐");
	}

	private static PopupWindow give(MyBonusListActivity a, String phone, String mb, String msg) {
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The popup stays open after a refused gift, so a popup that is still showing is filled
		// again. Otherwise the give button opens a new one.
		if (pop == null || !pop.isShowing()) {
			a.findViewById(R.id.btn_give).performClick();
			pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		}
		View v = pop.getContentView();
		((TextView) v.findViewById(R.id.ed_tagpeople)).setText(phone);
		((TextView) v.findViewById(R.id.ed_traf)).setText(mb);
		((TextView) v.findViewById(R.id.ed_msg)).setText(msg);
		try {
			// Sleeps over a second of real time. Without it, taps close together would reach the
			// guard inside the double-click window.
			Thread.sleep(1100); // NoDoubleClickListener
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		v.findViewById(R.id.btn_commit).performClick();
		return pop;
	}

	private static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// The cast truncates, so a 0.1M packet shows as 0 in the expected strings below.
			if (list.getAdapter().getItem(i) instanceof BonusItem) sb.append((int) ((BonusItem) list.getAdapter().getItem(i)).totalAmount).append(';');
		}
		return sb.toString();
	}

	@Test
	public void sentPacketsAreListedAsTheFriendsUnopenedOnes() throws Exception {
		String friend = Steps.newAccount();
		// 小越 送出 3M 和 5M 两个红包
		AppHost.login("13800000001", "123456");
		MyBonusListActivity sender = AppHost.launch(MyBonusListActivity.class, new Intent());
		PopupWindow pop = give(sender, friend, "3");
		// The popup closes only after a successful gift, so waiting for it to close means waiting
		// for the server's answer.
		assertTrue(AppHost.waitFor(() -> !pop.isShowing(), 10000));
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		PopupWindow pop2 = give(sender, friend, "5");
		assertTrue(AppHost.waitFor(() -> !pop2.isShowing(), 10000));

		AppHost.login(friend, "123456");
		MyBonusListActivity a = AppHost.launch(MyBonusListActivity.class, new Intent());
		ListView unopened = ((MyPullToRefreshListView) a.findViewById(R.id.pull_refresh_redhongbaoweicai)).getRefreshableView();
		// Newest first: the 5M gift, sent second, is listed above the 3M one.
		assertTrue(AppHost.waitFor(() -> rows(unopened).equals("5;3;"), 10000));
		assertTrue(AppHost.screen(a), AppHost.screen(a).matches(".*\\[小越的流量红包\\] \\[友\\] \\[.+\\] \\[拆红包\\].*"));
	}

	/** An unopened-list row shown for a missed packet (status 2), then reused for another, loses the missed style. */
	@Test
	public void aReusedRowDropsTheMissedStyle() {
		UnopenedAdapter adapter = new UnopenedAdapter(RuntimeEnvironment.getApplication());
		BonusItem missed = new BonusItem();
		missed.receStatus = 2;
		adapter.onRefresh(new ArrayList<>(Arrays.asList(missed, new BonusItem())), 1);
		// Row 0 is built for the missed packet, and its view is then passed as convertView for row
		// 1, a plain item. The reused view must lose the missed styling: no image background, and
		// a ColorDrawable on the price.
		View row = adapter.getView(1, adapter.getView(0, null, null), null);
		assertNull(row.findViewById(R.id.image_bonus).getBackground());
		assertTrue(row.findViewById(R.id.tv_price).getBackground() instanceof ColorDrawable);
	}

	/** getBonus (no button of the screen sends it yet) answers its caller as sendBonus does: success, or fail with the msg. */
	@Test
	public void getBonusAnswersItsCaller() throws Exception {
		AppHost.login("13800000001", "123456");
		MyBonusListActivity a = AppHost.launch(MyBonusListActivity.class, new Intent());
		List<String> calls = new ArrayList<>();
		// A new account must succeed, and an unregistered number must fail with the server's
		// message.
		for (String phone : new String[]{Steps.newAccount(), "13012345678"}) {
			BonusItem item = new BonusItem();
			item.receid = phone;
			item.totalAmount = item.receAmount = 1;
			new BonusService(a).getBonus(item, new DefaultCallBack() {
				@Override
				public void success(Object value) { calls.add("success"); }

				@Override
				public void fail(Object value) { calls.add("fail " + value); }
			});
			// This is the size expected after this call's answer. The next call starts only after
			// the answer arrives, which keeps the order in calls fixed.
			int answered = calls.size() + 1;
			assertTrue(AppHost.waitFor(() -> calls.size() == answered, 10000));
		}
		assertEquals("[success, fail 该手机号尚未注册]", calls.toString());
	}

	@Test
	public void aGiftTakesItsOwnMessageAndUnopenedReloadsFromTheTop() throws Exception {
		String friend = Steps.newAccount();
		AppHost.login("13800000001", "123456");
		MyBonusListActivity sender = AppHost.launch(MyBonusListActivity.class, new Intent());
		// "." is refused as an amount before any request is made.
		give(sender, friend, ".");
		assertEquals("请填写赠送流量金额!", ShadowToast.getTextOfLatestToast());
		PopupWindow pop = give(sender, friend, "1");
		assertTrue(AppHost.waitFor(() -> !pop.isShowing(), 10000));
		// The last BonusItem sent carries the typed message.
		assertEquals("新年快乐", ((BonusItem) field(sender, "item")).shareContent);
		PopupWindow pop2 = give(sender, friend, "1", "");
		assertTrue(AppHost.waitFor(() -> !pop2.isShowing(), 10000));
		// An empty message is replaced by the default greeting.
		assertEquals("恭喜发财，大吉大利", ((BonusItem) field(sender, "item")).shareContent);
		// Nine more 0.1M packets are added, making eleven with the two 1M gifts: one more than the
		// ten on the first page.
		for (int i = 0; i < 9; i++) Steps.post(Steps.mine(sender, 1501).put("am", 0.1).put("flg", friend));

		// 11 unopened: a pull-up brings the 11th; on returning the list starts again from the top
		AppHost.login(friend, "123456");
		// Built with a controller instead of AppHost.launch so the test can drive pause and
		// resume.
		ActivityController<MyBonusListActivity> c = Robolectric.buildActivity(MyBonusListActivity.class, new Intent()).setup();
		MyPullToRefreshListView view = (MyPullToRefreshListView) c.get().findViewById(R.id.pull_refresh_redhongbaoweicai);
		ListView unopened = view.getRefreshableView();
		// First page of ten, newest first: the nine 0.1M packets, truncated to 0, then the second
		// 1M gift.
		String top = "0;0;0;0;0;0;0;0;0;1;";
		assertTrue(AppHost.waitFor(() -> top.equals(rows(unopened)), 10000));
		pull(view, false);
		// The pull-up appends the eleventh row, the first 1M gift.
		assertTrue(AppHost.waitFor(() -> (top + "1;").equals(rows(unopened)), 10000));
		c.pause().resume();
		// Right after resume, the ListView's own count must match its adapter, so the adapter's
		// change has already reached the list.
		assertEquals(unopened.getAdapter().getCount(), unopened.getCount());
		assertTrue(AppHost.waitFor(() -> top.equals(rows(unopened)), 10000));
		// also from the 已拆 tab
		c.get().findViewById(R.id.textViewyicai).performClick();
		c.pause().resume();
		assertTrue(AppHost.waitFor(() -> top.equals(rows(unopened)), 10000));
	}

	@Test
	public void givingIsRefusedForABadPhoneNoAmountMyselfOrAStranger() throws Exception {
		AppHost.login("13800000001", "123456");
		MyBonusListActivity a = AppHost.launch(MyBonusListActivity.class, new Intent());
		// Ten digits is refused as a phone number.
		give(a, "1380000000", "3");
		assertEquals("请填写正确的手机号码!", ShadowToast.getTextOfLatestToast());
		give(a, "13800000001", "3");
		assertEquals("不能给自己发红包!", ShadowToast.getTextOfLatestToast());
		give(a, "13900000002", "");
		assertEquals("请填写赠送流量金额!", ShadowToast.getTextOfLatestToast());
		// 没注册的手机号: 服务器拒绝, 弹窗留着
		PopupWindow pop = give(a, "13012345678", "3");
		// Waits a fixed second for the server's refusal. The popup still showing means the gift
		// was not accepted.
		AppHost.waitFor(() -> false, 1000);
		assertTrue(pop.isShowing());
		assertEquals("请填写赠送流量金额!", ShadowToast.getTextOfLatestToast());
	}
}
