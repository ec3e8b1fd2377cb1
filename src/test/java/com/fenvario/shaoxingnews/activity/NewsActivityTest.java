package com.fenvario.shaoxingnews.activity;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.aoma.imageselector.ImageSelectorActivity;
import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.adapter.BasePagerAdapter;
import com.fenvario.shaoxingnews.adapter.NewsAdapter;
import com.fenvario.shaoxingnews.callback.DefaultCallBack;
import com.fenvario.shaoxingnews.entity.NewsChannelItem;
import com.fenvario.shaoxingnews.entity.NewsItem;
import com.fenvario.shaoxingnews.entity.UserItem;
import com.fenvario.shaoxingnews.fragment.H5WebFragment;
import com.fenvario.shaoxingnews.host.AppHost;
import com.fenvario.shaoxingnews.service.GeneralService;
import com.fenvario.shaoxingnews.view.NewsChannelView;
import com.fenvario.shaoxingnews.sqlite.SQLiteXinDuDatabase;
import com.fenvario.shaoxingnews.view.XDPullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {
	@Before
	public void setUp() {
		AppHost.startServer();
		AppHost.grantPermissions();
	}

	/** The server's channels (2465) as tabs; a channel lists its news (1103) with banner, ad and rain rows, loads the next page and refreshes. */
	@Test
	public void channelsListTheirNews() {
		NewsActivity news = AppHost.launch(NewsActivity.class, new Intent());
		assertTrue(AppHost.waitFor(() -> AppHost.screen(news).contains("[推荐] [绍兴] [论坛] [财经]"), 10000));
		ListView recommended = list(news, 0);
		assertTrue(AppHost.waitFor(() -> rows(recommended).contains("[绍兴古城保护利用迈出新步伐][1][/]"), 10000));
		String rows = rows(recommended);
		assertTrue(rows, rows.contains("[绍兴古城保护利用迈出新步伐][绍兴日报 ") && rows.contains("[鉴湖沿线绿道全线贯通][绍兴晚报 "));
		assertTrue(rows, rows.contains("[周末流量红包雨]") && rows.contains("[鉴湖酒坊新品上市]"));
		// 财经: ten news, a pull loads the next page, a refresh goes back to the first
		channel(news, 3).performClick();
		ListView finance = list(news, 3);
		assertTrue(AppHost.waitFor(() -> rows(finance).contains("[绍兴港集装箱吞吐量增长]"), 10000));
		assertFalse(rows(finance).contains("市民消费券带动零售回暖"));
		pull(page(news, 3).getView().findViewById(R.id.pull_refresh_list));
		assertTrue(AppHost.waitFor(() -> rows(finance).contains("[市民消费券带动零售回暖]"), 10000));
		assertTrue(rows(finance).contains("[绍兴前三季度外贸进出口稳步增长]"));
		((SwipeRefreshLayout.OnRefreshListener) page(news, 3)).onRefresh();
		assertTrue(AppHost.waitFor(() -> !rows(finance).contains("市民消费券带动零售回暖"), 10000));
		assertTrue(rows(finance).contains("[绍兴前三季度外贸进出口稳步增长]"));
	}

	/** 绍兴's sub-tabs map by title to its children: each lists its own news, one without news shows the empty view. */
	@Test
	public void shaoxingSubTabsSwitchTheList() {
		NewsActivity news = AppHost.launch(NewsActivity.class, new Intent());
		assertTrue(AppHost.waitFor(() -> AppHost.screen(news).contains("[绍兴]"), 10000));
		channel(news, 1).performClick();
		View view = page(news, 1).getView();
		ListView list = list(news, 1);
		assertTrue(AppHost.waitFor(() -> rows(list).contains("[越城区新增口袋公园12处][越城发布") && rows(list).contains("[柯桥轻纺城秋季市场开市]"), 10000));
		RadioGroup districts = (RadioGroup) view.findViewById(R.id.fragment_news_list_rg);
		assertTrue(districts.isShown());
		districts.getChildAt(1).performClick();
		assertTrue(AppHost.waitFor(() -> !rows(list).contains("柯桥"), 10000));
		assertTrue(rows(list).contains("[越城区新增口袋公园12处][越城发布"));
		districts.getChildAt(2).performClick();
		assertTrue(AppHost.waitFor(() -> !rows(list).contains("越城"), 10000));
		assertTrue(rows(list).contains("[柯桥轻纺城秋季市场开市]"));
		districts.getChildAt(4).performClick();
		assertTrue(AppHost.waitFor(() -> view.findViewById(R.id.empty_data_item_view).isShown(), 10000));
		assertEquals("", rows(list).trim());
	}

	/** A channel of another type (neither list nor H5) gets no tab: each tab opens its own page. */
	@Test
	public void aChannelOfAnotherTypeGetsNoTab() {
		NewsActivity news = AppHost.launch(NewsActivity.class, new Intent());
		assertTrue(AppHost.waitFor(() -> AppHost.screen(news).contains("[财经]"), 10000));
		((NewsChannelView) news.findViewById(R.id.activity_news_channel_view)).setChannels(news.getSupportFragmentManager(),
				new Gson().fromJson("[{title:'推荐',type:1},{title:'直播',type:2},{title:'财经',type:1}]", new TypeToken<List<NewsChannelItem>>() {}.getType()));
		ViewPager pager = (ViewPager) news.findViewById(R.id.news_channel_column_vp);
		assertEquals(pager.getAdapter().getCount(), ((RadioGroup) news.findViewById(R.id.news_channel_column_content_rb)).getChildCount());
		channel(news, 1).performClick();
		assertEquals(1, pager.getCurrentItem());
	}

	/** A row reused for news without images shows the layout's image, not the previous news' picture. */
	@Test
	public void aReusedRowForNewsWithoutImagesDropsThePicture() {
		NewsItem pic = new NewsItem();
		pic.imageForList = "files/news1.png";
		NewsAdapter adapter = new NewsAdapter(RuntimeEnvironment.getApplication(), new ListView(RuntimeEnvironment.getApplication()));
		adapter.onRefresh(Arrays.asList(pic, new NewsItem()), null, true, 0, 1);
		View row = adapter.getView(0, null, null);
		ImageView image = (ImageView) row.findViewById(R.id.news_item_img1);
		assertTrue(AppHost.waitFor(() -> shadowOf(image.getDrawable()).getCreatedFromResId() != R.mipmap.image_loading, 10000));
		adapter.getView(1, row, null);
		assertEquals(R.mipmap.image_loading, shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	/** Offline, 绍兴's 全部 (pid 2, channel 2) and 财经 (channel 4) each show their own cached first page. */
	@Test
	public void offlineEachChannelShowsItsOwnCachedPage() {
		new SQLiteXinDuDatabase(RuntimeEnvironment.getApplication());
		for (boolean online : new boolean[]{true, false}) {
			if (!online) shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
			NewsActivity news = AppHost.launch(NewsActivity.class, new Intent());
			assertTrue(AppHost.waitFor(() -> AppHost.screen(news).contains("[财经]"), 10000));
			channel(news, 1).performClick();
			channel(news, 3).performClick();
			assertTrue(AppHost.waitFor(() -> rows(list(news, 1)).contains("[越城区新增口袋公园12处]")
					&& rows(list(news, 3)).contains("[绍兴港集装箱吞吐量增长]"), 10000));
			assertFalse(rows(list(news, 3)).contains("[越城区新增口袋公园12处]") || rows(list(news, 1)).contains("[绍兴港集装箱吞吐量增长]"));
		}
	}

	/** 论坛 (type 0) shows H5WebFragment on the BBS page; its bridge calls reach the server, its file input goes through the image selector. */
	@Test
	public void forumPageBridgeAndImagePicking() throws Exception {
		NewsActivity news = AppHost.launch(NewsActivity.class, new Intent());
		assertTrue(AppHost.waitFor(() -> AppHost.screen(news).contains("[论坛]"), 10000));
		channel(news, 2).performClick();
		H5WebFragment forum = (H5WebFragment) page(news, 2);
		WebView web = (WebView) forum.getView().findViewById(R.id.fragment_h5_web_view);
		assertTrue(AppHost.waitFor(() -> (System.getProperty("shaoxingnews.host") + "bbs/app/index.html").equals(shadowOf(web).getLastLoadedUrl()), 10000));
		// the page's 登录 link, logged out: the login screen
		forum.deviceCallBack("{\"cmd\":\"login\"}");
		assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		// a post and a like on the page, logged in: the day's forum rewards (1539 +2M, 1540 +1M)
		AppHost.login("13900000002", "123456");
		double before = balance(news);
		forum.deviceCallBack("{\"cmd\":\"cmd_bbs_add\"}");
		forum.deviceCallBack("{\"cmd\":\"cmd_bbs_wonder\"}");
		assertTrue(AppHost.waitFor(() -> balance(news) == before + 3, 10000));
		// the page's file input: the selector opens, the picked image goes back to the page
		File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "bbs.png");
		picture.getParentFile().mkdirs();
		Files.copy(Paths.get("stubs/server/files/news1.png"), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
		final Uri[][] picked = {null};
		shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> picked[0] = value, null);
		ShadowActivity.IntentForResult request = shadowOf(news).getNextStartedActivityForResult();
		Activity selector = AppHost.launch(ImageSelectorActivity.class, request.intent);
		GridView grid = (GridView) ((ViewGroup) ((ViewGroup) selector.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		grid.performItemClick(null, 1, 1);
		assertTrue(selector.isFinishing());
		shadowOf(news).receiveResult(request.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
		assertEquals(Uri.fromFile(picture), picked[0][0]);
	}

	/** A rain row opens WebActivity on the rain page; the page's result is credited (1545): directly, or for a super pack after sharing. */
	@Test
	public void rainPaysIntoTheBalance() throws Exception {
		NewsActivity news = AppHost.launch(NewsActivity.class, new Intent());
		assertTrue(AppHost.waitFor(() -> rows(list(news, 0)).contains("[周末流量红包雨]"), 10000));
		// logged out: the login screen
		rain(list(news, 0)).performClick();
		assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		AppHost.login("13800000001", "123456");
		double before = balance(news);
		// 推荐's rain: 马上领取
		Thread.sleep(1100);
		rain(list(news, 0)).performClick();
		WebActivity page = (WebActivity) AppHost.follow(news);
		int score = play(page);
		DialogFragment dialog = (DialogFragment) page.getFragmentManager().findFragmentByTag("getRedPackDialog");
		Button get = (Button) dialog.getView().findViewById(R.id.dialog_get_red_pack_bt);
		assertEquals("马上领取", get.getText().toString());
		// rebuilt after a rotation or a process restore, the screen shows the dialog again
		DialogFragment shown = (DialogFragment) SystemMessageActivityTest.restored(page).getFragmentManager().findFragmentByTag("getRedPackDialog");
		assertEquals("马上领取", ((Button) shown.getView().findViewById(R.id.dialog_get_red_pack_bt)).getText().toString());
		get.performClick();
		assertTrue(page.isFinishing());
		assertTrue(AppHost.waitFor(() -> balance(news) == before + score, 10000));
		// 财经's super pack: shared first (the share stand-in), then credited
		channel(news, 3).performClick();
		assertTrue(AppHost.waitFor(() -> rows(list(news, 3)).contains("[财经频道红包雨]"), 10000));
		rain(list(news, 3)).performClick();
		page = (WebActivity) AppHost.follow(news);
		int superScore = play(page);
		dialog = (DialogFragment) page.getFragmentManager().findFragmentByTag("getRedPackDialog");
		get = (Button) dialog.getView().findViewById(R.id.dialog_get_red_pack_bt);
		assertEquals("分享给好友后领取", get.getText().toString());
		get.performClick();
		assertFalse(page.isFinishing());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertTrue(page.isFinishing());
		assertTrue(AppHost.waitFor(() -> balance(news) == before + score + superScore, 10000));
	}

	/** Loads the rain page the WebView shows and plays it: the page reports its result to the bridge. Returns the score. */
	private static int play(WebActivity page) throws Exception {
		String url = shadowOf((WebView) page.findViewById(R.id.activity_web_progress_web)).getLastLoadedUrl();
		assertTrue(url, url.startsWith(System.getProperty("shaoxingnews.host") + "trafficrain/toTraffciRain.do?sid="));
		String html;
		try (InputStream in = new URL(url).openStream()) {
			html = new String(readAll(in), StandardCharsets.UTF_8);
		}
		Matcher m = Pattern.compile("android\\.deviceCallBack\\('([^']*)'\\)").matcher(html);
		assertTrue(html, m.find());
		page.deviceCallBack(m.group(1));
		AppHost.pass(0);
		Matcher score = Pattern.compile("\"score\":\"(\\d+)\"").matcher(m.group(1));
		assertTrue(score.find());
		return Integer.parseInt(score.group(1));
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/** The clickable red-packet block of the row that shows it. */
	private static View rain(ListView list) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			View flow = row.findViewById(R.id.news_item_flow_layout);
			if (flow != null && flow.getVisibility() == View.VISIBLE) {
				return row.findViewById(R.id.news_item_flow_content_layout);
			}
		}
		throw new AssertionError("no rain row");
	}

	/** The user's traffic balance as the app reads it (cmd 48). */
	static double balance(FragmentActivity activity) {
		final UserItem item = new UserItem();
		final boolean[] done = {false};
		new GeneralService(activity).getPeopleTraf(false, item, new DefaultCallBack() {
			@Override
			public void complete(Object value) {
				done[0] = true;
			}
		});
		assertTrue(AppHost.waitFor(() -> done[0], 10000));
		return item.trafficAmount;
	}

	static View channel(NewsActivity news, int i) {
		return ((RadioGroup) news.findViewById(R.id.news_channel_column_content_rb)).getChildAt(i);
	}

	/** A user's pull down on the list, released past the loading header. */
	static void pull(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int y = 60; y <= 450; y += 30) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 450, 0));
	}

	static Fragment page(NewsActivity news, int i) {
		ViewPager pager = (ViewPager) news.findViewById(R.id.news_channel_column_vp);
		return ((BasePagerAdapter) pager.getAdapter()).getItem(i);
	}

	static ListView list(NewsActivity news, int i) {
		return ((XDPullToRefreshListView) page(news, i).getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	/** Each row of the list (headers included) as the user sees it when scrolled there: its visible texts. */
	static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			texts(adapter.getView(i, null, list), sb);
			sb.append('\n');
		}
		return sb.toString();
	}

	/** The item row (built as the list builds it, headers left out) that shows the given text. */
	static View row(ListView list, String text) {
		ListAdapter adapter = list.getAdapter();
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			StringBuilder sb = new StringBuilder();
			texts(row, sb);
			if (sb.indexOf("[" + text + "]") >= 0) {
				return row;
			}
		}
		throw new AssertionError("no row " + text + " in\n" + rows(list));
	}

	static void texts(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append('[').append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}
}
