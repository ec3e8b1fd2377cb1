/*
 * Tests the "my activities" screen, which shows counters for votes and snatch entries and opens
 * the screens behind them. The first test creates its own data by posting requests through Steps
 * as the logged-in user, as if from another phone. It then checks the counters, the intents two
 * rows start, and the number screen for that snatch. The second test uses a new account from
 * Steps.newAccount, so every counter must read zero.
 */
package com.fenvario.shaoxingnews.activity.my;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.activity.FlowSnatchRecordActivity;
import com.fenvario.shaoxingnews.activity.MyGoodsNumberActivity;
import com.fenvario.shaoxingnews.activity.Steps;
import com.fenvario.shaoxingnews.activity.VoteListActivity;
import com.fenvario.shaoxingnews.host.AppHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyActActivityTest {
	@Before
	public void setUp() {
		AppHost.startServer();
		AppHost.grantPermissions();
	}

	private static String text(MyActActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsMyCountersOpensVotesAndSnatchesAndMyNumbers() throws Exception {
		// 诸暨人 (13500000095) 在投票页投一票, 在另一台手机上参加 黄酒礼盒 夺宝 5 人次
		AppHost.login("13500000095", "123456");
		Context app = RuntimeEnvironment.getApplication();
		// The vote must be accepted (code 1) before the screen opens, or the counters below would
		// not reach 1.
		assertEquals(1, Steps.post(Steps.mine(app, 1403).put("vid", 41).put("iid", 412)).getInt("code"));
		// The value gn from this reply is sent back as cd in the join request, together with a
		// count of 5.
		int gn = Steps.post(Steps.mine(app, 1302).put("glid", 52)).getJSONObject("data").getInt("gn");
		JSONObject joined = Steps.post(Steps.mine(app, 1306).put("glid", 52).put("cd", gn).put("cc", 5));
		// On failure the assertion message shows the whole server reply.
		assertEquals(joined.toString(), 1, joined.getInt("code"));

		MyActActivity a = AppHost.launch(MyActActivity.class, new Intent());
		// Waits on the vote counter; the other counters are read once it has appeared.
		assertTrue(AppHost.waitFor(() -> "1个".equals(text(a, R.id.VateCount)), 10000));
		assertEquals("1", text(a, R.id.vote_starting));
		assertEquals("0", text(a, R.id.vote_end));
		assertEquals("1个", text(a, R.id.flowCount));
		assertEquals("1", text(a, R.id.goods_starting));
		assertEquals("0", text(a, R.id.goods_end));

		a.findViewById(R.id.vote_are).performClick();
		// getNextStartedActivity removes the intent it returns, so the next call after the second
		// click sees only that click's intent.
		assertEquals(VoteListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.goods_are).performClick();
		Intent records = shadowOf(a).getNextStartedActivity();
		assertEquals(FlowSnatchRecordActivity.class.getName(), records.getComponent().getClassName());
		// The default of 0 makes a missing source extra fail.
		assertEquals(1, records.getIntExtra("source", 0));

		// 我的夺宝号码: 5 个号码排成两行
		MyGoodsNumberActivity numbers = AppHost.launch(MyGoodsNumberActivity.class, new Intent().putExtra("glid", 52L));
		// The screen must show the title followed by exactly five bracketed eight-digit numbers
		// beginning with 1000.
		assertTrue(AppHost.waitFor(() -> AppHost.screen(numbers).matches("MyGoodsNumberActivity: \\[我的夺宝号码\\]( \\[1000\\d{4}\\]){5}"), 10000));
		// The five numbers are laid out in two rows, so the layout holds exactly two children.
		assertEquals(2, ((android.widget.LinearLayout) numbers.findViewById(R.id.activity_my_goods_number_layout)).getChildCount());
	}

	@Test
	public void noActivitiesShowBareZeros() throws Exception {
		AppHost.login(Steps.newAccount(), "123456");
		MyActActivity a = AppHost.launch(MyActActivity.class, new Intent());
		// With nothing joined, the counters show a bare "0" without the "个" suffix.
		assertTrue(AppHost.waitFor(() -> "0".equals(text(a, R.id.VateCount)) && "0".equals(text(a, R.id.flowCount)), 10000));
		assertEquals("0", text(a, R.id.goods_starting));
	}
}
