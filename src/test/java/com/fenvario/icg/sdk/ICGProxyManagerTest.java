/*
 * Robolectric tests of the ICG proxy SDK against a server started by AppHost, whose base URL comes
 * from a system property. One test sends agent-service replies through a local relay that can
 * alter one field, and checks that a changed signature or party id is refused. The others take
 * ICGProxyManager's singleton through failed and repeated initialization, and feed connectivity
 * broadcasts to NetworkChangeReceiver while recording the handler messages it sends. The singleton
 * is closed before and after each test, so every initialization starts fresh.
 */
package com.fenvario.icg.sdk;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.fenvario.icg.sdk.common.WorkEnvironment;
import com.fenvario.icg.sdk.common.WorkMode;
import com.fenvario.icg.sdk.exception.ICGProxyException;
import com.fenvario.icg.sdk.listener.NetworkChangeReceiver;
import com.fenvario.icg.sdk.model.AgentEntity;
import com.fenvario.icg.sdk.service.AgentService;
import com.fenvario.icg.sdk.service.ServiceFactory;
import com.fenvario.shaoxingnews.host.AppHost;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Okio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The rules the proxy jobs rest on: the reply's signature check, a failed agent request, the network-change branches. */
@RunWith(RobolectricTestRunner.class)
public class ICGProxyManagerTest {
	// the party of stubs/server/seed.json
	private static final String PARTY = "sx-party", SECRET = "sx-secret", APP = "sx-app", SIGN = "sx-sign", PHONE = "13800000001";
	private Application app;
	private String host;
	/**
	 * Lines recorded by the listener in arrival order; each test clears them or counts them.
	 */
	private final List<String> events = new ArrayList<>();
	/**
	 * Records only state changes and exceptions, as text, so that whole sequences can be compared;
	 * the two user-info callbacks are ignored.
	 */
	private final OnICGProxyListener listener = new OnICGProxyListener() {
		public void onAgentStateChanged(boolean onUnderProxy, int errorCode, String errorMsg) {
			events.add(onUnderProxy + " " + errorCode + " " + errorMsg);
		}

		public void onAppUserInfoReceive(int errorCode, String errorMsg, long surplusF, long sumF) {
		}

		public void onAppUserInfoReceiveForManual(int errorCode, String errorMsg, long surplusF, long sumF) {
		}

		public void onExceptionResult(int errorCode, String errorMsg) {
			events.add("exception " + errorCode + " " + errorMsg);
		}
	};

	@Before
	public void setUp() {
		AppHost.startServer();
		AppHost.grantPermissions();
		app = RuntimeEnvironment.getApplication();
		// Base URL ending in a slash, as the paths appended to it below show.
		host = System.getProperty("shaoxingnews.host");
		// Gives the shadow telephony manager a subscriber id, the same one that getToken receives
		// below.
		shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId("460001234567890");
		// Clears any proxy left over from another test, since a second initProxy on a live
		// singleton is refused.
		ICGProxyManager.getInstance().closeProxy();
	}

	@After
	public void tearDown() {
		ICGProxyManager.getInstance().closeProxy();
	}

	@Test
	public void replyWithBadSignatureOrOtherPartyIsRefused() throws Exception {
		// A one-element array, so the relay lambda sees changes made later; null passes replies
		// through unchanged.
		String[] tamper = {null};
		OkHttpClient http = new OkHttpClient();
		// between the SDK and the ICG server: passes the server's reply on, altered as tamper says
		HttpServer relay = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		relay.createContext("/", ex -> {
			byte[] body = Okio.buffer(Okio.source(ex.getRequestBody())).readByteArray();
			String reply;
			// Drops the leading slash of the request path and appends the rest to host, so /a/b is
			// forwarded to host + a/b with the body unchanged.
			try (Response r = http.newCall(new Request.Builder().url(host + ex.getRequestURI().getPath().substring(1))
					.post(RequestBody.create(MediaType.parse("application/json"), body)).build()).execute()) {
				reply = r.body().string();
			}
			JsonObject j = JsonParser.parseString(reply).getAsJsonObject();
			if (tamper[0] != null) {
				String v = j.get(tamper[0]).getAsString();
				// Flips the first character: a leading 0 becomes 1 and anything else becomes 0, so
				// abc becomes 0bc.
				j.addProperty(tamper[0], (v.startsWith("0") ? "1" : "0") + v.substring(1));
			}
			byte[] out = j.toString().getBytes(StandardCharsets.UTF_8);
			// The relay always answers with status 200, so only the altered field can cause a
			// refusal.
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		relay.start();
		try {
			// Points the service at the relay instead of at host, so every reply passes through
			// tamper.
			AgentService service = ServiceFactory.create(WorkEnvironment.PRODUCTION, "http://127.0.0.1:" + relay.getAddress().getPort() + "/",
					PARTY, SECRET, APP, SIGN);
			AgentEntity agent = service.getToken("460001234567890", PHONE, 4, null);
			// The first reply is untampered, which shows the relay alone causes no refusal.
			assertEquals(0, agent.result);
			assertEquals(32, agent.token.length());
			// A change to tamper affects only the requests sent after it.
			tamper[0] = "sign";
			assertEquals(10017, service.getToken("460001234567890", PHONE, 4, null).result);
			tamper[0] = "partyId";
			agent = service.getToken("460001234567890", PHONE, 4, null);
			assertEquals(10017, agent.result);
			// The message is checked only for the party id case; the signature case checks only
			// the result code.
			assertEquals("数据接收异常，数据不属于该应用", agent.msg);
		} finally {
			relay.stop(0);
		}
	}

	@Test
	public void failedAgentRequestLeavesProxyOff() throws Exception {
		ICGProxyManager m = ICGProxyManager.getInstance();
		// refused by the ICG server (a wrong secret: it cannot read the request), then no ICG server at all
		String[][] cases = {{SECRET + "x", host, "false 10009 数据解密失败"}, {SECRET, "http://127.0.0.1:9/", "false 30002 连接服务器出错！"}};
		for (String[] c : cases) {
			events.clear();
			// initProxy reports later through the listener, hence the wait below.
			m.initProxy(app, PARTY, c[0], APP, SIGN, c[1], PHONE, WorkMode.NORMAL, false, true, false, listener);
			assertTrue(AppHost.waitFor(() -> events.size() == 2, 10000));
			// After the failure comes a second event reporting the proxy off, so each case yields
			// exactly two events.
			assertEquals(Arrays.asList(c[2], "false 70004 不需要使用代理"), events);
			// With the proxy off, getDirectUrl returns the URL unchanged, while getDirectAddress
			// throws 70001.
			assertEquals(host + "app/msgResp", m.getDirectUrl(host + "app/msgResp"));
			try {
				m.getDirectAddress(host + "app/msgResp");
				fail();
			} catch (ICGProxyException e) {
				assertEquals(70001, e.getStatus());
			}
			// Closed before the next case, so its initProxy is not refused as a repeat.
			m.closeProxy();
		}
	}

	@Test
	public void repeatedInitAndEmptyAddressesAreRefused() {
		ICGProxyManager m = ICGProxyManager.getInstance();
		// The second call is refused at once, so its exception is already the first event when the
		// loop ends.
		for (int i = 0; i < 2; i++)
			m.initProxy(app, PARTY, SECRET, APP, SIGN, "http://127.0.0.1:9/", PHONE, WorkMode.NORMAL, false, true, false, listener);
		assertEquals("exception 70002 SDK重复初始化", events.get(0));
		// The first call's two events from its failed connection follow, making three in all.
		assertTrue(AppHost.waitFor(() -> events.size() == 3, 10000));
		// Both an empty string and null are refused with 10014.
		for (String url : new String[]{"", null}) {
			try {
				m.getAuthHeader(url);
				fail();
			} catch (ICGProxyException e) {
				assertEquals(10014, e.getStatus());
			}
		}
	}

	@Test
	public void networkChangeStopsOrRestartsByWorkMode() {
		// msg.what codes in the order the receivers send them.
		List<Integer> sent = new ArrayList<>();
		Handler h = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				sent.add(msg.what);
			}
		};
		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		// Both receivers share one handler, so sent interleaves their messages in call order.
		NetworkChangeReceiver normal = new NetworkChangeReceiver(app, h, WorkMode.NORMAL);
		NetworkChangeReceiver wifiOnly = new NetworkChangeReceiver(app, h, WorkMode.WIFI);
		// mobile: NORMAL restarts, the same mode again does nothing, WIFI stops
		network(ConnectivityManager.TYPE_MOBILE);
		normal.onReceive(app, change);
		// Per the comment above, this repeat adds no message, so the seven calls give six codes.
		normal.onReceive(app, change);
		wifiOnly.onReceive(app, change);
		// wifi: NORMAL stops, WIFI restarts
		network(ConnectivityManager.TYPE_WIFI);
		normal.onReceive(app, change);
		wifiOnly.onReceive(app, change);
		// no network: stop; back on mobile: restart
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		normal.onReceive(app, change);
		network(ConnectivityManager.TYPE_MOBILE);
		normal.onReceive(app, change);
		// The condition is never true, so this call serves only as a pause before sent is checked.
		AppHost.waitFor(() -> false, 100);
		// One code for each call that acts, in the order of the calls above.
		assertEquals(Arrays.asList(23, 4, 4, 23, 4, 23), sent);
	}

	private void network(int type) {
		// A connected, available network of the given type.
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
		// as on a device, the info names its type
		ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
	}
}
