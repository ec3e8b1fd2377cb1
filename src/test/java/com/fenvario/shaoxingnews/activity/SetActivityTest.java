/*
 * Checks the settings screen and the pages it opens against the stub backend. The tests cover the
 * image cache size and its clearing, and the version check, which leads either to an install
 * intent and a killed process or to a latest-version message. They also check the push checkbox,
 * which is stored in the isReceiveMsg setting and rolled back on an agent failure, and feedback
 * validation after login. Info pages may arrive as an address or as HTML with the host as base
 * URL; assertPage and assertHtml poll the WebView shadow for the last load.
 */
package com.fenvario.shaoxingnews.activity;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.activity.my.AboutUsActivity;
import com.fenvario.shaoxingnews.activity.my.BonusRuleActivity;
import com.fenvario.shaoxingnews.host.AppHost;
import com.fenvario.shaoxingnews.utils.Tools;
import com.umeng.message.PushAgent;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 设置: cache size, version check and download, push switch, feedback and the info pages. */
@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {
	@Before
	public void setUp() {
		AppHost.startServer();
		AppHost.grantPermissions();
	}

	@Test
	public void cacheSizeIsShownAndCleared() throws Exception {
		// a fresh process: Glide's singletons of an earlier test would keep that test's cache folder
		java.lang.reflect.Field glideField = com.bumptech.glide.Glide.class.getDeclaredField("glide");
		java.lang.reflect.Field cacheField = com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper.class.getDeclaredField("wrapper");
		glideField.setAccessible(true);
		cacheField.setAccessible(true);
		glideField.set(null, null);
		cacheField.set(null, null);
		// Writes 1536 bytes into Glide's disk cache folder; 1536 / 1024 = 1.5, shown with two
		// decimals as 1.50KB.
		File glide = new File(RuntimeEnvironment.getApplication().getCacheDir(), "image_manager_disk_cache");
		glide.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(glide, "cached.0"))) {
			out.write(new byte[1536]);
		}
		SetActivity set = AppHost.launch(SetActivity.class, new Intent());
		TextView size = (TextView) set.findViewById(R.id.cachersize);
		assertTrue(AppHost.waitFor(() -> "1.50KB".equals(size.getText().toString()), 5000));
		set.findViewById(R.id.cacherliner).performClick();
		// After the clear row is tapped, the folder's size must read 0B.
		assertTrue(AppHost.waitFor(() -> "0B".equals(size.getText().toString()), 5000));
	}

	@Test
	public void versionCheckDownloadsTheNewerPackageOrSaysItIsTheLatest() throws Exception {
		SetActivity set = AppHost.launch(SetActivity.class, new Intent());
		TextView version = (TextView) set.findViewById(R.id.tvversion);
		// The installed version is older than the server's, so the row announces 1.1.
		assertTrue(AppHost.waitFor(() -> "有新版本:1.1".equals(version.getText().toString()), 10000));
		set.findViewById(R.id.versionliner).performClick();
		// The wait result is ignored; a missing dialog fragment makes the next lines fail instead.
		AppHost.waitFor(() -> set.getFragmentManager().findFragmentByTag("AlertDialog") != null, 2000);
		DialogFragment alert = (DialogFragment) set.getFragmentManager().findFragmentByTag("AlertDialog");
		alert.getDialog().findViewById(R.id.dialog_alert_operate_bt).performClick();
		// the package is downloaded, handed to the installer and the app ends
		assertTrue(AppHost.waitFor(() -> shadowOf(set).peekNextStartedActivity() != null, 10000));
		Intent install = shadowOf(set).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Opening the downloaded file as a zip and finding README.txt shows that the whole package
		// arrived.
		try (ZipFile apk = new ZipFile(install.getData().getPath())) {
			assertTrue(apk.getEntry("README.txt") != null);
		}
		// After handing the package to the installer, the app kills its own process.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

		// the same version as the server's: nothing to download
		PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
		// Changing the shadow's package info changes what later package lookups in this process
		// return, so the next launch sees version code 2.
		info.versionCode = 2;
		SetActivity latest = AppHost.launch(SetActivity.class, new Intent());
		TextView now = (TextView) latest.findViewById(R.id.tvversion);
		assertTrue(AppHost.waitFor(() -> "已经是最新版本".equals(now.getText().toString()), 10000));
		// and the version row offers no upgrade
		latest.findViewById(R.id.versionliner).performClick();
		AppHost.pass(0);
		assertNull(latest.getFragmentManager().findFragmentByTag("AlertDialog"));
	}

	@Test
	public void pushIsTurnedOffAndOnThroughThePushAgent() {
		SetActivity set = AppHost.launch(SetActivity.class, new Intent());
		CheckBox push = (CheckBox) set.findViewById(R.id.cb_message);
		// With default settings the push box starts checked.
		assertTrue(push.isChecked());
		push.performClick();
		// The choice is stored as the string false, not as a boolean.
		assertEquals("false", Tools.getXinDuParam(set, "isReceiveMsg"));
		// A new screen reads the stored setting, so the box comes up unchecked.
		SetActivity again = AppHost.launch(SetActivity.class, new Intent());
		CheckBox off = (CheckBox) again.findViewById(R.id.cb_message);
		assertFalse(off.isChecked());
		off.performClick();
		assertEquals("true", Tools.getXinDuParam(again, "isReceiveMsg"));
	}

	/** The push agent fails to turn push on: the box goes back off without asking the agent to turn it off. */
	@Test
	public void failedSwitchIsUndoneWithoutTheOppositeCall() {
		SetActivity set = AppHost.launch(SetActivity.class, new Intent());
		// Reads the push agent's private preferences through reflection and marks push enabled, so
		// a disable call by the rollback would show up below.
		SharedPreferences agent = ReflectionHelpers.getField(PushAgent.getInstance(set), "sp");
		agent.edit().putBoolean("enabled", true).commit();
		// Calls the failure callback of the inner listener directly, as the agent would after a
		// failed enable.
		set.new IsPushAgentEnable().onFailure("", "");
		AppHost.pass(0);
		assertFalse(((CheckBox) set.findViewById(R.id.cb_message)).isChecked());
		assertEquals("打开失败", ShadowToast.getTextOfLatestToast());
		// Still enabled: the rollback only unchecked the box and showed the toast.
		assertTrue(agent.getBoolean("enabled", false));
	}

	@Test
	public void feedbackIsSentAfterLoginAndTheInfoPagesLoad() throws Exception {
		SetActivity set = AppHost.launch(SetActivity.class, new Intent());
		set.findViewById(R.id.opinion).performClick();
		assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
		// Without a login, feedback shows a toast and starts the login screen instead.
		assertEquals(LoginActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
		AppHost.login("13900000002", "123456");
		set.findViewById(R.id.opinion).performClick();
		Activity feedback = AppHost.follow(set);
		// The second case has content but a phone of one space, which still counts as empty.
		String[][] cases = {{"", "", "反馈内容不能为空！"}, {"夜间模式字太小", " ", "手机号不能为空！"}};
		for (String[] c : cases) {
			((TextView) feedback.findViewById(R.id.et_feedback)).setText(c[0]);
			((TextView) feedback.findViewById(R.id.editTextphone)).setText(c[1]);
			Steps.tap(feedback, "提交");
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		((TextView) feedback.findViewById(R.id.editTextphone)).setText("13900000002");
		Steps.tap(feedback, "提交");
		// A successful submit finishes the feedback screen.
		assertTrue(AppHost.waitFor(feedback::isFinishing, 10000));
		assertEquals("您的意见我们会尽快处理！", ShadowToast.getTextOfLatestToast());

		// about us (rt 2), common problems (rt 1) and, from 邀请好友, the bonus rules (rt 5)
		String host = System.getProperty("shaoxingnews.host");
		set.findViewById(R.id.aboutme).performClick();
		Activity about = AppHost.follow(set);
		assertPage(about, R.id.mWebView, host + "page/2.html");
		assertEquals("version 1.0", ((TextView) about.findViewById(R.id.appversion)).getText().toString());
		set.findViewById(R.id.question).performClick();
		assertPage(AppHost.follow(set), R.id.activity_news_quetion_web, host + "page/1.html");
		Activity invite = AppHost.launch(InvitationFriendsActivity.class, new Intent());
		invite.findViewById(R.id.bounsRule).performClick();
		assertPage(AppHost.follow(invite), R.id.webViewRule, host + "page/5.html");
	}

	@Test
	public void infoPagesSentAsHtmlAreShownOnTheHost() throws Exception {
		// cmd 14 may send the page itself (ct 0) instead of its address
		String html = "<p>新读绍兴：看新闻，读资讯</p><img src='files/logo.png'>";
		// Gson's JsonParser accepts the unquoted keys, and the single quotes in the HTML keep the
		// quoted cont value valid.
		Steps.answering((r, out) -> out.add("data", new JsonParser().parse("{ct:0,cont:\"" + html + "\"}")), () -> {
			assertHtml(AppHost.launch(AboutUsActivity.class, new Intent()), R.id.mWebView, html);
			assertHtml(AppHost.launch(BonusRuleActivity.class, new Intent()), R.id.webViewRule, html);
		}, 14);
	}

	/**
	 * The page must be loaded with loadDataWithBaseURL using the server host as base, so a
	 * relative image path resolves against the server.
	 */
	private static void assertHtml(Activity page, int web, String html) {
		WebView view = (WebView) page.findViewById(web);
		assertTrue(AppHost.waitFor(() -> shadowOf(view).getLastLoadDataWithBaseURL() != null, 10000));
		assertEquals(System.getProperty("shaoxingnews.host"), shadowOf(view).getLastLoadDataWithBaseURL().baseUrl);
		assertEquals(html, shadowOf(view).getLastLoadDataWithBaseURL().data);
	}

	private static void assertPage(Activity page, int web, String url) {
		// The wait's result is ignored so that the assertion below reports the expected and the
		// actual URL.
		AppHost.waitFor(() -> url.equals(shadowOf((WebView) page.findViewById(web)).getLastLoadedUrl()), 10000);
		assertEquals(url, shadowOf((WebView) page.findViewById(web)).getLastLoadedUrl());
	}
}
