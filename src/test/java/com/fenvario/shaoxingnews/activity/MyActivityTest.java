/*
 * Robolectric tests of MyActivity, run against the local server that AppHost starts before each
 * test. Logged in, the test posts the request built by Steps.mine and checks that the counter
 * label shows the returned count. It then has a second account send this user a chat message and
 * waits for the message to reach the local chat store and for the new-message mark's image to
 * change. Each row's click must start its own screen. Logged out, most rows show a toast and open
 * LoginActivity, and a last test checks that the poll's executor is shut down once the screen is
 * destroyed.
 */
package com.fenvario.shaoxingnews.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.activity.my.FriendsInfortionListActivity;
import com.fenvario.shaoxingnews.activity.my.MyActActivity;
import com.fenvario.shaoxingnews.activity.my.MyIntegraInfolActivity;
import com.fenvario.shaoxingnews.activity.my.RecommendFriendsActivity;
import com.fenvario.shaoxingnews.activity.user.EditUserInfoActivity;
import com.fenvario.shaoxingnews.database.DBManagerChatMsg;
import com.fenvario.shaoxingnews.host.AppHost;
import com.fenvario.shaoxingnews.utils.Tools;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.ScheduledExecutorService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的: the profile header, counters, new-message mark and the rows. */
@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {
	@Before
	public void setUp() {
		AppHost.startServer();
		AppHost.grantPermissions();
	}

	@Test
	public void loggedInShowsProfileCountersAndNewMessagesAndEachRowOpensItsScreen() throws Exception {
		String phone = Steps.newAccount();
		AppHost.login(phone, "123456");
		MyActivity my = AppHost.launch(MyActivity.class, new Intent());
		// The expected count comes from the server's own answer to the request Steps.mine builds.
		// The label is filled asynchronously, so the check polls it for up to 10 s instead of
		// reading it once.
		String count = Steps.post(Steps.mine(my, 1610)).getJSONObject("data").getString("count");
		assertTrue(AppHost.waitFor(() -> count.equals(((TextView) my.findViewById(R.id.lehuonumber)).getText().toString()), 10000));
		// For an 11-digit phone such as "13812345678", substring(7) gives "5678", so the header
		// must read "绍兴网友5678".
		assertEquals("绍兴网友" + phone.substring(7), ((TextView) my.findViewById(R.id.UserHeadName)).getText().toString());

		// another user writes to me; the poll (5 s after showing, then every 120 s) stores it and marks the row
		ImageView mark = (ImageView) my.findViewById(R.id.myfriendinfortmation);
		// The Bitmap object is kept so that a later identity comparison (!=) can detect that the
		// mark got a new bitmap, whatever its pixels.
		Object before = ((BitmapDrawable) mark.getDrawable()).getBitmap();
		// Command 20 with the second account and the MD5 of its password returns data whose id and
		// si are used to send the next request as that account.
		JSONObject other = Steps.post(new JSONObject().put("cmd", 20).put("act", "13900000002").put("pwd", Tools.getMd5Value("123456")))
				.getJSONObject("data");
		// The receiverId is this screen's own userId, read from the app's stored parameters, so
		// the message is addressed to the logged-in user.
		Steps.post(new JSONObject().put("cmd", 1537).put("id", other.getLong("id")).put("si", other.getString("si"))
				.put("receiverId", Tools.getXinDuParam(my, "userId")).put("receiverNick", "新朋友").put("content", "你好，新朋友")
				.put("chatType", "1").put("sourceType", "1"));
		DBManagerChatMsg chats = new DBManagerChatMsg(my);
		// The 15 s limit covers the poll's first delayed run. Exactly one stored message is
		// expected under key "2", so a duplicate store would fail the size check.
		assertTrue(AppHost.waitFor(() -> chats.getChatMsg("2").size() == 1, 15000));
		assertEquals("你好，新朋友", chats.getChatMsg("2").get(0).text);
		// The mark must show a different bitmap within 5 s after the message is stored.
		assertTrue(AppHost.waitFor(() -> ((BitmapDrawable) mark.getDrawable()).getBitmap() != before, 5000));

		// rows and screens are parallel arrays of nine entries each. Clicking rows[i] must start
		// screens[i], so a row added to one array needs its class at the same index in the other.
		int[] rows = {R.id.UserHeadLinear, R.id.FriendByInformation, R.id.PushByInformation, R.id.FriendByRecommend,
				R.id.item_inviteFriends, R.id.item_tra, R.id.item_act, R.id.item_myactivity, R.id.item_setting};
		Class<?>[] screens = {EditUserInfoActivity.class, FriendsInfortionListActivity.class, SystemMessageActivity.class,
				RecommendFriendsActivity.class, InvitationFriendsActivity.class, MyIntegraInfolActivity.class, MyLifeActivity.class,
				MyActActivity.class, SetActivity.class};
		for (int i = 0; i < rows.length; i++) {
			my.findViewById(rows[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass checks only the
			// screen started by its own click.
			assertEquals(screens[i].getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void loggedOutOffersLoginAndRowsAskForItFirst() {
		// There is no AppHost.login call, so the screen opens in the logged-out state.
		MyActivity my = AppHost.launch(MyActivity.class, new Intent());
		assertEquals("登录", ((TextView) my.findViewById(R.id.UserHeadName)).getText().toString());
		int[] rows = {R.id.UserHeadLinear, R.id.PushByInformation, R.id.FriendByRecommend, R.id.item_inviteFriends,
				R.id.item_tra, R.id.item_act, R.id.item_myactivity};
		for (int row : rows) {
			// Resetting makes getTextOfLatestToast reflect this row's click only; otherwise the
			// previous row's toast would also satisfy the check.
			ShadowToast.reset();
			my.findViewById(row).performClick();
			assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
			assertEquals(LoginActivity.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
		}
		// friends' messages need a login and do nothing without; settings need none
		my.findViewById(R.id.FriendByInformation).performClick();
		// null means this click started no activity at all.
		assertNull(shadowOf(my).getNextStartedActivity());
		my.findViewById(R.id.item_setting).performClick();
		assertEquals(SetActivity.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
	}

	/** The poll for new messages, started while shown logged in, stops when the screen is destroyed. */
	@Test
	public void destroyedScreenStopsItsPoll() throws Exception {
		AppHost.login(Steps.newAccount(), "123456");
		ActivityController<MyActivity> my = Robolectric.buildActivity(MyActivity.class, new Intent()).setup();
		// The private field "executor" is read by name through reflection, so renaming that field
		// breaks this test.
		ScheduledExecutorService poll = ReflectionHelpers.getField(my.get(), "executor");
		assertFalse(poll.isShutdown());
		// The controller drives the activity through pause, stop and destroy. Shutdown is checked
		// only after destroy, which ties it to that lifecycle path.
		my.pause().stop().destroy();
		assertTrue(poll.isShutdown());
	}
}
