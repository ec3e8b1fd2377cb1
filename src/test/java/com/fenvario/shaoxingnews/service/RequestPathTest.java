package com.fenvario.shaoxingnews.service;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.fenvario.shaoxingnews.activity.LoginActivity;
import com.fenvario.shaoxingnews.activity.NewsSearchActivity;
import com.fenvario.shaoxingnews.callback.INetCallBack;
import com.fenvario.shaoxingnews.entity.CommonItem;
import com.fenvario.shaoxingnews.entity.MessageEntity;
import com.fenvario.shaoxingnews.entity.NewsChannelItem;
import com.fenvario.shaoxingnews.entity.NewsItem;
import com.fenvario.shaoxingnews.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The request path every screen uses: a service → BaseService → RequestManager → OkHttpManager → the server, and
 * back on the main thread to the callback.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestPathTest {
	private FragmentActivity activity;

	@Before
	public void setUp() {
		AppHost.startServer();
		AppHost.grantPermissions();
		activity = AppHost.launch(NewsSearchActivity.class, new Intent());
	}

	/** code 1: the parsed list is there when success() runs; any other code: the server's msg goes to fail(). */
	@Test
	public void listArrivesInSuccessAndMsgInFail() {
		final List<NewsChannelItem> channels = new ArrayList<>();
		Calls ok = new Calls();
		new NewsService(activity).findChannelList(false, channels, ok);
		assertTrue(AppHost.waitFor(() -> ok.complete, 10000));
		assertEquals("[success]", ok.calls.toString());
		assertEquals("绍兴", channels.get(1).getTitle());
		assertEquals("越城", channels.get(1).getChildrens().get(1).getTitle());

		Calls refused = new Calls();
		new NewsService(activity).newsSearch("", new ArrayList<NewsItem>(), refused);
		assertTrue(AppHost.waitFor(() -> refused.complete, 10000));
		assertEquals("[fail 请输入关键字]", refused.calls.toString());
	}

	/** Services that fill the caller's objects pass success on too: the common page (14) and the message list (23). */
	@Test
	public void filledPageAndMessagesArriveInSuccess() {
		CommonItem page = new CommonItem();
		Calls pageCalls = new Calls();
		new SystemService(activity).getCommonView(2, page, pageCalls);
		List<MessageEntity> messages = new ArrayList<>();
		Calls messageCalls = new Calls();
		new SystemService(activity).getMessage(2, 0, null, messages, messageCalls);
		assertTrue(AppHost.waitFor(() -> pageCalls.complete && messageCalls.complete, 10000));
		assertEquals("[success]", pageCalls.calls.toString());
		assertEquals("[success]", messageCalls.calls.toString());
		assertTrue(page.url.length() > 0 && messages.size() > 0);
	}

	/** code -200 (a command that needs a login, logged out): LoginActivity opens with the toast, neither success nor fail runs. */
	@Test
	public void minus200OpensLogin() {
		Calls calls = new Calls();
		new NewsService(activity).doCommentPublish(false, 11, -1, "好文章", 3, calls);
		assertTrue(AppHost.waitFor(() -> calls.complete, 10000));
		assertEquals("[]", calls.calls.toString());
		assertEquals("登录异常,请重新登录!", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	static class Calls implements INetCallBack {
		final List<String> calls = new ArrayList<>();
		boolean complete;

		@Override
		public void success(Object value) {
			calls.add("success");
		}

		@Override
		public void fail(Object value) {
			calls.add("fail " + value);
		}

		@Override
		public void complete(Object value) {
			complete = true;
		}
	}
}
