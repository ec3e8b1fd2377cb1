/*
 * Tests the system-message screen against the local server that AppHost starts. The test waits for
 * the first page of ten messages, then fires the list's pull listener directly to load the next
 * page and to reload from the top. It then taps a row, checks the dialog that opens, and rebuilds
 * the screen from its saved state to check that the dialog survives. pull is public and is also
 * imported by other tests. ids turns the adapter into a set of message ids, so a message shown
 * twice across pages counts only once.
 */
package com.fenvario.shaoxingnews.activity;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.entity.MessageEntity;
import com.fenvario.shaoxingnews.host.AppHost;
import com.fenvario.shaoxingnews.view.XDPullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SystemMessageActivityTest {
	@Before
	public void setUp() {
		// Runs before every test, so each screen launched below finds the server up and the
		// permissions already granted.
		AppHost.startServer();
		AppHost.grantPermissions();
	}

	/** Lets the list's pull listener run as the library does when the user releases a pull. */
	@SuppressWarnings("unchecked")
	public static void pull(PullToRefreshBase<ListView> view, boolean down) throws Exception {
		// Reads the library's private listener field by name instead of simulating a drag. If the
		// field is renamed, getDeclaredField throws NoSuchFieldException. If the screen set no
		// two-way listener, f.get returns null and the next call throws NullPointerException.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2<ListView> l = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(view);
		if (down) l.onPullDownToRefresh(view); else l.onPullUpToRefresh(view);
	}

	/** The screen as Android builds it anew after a rotation or a process restore: from the old one's saved state. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T restored(T old) {
		Bundle state = new Bundle();
		// performSaveInstanceState fills the Bundle as the framework does before destroying an
		// activity, including the fragment manager's state, so a dialog fragment that is showing
		// is carried into the new screen.
		ReflectionHelpers.callInstanceMethod(Activity.class, old, "performSaveInstanceState", ReflectionHelpers.ClassParameter.from(Bundle.class, state));
		ReflectionHelpers.callInstanceMethod(old.getFragmentManager(), "noteStateNotSaved"); // the old screen goes on for the rest of a test
		// The new activity gets the same class and intent and runs create, start and resume with
		// the saved Bundle, as after a rotation.
		return (T) Robolectric.buildActivity(old.getClass(), old.getIntent()).setup(state).get();
	}

	private static Set<Long> ids(ListAdapter a) {
		Set<Long> ids = new HashSet<>();
		// Only MessageEntity items are counted, so the header and footer entries in the wrapped
		// adapter are skipped. Because the result is a set, an id repeated on two pages collapses
		// into one entry.
		for (int i = 0; i < a.getCount(); i++) if (a.getItem(i) instanceof MessageEntity) ids.add(((MessageEntity) a.getItem(i)).id);
		return ids;
	}

	@Test
	public void listsPagesByLastIdAndOpensAMessage() throws Exception {
		SystemMessageActivity a = AppHost.launch(SystemMessageActivity.class, new Intent());
		XDPullToRefreshListView view = (XDPullToRefreshListView) a.findViewById(R.id.pull_refresh_list);
		ListView list = view.getRefreshableView();
		assertTrue(AppHost.waitFor(() -> ids(list.getAdapter()).size() == 10, 10000));
		// 上拉: 下一页从最后一条的 id 之前开始, 不重复
		pull(view, false);
		assertTrue(AppHost.waitFor(() -> ids(list.getAdapter()).size() >= 12, 10000));
		// The number of data rows (adapter count minus header and footer views) must equal the
		// number of distinct ids. If the new page repeats even one id of the previous page, the
		// set is smaller and this fails.
		assertEquals(list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount(), ids(list.getAdapter()).size());
		assertTrue(ids(list.getAdapter()).contains(1L) && ids(list.getAdapter()).contains(12L));
		// 下拉: 从第一页重新加载
		pull(view, true);
		// After the pull-down, the appended rows are gone and exactly ten distinct ids remain.
		assertTrue(AppHost.waitFor(() -> ids(list.getAdapter()).size() == 10, 10000));
		// 点一条: 弹出它的标题和内容
		int pos = list.getHeaderViewsCount() + 1;
		MessageEntity m = (MessageEntity) list.getItemAtPosition(pos);
		list.performItemClick(null, pos, 0);
		// The dialog fragment is added asynchronously, so the test waits for its tag. The wait
		// result is not asserted; a missing dialog fails at getDialog below.
		AppHost.waitFor(() -> a.getFragmentManager().findFragmentByTag("FlowGetSuccessDialog") != null, 2000);
		DialogFragment d = (DialogFragment) a.getFragmentManager().findFragmentByTag("FlowGetSuccessDialog");
		assertEquals(m.title, ((TextView) d.getDialog().findViewById(R.id.pop_title)).getText().toString());
		assertEquals(m.context, ((TextView) d.getDialog().findViewById(R.id.pop_textcontext)).getText().toString());
		// 转屏或进程恢复后重建: 对话框仍显示这条消息
		DialogFragment again = (DialogFragment) restored(a).getFragmentManager().findFragmentByTag("FlowGetSuccessDialog");
		assertEquals(m.context, ((TextView) again.getDialog().findViewById(R.id.pop_textcontext)).getText().toString());
	}
}
