/*
 * Drives the life-channel screens against the stub server that AppHost starts, logging in as two
 * accounts in turn and checking channel lists, paging, refresh, unread notices, comments, replies,
 * likes and the refusals. Each test launches screens through AppHost, waits for server answers
 * with AppHost.waitFor and runs posted UI work with AppHost.pass. The static helpers find a post
 * by its exact text: row gives its list position, tap scrolls it into view and clicks a view in
 * its row, comments reads the lines under it, and send fills and sends the comment popup that a
 * tap opened. LifePushActivityTest reuses list and items to find a channel's list and read its
 * posts.
 */
package com.fenvario.shaoxingnews.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.entity.DiscoverItem;
import com.fenvario.shaoxingnews.entity.KeyValue;
import com.fenvario.shaoxingnews.fragment.LifeFragment;
import com.fenvario.shaoxingnews.host.AppHost;
import com.fenvario.shaoxingnews.view.Drag;
import com.fenvario.shaoxingnews.view.XDPullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LifeActivityTest {
	@Before
	public void setUp() {
		// Every test talks to the stub server, so it is started before each one, and permissions
		// are granted before any screen is launched.
		AppHost.startServer();
		AppHost.grantPermissions();
	}

	/** Each channel tab lists its posts (1602), refreshes and pages by time; the unread count opens 1609, which clears it. */
	@Test
	public void channelListsPageAndUnread() {
		// 兰亭客 likes 小越's post, which gives 小越 an unread notice
		AppHost.login("13900000002", "123456");
		LifeActivity other = AppHost.launch(LifeActivity.class, new Intent());
		ListView otherAll = list(other, 0).getRefreshableView();
		assertTrue(AppHost.waitFor(() -> row(otherAll, "今天的东湖很美") != null, 10000));
		// The post is read from the adapter before the tap, so the same object can be checked
		// afterwards; the like raises its approveCount in place, without a reload.
		DiscoverItem liked = (DiscoverItem) otherAll.getItemAtPosition(row(otherAll, "今天的东湖很美"));
		int likes = liked.approveCount;
		tap(otherAll, "今天的东湖很美", R.id.life_item_heart_tv);
		assertEquals(likes + 1, liked.approveCount);

		AppHost.login("13800000001", "123456");
		LifeActivity life = AppHost.launch(LifeActivity.class, new Intent());
		RadioGroup tabs = (RadioGroup) life.findViewById(R.id.life_column_content_rb);
		// Nine channel tabs; tab index 7 and 5 used below match the channel value that list looks
		// for.
		assertEquals(9, tabs.getChildCount());
		XDPullToRefreshListView all = list(life, 0);
		// The first load of the all channel fills exactly one page of 10 posts.
		assertTrue(AppHost.waitFor(() -> items(all).size() == 10, 10000));
		View unread = life.findViewById(R.id.life_column_un_read_msg_layout);
		TextView unreadTv = (TextView) life.findViewById(R.id.life_column_un_read_msg_count_tv);
		assertEquals(View.VISIBLE, unread.getVisibility());
		// The count must be a positive number with no leading zero, such as 有3条新消息; 有0条新消息 would
		// fail.
		assertTrue(unreadTv.getText().toString(), unreadTv.getText().toString().matches("有[1-9][0-9]*条新消息"));

		// Pulling past the end loads the next page; the loop then checks that posts stay ordered
		// by dishTime from newest down and that no id repeats, so the second page neither overlaps
		// nor reorders the first.
		Drag.pullEnd(all);
		assertTrue(AppHost.waitFor(() -> items(all).size() > 10, 10000));
		List<DiscoverItem> shown = items(all);
		HashSet<Long> ids = new HashSet<>();
		for (int i = 0; i < shown.size(); i++) {
			ids.add(shown.get(i).id);
			assertTrue(i == 0 || shown.get(i - 1).dishTime >= shown.get(i).dishTime);
		}
		assertEquals(shown.size(), ids.size());
		// A pull-down only refreshes from the top, so the list scrolls back first and the pause
		// lets the smooth scroll finish; the refresh must bring the list back to exactly 10,
		// replacing the loaded pages.
		all.getRefreshableView().smoothScrollToPosition(0);
		AppHost.pass(2000);
		Drag.pullDown((SwipeRefreshLayout) all.getParent());
		assertTrue(AppHost.waitFor(() -> items(all).size() == 10, 10000));

		tabs.getChildAt(7).performClick();
		XDPullToRefreshListView night = list(life, 7);
		assertTrue(AppHost.waitFor(() -> items(night).size() == 10, 10000));
		String nights = contents(items(night));
		// contents ends each post with ';', so each check matches a whole post text; the night
		// channel must hold its own post and none of the other channels' posts.
		assertTrue(nights, nights.contains("咸亨酒店的茴香豆;") && !nights.contains("今天的东湖很美;") && !nights.contains("仓桥直街的臭豆腐还是老味道;"));

		// The bar hides as soon as it is tapped, and the screen it opens lists the post the other
		// account liked.
		unread.performClick();
		assertEquals(View.GONE, unread.getVisibility());
		Activity mine = AppHost.follow(life);
		assertEquals(MyCorrelationLifeActivity.class, mine.getClass());
		ListView mineList = (ListView) mine.findViewById(R.id.activity_my_correlation_life_lv);
		assertTrue(AppHost.waitFor(() -> row(mineList, "今天的东湖很美") != null, 10000));
		// read once: the count is gone on the next load
		LifeActivity again = AppHost.launch(LifeActivity.class, new Intent());
		XDPullToRefreshListView againAll = list(again, 0);
		assertTrue(AppHost.waitFor(() -> items(againAll).size() == 10, 10000));
		assertEquals(View.GONE, again.findViewById(R.id.life_column_un_read_msg_layout).getVisibility());
	}

	/** A comment and a reply (1604) show under the post and stay; like and unlike (1705) toggle its count. */
	@Test
	public void commentReplyAndLike() {
		// The nanoTime suffix makes the comment and reply texts unique on each run, so the
		// contains checks cannot match comments left on the server by earlier runs.
		String post = "周末会稽山徒步，有人一起吗", c1 = "算我一个 " + System.nanoTime(), c2 = "周六早上八点 " + System.nanoTime();
		AppHost.login("13800000001", "123456");
		LifeActivity life = AppHost.launch(LifeActivity.class, new Intent());
		((RadioGroup) life.findViewById(R.id.life_column_content_rb)).getChildAt(5).performClick();
		XDPullToRefreshListView outdoor = list(life, 5);
		ListView lv = outdoor.getRefreshableView();
		assertTrue(AppHost.waitFor(() -> row(lv, post) != null, 10000));
		int likes = item(lv, post).approveCount;

		// The comment tap opens the popup that send then fills.
		tap(lv, post, R.id.life_item_comment_tv);
		send(c1);
		assertTrue(comments(lv, post), comments(lv, post).contains("小越：" + c1));
		TextView heart = (TextView) tap(lv, post, R.id.life_item_heart_tv);
		assertEquals(String.valueOf(likes + 1), heart.getText().toString());
		// A refresh re-fetches the post from the server, which shows that both the like and the
		// comment were stored and not only drawn; isSupport then reads 1.
		Drag.pullDown((SwipeRefreshLayout) outdoor.getParent());
		assertTrue(AppHost.waitFor(() -> item(lv, post).approveCount == likes + 1 && comments(lv, post).contains("小越：" + c1), 10000));
		assertEquals(1, item(lv, post).isSupport);
		// A second tap on the heart takes the like back, and after the next refresh the count is
		// back to its first value and isSupport reads 0.
		heart = (TextView) tap(lv, post, R.id.life_item_heart_tv);
		assertEquals(String.valueOf(likes), heart.getText().toString());
		Drag.pullDown((SwipeRefreshLayout) outdoor.getParent());
		assertTrue(AppHost.waitFor(() -> item(lv, post).approveCount == likes && item(lv, post).isSupport == 0, 10000));

		// the author replies to that comment
		AppHost.login("13900000002", "123456");
		LifeActivity author = AppHost.launch(LifeActivity.class, new Intent());
		((RadioGroup) author.findViewById(R.id.life_column_content_rb)).getChildAt(5).performClick();
		XDPullToRefreshListView outdoor2 = list(author, 5);
		ListView lv2 = outdoor2.getRefreshableView();
		assertTrue(AppHost.waitFor(() -> row(lv2, post) != null, 10000));
		// tap returns the comment layout it clicked; the loop then clicks the line ending with the
		// first comment, which makes the next send a reply to it.
		ViewGroup lines = (ViewGroup) tap(lv2, post, R.id.life_item_comment_layout);
		for (int i = 0; i < lines.getChildCount(); i++) {
			if (((TextView) lines.getChildAt(i)).getText().toString().endsWith(c1)) lines.getChildAt(i).performClick();
		}
		send(c2);
		assertTrue(comments(lv2, post).contains("兰亭客 回复 小越：" + c2));
		Drag.pullDown((SwipeRefreshLayout) outdoor2.getParent());
		assertTrue(AppHost.waitFor(() -> comments(lv2, post).contains("兰亭客 回复 小越：" + c2), 10000));
	}

	/** Logged out, like, message and comment ask for login; an empty comment is refused; a comment on a post
	 *  deleted meanwhile is taken back, and deleting it again fails; my own post offers no 私信. */
	@Test
	public void refusalsLoggedOutEmptyAndStale() throws Exception {
		String outdoor = "周末会稽山徒步，有人一起吗";
		LifeActivity out = AppHost.launch(LifeActivity.class, new Intent());
		((RadioGroup) out.findViewById(R.id.life_column_content_rb)).getChildAt(5).performClick();
		ListView lv = list(out, 5).getRefreshableView();
		assertTrue(AppHost.waitFor(() -> row(lv, outdoor) != null, 10000));
		for (int id : new int[]{R.id.life_item_heart_tv, R.id.life_item_private_msg_tv, R.id.life_item_comment_tv}) {
			// The toast record is cleared on each pass, so the latest toast comes from this tap
			// only.
			ShadowToast.reset();
			tap(lv, outdoor, id);
			// For the comment tap the login check comes on sending, so a text is sent first.
			if (id == R.id.life_item_comment_tv) send("想去");
			assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
			// getNextStartedActivity consumes the intent it returns, so each pass sees only the
			// screen its own tap started.
			assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());
		}

		AppHost.login("13800000001", "123456");
		String mine = "约饭的帖子 " + System.nanoTime();
		MyLifeActivityTest.post(mine, 3);
		LifeActivity life = AppHost.launch(LifeActivity.class, new Intent());
		((RadioGroup) life.findViewById(R.id.life_column_content_rb)).getChildAt(4).performClick();
		ListView dinner = list(life, 4).getRefreshableView();
		assertTrue(AppHost.waitFor(() -> row(dinner, mine) != null, 10000));
		// On the account's own post the private message control is laid out but invisible.
		assertEquals(View.INVISIBLE, tap(dinner, mine, R.id.life_item_private_msg_layout).getVisibility());
		tap(dinner, mine, R.id.life_item_comment_tv);
		// A comment of spaces only counts as empty.
		send("   ");
		assertEquals("评论不能为空!", ShadowToast.getTextOfLatestToast());

		MyLifeActivity my = AppHost.launch(MyLifeActivity.class, new Intent());
		// Two copies of the same screen load the post; deleting it in the first makes the second
		// one stale.
		MyLifeActivity stale = AppHost.launch(MyLifeActivity.class, new Intent());
		ListView myList = ((XDPullToRefreshListView) my.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		ListView staleList = ((XDPullToRefreshListView) stale.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		assertTrue(AppHost.waitFor(() -> row(myList, mine) != null && row(staleList, mine) != null, 10000));
		tap(myList, mine, R.id.life_item_private_msg_tv);
		// In this screen the private message control opens the delete dialog, and its neutral
		// button confirms.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		assertTrue(AppHost.waitFor(() -> row(myList, mine) == null, 10000));
		tap(staleList, mine, R.id.life_item_private_msg_tv);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		assertTrue(AppHost.waitFor(() -> "删除失败!".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// The failed delete leaves the post in the stale list.
		assertTrue(row(staleList, mine) != null);

		Thread.sleep(1100);
		tap(dinner, mine, R.id.life_item_comment_tv);
		send("还约吗");
		// The post is gone on the server, so the comment is refused and the line drawn for it is
		// taken back, leaving no comment lines at all.
		assertTrue(AppHost.waitFor(() -> "发布失败,请稍后重试!".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals("", comments(dinner, mine));
	}

	/** Types into the comment box that the tap opened and sends it. */
	static void send(String text) {
		// The popup comes from the application's record of the latest popup window, so it must be
		// the one the last tap opened.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		EditText et = (EditText) pop.getContentView().findViewById(R.id.comment_pop_content_et);
		et.setText(text);
		// The send action of the keyboard submits the comment; the short pass runs the work it
		// posts.
		et.onEditorAction(EditorInfo.IME_ACTION_SEND);
		AppHost.pass(100);
	}

	/**
	 * If no row has this text, unboxing the null from row throws.
	 */
	static DiscoverItem item(ListView lv, String content) {
		return (DiscoverItem) lv.getItemAtPosition(row(lv, content));
	}

	/** The comment lines shown under the post. */
	static String comments(ListView lv, String content) {
		// Passing 0 makes tap return the comment layout without clicking anything.
		ViewGroup lines = (ViewGroup) tap(lv, content, 0);
		StringBuilder sb = new StringBuilder();
		// Each line is followed by a newline; a post with no comment lines gives the empty string.
		for (int i = 0; i < lines.getChildCount(); i++) sb.append(((TextView) lines.getChildAt(i)).getText()).append('\n');
		return sb.toString();
	}

	public static XDPullToRefreshListView list(LifeActivity a, int channel) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			// A channel's list is found through the fragment whose keyValue argument has that
			// value, not through the tab's position in the pager.
			if (f instanceof LifeFragment && ((KeyValue) f.getArguments().getSerializable("keyValue")).getValue() == channel) {
				return (XDPullToRefreshListView) f.getView().findViewById(R.id.pull_refresh_list);
			}
		}
		// Fails the test when no fragment for that channel has been created.
		throw new AssertionError("no list for channel " + channel);
	}

	static List<DiscoverItem> items(XDPullToRefreshListView list) {
		ListAdapter adapter = list.getRefreshableView().getAdapter();
		List<DiscoverItem> items = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Entries that are not DiscoverItem objects are skipped, so the result holds only
			// posts.
			if (adapter.getItem(i) instanceof DiscoverItem) items.add((DiscoverItem) adapter.getItem(i));
		}
		return items;
	}

	static String contents(List<DiscoverItem> items) {
		StringBuilder sb = new StringBuilder();
		for (DiscoverItem d : items) sb.append(d.content).append(';');
		return sb.toString();
	}

	/** The list position of the post with this text, or null. */
	public static Integer row(ListView lv, String content) {
		// Returns the first matching position, so two posts with the same text resolve to the
		// upper one.
		for (int i = 0; i < lv.getCount(); i++) {
			Object o = lv.getItemAtPosition(i);
			if (o instanceof DiscoverItem && content.equals(((DiscoverItem) o).content)) return i;
		}
		return null;
	}

	/** Scrolls the post into view and taps a view of its row (0: only finds its comment lines). */
	public static View tap(ListView lv, String content, int viewId) {
		int position = row(lv, content);
		lv.setSelection(position);
		AppHost.pass(100);
		// ListView keeps children only for visible rows, so the child index is the position minus
		// the first visible one; with position 12 and first visible 11, the row is child 1.
		View row = lv.getChildAt(position - lv.getFirstVisiblePosition());
		if (viewId == 0) return row.findViewById(R.id.life_item_comment_layout);
		View v = row.findViewById(viewId);
		v.performClick();
		return v;
	}
}
