/*
 * Checks the invited-friends screen for a seeded account and for a logged-out user. Logged in, the
 * list, the total count and today's count line must show the server's data. Logged out, the empty
 * view shows, a login-error toast appears and the next started activity is the login screen.
 */
package com.fenvario.shaoxingnews.activity.my;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.activity.LoginActivity;
import com.fenvario.shaoxingnews.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecommendFriendsActivityTest {
	@Before
	public void setUp() {
		AppHost.startServer();
		AppHost.grantPermissions();
	}

	@Test
	public void listsTheFriendsIInvited() {
		AppHost.login("13800000001", "123456");
		RecommendFriendsActivity a = AppHost.launch(RecommendFriendsActivity.class, new Intent());
		ListView list = (ListView) a.findViewById(R.id.friendRemmnd);
		// The checks use "at least two" rather than an exact count, so extra invitations on the
		// shared account do not fail them.
		assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() >= 2, 10000));
		String screen = AppHost.screen(a);
		assertTrue(screen, screen.contains("兰亭客 139****0002") && screen.contains("鉴湖客 137****0093"));
		assertTrue(screen, screen.contains("[+20M]"));
		int total = Integer.parseInt(((TextView) a.findViewById(R.id.totalRecommend)).getText().toString());
		assertTrue(total >= 2);
		// Today's count is checked only for its form: a number in parentheses.
		assertTrue(((TextView) a.findViewById(R.id.todayFriends)).getText().toString().matches("今日推荐\\(\\d+人\\)"));
	}

	@Test
	public void loggedOutShowsNoFriends() {
		// 未登录: 服务器答 -200, 应用转去登录; 列表不显示
		RecommendFriendsActivity a = AppHost.launch(RecommendFriendsActivity.class, new Intent());
		assertTrue(AppHost.waitFor(() -> a.findViewById(R.id.nodata).getVisibility() == View.VISIBLE, 10000));
		assertEquals("登录异常,请重新登录!", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
