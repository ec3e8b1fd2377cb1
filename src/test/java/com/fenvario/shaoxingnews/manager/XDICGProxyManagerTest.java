/*
 * Drives the proxy SDK as the app starts it: each test logs in through AppHost, which makes the
 * app start the proxy, then starts by hand the InHttpServerService the SDK asked for, since
 * Robolectric only records started services. State is read back from the app's stored parameters
 * through Tools.getXinDuParam, and the redirect ports from the SDK's broadcasts. The tests then
 * use the redirect server with OkHttp and raw sockets, check the member reminder and switch
 * networks. setUp clears the singleton proxy, and tearDown restores the host property, closes the
 * proxy and destroys every service controller kept in redirects.
 */
package com.fenvario.shaoxingnews.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.fenvario.icg.sdk.ICGProxyManager;
import com.fenvario.icg.sdk.common.WorkEnvironment;
import com.fenvario.icg.sdk.exception.ICGProxyException;
import com.fenvario.icg.sdk.model.ReminderEntity;
import com.fenvario.icg.sdk.service.InHttpServerService;
import com.fenvario.icg.sdk.service.ServiceFactory;
import com.fenvario.shaoxingnews.activity.SetActivity;
import com.fenvario.shaoxingnews.host.AppHost;
import com.fenvario.shaoxingnews.utils.Tools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The proxy SDK as the app starts it (XDICGProxyManager after login) against the replacement ICG server. */
@RunWith(RobolectricTestRunner.class)
public class XDICGProxyManagerTest {
	/**
	 * The login number, also the user whose reminder is queried from the ICG server.
	 */
	private static final String PHONE = "13800000001";
	private Application app;
	/**
	 * The backend URL set by startServer; tearDown restores it because one test points the
	 * property elsewhere.
	 */
	private String host;
	/**
	 * Controllers of the redirect services started by drive, in start order; each one still here
	 * is destroyed in tearDown.
	 */
	private final List<ServiceController<InHttpServerService>> redirects = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		AppHost.startServer();
		AppHost.grantPermissions();
		app = RuntimeEnvironment.getApplication();
		host = System.getProperty("shaoxingnews.host");
		shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId("460001234567890");
		// ICGProxyManager.getInstance() outlives each test's Application, so a proxy left open by
		// an earlier test is closed before the next login.
		ICGProxyManager.getInstance().closeProxy();
		// Robolectric gives each test a new Application: a network listener that an earlier test left registered is gone
		ReflectionHelpers.setField(ICGProxyManager.getInstance(), "networkListenerFlag", false);
	}

	@After
	public void tearDown() {
		System.setProperty("shaoxingnews.host", host);
		ICGProxyManager.getInstance().closeProxy();
		for (ServiceController<InHttpServerService> c : redirects) c.destroy();
	}

	@Test
	public void loginStartsProxyAndRequestsGoThroughIgsUrl() {
		startProxy();
		// The proxy stored the backend address the app was pointed at.
		assertEquals(host, param("addressName"));
		// Both ports come from the redirect server's broadcasts, and each must be above zero.
		assertTrue(redirectPort("port") > 0 && redirectPort("sslport") > 0);
		// without its own host the app's next request can only reach the backend through igsUrl
		System.setProperty("shaoxingnews.host", "http://127.0.0.1:9/");
		Activity set = AppHost.launch(SetActivity.class, new Intent());
		assertTrue(AppHost.waitFor(() -> AppHost.screen(set).contains("新版本"), 10000));
	}

	@Test
	public void redirectServerRelaysNamedUrlsThroughTheProxy() throws Exception {
		startProxy();
		String backend = host.substring("http://".length(), host.length() - 1);
		int port = redirectPort("port");
		OkHttpClient http = new OkHttpClient();
		// The same backend named as "localhost" is still answered, but its response carries no Via
		// header, unlike the first Host, which comes back through the proxy.
		String[] hosts = {backend, backend.replace("127.0.0.1", "localhost")};
		String[] via = {"1.1 icg-proxy", null};
		for (int i = 0; i < 2; i++) {
			Request req = new Request.Builder().url("http://127.0.0.1:" + port + "/app/msgResp").header("Host", hosts[i])
					.post(RequestBody.create(MediaType.parse("application/json"), "{\"cmd\":1,\"av\":1}")).build();
			try (Response r = http.newCall(req).execute()) {
				assertEquals(hosts[i], via[i], r.header("Via"));
				assertTrue(r.body().string().contains("\"code\":1"));
			}
		}
		ICGProxyManager m = XDICGProxyManager.Instance().manager;
		// The direct URL is the backend URL with x_app_host and x_app_token query parameters
		// added, and getDirectAddress gives the same string.
		String direct = m.getDirectUrl(host + "page/terms.html");
		assertTrue(direct, direct.startsWith(host + "page/terms.html?x_app_host=" + backend + "&x_app_token="));
		assertEquals(direct, m.getDirectAddress(host + "page/terms.html"));
		try (Response r = http.newCall(new Request.Builder().url(direct).build()).execute()) {
			assertEquals(200, r.code());
			assertEquals("1.1 icg-proxy", r.header("Via"));
		}
		// A URL that is not http comes back unchanged from getDirectUrl, while getDirectAddress
		// throws with status 10014.
		assertEquals("ftp://127.0.0.1/a", m.getDirectUrl("ftp://127.0.0.1/a"));
		try {
			m.getDirectAddress("ftp://127.0.0.1/a");
			fail();
		} catch (ICGProxyException e) {
			assertEquals(10014, e.getStatus());
		}
	}

	@Test
	public void redirectServerForwardsABodyThatComesLate() throws Exception {
		startProxy();
		String backend = host.substring("http://".length(), host.length() - 1);
		// The declared length of 16 is the 9 characters written first plus the 7 written after a
		// 500 ms pause, so the redirect server sees the head and only part of the body before the
		// rest arrives.
		RequestBody late = new RequestBody() {
			public MediaType contentType() {
				return MediaType.parse("application/json");
			}

			public long contentLength() {
				return 16;
			}

			public void writeTo(BufferedSink sink) throws IOException {
				sink.writeUtf8("{\"cmd\":1,").flush();
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					throw new IOException(e);
				}
				sink.writeUtf8("\"av\":1}");
			}
		};
		OkHttpClient http = new OkHttpClient();
		// twice: the second request comes on the kept-alive connection
		for (int i = 0; i < 2; i++) {
			Request req = new Request.Builder().url("http://127.0.0.1:" + redirectPort("port") + "/app/msgResp").header("Host", backend).post(late).build();
			try (Response r = http.newCall(req).execute()) {
				assertTrue(r.body().string().contains("\"code\":1"));
			}
		}
	}

	@Test
	public void redirectServerClosesWhatItCannotServeAndWhatIsLeft() throws Exception {
		startProxy();
		int port = redirectPort("port");
		// Binds a free port and closes it again, so a connection to it is refused.
		int closed;
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		// a target that refuses, a Host whose port is no number: the client is told by the connection's end
		for (String target : new String[]{"127.0.0.1:" + closed, "127.0.0.1:x"}) {
			try (Socket c = client(port, target)) {
				// The redirect server sends no response: the first read is the end of the stream.
				assertEquals(target, -1, c.getInputStream().read());
			}
		}
		// a second request on one connection, then the client leaves: each target connection is closed in turn
		try (ServerSocket up = new ServerSocket(0)) {
			up.setSoTimeout(5000);
			Socket c = client(port, "127.0.0.1:" + up.getLocalPort());
			Socket first = up.accept();
			first.setSoTimeout(5000);
			head(first.getInputStream());
			first.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.UTF_8));
			head(c.getInputStream());
			c.getOutputStream().write(("GET / HTTP/1.1\r\nHost: 127.0.0.1:" + up.getLocalPort() + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			// The second GET opens a new target connection, and the first target connection is
			// closed by then.
			Socket second = up.accept();
			second.setSoTimeout(5000);
			assertEquals(-1, first.getInputStream().read());
			c.close();
			// Once the client has gone, the second target connection ends right after the relayed
			// request head.
			head(second.getInputStream());
			assertEquals(-1, second.getInputStream().read());
		}
		// another device cannot reach the listener
		for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
			for (InetAddress a : Collections.list(ni.getInetAddresses()))
				if (a instanceof Inet4Address && !a.isLoopbackAddress()) {
					// Each non-loopback IPv4 address of this machine must refuse the port, so the
					// listener is bound to loopback only.
					try (Socket c = new Socket(a, port)) {
						fail(a + " reaches the redirect server");
					} catch (ConnectException expected) {
					}
				}
	}

	@Test
	public void memberReminderIsStoredAndShown() {
		startProxy();
		// Lets one second of delayed main-looper work run before polling for the member state.
		AppHost.pass(1000);
		assertTrue(AppHost.waitFor(() -> "成员状态正常".equals(param("memberstate")), 10000));
		ICGProxyManager m = XDICGProxyManager.Instance().manager;
		ReminderEntity r = ServiceFactory.create(WorkEnvironment.PRODUCTION, m.getIcgServer(), m.getPartyId(), m.getPartySecret(),
				m.getAppId(), m.getAppSign()).queryReminder(m.getAppId(), PHONE);
		// The stored values are the reminder's balance and limit divided by 1024.
		assertEquals(String.valueOf(r.currTrafficBalance / 1024), param("beleftover"));
		assertEquals(String.valueOf(r.currTrafficLimit / 1024), param("totalflow"));
		// on demand
		Tools.updateXinDuSp(app, "memberstate", "");
		m.getAppUserInfo();
		assertTrue(AppHost.waitFor(() -> "成员状态正常".equals(param("memberstate")), 10000));
	}

	@Test
	public void networkSwitchStopsAndRestartsAndCloseStops() {
		startProxy();
		network(ConnectivityManager.TYPE_WIFI);
		assertTrue(AppHost.waitFor(() -> "false".equals(param("isDirectional")), 5000));
		// On WIFI the SDK stops the redirect service; its controller is destroyed here, since
		// Robolectric only records the stop.
		assertEquals(InHttpServerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		redirects.remove(0).destroy();
		// Back on MOBILE the SDK starts the service again, and drive runs it.
		network(ConnectivityManager.TYPE_MOBILE);
		drive();
		assertTrue(AppHost.waitFor(() -> "true".equals(param("isDirectional")), 10000));
		XDICGProxyManager.Instance().manager.closeProxy();
		// closeProxy clears isDirectional before it returns, so no wait is needed.
		assertEquals("false", param("isDirectional"));
		assertEquals(InHttpServerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	/** Logs in (which starts the proxy) and runs the redirect servers the SDK starts, as Android would. */
	private void startProxy() {
		AppHost.login(PHONE, "123456");
		drive();
		// The proxy counts as started only once isDirectional reads "true".
		assertTrue(AppHost.waitFor(() -> "true".equals(param("isDirectional")), 10000));
	}

	private void drive() {
		// A one-element array, because the lambda cannot assign a local variable.
		Intent[] started = new Intent[1];
		assertTrue(AppHost.waitFor(() -> {
			// Drains every recorded service start and keeps the last one for InHttpServerService,
			// so later calls see only newer starts.
			for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
				if (InHttpServerService.class.getName().equals(i.getComponent().getClassName())) started[0] = i;
			return started[0] != null;
		}, 10000));
		// Runs the recorded start as Android would: onCreate, then onStartCommand with flags 0 and
		// start id 1.
		redirects.add(Robolectric.buildService(InHttpServerService.class, started[0]).create().startCommand(0, 1));
	}

	/** A client of the redirect server that has sent one GET for the given Host. */
	private static Socket client(int port, String target) throws IOException {
		Socket c = new Socket("127.0.0.1", port);
		c.setSoTimeout(5000);
		c.getOutputStream().write(("GET / HTTP/1.1\r\nHost: " + target + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		return c;
	}

	/** Reads up to the blank line that ends a message's head. */
	private static void head(InputStream in) throws IOException {
		// n counts CR or LF bytes in a row and any other byte resets it to 0, so "\r\n\r\n" ends
		// the loop; the end of the stream throws.
		for (int n = 0, b; n < 4; n = (b == '\r' || b == '\n') ? n + 1 : 0)
			if ((b = in.read()) < 0) throw new IOException("closed");
	}

	/** The port the redirect server last reported (it moves on when the port is taken). */
	private int redirectPort(String key) {
		int port = 0;
		// The last positive value wins, so a port reported after the server moved overrides an
		// earlier one; with no such broadcast the result is 0.
		for (Intent i : shadowOf(app).getBroadcastIntents())
			if ("com.fenvario.icg.sdk".equals(i.getAction()) && i.getIntExtra(key, 0) > 0) port = i.getIntExtra(key, 0);
		return port;
	}

	private void network(int type) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
		// as on a device, the info names its type
		ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
		// The SDK learns of the change only through this broadcast.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	private String param(String key) {
		return Tools.getXinDuParam(app, key);
	}
}
