package com.fenvario.shaoxingnews.host;

import android.app.Activity;
import android.content.Intent;

import com.fenvario.shaoxingnews.activity.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the replacement server, launches LaunchActivity with its permissions granted,
 * lets the countdown run into MainActivity and prints what the screen shows. Run only by name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() {
		AppHost.startServer();
		AppHost.grantPermissions();
		final Activity launch = AppHost.launch(LaunchActivity.class, new Intent());
		System.out.println(AppHost.screen(launch));
		for (int i = 0; i < 10 && shadowOf(launch).peekNextStartedActivity() == null; i++) {
			AppHost.pass(1000);
		}
		Activity main = AppHost.follow(launch);
		AppHost.waitFor(() -> false, 3000);
		System.out.println(main == null ? "LaunchActivity did not go on" : AppHost.screen(main));
	}
}
