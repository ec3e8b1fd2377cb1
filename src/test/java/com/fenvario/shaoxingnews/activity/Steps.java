package com.fenvario.shaoxingnews.activity;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.fenvario.shaoxingnews.host.AppHost;
import com.fenvario.shaoxingnews.utils.Tools;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** Test steps that talk to the replacement server directly: what a web page, another device or the SMS inbox does. */
public class Steps {
	private static int seq;

	/** POSTs a request envelope to app/msgResp, as the H5 pages do, and returns the answer. */
	public static JSONObject post(JSONObject req) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("shaoxingnews.host") + "app/msgResp").openConnection();
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		try (OutputStream o = c.getOutputStream()) {
			o.write(req.toString().getBytes(StandardCharsets.UTF_8));
		}
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			for (int n; (n = in.read()) >= 0; ) b.write(n);
		}
		return new JSONObject(b.toString("UTF-8"));
	}

	/** A request of the logged-in user of this app (id and session from its settings). */
	public static JSONObject mine(Context context, int cmd) throws Exception {
		return new JSONObject().put("cmd", cmd).put("id", Tools.getXinDuParam(context, "userId"))
				.put("si", Tools.getXinDuParam(context, "sessionID"));
	}

	/** The traffic balance (MB) of the logged-in user, as cmd 48 reports it. */
	public static double balance(Context context) throws Exception {
		return post(mine(context, 48)).getJSONObject("data").getDouble("cf");
	}

	/** Taps the visible view showing text (for the buttons wired with android:onClick, which have no id). */
	public static void tap(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View v : found) {
			if (v.isShown() && text.contentEquals(((TextView) v).getText())) {
				v.performClick();
				return;
			}
		}
		throw new AssertionError("no [" + text + "] on " + AppHost.screen(activity));
	}

	/** Hands the finished screen's result back to the screen that started it for one, as Android does. */
	public static void back(Activity from, Activity finished) {
		org.junit.Assert.assertTrue(AppHost.screen(finished), finished.isFinishing());
		org.robolectric.Shadows.shadowOf(from).receiveResult(finished.getIntent(),
				org.robolectric.Shadows.shadowOf(finished).getResultCode(), org.robolectric.Shadows.shadowOf(finished).getResultIntent());
	}

	/** The server answers each of cmds with handler while step runs, then as before. */
	public static void answering(BackendServer.Cmd handler, Runnable step, int... cmds) {
		BackendServer server = AppHost.startServer();
		BackendServer.Cmd[] own = new BackendServer.Cmd[cmds.length];
		for (int i = 0; i < cmds.length; i++) own[i] = server.cmd(cmds[i], handler);
		try {
			step.run();
		} finally {
			for (int i = 0; i < cmds.length; i++) server.cmd(cmds[i], own[i]);
		}
	}

	/** Pulls up for the next page offline (it fails) and then online again; returns the pages (ps) of cmd the server was asked for. */
	public static List<Integer> pullUpOfflineThenOnline(int cmd, Runnable pullUp) throws Exception {
		BackendServer server = AppHost.startServer();
		List<Integer> pages = new CopyOnWriteArrayList<>();
		BackendServer.Cmd[] given = new BackendServer.Cmd[1];
		given[0] = server.cmd(cmd, (r, out) -> { pages.add(r.i("ps")); given[0].run(r, out); });
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		NetworkInfo online = cm.getActiveNetworkInfo();
		try {
			shadowOf(cm).setActiveNetworkInfo(null);
			pullUp.run();
			AppHost.waitFor(() -> pages.size() == 1, 10000);
			AppHost.waitFor(() -> false, 1500);
			shadowOf(cm).setActiveNetworkInfo(online);
			pullUp.run();
			AppHost.waitFor(() -> pages.size() == 2, 10000);
		} finally {
			shadowOf(cm).setActiveNetworkInfo(online);
			server.cmd(cmd, given[0]);
		}
		return pages;
	}

	/** Registers a new account with password 123456 (from another phone) and returns its number. */
	public static String newAccount() throws Exception {
		String phone = String.format("136%08d", (System.currentTimeMillis() / 10 + ++seq) % 100000000L);
		post(new JSONObject().put("cmd", 30).put("vt", 1).put("m", phone));
		JSONObject r = post(new JSONObject().put("cmd", 19).put("act", phone).put("pwd", Tools.getMd5Value("123456"))
				.put("sc", AppHost.startServer().state().smsCode(phone)));
		if (r.getInt("code") != 1) throw new IllegalStateException(r.toString());
		return phone;
	}
}
