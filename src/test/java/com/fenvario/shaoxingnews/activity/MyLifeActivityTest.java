/*
 * Robolectric tests of MyLifeActivity, which lists the logged-in user's own life posts. The post
 * helper creates each post through LifePushActivity before the list opens. The test then deletes
 * one post through the row's 删除 button and its dialog, and reopens the screen to confirm that the
 * server no longer returns it.
 */
package com.fenvario.shaoxingnews.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.host.AppHost;
import com.fenvario.shaoxingnews.view.XDPullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.fenvario.shaoxingnews.activity.LifeActivityTest.row;
import static com.fenvario.shaoxingnews.activity.LifeActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyLifeActivityTest {
	@Before
	public void setUp() {
		AppHost.startServer();
		AppHost.grantPermissions();
	}

	/** My posts (1608) and a delete (1606): my two new posts are listed, one is deleted and stays gone. */
	@Test
	public void listsMyPostsAndDeletesOne() {
		AppHost.login("13800000001", "123456");
		// The System.nanoTime suffix makes each text unique per run, so posts left on the server
		// by earlier runs cannot match.
		String first = "早上的府山 " + System.nanoTime(), second = "傍晚的东湖 " + System.nanoTime();
		post(first, 2);
		post(second, 3);
		MyLifeActivity my = AppHost.launch(MyLifeActivity.class, new Intent());
		XDPullToRefreshListView list = (XDPullToRefreshListView) my.findViewById(R.id.pull_refresh_list);
		ListView lv = list.getRefreshableView();
		assertTrue(AppHost.waitFor(() -> row(lv, first) != null && row(lv, second) != null, 10000));
		// The post made second heads the list, so the items come newest first.
		assertEquals(second, LifeActivityTest.items(list).get(0).content);
		// This text is not one of the user's two new posts, so it must not appear in the list.
		assertNull(row(lv, "周末会稽山徒步，有人一起吗"));

		// In the user's own list, this row view is labelled 删除, and tapping it brings up the
		// confirmation dialog.
		TextView delete = (TextView) tap(lv, first, R.id.life_item_private_msg_tv);
		assertEquals("删除", delete.getText().toString());
		// The neutral button of the latest dialog confirms the delete.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		assertTrue(AppHost.waitFor(() -> row(lv, first) == null, 10000));
		// reopened, the list from the server has only the other one
		MyLifeActivity again = AppHost.launch(MyLifeActivity.class, new Intent());
		ListView lv2 = ((XDPullToRefreshListView) again.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		assertTrue(AppHost.waitFor(() -> row(lv2, second) != null, 10000));
		assertNull(row(lv2, first));
	}

	/** Posts a text with the tag at that index through the push screen. */
	static void post(String text, int tag) {
		LifePushActivity push = AppHost.launch(LifePushActivity.class, new Intent());
		((TextView) push.findViewById(R.id.activity_life_push_content_et)).setText(text);
		((RadioGroup) push.findViewById(R.id.activity_life_push_tag_rb)).getChildAt(tag).performClick();
		push.findViewById(R.id.header_layout_right_operate_ib).performClick();
		// The latest toast text is the failure message, so a refused post reports why the screen
		// did not finish.
		assertTrue(ShadowToast.getTextOfLatestToast(), AppHost.waitFor(push::isFinishing, 10000));
	}
}
