package com.fenvario.shaoxingnews.host;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host glue: Robolectric's own TabActivity/TabHost shadows show no tabs and start no child activity. These empty
 * shadows let the real framework code run, so LocalActivityManager starts each tab's activity as Android does.
 * They are named in robolectric.properties.
 */
public class HostShadows {
	@Implements(TabActivity.class)
	public static class EmptyTabActivity extends ShadowActivityGroup {
	}

	@Implements(TabHost.class)
	public static class EmptyTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class EmptyTabSpec {
	}

	/** At SDK 35 ActivityThread asks this, and Robolectric cannot answer it: no activity here is a sandbox one. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}
}
