/*
 * Checks posting to the life channel: picking images and posting them, the refusals before a post
 * is sent, image shrinking that leaves no open file, and a server answer that arrives after the
 * screen is stopped. Pictures come from photo, which copies a stub image into the app's image
 * folder where the picker lists it, and find walks a view tree to reach the picker's grid and
 * button. The posted item is looked for through LifeActivityTest.list and items after a refresh of
 * each channel.
 */
package com.fenvario.shaoxingnews.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.entity.DiscoverItem;
import com.fenvario.shaoxingnews.host.AppHost;
import com.fenvario.shaoxingnews.utils.Constants;
import com.fenvario.shaoxingnews.utils.Tools;
import com.fenvario.shaoxingnews.view.Drag;
import com.fenvario.shaoxingnews.view.LifeImageLayout;
import com.fenvario.shaoxingnews.view.XDPullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LifePushActivityTest {
	@Before
	public void setUp() {
		AppHost.startServer();
		AppHost.grantPermissions();
	}

	/** A post with text and two images picked in the image selector (1603) shows at the top of its channel. */
	@Test
	public void postWithPickedImagesShowsInItsChannel() throws Exception {
		String a = photo("push_a"), b = photo("push_b");
		AppHost.login("13800000001", "123456");
		LifeActivity life = AppHost.launch(LifeActivity.class, new Intent());
		life.findViewById(R.id.header_layout_right_operate_ib).performClick();
		LifePushActivity push = (LifePushActivity) AppHost.follow(life);
		GridView images = (GridView) push.findViewById(R.id.activity_life_push_gv);
		// The grid starts with one cell before any image is picked.
		assertEquals(1, images.getCount());

		images.performItemClick(null, 0, 0);
		// peek leaves the request in place, so its intent can be handed back with receiveResult
		// once the picker finishes.
		Intent pick = shadowOf(push).peekNextStartedActivityForResult().intent;
		Activity picker = AppHost.follow(push);
		GridView grid = find((ViewGroup) picker.getWindow().getDecorView(), GridView.class);
		for (String path : new String[]{a, b}) {
			for (int i = 0; i < grid.getCount(); i++) {
				// The picker's grid items are file paths, so each photo is clicked by matching its
				// path.
				if (path.equals(grid.getItemAtPosition(i))) grid.performItemClick(null, i, i);
			}
		}
		TextView submit = find((ViewGroup) picker.getWindow().getDecorView(), Button.class);
		// The button counts the picked images out of nine.
		assertEquals("确定(2/9)", submit.getText().toString());
		submit.performClick();
		assertTrue(picker.isFinishing());
		shadowOf(push).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// The two picked images plus the starting cell make three.
		assertEquals(3, images.getCount());

		String text = "鉴湖边的晚霞 " + System.nanoTime();
		((TextView) push.findViewById(R.id.activity_life_push_content_et)).setText(text);
		RadioGroup tags = (RadioGroup) push.findViewById(R.id.activity_life_push_tag_rb);
		tags.getChildAt(1).performClick(); // 晒图
		push.findViewById(R.id.header_layout_right_operate_ib).performClick();
		// Sending uploads the images, hence the longer wait; the screen closes only after the
		// server accepts the post.
		assertTrue(AppHost.waitFor(push::isFinishing, 20000));
		assertEquals("发布成功!", ShadowToast.getTextOfLatestToast());

		// The post must show in its own channel, 2, and in the all channel, 0; only channel 2
		// needs its tab clicked.
		for (int channel : new int[]{2, 0}) {
			XDPullToRefreshListView list = LifeActivityTest.list(life, channel);
			if (channel != 0) ((RadioGroup) life.findViewById(R.id.life_column_content_rb)).getChildAt(channel).performClick();
			// Waits for the channel's first load before refreshing, so the refresh result is not
			// overwritten by that load; a timeout here is not an error.
			AppHost.waitFor(() -> LifeActivityTest.items(list).size() > 0, 10000);
			Drag.pullDown((SwipeRefreshLayout) list.getParent());
			assertTrue(AppHost.waitFor(() -> text.equals(LifeActivityTest.items(list).get(0).content), 10000));
			DiscoverItem top = LifeActivityTest.items(list).get(0);
			// imageForList holds the image names joined by commas, two for this post.
			assertEquals(2, top.imageForList.split(",").length);
			ListView lv = list.getRefreshableView();
			// Position 1 holds the top post here, the first DiscoverItem that items returned; the
			// row is taken the same way as in LifeActivityTest.tap.
			lv.setSelection(1);
			AppHost.pass(100);
			View row = lv.getChildAt(1 - lv.getFirstVisiblePosition());
			assertEquals(text, ((TextView) row.findViewById(R.id.life_item_content_tv)).getText().toString());
			LifeImageLayout shown = (LifeImageLayout) row.findViewById(R.id.life_item_img_layout);
			// The first child of the image layout holds one view per image.
			assertEquals(2, ((ViewGroup) shown.getChildAt(0)).getChildCount());
		}
	}

	/** An empty post or one without a tag is refused with the code's message; posting logged out (-200) asks for login. */
	@Test
	public void refusesEmptyOrUntaggedAndAsksLogin() throws Exception {
		LifePushActivity push = AppHost.launch(LifePushActivity.class, new Intent());
		View send = push.findViewById(R.id.header_layout_right_operate_ib);
		send.performClick();
		// An empty text is refused before the tag is checked.
		assertEquals("说点什么吧...", ShadowToast.getTextOfLatestToast());
		((TextView) push.findViewById(R.id.activity_life_push_content_et)).setText("没有标签的乐活");
		Thread.sleep(1100);
		send.performClick();
		assertEquals("请选择文章标签!", ShadowToast.getTextOfLatestToast());
		// Neither refusal starts another screen.
		assertEquals(null, shadowOf(push).peekNextStartedActivity());

		((RadioGroup) push.findViewById(R.id.activity_life_push_tag_rb)).getChildAt(0).performClick();
		Thread.sleep(1100);
		send.performClick();
		// Logged out, the post reaches the server and its answer shows this toast and opens the
		// login screen while the post screen stays open.
		assertTrue(AppHost.waitFor(() -> "登录异常,请重新登录!".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals(LoginActivity.class.getName(), shadowOf(push).getNextStartedActivity().getComponent().getClassName());
		assertFalse(push.isFinishing());
	}

	/** Shrinking a picked image before the upload (Tools.revitionImageSize) leaves no file open. */
	@Test
	public void shrinkingPickedImagesLeavesNoFileOpen() throws Exception {
		String a = photo("push_fd");
		File fds = new File("/proc/self/fd");
		// Counts the process's open descriptors in /proc/self/fd before and after 20 shrinks; a
		// growth of under 10 leaves room for descriptors opened elsewhere, while one leaked file
		// per call would add 20.
		int before = fds.list().length;
		for (int i = 0; i < 20; i++) Tools.revitionImageSize(a);
		assertTrue(fds.list().length - before < 10);
	}

	/** The user leaves the screen while the post is sent: the answer, after the state is saved, closes it without a crash. */
	@Test
	public void answerAfterLeavingClosesWithoutACrash() throws Exception {
		AppHost.login("13800000001", "123456");
		ActivityController<LifePushActivity> push = Robolectric.buildActivity(LifePushActivity.class, new Intent()).setup();
		((TextView) push.get().findViewById(R.id.activity_life_push_content_et)).setText("离开时发出的乐活 " + System.nanoTime());
		((RadioGroup) push.get().findViewById(R.id.activity_life_push_tag_rb)).getChildAt(0).performClick();
		push.get().findViewById(R.id.header_layout_right_operate_ib).performClick();
		// The state is saved before the server answers, so the answer is handled on a stopped
		// screen with saved state.
		push.pause().stop().saveInstanceState(new Bundle());
		assertTrue(AppHost.waitFor(push.get()::isFinishing, 20000));
		assertEquals("发布成功!", ShadowToast.getTextOfLatestToast());
	}

	/** A small image file where the picker looks (the app's image folder). */
	static String photo(String name) throws Exception {
		File dir = new File(Constants.CACHE_IMG_PATH);
		// mkdirs is harmless when the folder exists, and REPLACE_EXISTING lets reruns overwrite
		// the file; the source path is relative to the working directory.
		dir.mkdirs();
		File f = new File(dir, name + ".png");
		Files.copy(Paths.get("stubs/server/files/life1.png"), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return f.getAbsolutePath();
	}

	@SuppressWarnings("unchecked")
	static <T extends View> T find(ViewGroup group, Class<T> cls) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			if (cls.isInstance(v)) return (T) v;
			if (v instanceof ViewGroup) {
				T found = find((ViewGroup) v, cls);
				if (found != null) return found;
			}
		}
		return null;
	}
}
