package com.fenvario.shaoxingnews.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TabHost;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
	@Before
	public void setUp() {
		AppHost.startServer();
		AppHost.grantPermissions();
	}

	@Test
	public void countdownOpensMainWithItsTabs() {
		LaunchActivity launch = AppHost.launch(LaunchActivity.class, new Intent());
		TextView countDown = (TextView) launch.findViewById(R.id.activity_launcher_count_down_tv);
		assertEquals("3", countDown.getText().toString());
		AppHost.pass(1000);
		assertEquals("2", countDown.getText().toString());
		AppHost.pass(2000);
		assertEquals("0", countDown.getText().toString());
		assertNull(shadowOf(launch).peekNextStartedActivity());
		AppHost.pass(1000);
		assertTrue(launch.isFinishing());
		Activity main = AppHost.follow(launch);
		assertEquals(MainActivity.class, main.getClass());
		TabHost tabs = ((MainActivity) main).getTabHost();
		assertEquals(5, tabs.getTabWidget().getTabCount());
		assertTrue(AppHost.screen(main).contains("[新闻] [阅赢] [乐活] [参与] [我的]"));
	}
}
