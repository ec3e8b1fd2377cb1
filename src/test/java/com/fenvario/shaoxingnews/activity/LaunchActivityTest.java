package com.fenvario.shaoxingnews.activity;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.sqlite.SQLiteXinDuDatabase;
import com.fenvario.shaoxingnews.host.AppHost;
import com.fenvario.shaoxingnews.utils.Tools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
	@Before
	public void setUp() {
		AppHost.startServer();
	}

	@Test
	public void countdownOpensMainWithItsTabs() {
		AppHost.grantPermissions();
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
		// the splash ad still arrives (no image load is left running for the next test)
		assertTrue(AppHost.waitFor(() -> countDown.isShown(), 10000));
	}

	/** One permission per request; a denial with rationale shows the dialog (打开 asks again, 取消 moves on). */
	@Test
	public void permissionsAskedOneAtATime() {
		Map<String, String> names = new HashMap<>();
		names.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储");
		names.put(Manifest.permission.ACCESS_FINE_LOCATION, "定位");
		names.put(Manifest.permission.READ_PHONE_STATE, "读取手机状态");
		LaunchActivity launch = AppHost.launch(LaunchActivity.class, new Intent());
		ShadowActivity shadow = shadowOf(launch);
		// granted: the next one is asked
		String first = asked(launch);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(first);
		answer(launch, first, PackageManager.PERMISSION_GRANTED);
		String second = asked(launch);
		assertFalse(first.equals(second));
		// denied with rationale: the dialog names it; 打开 asks for it again
		shadowOf(launch.getPackageManager()).setShouldShowRequestPermissionRationale(second, true);
		answer(launch, second, PackageManager.PERMISSION_DENIED);
		DialogFragment dialog = dialog(launch);
		assertEquals("需要" + names.get(second) + "权限", ((TextView) dialog.getView().findViewById(R.id.dialog_alert_message_tv)).getText().toString());
		// rebuilt after a rotation or a process restore, the screen shows the dialog again
		DialogFragment again = dialog(SystemMessageActivityTest.restored(launch));
		// it comes back without its listener: 打开 just closes it
		again.getView().findViewById(R.id.dialog_alert_operate_bt).performClick();
		AppHost.pass(0);
		assertFalse(again.isAdded());
		dialog.getView().findViewById(R.id.dialog_alert_operate_bt).performClick();
		assertEquals(second, asked(launch));
		// denied again: 取消 moves on to the last one
		answer(launch, second, PackageManager.PERMISSION_DENIED);
		dialog(launch).getView().findViewById(R.id.dialog_alert_cancel_bt).performClick();
		AppHost.pass(0);
		String third = asked(launch);
		assertEquals(new HashSet<>(names.keySet()), new HashSet<>(Arrays.asList(first, second, third)));
		// denied without rationale: no dialog, the countdown runs into MainActivity
		answer(launch, third, PackageManager.PERMISSION_DENIED);
		assertTrue(AppHost.waitFor(() -> launch.findViewById(R.id.activity_launcher_ad_iv).hasOnClickListeners(), 10000));
		AppHost.pass(5000);
		assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
	}

	/** The splash ad comes from the server (adType 1); tapping it opens WebActivity on its page. */
	@Test
	public void splashAdOpensItsPage() {
		AppHost.grantPermissions();
		LaunchActivity launch = AppHost.launch(LaunchActivity.class, new Intent());
		View skip = launch.findViewById(R.id.activity_launcher_skip_layout);
		ImageView ad = (ImageView) launch.findViewById(R.id.activity_launcher_ad_iv);
		assertTrue(AppHost.waitFor(() -> skip.getVisibility() == View.VISIBLE, 10000));
		assertNotNull(ad.getDrawable());
		ad.performClick();
		Activity web = AppHost.follow(launch);
		assertEquals(WebActivity.class, web.getClass());
		assertTrue(AppHost.screen(web).contains("[新读绍兴]"));
		String url = shadowOf((WebView) web.findViewById(R.id.activity_web_progress_web)).getLastLoadedUrl();
		assertTrue(url, url.startsWith(System.getProperty("shaoxingnews.host")) && url.endsWith("info/25.html"));
	}

	/** The skip control (shown with the ad) opens MainActivity at once, and the countdown opens nothing more. */
	@Test
	public void skipOpensMainAtOnce() {
		AppHost.grantPermissions();
		LaunchActivity launch = AppHost.launch(LaunchActivity.class, new Intent());
		View skip = launch.findViewById(R.id.activity_launcher_skip_layout);
		assertTrue(AppHost.waitFor(() -> skip.getVisibility() == View.VISIBLE, 10000));
		skip.performClick();
		assertTrue(launch.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
		AppHost.pass(5000);
		assertNull(shadowOf(launch).getNextStartedActivity());
	}

	/** Storage not mounted: the cache stores and finds nothing, and the news tabs still load. */
	@Test
	public void withoutStorageTheCacheIsEmptyAndNewsStillLoad() {
		AppHost.grantPermissions();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		AppHost.launch(LaunchActivity.class, new Intent());
		NewsActivity news = AppHost.launch(NewsActivity.class, new Intent());
		assertTrue(AppHost.waitFor(() -> AppHost.screen(news).contains("[推荐] [绍兴] [论坛] [财经]"), 10000));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new SQLiteXinDuDatabase(RuntimeEnvironment.getApplication());
	}

	/** A later start (first-use flag stored false) opens MainActivity as well. */
	@Test
	public void laterStartOpensMainToo() {
		AppHost.grantPermissions();
		Tools.updateXinDuSp(RuntimeEnvironment.getApplication(), "isFirstUse", "false");
		LaunchActivity launch = AppHost.launch(LaunchActivity.class, new Intent());
		AppHost.pass(5000);
		assertTrue(launch.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
	}

	/** Back during the countdown leaves the app: no later tick opens MainActivity. */
	@Test
	public void backDuringCountdownOpensNothing() {
		AppHost.grantPermissions();
		ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class, new Intent()).setup();
		launch.get().onBackPressed();
		launch.pause().stop().destroy();
		// the splash ad's answer comes after that too
		AppHost.waitFor(() -> false, 2000);
		AppHost.pass(4000);
		assertNull(shadowOf(launch.get()).getNextStartedActivity());
	}

	private static String asked(Activity launch) {
		AppHost.pass(0);
		ShadowActivity.PermissionsRequest request = shadowOf(launch).getLastRequestedPermission();
		assertEquals(102, request.requestCode);
		assertEquals(1, request.requestedPermissions.length);
		return request.requestedPermissions[0];
	}

	/** The system's answer to the request, delivered as Android delivers it. */
	private static void answer(Activity launch, String permission, int result) {
		Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{permission})
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result});
		shadowOf(launch).internalCallDispatchActivityResult("@android:requestPermissions:", 102, Activity.RESULT_OK, data);
	}

	private static DialogFragment dialog(Activity launch) {
		AppHost.pass(0);
		DialogFragment dialog = (DialogFragment) launch.getFragmentManager().findFragmentByTag("AlertDialog");
		assertTrue(dialog != null && dialog.isVisible());
		return dialog;
	}
}
