/*
 * Tests the invite screen: a logged-in account sees its code and shares it through a target
 * picker, while a logged-out reader sees no code and is sent to the login screen.
 */
package com.fenvario.shaoxingnews.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InvitationFriendsActivityTest {
	@Before
	public void setUp() {
		AppHost.startServer();
		AppHost.grantPermissions();
	}

	@Test
	public void sharesMyInvitation() {
		AppHost.login("13800000001", "123456");
		InvitationFriendsActivity a = AppHost.launch(InvitationFriendsActivity.class, new Intent());
		assertEquals("邀请码：SX1", ((TextView) a.findViewById(R.id.invitationCode)).getText().toString());
		a.findViewById(R.id.invitationSend).performClick();
		assertTrue(AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("分享到", shadowOf(picker).getTitle().toString());
		// Picking the first target leads to a toast starting with 分享成功.
		shadowOf(picker).clickOnItem(0);
		assertTrue(AppHost.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("分享成功"), 10000));
		// 分享的是主机上的邀请页
		String shared = "";
		// The loop keeps only the last message logged under ShareManager.
		for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("ShareManager")) shared = l.msg;
		assertTrue(shared, shared.matches("WEIXIN: .+ http://127\\.0\\.0\\.1:\\d+/share/invite\\.html\\?ic=SX1"));
	}

	@Test
	public void loggedOutIsSentToLogin() {
		InvitationFriendsActivity a = AppHost.launch(InvitationFriendsActivity.class, new Intent());
		// Logged out, the label holds its prefix with no code after it.
		assertEquals("邀请码：", ((TextView) a.findViewById(R.id.invitationCode)).getText().toString());
		a.findViewById(R.id.invitationSend).performClick();
		// The prompt is checked at once, and the next started screen must be the login screen.
		assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
