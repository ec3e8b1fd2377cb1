/*
 * Robolectric tests drive the login, registration, password-retrieval and settings screens against
 * the local server that AppHost starts, by clicking views and then waiting for toasts or finishing
 * screens. The server's state reports the SMS code sent to a phone, so a test can type the code it
 * was really sent. Registration uses a phone number built from the clock so that repeated runs do
 * not reuse one. Once a path has been checked through its screen, AppHost.login is used to reach
 * the logged-in state directly.
 */
package com.fenvario.shaoxingnews.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.activity.user.EditUserInfoActivity;
import com.fenvario.shaoxingnews.host.AppHost;
import com.fenvario.shaoxingnews.utils.Tools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, log in and out, retrieve the password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Runs before every test, so that each screen the test launches has a running server to send
	 * its requests to and holds the permissions it asks for.
	 */
	@Before
	public void setUp() {
		AppHost.startServer();
		AppHost.grantPermissions();
	}

	/**
	 * Covers the whole sign-up path: the login header button opens registration, registration
	 * opens the terms page, then an SMS code and a password complete the account.
	 */
	@Test
	public void registerWithAnSmsCodeAfterTheTerms() throws Exception {
		LoginActivity login = AppHost.launch(LoginActivity.class, new Intent());
		login.findViewById(R.id.header_layout_right_operate_ib).performClick();
		RegistGetCodeActivity regist = (RegistGetCodeActivity) AppHost.follow(login);
		regist.findViewById(R.id.tv_rule).performClick();
		Activity terms = AppHost.follow(regist);
		// The WebView loads its page asynchronously, so the test waits until any URL has been
		// recorded before comparing it with the host taken from the shaoxingnews.host system
		// property.
		assertTrue(AppHost.waitFor(() -> shadowOf((android.webkit.WebView) terms.findViewById(R.id.mWebView)).getLastLoadedUrl() != null, 10000));
		assertEquals(System.getProperty("shaoxingnews.host") + "page/terms.html",
				shadowOf((android.webkit.WebView) terms.findViewById(R.id.mWebView)).getLastLoadedUrl());

		// "135" followed by the clock's last eight digits, zero-padded: a clock of 1700000001234
		// ms gives 1234, which yields 13500001234, eleven digits in all.
		String phone = String.format("135%08d", System.currentTimeMillis() % 100000000L);
		text(regist, R.id.et_phoneregist, phone);
		regist.findViewById(R.id.buttonyanzhenma).performClick();
		assertTrue(AppHost.waitFor(() -> "验证码已发送!".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// The code goes into et_passwordregist and the password into et_usernameister; the second
		// test's refusal messages confirm which field is which.
		text(regist, R.id.et_passwordregist, AppHost.startServer().state().smsCode(phone));
		text(regist, R.id.et_usernameister, "abc12345");
		regist.findViewById(R.id.btn_getCode).performClick();
		// Success finishes the screen and hands the phone back to its caller in the result intent.
		assertTrue(AppHost.waitFor(regist::isFinishing, 10000));
		assertEquals("注册成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(phone, shadowOf(regist).getResultIntent().getStringExtra("phone"));
		// the new account logs in and its profile is its own
		AppHost.login(phone, "abc12345");
		EditUserInfoActivity profile = AppHost.launch(EditUserInfoActivity.class, new Intent());
		// The profile masks the phone as its first three digits, four asterisks and its last four,
		// so 13500001234 shows as 135****1234.
		assertTrue(AppHost.waitFor(() -> AppHost.screen(profile).contains(phone.substring(0, 3) + "****" + phone.substring(7)), 10000));
	}

	@Test
	public void registerRefusesAWrongCodeAShortPasswordAndNoTerms() throws Exception {
		RegistGetCodeActivity regist = AppHost.launch(RegistGetCodeActivity.class, new Intent());
		((CheckBox) regist.findViewById(R.id.cb_rule)).setChecked(false);
		// Unchecking the terms box is enough to disable the submit button.
		assertFalse(regist.findViewById(R.id.btn_getCode).isEnabled());
		((CheckBox) regist.findViewById(R.id.cb_rule)).setChecked(true);
		String phone = String.format("134%08d", System.currentTimeMillis() % 100000000L);
		// Dropping the first digit leaves ten digits; the format toast is checked at once, without
		// waiting on the server.
		text(regist, R.id.et_phoneregist, phone.substring(1));
		regist.findViewById(R.id.buttonyanzhenma).performClick();
		assertEquals("请输入正确格式的手机号!", ShadowToast.getTextOfLatestToast());
		text(regist, R.id.et_phoneregist, phone);
		regist.findViewById(R.id.buttonyanzhenma).performClick();
		assertTrue(AppHost.waitFor(() -> "验证码已发送!".equals(ShadowToast.getTextOfLatestToast()), 10000));
		String code = AppHost.startServer().state().smsCode(phone);
		text(regist, R.id.et_passwordregist, code);
		text(regist, R.id.et_usernameister, "12345");
		regist.findViewById(R.id.btn_getCode).performClick();
		// Five characters fall below the 6-12 range, and this check is also made without waiting.
		assertEquals("请输入密码6-12位!", ShadowToast.getTextOfLatestToast());
		text(regist, R.id.et_usernameister, "123456");
		// Picks a code that always differs from the real one: 000000, or 000001 when the real code
		// happens to be 000000.
		text(regist, R.id.et_passwordregist, code.equals("000000") ? "000001" : "000000");
		regist.findViewById(R.id.btn_getCode).performClick();
		assertTrue(AppHost.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// A wrong code leaves registration open so that the user can retry.
		assertFalse(regist.isFinishing());
	}

	@Test
	public void loginStoresTheSessionThatLaterRequestsCarryAndLogoutDropsIt() {
		LoginActivity login = AppHost.launch(LoginActivity.class, new Intent());
		text(login, R.id.activity_login_phone_et, "13800000001");
		text(login, R.id.activity_login_pass_et, "654321");
		login.findViewById(R.id.activity_login_bt).performClick();
		// 654321 is the wrong password for this account; the failure keeps the screen open and
		// stores no is_login flag.
		assertTrue(AppHost.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertFalse(login.isFinishing());
		assertNull(Tools.getXinDuParam(login, "is_login"));

		AppHost.login("13800000001", "123456");
		// Values stored by a successful login are read back with Tools.getXinDuParam; the userId
		// of 1 and the userName come from the server's record for this phone.
		assertEquals("true", Tools.getXinDuParam(login, "is_login"));
		assertEquals("1", Tools.getXinDuParam(login, "userId"));
		assertEquals("小越", Tools.getXinDuParam(login, "userName"));
		// the session is kept; neither the password nor its hash is
		assertNull(Tools.getXinDuParam(login, "passWord"));
		EditUserInfoActivity profile = AppHost.launch(EditUserInfoActivity.class, new Intent());
		// The profile request succeeds only while the session is stored, and the masked phone it
		// shows proves it.
		assertTrue(AppHost.waitFor(() -> AppHost.screen(profile).contains("138****0001"), 10000));

		SetActivity set = AppHost.launch(SetActivity.class, new Intent());
		set.findViewById(R.id.activity_setting_logout_bt).performClick();
		assertEquals("退出成功!", ShadowToast.getTextOfLatestToast());
		assertTrue(set.isFinishing());
		// Logging out finishes the settings screen and removes the stored sessionID.
		assertNull(Tools.getXinDuParam(set, "sessionID"));
		// without the session the profile request is answered -200: the app asks to log in again
		EditUserInfoActivity again = AppHost.launch(EditUserInfoActivity.class, new Intent());
		// The test waits for the started activity rather than the toast, because the redirect
		// follows the server's reply.
		assertTrue(AppHost.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null, 10000));
		assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertEquals("登录异常,请重新登录!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void retrievedPasswordLogsInAndTheOldOneNoLonger() throws Exception {
		// Steps.newAccount yields a fresh phone; the later check of the old password assumes it
		// was registered with 123456.
		String phone = Steps.newAccount();
		LoginActivity login = AppHost.launch(LoginActivity.class, new Intent());
		login.findViewById(R.id.activity_login_reset_pass_bt).performClick();
		RetrievePasswordActivity retrieve = (RetrievePasswordActivity) AppHost.follow(login);
		text(retrieve, R.id.et_phones, phone);
		retrieve.findViewById(R.id.btn_code).performClick();
		// This screen's toast ends in a full-width exclamation mark, unlike the one on the
		// registration screen.
		assertTrue(AppHost.waitFor(() -> "验证码已发送！".equals(ShadowToast.getTextOfLatestToast()), 10000));
		String code = AppHost.startServer().state().smsCode(phone);
		text(retrieve, R.id.et_codse, code.equals("000000") ? "000001" : "000000");
		text(retrieve, R.id.et_password, "654321");
		// Steps.tap presses the button found by its text "确定".
		Steps.tap(retrieve, "确定");
		assertTrue(AppHost.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
		text(retrieve, R.id.et_codse, code);
		text(retrieve, R.id.et_password, "6543");
		Steps.tap(retrieve, "确定");
		// With the right code but a four-character password, the length rule is checked at once.
		assertEquals("请输入密码6-12位!", ShadowToast.getTextOfLatestToast());
		text(retrieve, R.id.et_password, "654321");
		Steps.tap(retrieve, "确定");
		assertTrue(AppHost.waitFor(retrieve::isFinishing, 10000));
		assertEquals("密码修改成功!", ShadowToast.getTextOfLatestToast());

		LoginActivity old = AppHost.launch(LoginActivity.class, new Intent());
		text(old, R.id.activity_login_phone_et, phone);
		text(old, R.id.activity_login_pass_et, "123456");
		old.findViewById(R.id.activity_login_bt).performClick();
		// After the reset, the old password 123456 is refused.
		assertTrue(AppHost.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
		AppHost.login(phone, "654321");
		// A login with the new password stores the phone as userPhone.
		assertEquals(phone, Tools.getXinDuParam(RuntimeEnvironment.getApplication(), "userPhone"));
	}

	/**
	 * Sets the text of the view directly, so no key events or focus changes are involved.
	 */
	private static void text(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}
}
