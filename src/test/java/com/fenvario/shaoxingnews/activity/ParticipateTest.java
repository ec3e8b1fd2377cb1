/*
 * Drives the participation screens against the stub backend that setUp starts: the home list, vote
 * list, vote page, ranking and records, and the snatch list, detail, join dialog and records. Each
 * test logs in where it needs to, launches an activity with AppHost.launch and polls its on-screen
 * text with AppHost.waitFor. It follows each newly started screen with AppHost.follow. Server-side
 * effects such as a cast vote or the traffic balance are checked through Steps, which posts
 * envelopes straight to the backend. Steps.answering and Steps.pullUpOfflineThenOnline swap a cmd
 * handler only for the length of one step.
 */
package com.fenvario.shaoxingnews.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.activity.my.VoteRecordActivity;
import com.fenvario.shaoxingnews.entity.my.GoodsItem;
import com.fenvario.shaoxingnews.fragment.FlowSnatchRecordFragment;
import com.fenvario.shaoxingnews.fragment.VoteRecordFragment;
import com.fenvario.shaoxingnews.host.AppHost;
import com.fenvario.shaoxingnews.utils.Tools;
import com.fenvario.shaoxingnews.view.XDPullToRefreshListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 参与 tab: recommendations, votes and flow snatch. */
@RunWith(RobolectricTestRunner.class)
public class ParticipateTest {
	@Before
	public void setUp() {
		AppHost.startServer();
		AppHost.grantPermissions();
	}

	@Test
	public void homeShowsRecommendationsAndOpensVotesAndSnatch() {
		ParticipateActivity home = AppHost.launch(ParticipateActivity.class, new Intent());
		ListView list = (ListView) home.findViewById(R.id.activity_participate_lv);
		// Waits up to 10 s for exactly four rows: the two goods rows and then the vote rows, so
		// index 2 below is the first vote row.
		assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() == 4, 10000));
		assertTrue(AppHost.screen(home).contains("[智能手环] [1M流量一人次，满20人次开奖] [需要参与人数:20人]"));
		// a vote row (after the two goods rows) opens the vote page
		list.getAdapter().getView(2, null, list).performClick();
		Intent vote = shadowOf(home).getNextStartedActivity();
		assertEquals(VoteInfoActivity.class.getName(), vote.getComponent().getClassName());
		// The url extra must begin with vote/<voteId>.html; if voteId were missing, getLongExtra's
		// default 0 would make the expected prefix vote/0.html.
		assertTrue(vote.getStringExtra("url").startsWith("vote/" + vote.getLongExtra("voteId", 0) + ".html"));
		home.findViewById(R.id.activity_participate_polls_surveys_layout).performClick();
		assertEquals(VoteListActivity.class, AppHost.follow(home).getClass());
		home.findViewById(R.id.activity_participate_flow_snatch_layout).performClick();
		assertEquals(FlowSnatchActivity.class, AppHost.follow(home).getClass());
	}

	@Test
	public void voteCastOnThePageCountsInRankingAndRecords() throws Exception {
		AppHost.login(Steps.newAccount(), "123456");
		VoteListActivity votes = AppHost.launch(VoteListActivity.class, new Intent());
		XDPullToRefreshListView list = (XDPullToRefreshListView) votes.findViewById(R.id.pull_refresh_list);
		assertTrue(AppHost.waitFor(() -> AppHost.screen(votes).contains("[投票中] [最美绍兴街巷评选]"), 10000));
		assertTrue(AppHost.screen(votes).contains("[已结束] [我最喜爱的绍兴小吃]"));
		// pulling up asks for the items after the last one shown: nothing more, nothing repeated
		votes.onRefresh(list);
		// The condition never holds, so this only lets 1.5 s pass for any page request from
		// onRefresh to come back; its result is ignored.
		AppHost.waitFor(() -> false, 1500);
		// Data rows are the adapter count minus header and footer views; still 2 means the pull-up
		// added no row and repeated none.
		assertEquals(2, list.getRefreshableView().getAdapter().getCount() - list.getRefreshableView().getHeaderViewsCount()
				- list.getRefreshableView().getFooterViewsCount());

		// Position 1 of the refreshable view opens vote 41, as the URL check below shows.
		list.getRefreshableView().performItemClick(null, 1, 0);
		VoteInfoActivity info = (VoteInfoActivity) AppHost.follow(votes);
		ShadowWebView web = shadowOf((android.webkit.WebView) info.findViewById(R.id.activity_vote_info_progress_web));
		// The loaded URL carries from=app and the logged-in user's id as read from the app's
		// settings.
		assertTrue(web.getLastLoadedUrl().endsWith("vote/41.html?from=app&gereranId=" + Tools.getXinDuParam(info, "userId")));
		// the page asks for the envelope (window.CodeScript.callAndroid) and casts the vote with it
		assertEquals(info, web.getJavascriptInterface("CodeScript"));
		// Calls the bridge method directly, as the page's script would; the activity answers by
		// loading a javascript:getParams(...) URL.
		info.callAndroid("getParams");
		AppHost.waitFor(() -> web.getLastLoadedUrl().startsWith("javascript:getParams("), 2000);
		String js = web.getLastLoadedUrl();
		// Cuts off the prefix and the closing parenthesis and parses the argument;
		// nextValue().toString() accepts either a JSON object or a quoted string holding one.
		JSONObject envelope = new JSONObject(new org.json.JSONTokener(js.substring("javascript:getParams(".length(), js.length() - 1)).nextValue().toString());
		assertEquals(15, envelope.getInt("cmd"));
		// Keeps the envelope's session fields and turns it into a vote request: cmd 1403, vote 41,
		// item 413.
		envelope.put("cmd", 1403).put("vid", 41).put("iid", 413);
		assertEquals(1, Steps.post(envelope).getInt("code"));
		// Posting the same envelope a second time is refused with a message, so each account votes
		// only once.
		assertEquals("您已经投过票了", Steps.post(envelope).getString("msg"));

		info.findViewById(R.id.header_layout_right_operate_ib).performClick();
		Activity rank = AppHost.follow(info);
		// [1-9]\d* requires a count of at least 1 vote for the item, so a zero count fails the
		// match.
		assertTrue(AppHost.waitFor(() -> AppHost.screen(rank).matches(".*\\[八字桥\\] \\[[1-9]\\d*票\\].*"), 10000));

		votes.findViewById(R.id.header_layout_right_operate_ib).performClick();
		Activity records = AppHost.follow(votes);
		assertEquals(VoteRecordActivity.class, records.getClass());
		assertTrue(AppHost.waitFor(() -> AppHost.screen(records).contains("[已投：八字桥] [投票中] [最美绍兴街巷评选]"), 10000));
		// a later page that failed offline is asked for again, not skipped
		VoteRecordFragment mine = (VoteRecordFragment) ((FragmentActivity) records).getSupportFragmentManager().getFragments().get(0);
		// Both requests asked for page 2, so the failed offline pull did not move the records
		// fragment's page counter forward.
		assertEquals(Arrays.asList(2, 2), Steps.pullUpOfflineThenOnline(1406, () -> mine.onRefresh(pullList(mine.getView()))));
	}

	@Test
	public void joiningASnatchTakesTrafficAndShowsInMyRecords() throws Exception {
		AppHost.login("13800000001", "123456");
		// The balance is read from the server (cmd 48) before joining, so the exact cost can be
		// checked afterwards.
		double before = Steps.balance(RuntimeEnvironment.getApplication());
		FlowSnatchActivity goods = AppHost.launch(FlowSnatchActivity.class, new Intent());
		XDPullToRefreshListView list = (XDPullToRefreshListView) goods.findViewById(R.id.pull_refresh_list);
		assertTrue(AppHost.waitFor(() -> AppHost.screen(goods).contains("[智能手环] [1M流量一人次，满20人次开奖]"), 10000));
		// The scan starts at position 1 and walks the adapter by item name; if the goods were
		// absent, getItem would run past the end and fail.
		int row = 1;
		while (!"智能手环".equals(((GoodsItem) list.getRefreshableView().getAdapter().getItem(row)).name)) row++;
		list.getRefreshableView().performItemClick(null, row, 0);
		FlowSnatchDetailActivity detail = (FlowSnatchDetailActivity) AppHost.follow(goods);
		assertTrue(AppHost.waitFor(() -> AppHost.screen(detail).contains("[进行中] [智能手环]"), 10000));
		// Keeps only the digits of the remaining count; if the pattern does not match, the whole
		// text stays and parseInt below fails.
		String rest = AppHost.screen(detail).replaceAll(".*\\[还需  (\\d+)人\\].*", "$1");
		// one step up from the least count (1), then join
		Dialog dialog = snatch(detail, null);
		dialog.findViewById(R.id.dialog_snatch_plus_ib).performClick();
		// The dialog starts at the least count 1, so one plus gives 2.
		assertEquals("2", ((EditText) dialog.findViewById(R.id.dialog_snatch_participants_number_et)).getText().toString());
		dialog.findViewById(R.id.dialog_snatch_operation_bt).performClick();
		assertTrue(AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
		// The alert asks for confirmation, and its positive button sends the join.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The remaining count must drop by exactly the 2 joined.
		assertTrue(AppHost.waitFor(() -> AppHost.screen(detail).contains("[还需  " + (Integer.parseInt(rest) - 2) + "人]"), 10000));
		assertTrue(AppHost.screen(detail).matches(".*\\[您参与了\\d+人次\\] \\[查看更多\\] \\[1000\\d{4}\\].*\\[小越\\].*"));
		// At 1M per join, two joins take 2 MB from the balance, compared within 0.001.
		assertEquals(before - 2, Steps.balance(RuntimeEnvironment.getApplication()), 0.001);

		detail.findViewById(R.id.activity_flow_snatch_detail_find_more_number_bt).performClick();
		Activity numbers = AppHost.follow(detail);
		// Two numbers of the form 1000dddd must be listed, one for each join.
		assertTrue(AppHost.waitFor(() -> AppHost.screen(numbers).matches("MyGoodsNumberActivity: \\[我的夺宝号码\\] \\[1000\\d{4}\\] \\[1000\\d{4}\\].*"), 10000));
		goods.findViewById(R.id.header_layout_right_operate_ib).performClick();
		Activity records = AppHost.follow(goods);
		assertTrue(AppHost.waitFor(() -> AppHost.screen(records).contains("[智能手环] [本期参与:"), 10000));
		// in both lists a later page that failed offline is asked for again, not skipped
		assertEquals(Arrays.asList(2, 2), Steps.pullUpOfflineThenOnline(1301, () -> goods.onRefresh(list)));
		FlowSnatchRecordFragment mine = (FlowSnatchRecordFragment) ((FragmentActivity) records).getSupportFragmentManager().getFragments().get(0);
		assertEquals(Arrays.asList(2, 2), Steps.pullUpOfflineThenOnline(1307, () -> mine.onRefresh(pullList(mine.getView()))));
	}

	private static XDPullToRefreshListView pullList(View view) {
		return (XDPullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
	}

	@Test
	public void snatchCountsOutsideTheRangeOrBeyondTheBalanceAreRefused() throws Exception {
		AppHost.login(Steps.newAccount(), "123456");
		// glid is passed as a long extra and selects the goods directly.
		FlowSnatchDetailActivity detail = AppHost.launch(FlowSnatchDetailActivity.class, new Intent().putExtra("glid", 52L));
		assertTrue(AppHost.waitFor(() -> AppHost.screen(detail).contains("[进行中] [绍兴黄酒礼盒]"), 10000));
		Dialog dialog = snatch(detail, null);
		dialog.findViewById(R.id.dialog_snatch_minus_ib).performClick();
		// For this goods the least count is 5, so minus at the least count leaves it unchanged.
		assertEquals("5", ((EditText) dialog.findViewById(R.id.dialog_snatch_participants_number_et)).getText().toString());
		// a cleared field: minus leaves it, plus gives the least count
		EditText amount = (EditText) dialog.findViewById(R.id.dialog_snatch_participants_number_et);
		amount.setText("");
		dialog.findViewById(R.id.dialog_snatch_minus_ib).performClick();
		assertEquals("", amount.getText().toString());
		dialog.findViewById(R.id.dialog_snatch_plus_ib).performClick();
		assertEquals("5", amount.getText().toString());
		// Each case below opens a fresh dialog through snatch, so this one is closed first.
		dialog.dismiss();
		// The cases are an empty field, 3 below the least count of 5, 51 above the upper limit
		// (only the message prefix is compared) and 5, which is in range but refused by the
		// server.
		String[][] cases = {{"", "参与人次不能为空!"}, {"3", "参与人次不能少于5.0"}, {"51", "参与人次不能大于"}, {"5", "夺宝失败，请稍候再试!"}};
		for (String[] c : cases) {
			// Resetting first makes the wait below see only the toast raised by this case.
			ShadowToast.reset();
			snatch(detail, c[0]).findViewById(R.id.dialog_snatch_operation_bt).performClick();
			AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
			// The typed count serves as the failure message, so a failing case is named.
			assertTrue(c[0], ShadowToast.getTextOfLatestToast().startsWith(c[1]));
		}
		// the server refused: no traffic (the new account has none) was taken and nothing joined
		assertEquals(0, Steps.balance(RuntimeEnvironment.getApplication()), 0.001);
		assertFalse(AppHost.screen(detail).contains("您参与了"));
	}

	/** Replies without data (nothing to show): each screen stays up and shows its empty view. */
	@Test
	public void repliesWithoutDataLeaveTheScreensEmpty() throws Exception {
		AppHost.login("13800000001", "123456");
		// The handler adds nothing to the reply, so cmds 1423, 1401, 1406, 1407 and 1308 answer
		// without data until the step ends.
		Steps.answering((r, out) -> { }, () -> {
			ListView home = (ListView) AppHost.launch(ParticipateActivity.class, new Intent()).findViewById(R.id.activity_participate_lv);
			Activity[] lists = {AppHost.launch(VoteListActivity.class, new Intent()), AppHost.launch(VoteRecordActivity.class, new Intent()),
					AppHost.launch(VoteRankActivity.class, new Intent().putExtra("voteId", 41L))};
			// This screen is only launched; the check is that an empty reply does not make it
			// fail.
			AppHost.launch(MyGoodsNumberActivity.class, new Intent().putExtra("glid", 51L));
			// The screen text is the failure message, and each list must show its empty view
			// within 10 s.
			for (Activity a : lists) assertTrue(AppHost.screen(a), AppHost.waitFor(a.findViewById(R.id.empty_data_item_view)::isShown, 10000));
			assertEquals(0, home.getAdapter().getCount());
		}, 1423, 1401, 1406, 1407, 1308);
	}

	/** Taps 马上夺宝 on the detail and types text into the dialog that opens (null: leave its start value). */
	private static Dialog snatch(FlowSnatchDetailActivity detail, String text) throws InterruptedException {
		// Each call waits 1.1 s first, so consecutive calls in the case loop are spaced more than
		// a second apart.
		Thread.sleep(1100);
		detail.findViewById(R.id.activity_flow_snatch_detail_operation_bt).performClick();
		// The join dialog is taken as the latest dialog recorded by Robolectric after the tap.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (text != null) {
			((EditText) dialog.findViewById(R.id.dialog_snatch_participants_number_et)).setText(text);
		}
		return dialog;
	}
}
