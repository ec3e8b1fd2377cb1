/*
 * Robolectric tests of NewsWebActivity and the comment screens it leads to, run against the local
 * server. The loaded helper waits until the WebView is asked for host + "news/<id>.html" and then
 * calls onPageFinished itself. The comment helper opens the comment popup from a send bar and
 * submits its box with the IME send action. The tests cover reading an article, posting and liking
 * comments, refusing empty or logged-out comments, replies, and the once-a-day share reward.
 */
package com.fenvario.shaoxingnews.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.host.AppHost;
import com.fenvario.shaoxingnews.sqlite.SQLiteXinDuDatabase;
import com.fenvario.shaoxingnews.view.XDPullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.fenvario.shaoxingnews.activity.NewsActivityTest.list;
import static com.fenvario.shaoxingnews.activity.NewsActivityTest.row;
import static com.fenvario.shaoxingnews.activity.NewsActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsWebActivityTest {
	@Before
	public void setUp() {
		AppHost.startServer();
		AppHost.grantPermissions();
	}

	/** A news row opens NewsWebActivity: the article (1104) and its page, hot comments (1113), the ad; an image tap shows it large. */
	@Test
	public void readArticleFromTheList() throws Exception {
		NewsActivity news = AppHost.launch(NewsActivity.class, new Intent());
		assertTrue(AppHost.waitFor(() -> rows(list(news, 0)).contains("[鉴湖沿线绿道全线贯通]"), 10000));
		row(list(news, 0), "鉴湖沿线绿道全线贯通").findViewById(R.id.news_item_content_layout).performClick();
		// Article 12 is opened from its list row, and loaded waits for its page URL before the
		// checks below.
		NewsWebActivity plain = loaded(AppHost.follow(news), 12);
		assertTrue(AppHost.screen(plain).contains("[鉴湖沿线绿道全线贯通]"));
		// The ad block appears only once the article has been loaded, so it is polled rather than
		// checked once.
		assertTrue(AppHost.waitFor(() -> plain.findViewById(R.id.activity_news_web_ad_layout).isShown(), 10000));
		assertTrue(AppHost.screen(plain).contains("[绍兴特产商城]"));
		assertTrue(!plain.findViewById(R.id.activity_news_web_comment_number_layout).isShown());

		Thread.sleep(1100);
		// Article 11 is opened next; its hot comments are expected to appear on the article
		// screen.
		row(list(news, 0), "绍兴古城保护利用迈出新步伐").findViewById(R.id.news_item_content_layout).performClick();
		NewsWebActivity web = loaded(AppHost.follow(news), 11);
		assertTrue(AppHost.waitFor(() -> AppHost.screen(web).contains("[古城越来越有味道了]"), 10000));
		assertTrue(AppHost.screen(web).contains("[周末去走走]"));
		// an image tap in the page (its script calls window.android.openImage)
		Object bridge = shadowOf((WebView) web.findViewById(R.id.activity_news_progress_web)).getJavascriptInterface("android");
		bridge.getClass().getMethod("openImage", String.class).invoke(bridge, System.getProperty("shaoxingnews.host") + "files/news1.png");
		AppHost.pass(0);
		Dialog big = ShadowDialog.getLatestDialog();
		assertTrue(big.isShowing());
		// With a single image, the big-image dialog's page indicator reads "1/1".
		assertEquals("1/1", ((TextView) big.findViewById(R.id.fragment_big_image_page_tv)).getText().toString());
	}

	/** A comment posted from the article (1115 type 3) shows in all comments (1113); a like raises its count once. */
	@Test
	public void commentShowsAndLikeCountsOnce() throws Exception {
		// the local store LaunchActivity opens at start, where a like is remembered
		new SQLiteXinDuDatabase(RuntimeEnvironment.getApplication());
		AppHost.login("13800000001", "123456");
		NewsWebActivity web = loaded(AppHost.launch(NewsWebActivity.class, new Intent().putExtra("id", 12L)), 12);
		// The nanoTime suffixes keep both comments unique, so they can be found in the list on
		// every run.
		String first = "骑行好去处 " + System.nanoTime(), second = "周末就去 " + System.nanoTime();
		comment(web, R.id.activity_news_web_send_comment_bt, first);
		assertTrue(AppHost.waitFor(() -> "发布成功!".equals(ShadowToast.getTextOfLatestToast()), 10000));
		Thread.sleep(1100);
		comment(web, R.id.activity_news_web_send_comment_bt, second);
		// The reset is needed because the first comment's toast has the same text; without it, the
		// earlier toast would satisfy this wait.
		ShadowToast.reset();
		assertTrue(AppHost.waitFor(() -> "发布成功!".equals(ShadowToast.getTextOfLatestToast()), 10000));
		web.findViewById(R.id.activity_news_web_find_comment_bt).performClick();
		Activity all = AppHost.follow(web);
		assertEquals(NewsCommentAllActivity.class, all.getClass());
		ListView list = ((XDPullToRefreshListView) all.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		assertTrue(AppHost.waitFor(() -> rows(list).contains("[" + first + "]") && rows(list).contains("[" + second + "]"), 10000));
		TextView like = (TextView) row(list, first).findViewById(R.id.news_comment_item_support_tv);
		// A comment that was just posted starts with zero likes.
		assertEquals("0", like.getText().toString());
		like.performClick();
		assertTrue(AppHost.waitFor(() -> "1".equals(like.getText().toString()), 10000));
		Thread.sleep(1100);
		like.performClick();
		// The condition is always false, so this simply waits the full second, giving a second
		// like time to take effect before the count is checked.
		AppHost.waitFor(() -> false, 1000);
		assertEquals("1", like.getText().toString());
		// the server kept one like
		Activity again = AppHost.launch(NewsCommentAllActivity.class, new Intent().putExtra("nId", 12L));
		ListView list2 = ((XDPullToRefreshListView) again.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		assertTrue(AppHost.waitFor(() -> rows(list2).contains("[" + first + "]"), 10000));
		assertEquals("1", ((TextView) row(list2, first).findViewById(R.id.news_comment_item_support_tv)).getText().toString());
		// a later page that failed offline is asked for again, not skipped
		XDPullToRefreshListView pull = (XDPullToRefreshListView) again.findViewById(R.id.pull_refresh_list);
		// The expected list [2, 2] means the same page, 2, is requested both when offline and when
		// back online, so the page is not skipped to 3.
		assertEquals(Arrays.asList(2, 2), Steps.pullUpOfflineThenOnline(1113, () -> ((NewsCommentAllActivity) again).onRefresh(pull)));
	}

	/** An empty comment is refused with the code's message; logged out, sending opens LoginActivity. */
	@Test
	public void emptyOrLoggedOutCommentIsRefused() {
		NewsWebActivity web = loaded(AppHost.launch(NewsWebActivity.class, new Intent().putExtra("id", 12L)), 12);
		comment(web, R.id.activity_news_web_send_comment_bt, "好");
		// Logged out, sending is refused with a toast, and LoginActivity is started.
		assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		AppHost.login("13800000001", "123456");
		ShadowToast.reset();
		// The popup opened by the earlier tap is still the latest one, so the same box is reused
		// after logging in.
		EditText box = (EditText) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.comment_pop_content_et);
		box.setText("   ");
		box.onEditorAction(EditorInfo.IME_ACTION_SEND);
		assertEquals("评论不能为空!", ShadowToast.getTextOfLatestToast());
		// A count of exactly one since the reset proves that no other toast, such as a success
		// message, followed the refusal.
		assertEquals(1, ShadowToast.shownToastCount());
	}

	/** NewsCommentInfoActivity shows a comment and its replies (1114); a reply from its bar or from CommentActivity (type 4, cid) shows in the list. */
	@Test
	public void repliesShowUnderTheComment() throws Exception {
		AppHost.login("13900000002", "123456");
		Activity all = AppHost.launch(NewsCommentAllActivity.class, new Intent().putExtra("nId", 11L));
		ListView list = ((XDPullToRefreshListView) all.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		assertTrue(AppHost.waitFor(() -> rows(list).contains("[古城越来越有味道了]"), 10000));
		int position = 0;
		// rows joins one line per adapter position, headers included. The index found here is
		// therefore the adapter position that performItemClick expects.
		while (!rows(list).split("\n")[position].contains("[古城越来越有味道了]")) {
			position++;
		}
		list.performItemClick(null, position, 0);
		Activity info = AppHost.follow(all);
		assertEquals(NewsCommentInfoActivity.class, info.getClass());
		ListView replies = ((XDPullToRefreshListView) info.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		assertTrue(AppHost.waitFor(() -> rows(replies).contains("[同感]"), 10000));
		assertTrue(rows(replies).contains("[古城越来越有味道了]"));
		String first = "说得对 " + System.nanoTime(), second = "我也想去 " + System.nanoTime();
		comment(info, R.id.activity_news_comment_info_send_comment_bt, first);
		assertTrue(AppHost.waitFor(() -> rows(replies).contains("[" + first + "]"), 10000));
		// The reply from the popup shows in the list without a refresh.
		assertEquals("回复成功!", ShadowToast.getTextOfLatestToast());
		// CommentActivity started with type 4 and the comment's id
		Activity composer = AppHost.launch(CommentActivity.class, new Intent().putExtra("type", 4).putExtra("cid", 71L));
		((EditText) composer.findViewById(R.id.comment_content)).setText(second);
		composer.findViewById(R.id.publishButton).performClick();
		// The composer finishes once the server accepts the reply.
		assertTrue(AppHost.waitFor(composer::isFinishing, 10000));
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) info).onRefresh();
		// A reply sent from CommentActivity shows up only after this refresh reloads the replies.
		assertTrue(AppHost.waitFor(() -> rows(replies).contains("[" + second + "]"), 10000));
		assertTrue(rows(replies).contains("[" + first + "]") && rows(replies).contains("[同感]"));
	}

	/** Sharing the article, logged in, reports the platform and shows the day's reward (1953); a second share gets none. */
	@Test
	public void shareGetsTheDaysReward() throws Exception {
		// Logged out, sharing gives only the plain success toast, with no reward.
		NewsWebActivity web = loaded(AppHost.launch(NewsWebActivity.class, new Intent().putExtra("id", 11L)), 11);
		web.findViewById(R.id.header_layout_right_operate_ib).performClick();
		// clickOnItem(0) picks the first share target in the dialog's list.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("分享成功!", ShadowToast.getTextOfLatestToast());
		AppHost.login("13800000001", "123456");
		Thread.sleep(1100);
		web.findViewById(R.id.header_layout_right_operate_ib).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// The first share after logging in earns the day's reward, and the toast says so.
		assertTrue(AppHost.waitFor(() -> "分享成功,获取5M流量奖励!".equals(ShadowToast.getTextOfLatestToast()), 10000));
		Thread.sleep(1100);
		web.findViewById(R.id.header_layout_right_operate_ib).performClick();
		// Another target, item 3, shows that a second share on the same day gives the plain toast
		// rather than the reward.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		ShadowToast.reset();
		assertTrue(AppHost.waitFor(() -> "分享成功!".equals(ShadowToast.getTextOfLatestToast()), 10000));
	}

	/** Waits for the article (1104) to show, then lets its page finish loading as the WebView would. */
	private static NewsWebActivity loaded(Activity activity, long nid) {
		NewsWebActivity web = (NewsWebActivity) activity;
		WebView page = (WebView) web.findViewById(R.id.activity_news_progress_web);
		// For nid 12, the expected URL is the shaoxingnews.host property followed by
		// "news/12.html".
		String url = System.getProperty("shaoxingnews.host") + "news/" + nid + ".html";
		assertTrue(AppHost.waitFor(() -> url.equals(shadowOf(page).getLastLoadedUrl()), 10000));
		// Robolectric's WebView only records the URL it is given, so onPageFinished is called here
		// to run the activity's after-load steps.
		shadowOf(page).getWebViewClient().onPageFinished(page, url);
		return web;
	}

	/** Taps the send bar and sends the text from the comment box. */
	private static void comment(Activity activity, int sendBar, String text) {
		// The send bar opens the comment popup, which is then found as the application's latest
		// popup window.
		activity.findViewById(sendBar).performClick();
		EditText box = (EditText) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.comment_pop_content_et);
		box.setText(text);
		// The IME send action submits the text through the box's editor-action listener, the same
		// path the keyboard's send key takes.
		box.onEditorAction(EditorInfo.IME_ACTION_SEND);
	}
}
