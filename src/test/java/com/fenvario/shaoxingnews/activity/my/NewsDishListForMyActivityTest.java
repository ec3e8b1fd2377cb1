package com.fenvario.shaoxingnews.activity.my;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.activity.CommentActivity;
import com.fenvario.shaoxingnews.activity.Steps;
import com.fenvario.shaoxingnews.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NewsDishListForMyActivityTest {
	@Before
	public void setUp() throws Exception {
		AppHost.startServer();
		AppHost.grantPermissions();
		AppHost.login(Steps.newAccount(), "123456");
	}

	/** Comments on a news item through the app's comment screen. */
	private static void comment(long nid, String text) {
		CommentActivity c = AppHost.launch(CommentActivity.class, new Intent().putExtra("type", 3).putExtra("nid", nid));
		((TextView) c.findViewById(R.id.comment_content)).setText(text);
		c.findViewById(R.id.publishButton).performClick();
		assertTrue(AppHost.waitFor(c::isFinishing, 10000));
	}

	@Test
	public void listsMyReactionsToNews() {
		comment(11L, "古城保护做得好");
		comment(12L, "周末去绿道骑车");
		NewsDishListForMyActivity a = AppHost.launch(NewsDishListForMyActivity.class, new Intent());
		assertTrue(AppHost.waitFor(() -> AppHost.screen(a).contains("[周末去绿道骑车]"), 10000));
		String screen = AppHost.screen(a);
		assertTrue(screen, screen.matches("NewsDishListForMyActivity: \\[我的爆料\\] \\[周末去绿道骑车\\] \\[[-\\d :]+\\] \\[已发表\\] \\[古城保护做得好\\] \\[[-\\d :]+\\] \\[已发表\\]"));
	}

	@Test
	public void noReactionsShowTheEmptyViewWhichReloads() {
		NewsDishListForMyActivity a = AppHost.launch(NewsDishListForMyActivity.class, new Intent());
		View empty = a.findViewById(R.id.nodata);
		assertTrue(AppHost.waitFor(() -> empty.getVisibility() == View.VISIBLE, 10000));
		comment(13L, "口袋公园很方便");
		empty.performClick();
		assertTrue(AppHost.waitFor(() -> empty.getVisibility() == View.GONE, 10000));
		assertTrue(AppHost.screen(a).contains("[口袋公园很方便]"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.pull_refresh_list).getVisibility());
	}
}
