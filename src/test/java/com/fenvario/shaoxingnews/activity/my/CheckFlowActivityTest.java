/*
 * Tests the directed-traffic balance. After login the proxy SDK reports a balance and a total; the
 * settings screen shows the balance, and the check screen draws it as a WaveView whose progress
 * climbs to the balance's share of the total. The proxy manager is a single instance for the whole
 * test JVM, so both setUp and tearDown close its proxy. assertStopsAt waits for the animated
 * progress to reach its target and waits a little longer to show it stays there. It then draws the
 * view onto a Robolectric canvas and reads the first text drawn.
 */
package com.fenvario.shaoxingnews.activity.my;

import android.content.Intent;
import android.graphics.Canvas;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.fenvario.icg.sdk.ICGProxyManager;
import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.activity.SetActivity;
import com.fenvario.shaoxingnews.host.AppHost;
import com.fenvario.shaoxingnews.utils.Tools;
import com.fenvario.shaoxingnews.view.WaveView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

import static com.fenvario.shaoxingnews.activity.my.MyIntegralTest.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CheckFlowActivityTest {
	@Before
	public void setUp() {
		AppHost.startServer();
		AppHost.grantPermissions();
		// 有 SIM 卡的手机: 定向流量 SDK 要它的 IMSI
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSubscriberId("460001234567893");
		// the SDK is one per process: an earlier app start's proxy is closed, as a new process would have none
		ICGProxyManager.getInstance().closeProxy();
	}

	@After
	public void tearDown() {
		ICGProxyManager.getInstance().closeProxy();
	}

	@Test
	public void showsTheDirectedBalanceAsAWave() throws Exception {
		// 鉴湖客: 余额 118M, 收入共 133M; 登录后定向流量 SDK 报来余额和总额
		AppHost.login("13700000093", "123456");
		// SDK 在开通代理 1 秒后查询余额
		assertTrue(AppHost.waitFor(() -> {
			// Lets 200 ms pass on each check so the SDK's delayed balance query has time to run
			// within the 15 s limit.
			AppHost.pass(200);
			// Reads the total back from the app's stored parameters, so the values are already
			// saved when the settings screen reads them below.
			return "133".equals(Tools.getXinDuParam(RuntimeEnvironment.getApplication(), "totalflow"));
		}, 15000));
		SetActivity set = AppHost.launch(SetActivity.class, new Intent());
		TextView flow = (TextView) set.findViewById(R.id.tvflownumber);
		assertEquals("(118MB)", flow.getText().toString());
		flow.performClick();
		CheckFlowActivity check = (CheckFlowActivity) AppHost.follow(set);
		assertEquals("定向剩余流量", ((TextView) check.findViewById(R.id.header_layout_content_tv)).getText().toString());
		WaveView wave = (WaveView) check.findViewById(R.id.showflow);
		// Reads the view's private totalflow by reflection.
		assertEquals(133, field(wave, "totalflow"));
		// 118 / 133 = 0.8872: 计时器把水位涨到 89 就停下, 显示剩余的 118M
		assertStopsAt(wave, 89, "118M");

		// 全部剩余: 水位满, 显示总额
		Tools.updateXinDuSp(check, "beleftover", "133");
		CheckFlowActivity full = AppHost.launch(CheckFlowActivity.class, new Intent());
		assertStopsAt((WaveView) full.findViewById(R.id.showflow), 100, "133M");
	}

	private static void assertStopsAt(WaveView wave, int target, String text) {
		assertTrue(AppHost.waitFor(() -> progress(wave) == target, 15000));
		// Waits on a condition that is never true, only to let 500 ms of further timer ticks run.
		// Progress must still equal the target afterwards.
		AppHost.waitFor(() -> false, 500);
		assertEquals(target, progress(wave));
		Canvas c = new Canvas();
		wave.draw(c);
		// The legacy canvas shadow records drawText calls; event 0 is the first text the wave
		// drew.
		ShadowLegacyCanvas shadow = Shadow.extract(c);
		assertEquals(text, shadow.getDrawnTextEvent(0).text);
	}

	private static int progress(WaveView wave) {
		try {
			return (int) field(wave, "progress");
		} catch (Exception e) {
			// Wraps the checked reflection exceptions so progress can be called inside the waitFor
			// lambdas.
			throw new IllegalStateException(e);
		}
	}
}
