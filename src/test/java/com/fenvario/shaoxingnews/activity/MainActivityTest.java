/*
 * Checks that each MainActivity tab hosts its own screen, and that a PushDTO extra, passed in
 * through LaunchActivity or straight to MainActivity, opens the news or web screen it names.
 */
package com.fenvario.shaoxingnews.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.entity.PushDTO;
import com.fenvario.shaoxingnews.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Before
	public void setUp() {
		AppHost.startServer();
		AppHost.grantPermissions();
	}

	@Test
	public void eachTabOpensItsScreen() {
		MainActivity main = AppHost.launch(MainActivity.class, new Intent());
		String[] labels = {"新闻", "阅赢", "乐活", "参与", "我的"};
		Class<?>[] screens = {NewsActivity.class, ConsultsActivity.class, LifeActivity.class, ParticipateActivity.class, MyActivity.class};
		// Clicking from the last tab to the first means each click leaves the tab before it and
		// the walk ends on the first.
		for (int i = labels.length - 1; i >= 0; i--) {
			main.getTabHost().getTabWidget().getChildTabViewAt(i).performClick();
			// The tab change is posted, so it runs before the current tab is read.
			AppHost.pass(0);
			assertEquals(labels[i], main.getTabHost().getCurrentTabTag());
			// The tab's screen is the activity that the local activity manager reports as current.
			assertEquals(screens[i], main.getLocalActivityManager().getCurrentActivity().getClass());
		}
	}

	/** A push reaches MainActivity through LaunchActivity, and XDApplication opens the screen it names (news, web page). */
	@Test
	public void pushOpensTheScreenItNames() {
		PushDTO news = new PushDTO();
		news.type = PushDTO.TYPE_NEWS;
		news.id = 12;
		LaunchActivity launch = AppHost.launch(LaunchActivity.class, new Intent().putExtra("pushDTO", news));
		View skip = launch.findViewById(R.id.activity_launcher_skip_layout);
		assertTrue(AppHost.waitFor(() -> skip.getVisibility() == View.VISIBLE, 10000));
		skip.performClick();
		Activity main = AppHost.follow(launch);
		// The push passes through two hops: launch screen to MainActivity, then MainActivity to
		// the news article.
		Activity article = AppHost.follow(main);
		assertEquals(NewsWebActivity.class, article.getClass());
		assertTrue(AppHost.waitFor(() -> AppHost.screen(article).contains("[鉴湖沿线绿道全线贯通]"), 10000));

		PushDTO web = new PushDTO();
		web.type = PushDTO.TYPE_WEB;
		web.title = "常见问题";
		web.url = System.getProperty("shaoxingnews.host") + "page/1.html";
		// Launched straight with the web push, MainActivity opens the page's web screen with the
		// push's title and url.
		Activity page = AppHost.follow(AppHost.launch(MainActivity.class, new Intent().putExtra("pushDTO", web)));
		assertEquals(WebActivity.class, page.getClass());
		assertTrue(AppHost.screen(page).contains("[常见问题]"));
		assertEquals(web.url, shadowOf((WebView) page.findViewById(R.id.activity_web_progress_web)).getLastLoadedUrl());
	}
}
