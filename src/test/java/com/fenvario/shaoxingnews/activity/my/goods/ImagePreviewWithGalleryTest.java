/*
 * Checks the full-screen preview of a charity item's trace images. Tapping a trace image opens a
 * popup gallery on that image, flings move one image either way, and a tap closes the popup.
 * shown() reads the address held by the image request tagged on the selected view. swipe() plays
 * the fling frame by frame on the paused main looper, so the selection has settled before the
 * asserts run.
 */
package com.fenvario.shaoxingnews.activity.my.goods;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static com.fenvario.shaoxingnews.activity.my.MyIntegralTest.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImagePreviewWithGalleryTest {
	@Before
	public void setUp() {
		AppHost.startServer();
		AppHost.grantPermissions();
	}

	/** The address Glide was asked to load into the gallery's selected image. */
	private static Object shown(Gallery gallery) throws Exception {
		// The selected view's tag holds the image request, and its private model field is the
		// address that request was asked to load.
		View v = gallery.getSelectedView();
		Object request = v.getTag();
		return field(request, "model");
	}

	/** A finger flings the gallery one way (-1 to the next image, 1 back), as its gesture detector reports it. */
	private static void swipe(Gallery gallery, int direction) {
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 200, 0);
		// The up point lies 150 px along the direction: -1 moves the finger from 160 to 10, a
		// leftward move, and the velocity takes the same sign.
		MotionEvent up = MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 160 + direction * 150, 200, 0);
		gallery.onDown(down);
		gallery.onFling(down, up, direction * 1500, 0);
		// the fling re-posts itself each frame: let the frames pass one by one
		for (int i = 0; i < 300 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	@Test
	public void showsTheTappedTraceImageAndPagesBetweenThem() throws Exception {
		// 乡村图书角 的追踪有三张图片
		CharitableDetailActivity d = AppHost.launch(CharitableDetailActivity.class, new Intent().putExtra("id", 63L));
		LinearLayout trace = (LinearLayout) d.findViewById(R.id.ll_trace);
		// The item has one trace entry, and its grid holds three images.
		assertTrue(AppHost.waitFor(() -> trace.getChildCount() == 1, 10000));
		GridView images = (GridView) trace.getChildAt(0).findViewById(R.id.gv_image);
		assertEquals(3, images.getAdapter().getCount());
		String host = System.getProperty("shaoxingnews.host");
		// Position 1 is the middle image, so the gallery must open on it.
		images.performItemClick(null, 1, 1);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		Gallery gallery = (Gallery) pop.getContentView().findViewById(R.id.gallery);
		assertEquals(3, gallery.getAdapter().getCount());
		assertEquals(1, gallery.getSelectedItemPosition());
		// The condition never holds, so this waits out the full 200 ms, giving the image load time
		// to be requested before shown() reads it.
		AppHost.waitFor(() -> false, 200);
		assertEquals(host + "files/goods1.png", shown(gallery));
		assertEquals(host + "files/goods1.png", images.getAdapter().getItem(1));
		// One fling forward reaches the last image; two flings back reach the first, at position
		// 0.
		swipe(gallery, -1);
		assertEquals(2, gallery.getSelectedItemPosition());
		assertEquals(host + "files/goods2.png", shown(gallery));
		swipe(gallery, 1);
		assertEquals(1, gallery.getSelectedItemPosition());
		swipe(gallery, 1);
		assertEquals(0, gallery.getSelectedItemPosition());
		assertEquals(host + "files/charity1.png", shown(gallery));
		// 点一下关闭
		pop.getContentView().performClick();
		assertTrue(!pop.isShowing());
	}
}
