/*
 * Tests for the 阅赢 news lists and their info screen, run against the local server: channel tabs,
 * each tab's list with paging and pull-to-refresh, the offline fallback to cached tabs and pages,
 * and the flow reward a reader claims after a minimum reading time. The static helpers find a
 * tab's list through the ConsultListFragment whose "type" argument matches, and read the list's
 * rows from its adapter. They also open a row's info screen through AppHost.follow and hand that
 * screen's result back to the list as Android would. AppHost.pass lets the given milliseconds go
 * by, which is how reading times are reached.
 */
package com.fenvario.shaoxingnews.activity;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.activity.my.MyIntegraInfolActivity;
import com.fenvario.shaoxingnews.entity.InfomationItem;
import com.fenvario.shaoxingnews.fragment.ConsultListFragment;
import com.fenvario.shaoxingnews.host.AppHost;
import com.fenvario.shaoxingnews.view.Drag;
import com.fenvario.shaoxingnews.view.XDPullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConsultsActivityTest {
	@Before
	public void setUp() {
		AppHost.startServer();
		AppHost.grantPermissions();
	}

	/** The catalogue tabs (1002), each tab's list (1004), its refresh and its next page. */
	@Test
	public void channelTabsListRefreshAndPage() {
		ConsultsActivity a = AppHost.launch(ConsultsActivity.class, new Intent());
		RadioGroup tabs = (RadioGroup) a.findViewById(R.id.consults_column_content_rb);
		// The tabs are built from the server's catalogue reply, so the test waits for all four
		// before reading their labels.
		assertTrue(AppHost.waitFor(() -> tabs.getChildCount() == 4, 10000));
		assertEquals("全部", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("生活", ((TextView) tabs.getChildAt(2)).getText().toString());
		assertEquals("科技", ((TextView) tabs.getChildAt(3)).getText().toString());

		XDPullToRefreshListView all = list(a, 0);
		assertTrue(AppHost.waitFor(() -> items(all).size() == 10, 10000));
		// A full first page of 10 leaves the list able to load more from its end.
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, all.getMode());
		Drag.pullEnd(all);
		assertTrue(AppHost.waitFor(() -> items(all).size() > 10, 10000));
		List<InfomationItem> shown = items(all);
		HashSet<Long> ids = new HashSet<>();
		for (InfomationItem i : shown) ids.add(i.getInfoId());
		// The set of ids is as large as the list only when no info appears twice across the two
		// pages.
		assertEquals(shown.size(), ids.size());
		// After the second page the list is in MANUAL_REFRESH_ONLY mode.
		assertEquals(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY, all.getMode());
		// pulling down reloads the first page in place of the list
		all.getRefreshableView().smoothScrollToPosition(0);
		AppHost.pass(2000);
		Drag.pullDown((SwipeRefreshLayout) all.getParent());
		// The refresh replaces the grown list with the first page of 10 again.
		assertTrue(AppHost.waitFor(() -> items(all).size() == 10, 10000));

		XDPullToRefreshListView life = tab(a, 2);
		String titles = titles(life);
		// The titles string is the assertion message, so a failure shows what the 生活 tab actually
		// holds.
		assertTrue(titles, titles.contains("秋季养生小贴士") && titles.contains("乌篷船体验课开课"));
		// A title from another channel must not leak into this tab.
		assertFalse(titles, titles.contains("绍兴黄酒小镇开街"));
	}

	/** Offline, the tabs and each tab's first page come from what the last online load cached. */
	@Test
	public void offlineShowsCachedTabsAndFirstPage() {
		// The online run fills the cache that the offline run reads back.
		ConsultsActivity online = fromStart();
		XDPullToRefreshListView first = list(online, 0);
		assertTrue(AppHost.waitFor(() -> items(first).size() == 10, 10000));
		String cached = titles(first);

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info, the app sees no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		ConsultsActivity offline = fromStart();
		RadioGroup tabs = (RadioGroup) offline.findViewById(R.id.consults_column_content_rb);
		assertTrue(AppHost.waitFor(() -> tabs.getChildCount() == 4, 10000));
		XDPullToRefreshListView all = list(offline, 0);
		assertTrue(AppHost.waitFor(() -> items(all).size() == 10, 10000));
		// The titles are compared as sets, so only which titles are shown matters, not their
		// order; split drops the trailing empty piece after the last ';'.
		assertEquals(new HashSet<>(Arrays.asList(cached.split(";"))), new HashSet<>(Arrays.asList(titles(all).split(";"))));
	}

	/** 1004 replies without data (no ad, no infos): the start, the news tab's ad and the 阅赢 list go on empty. */
	@Test
	public void infoRepliesWithoutDataLeaveTheListEmpty() {
		// Request 1004 gets an answer that writes nothing to out while the body runs.
		Steps.answering((r, out) -> { }, () -> {
			ConsultsActivity a = fromStart();
			RadioGroup tabs = (RadioGroup) a.findViewById(R.id.consults_column_content_rb);
			assertTrue(AppHost.waitFor(() -> tabs.getChildCount() == 4, 10000));
			// The empty-data view sits in the list's grandparent, not inside the list.
			View empty = ((View) list(a, 0).getParent().getParent()).findViewById(R.id.empty_data_item_view);
			assertTrue(AppHost.waitFor(empty::isShown, 10000));
		}, 1004);
	}

	/** The app from its start (which opens the cache) to its 阅赢 tab. */
	static ConsultsActivity fromStart() {
		LaunchActivity launch = AppHost.launch(LaunchActivity.class, new Intent());
		// 4000 ms lets the launch screen move on to the main screen.
		AppHost.pass(4000);
		MainActivity main = (MainActivity) AppHost.follow(launch);
		main.getTabHost().getTabWidget().getChildTabViewAt(1).performClick();
		// pass(0) runs what the tab click queued before the current activity is read.
		AppHost.pass(0);
		return (ConsultsActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	/** Read two infos past their minimum view time, claim each reward once (1005, 1007), see the list and the balance. */
	@Test
	public void readClaimAndSeeLedger() {
		AppHost.login("13800000001", "123456");
		// The balance is read before claiming, so the check allows for whatever this account
		// already held.
		double before = balance();
		ConsultsActivity a = AppHost.launch(ConsultsActivity.class, new Intent());
		XDPullToRefreshListView life = tab(a, 2);

		ConsultInfoActivity info = open(a, life, "越王台修缮完工");
		Button get = (Button) info.findViewById(R.id.activity_consult_info_get_bt);
		assertTrue(AppHost.waitFor(() -> "1M领取".equals(get.getText().toString()), 10000));
		// The minimum view time lies between 5000 and 10100 ms: the button is still disabled after
		// 5 s and enabled after 10.1 s.
		AppHost.pass(5000);
		assertFalse(get.isEnabled());
		AppHost.pass(5100);
		assertTrue(get.isEnabled());
		get.performClick();
		assertTrue(AppHost.waitFor(() -> !get.isEnabled(), 10000));
		// The success dialog is found by its fragment tag.
		DialogFragment dialog = (DialogFragment) info.getFragmentManager().findFragmentByTag("FlowGetSuccessDialog");
		assertEquals("恭喜您获取1M流量！", ((TextView) dialog.getDialog().findViewById(R.id.dialog_flow_get_list_msg_tv)).getText().toString());
		// 查看明细 opens the ledger, which lists the reward
		dialog.getDialog().findViewById(R.id.dialog_flow_get_list_get_bt).performClick();
		Activity ledger = AppHost.follow(info);
		assertEquals(GetFlowListActivity.class, ledger.getClass());
		assertTrue(AppHost.screen(ledger), AppHost.waitFor(() -> AppHost.screen(ledger).contains("[阅读奖励] [+ 1 M]"), 10000));
		back(a, info);
		// The result delivered on back updates the row's giveLimit to 4.
		assertEquals(4, item(life, "越王台修缮完工").getGiveLimit());

		ConsultInfoActivity second = open(a, life, "鲁迅故里夜游开放");
		Button get2 = (Button) second.findViewById(R.id.activity_consult_info_get_bt);
		assertTrue(AppHost.waitFor(() -> "1M领取".equals(get2.getText().toString()), 10000));
		AppHost.pass(10100);
		get2.performClick();
		assertTrue(AppHost.waitFor(() -> !get2.isEnabled(), 10000));
		back(a, second);
		assertEquals(4, item(life, "鲁迅故里夜游开放").getGiveLimit());
		// Two claims of 1 M each raise the balance by 2, within 0.01.
		assertEquals(before + 2, balance(), 0.01);

		// opened again, a claimed info says so and counts no time
		ConsultInfoActivity again = open(a, life, "越王台修缮完工");
		Button get3 = (Button) again.findViewById(R.id.activity_consult_info_get_bt);
		assertTrue(AppHost.waitFor(() -> "已领取".equals(get3.getText().toString()), 10000));
		AppHost.pass(10100);
		assertFalse(get3.isEnabled());
	}

	/** The reward asks a logged-out reader to log in; the server's refusal of a second claim is shown; no item, no screen. */
	@Test
	public void claimNeedsLoginAndShowsRefusal() {
		ConsultsActivity a = AppHost.launch(ConsultsActivity.class, new Intent());
		XDPullToRefreshListView life = tab(a, 2);
		ConsultInfoActivity info = open(a, life, "柯桥轻纺城秋季展会");
		Button get = (Button) info.findViewById(R.id.activity_consult_info_get_bt);
		assertTrue(AppHost.waitFor(() -> "1M领取".equals(get.getText().toString()), 10000));
		AppHost.pass(10100);
		get.performClick();
		// The login prompt comes at once, without a request, and the next started screen is the
		// login screen.
		assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());

		// the same info open twice: the second claim is refused with the server's message
		AppHost.login("13800000001", "123456");
		ConsultInfoActivity first = open(a, life, "柯桥轻纺城秋季展会");
		// Two info screens are open on the same row, so both can reach the claim.
		ConsultInfoActivity twice = open(a, life, "柯桥轻纺城秋季展会");
		Button get1 = (Button) first.findViewById(R.id.activity_consult_info_get_bt);
		Button get2 = (Button) twice.findViewById(R.id.activity_consult_info_get_bt);
		assertTrue(AppHost.waitFor(() -> "1M领取".equals(get2.getText().toString()), 10000));
		AppHost.pass(10100);
		get1.performClick();
		assertTrue(AppHost.waitFor(() -> !get1.isEnabled(), 10000));
		// rebuilt after a rotation or a process restore, the screen shows the reward dialog again
		DialogFragment shown = (DialogFragment) SystemMessageActivityTest.restored(first).getFragmentManager().findFragmentByTag("FlowGetSuccessDialog");
		assertEquals("恭喜您获取1M流量！", ((TextView) shown.getDialog().findViewById(R.id.dialog_flow_get_list_msg_tv)).getText().toString());
		get2.performClick();
		// The second screen's claim reaches the server, and the server's refusal text is shown as
		// a toast.
		assertTrue(AppHost.waitFor(() -> "您已领取过该奖励".equals(ShadowToast.getTextOfLatestToast()), 10000));

		ConsultInfoActivity none = AppHost.launch(ConsultInfoActivity.class, new Intent());
		// Without an "item" extra, the info screen shows this toast and finishes.
		assertEquals("访问受限!", ShadowToast.getTextOfLatestToast());
		assertTrue(none.isFinishing());
	}

	/** Taps the tab at that index and waits for its list. */
	static XDPullToRefreshListView tab(ConsultsActivity a, int index) {
		RadioGroup tabs = (RadioGroup) a.findViewById(R.id.consults_column_content_rb);
		assertTrue(AppHost.waitFor(() -> tabs.getChildCount() == 4, 10000));
		tabs.getChildAt(index).performClick();
		// This assumes a tab's index equals its fragment's type argument.
		XDPullToRefreshListView list = list(a, index);
		assertTrue(AppHost.waitFor(() -> items(list).size() > 0, 10000));
		return list;
	}

	/** The balance 我的流量 shows (48). */
	static double balance() {
		MyIntegraInfolActivity my = AppHost.launch(MyIntegraInfolActivity.class, new Intent());
		TextView total = (TextView) my.findViewById(R.id.totalTraf);
		assertTrue(AppHost.waitFor(() -> total.getText().length() > 0, 10000));
		return Double.parseDouble(total.getText().toString());
	}

	/** Taps the row with the title and opens the info screen it starts. */
	static ConsultInfoActivity open(ConsultsActivity a, XDPullToRefreshListView list, String title) {
		ListView lv = list.getRefreshableView();
		// The index counts InfomationItem rows only, and one is added to reach the ListView
		// position, so the first item is clicked at position 1.
		int position = items(list).indexOf(item(list, title)) + 1;
		lv.performItemClick(null, position, position);
		return (ConsultInfoActivity) AppHost.follow(a);
	}

	/** Back from the info screen, its result delivered to the list as Android would. */
	static void back(ConsultsActivity a, ConsultInfoActivity info) {
		info.findViewById(R.id.header_layout_left_operate_ib).performClick();
		assertTrue(info.isFinishing());
		// Hands the finished screen's result code and data to the list's activity; the 100 ms that
		// follow let the list update the row.
		shadowOf(a).receiveResult(info.getIntent(), shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
		AppHost.pass(100);
	}

	/**
	 * Returns the first row with that title, or fails with every title shown.
	 */
	static InfomationItem item(XDPullToRefreshListView list, String title) {
		for (InfomationItem i : items(list)) if (title.equals(i.getTitle())) return i;
		throw new AssertionError("no row " + title + " in " + titles(list));
	}

	/**
	 * Matches on the fragment's "type" argument and throws when no list fragment has it.
	 */
	static XDPullToRefreshListView list(ConsultsActivity a, long type) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f instanceof ConsultListFragment && f.getArguments().getLong("type") == type) {
				return (XDPullToRefreshListView) f.getView().findViewById(R.id.pull_refresh_list);
			}
		}
		throw new AssertionError("no list for type " + type);
	}

	static List<InfomationItem> items(XDPullToRefreshListView list) {
		ListAdapter adapter = list.getRefreshableView().getAdapter();
		List<InfomationItem> items = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Rows that are not InfomationItem, such as other entries in the adapter, are skipped.
			if (adapter.getItem(i) instanceof InfomationItem) items.add((InfomationItem) adapter.getItem(i));
		}
		return items;
	}

	static String titles(XDPullToRefreshListView list) {
		StringBuilder sb = new StringBuilder();
		// Each title is followed by ';', trailing one included, e.g. "A;B;".
		for (InfomationItem i : items(list)) sb.append(i.getTitle()).append(';');
		return sb.toString();
	}
}
