package com.fenvario.shaoxingnews.host;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.BackendServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Host glue: what Android does for the app here — starts the replacement server and points the app's host setting
 * at it, grants the permissions, launches activities, runs the main looper and reads the screen.
 */
public class AppHost {
	private static BackendServer server;

	/** Starts the replacement backend once per JVM and points the app at it. */
	public static BackendServer startServer() {
		if (server == null) {
			try {
				server = BackendServer.start(0, "stubs/server/seed.json");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("shaoxingnews.host", "http://127.0.0.1:" + server.getPort() + "/");
		}
		return server;
	}

	public static void grantPermissions() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
		// a device with its storage mounted
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Launches the activity that the given one started last, as Android would. */
	@SuppressWarnings("unchecked")
	public static Activity follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		if (next == null) {
			return null;
		}
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			return launch(cls, next);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Logs in through the app's own LoginActivity, as a user would. */
	public static void login(String phone, String password) {
		Activity login = launch(com.fenvario.shaoxingnews.activity.LoginActivity.class, new Intent());
		((TextView) login.findViewById(com.fenvario.shaoxingnews.R.id.activity_login_phone_et)).setText(phone);
		((TextView) login.findViewById(com.fenvario.shaoxingnews.R.id.activity_login_pass_et)).setText(password);
		login.findViewById(com.fenvario.shaoxingnews.R.id.activity_login_bt).performClick();
		if (!waitFor(login::isFinishing, 10000)) {
			throw new IllegalStateException("login failed: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		}
	}

	/** Runs the main looper (letting time pass) until the condition holds or the wait runs out. */
	public static boolean waitFor(java.util.function.BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return condition.getAsBoolean();
	}

	/** Lets the app's clock run on by the given time. */
	public static void pass(long millis) {
		ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/** The texts the screen shows, in view order. */
	public static String screen(Activity activity) {
		StringBuilder sb = new StringBuilder(activity.getClass().getSimpleName()).append(":");
		collect(activity.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text.length() == 0 && view instanceof EditText) {
				text = ((EditText) view).getHint();
			}
			if (text != null && text.toString().trim().length() > 0) {
				sb.append(" [").append(text.toString().trim().replace('\n', ' ')).append("]");
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}
}
