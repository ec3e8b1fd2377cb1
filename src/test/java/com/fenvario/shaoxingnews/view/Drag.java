package com.fenvario.shaoxingnews.view;

import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.fenvario.shaoxingnews.host.AppHost;

import java.lang.reflect.Field;

/** Test glue: a finger dragging over a view, as a user pulls a list. */
public class Drag {

	/** Scrolls to the last row and pulls the list up past its end (pull-to-refresh "load more"). */
	public static void pullEnd(XDPullToRefreshListView list) {
		ListView lv = list.getRefreshableView();
		lv.setSelection(lv.getCount() - 2);
		AppHost.pass(100);
		drag(list, list.getHeight() - 10, -600);
	}

	/**
	 * Pulls a SwipeRefreshLayout down from its top. The layout calls its listener when its spinner animation ends,
	 * which needs the window to draw; here that last step is done as the layout does it.
	 */
	public static void pullDown(SwipeRefreshLayout layout) {
		drag(layout, 10, 600);
		if (!layout.isRefreshing()) {
			throw new AssertionError("the pull did not start a refresh");
		}
		try {
			Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
			f.setAccessible(true);
			((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void drag(View v, float y, float dy) {
		float x = v.getWidth() / 2f;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
	}
}
