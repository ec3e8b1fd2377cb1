/*
 * Drives the traffic-extraction flow against the stub server. balance() reads the total from the
 * traffic-info screen, and extract() goes from that screen to the package grid and taps the
 * package of a given size. The tests then submit and compare the balance before and after. Each
 * test logs in afresh in setUp, and each balance check opens a new info screen after the submit,
 * so the server's new total is what gets compared. The last test checks the grid adapter on its
 * own for the selected cell's colour.
 */
package com.fenvario.shaoxingnews.activity.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.adapter.MyTrafficRechAdapter;
import com.fenvario.shaoxingnews.entity.TrafficPackageItem;
import com.fenvario.shaoxingnews.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 柯桥人 (13500000094) starts with 50M; the 100M package is always more than it has. */
@RunWith(RobolectricTestRunner.class)
public class MyTrafficRechActivityTest {
	@Before
	public void setUp() {
		AppHost.startServer();
		AppHost.grantPermissions();
		AppHost.login("13500000094", "123456");
	}

	/**
	 * Launches a new info screen on each call so the total reflects the server's current state.
	 * The wait accepts only digits and dots, so an empty or placeholder text is never parsed.
	 */
	private static double balance() {
		MyIntegraInfolActivity info = AppHost.launch(MyIntegraInfolActivity.class, new Intent());
		TextView total = (TextView) info.findViewById(R.id.totalTraf);
		assertTrue(AppHost.waitFor(() -> total.getText().toString().matches("[\\d.]+"), 10000));
		return Double.parseDouble(total.getText().toString());
	}

	/** Opens 提取流量 from 我的流量, waits for the packages and taps the one of the given size. */
	private static MyTrafficRechActivity extract(int mb) {
		MyIntegraInfolActivity info = AppHost.launch(MyIntegraInfolActivity.class, new Intent());
		// Waits for the total to arrive before tapping, so the next screen opens from a loaded
		// page; unlike in balance(), the result is not asserted here.
		AppHost.waitFor(() -> ((TextView) info.findViewById(R.id.totalTraf)).getText().length() > 0, 10000);
		info.findViewById(R.id.traf_manger).performClick();
		MyTrafficRechActivity rech = (MyTrafficRechActivity) AppHost.follow(info);
		assertEquals("13500000094", ((TextView) rech.findViewById(R.id.phonenumber)).getText().toString());
		GridView grid = (GridView) rech.findViewById(R.id.gridViewsFlow);
		assertTrue(AppHost.waitFor(() -> grid.getChildCount() == 3, 10000));
		// Exactly three packages are checked. A size matching none of them, such as 0, taps
		// nothing, which the refusal test relies on to submit with no package chosen.
		for (int i = 0; i < 3; i++) {
			TrafficPackageItem p = (TrafficPackageItem) grid.getAdapter().getItem(i);
			assertEquals("中国移动", p.opname);
			if (p.packageSize == mb) {
				View cell = grid.getChildAt(i).findViewById(R.id.lineritem);
				long t = SystemClock.uptimeMillis();
				// A down and an up 50 ms apart at the same point make a tap on the cell, after
				// which the item must carry its selected flag.
				cell.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
				cell.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
				assertTrue(p.isOnItem);
			}
		}
		return rech;
	}

	@Test
	public void extractsTwoPackagesFromTheBalance() {
		double before = balance();
		// The two extractions take 10 and then 30, 40 in all, so a balance under 40 could not
		// cover both.
		assertTrue(before >= 40);
		MyTrafficRechActivity rech = extract(10);
		// before is a double, so the expected text is its Java form: 50.0 gives "50.0MB".
		assertEquals(before + "MB", ((TextView) rech.findViewById(R.id.numberflow)).getText().toString());
		rech.findViewById(R.id.Submit).performClick();
		assertTrue(AppHost.waitFor(rech::isFinishing, 10000));
		assertEquals("提取成功,流量到账需要一定时间，请耐心等候", ShadowToast.getTextOfLatestToast());
		// Read back through a fresh info screen; the 0.001 delta absorbs rounding in the parsed
		// double.
		assertEquals(before - 10, balance(), 0.001);

		rech = extract(30);
		rech.findViewById(R.id.Submit).performClick();
		assertTrue(AppHost.waitFor(rech::isFinishing, 10000));
		assertEquals(before - 40, balance(), 0.001);
	}

	@Test
	public void noPackageOrMoreThanTheBalanceIsRefused() {
		double before = balance();
		// Size 0 matches no package, so Submit is refused with a toast and the screen stays open.
		MyTrafficRechActivity rech = extract(0);
		rech.findViewById(R.id.Submit).performClick();
		assertEquals("请选取流量包！", ShadowToast.getTextOfLatestToast());
		assertTrue(!rech.isFinishing());

		rech = extract(100);
		rech.findViewById(R.id.Submit).performClick();
		assertTrue(AppHost.waitFor(rech::isFinishing, 10000));
		assertEquals("流量余额不足", ShadowToast.getTextOfLatestToast());
		// The refused 100 package leaves the balance as it was.
		assertEquals(before, balance(), 0.001);
	}

	/** setPosition marks the package cell it names: that one draws selected (blue). */
	@Test
	public void theChosenPackageCellDrawsSelected() {
		MyTrafficRechAdapter adapter = new MyTrafficRechAdapter(RuntimeEnvironment.getApplication());
		ArrayList<TrafficPackageItem> items = new ArrayList<>();
		for (int i = 0; i < 3; i++) items.add(new TrafficPackageItem());
		adapter.onRefresh(items, true);
		adapter.setPosition(1);
		assertEquals(Color.parseColor("#048DFF"), ((TextView) adapter.getView(1, null, null).findViewById(R.id.tv_tra)).getCurrentTextColor());
	}
}
