/*
 * Tests the profile editor, with a new account for each test. It covers picking and uploading an
 * avatar, saving each field through its editor screen and reading all of them back on a fresh
 * profile screen, refusing bad input, and binding a new phone number. Each editor is opened by a
 * row click and followed with AppHost.follow, and Steps.back returns its result to the screen that
 * opened it. So after a save the test must hand back before using the next row. Saved values are
 * checked against the server through command 31 as well as on screen.
 */
package com.fenvario.shaoxingnews.activity.user;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.aoma.imageselector.ImageSelectorActivity;
import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.activity.Steps;
import com.fenvario.shaoxingnews.host.AppHost;
import com.fenvario.shaoxingnews.utils.Constants;
import com.fenvario.shaoxingnews.utils.Tools;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 个人信息: the profile shown (31) and each field saved (32). */
@RunWith(RobolectricTestRunner.class)
public class EditUserInfoTest {
	/**
	 * The account's number, created in setUp and used to recognise the masked number on the
	 * profile.
	 */
	private String phone;

	@Before
	public void setUp() throws Exception {
		AppHost.startServer();
		AppHost.grantPermissions();
		phone = Steps.newAccount();
		AppHost.login(phone, "123456");
	}

	@Test
	public void avatarPickedWithTheImageSelectorIsUploadedAndShown() throws Exception {
		EditUserInfoActivity profile = open();
		// A unique file name in the image cache folder. The stub picture copied there is the one
		// the test then finds in the selector's grid.
		File picture = new File(Constants.CACHE_IMG_PATH, "pick" + System.nanoTime() + ".png");
		picture.getParentFile().mkdirs();
		Files.copy(Paths.get("stubs/server/files/head1.png"), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);

		profile.findViewById(R.id.user_head).performClick();
		EditHeadImageActivity head = (EditHeadImageActivity) AppHost.follow(profile);
		head.findViewById(R.id.raiv_head).performClick();
		ImageSelectorActivity picker = (ImageSelectorActivity) AppHost.follow(head);
		// The grid is the second child of the content view's first child in the selector's layout.
		GridView grid = (GridView) ((android.view.ViewGroup) ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		int position = 0;
		while (!picture.getAbsolutePath().equals(grid.getAdapter().getItem(position))) position++;
		grid.performItemClick(null, position, position);
		Steps.back(head, picker);

		Steps.tap(head, "保存");
		assertTrue(AppHost.waitFor(head::isFinishing, 10000));
		assertEquals("更新头像成功!", ShadowToast.getTextOfLatestToast());
		Steps.back(profile, head);
		String stored = Tools.getXinDuParam(profile, "userhead");
		// The stored path carries the uploaded image's dimensions in its name.
		assertTrue(stored, stored.matches("upload/head\\d+x\\d+\\.jpg"));
		// the profile and the host now hold the new JPEG
		assertEquals(stored, Steps.post(Steps.mine(profile, 31)).getJSONObject("data").getString("hi"));
		try (InputStream in = new URL(Tools.resourcesUrl(profile) + stored).openStream()) {
			// 0xFF 0xD8 is the JPEG start-of-image marker, so the host must serve the upload as a
			// JPEG.
			assertEquals(0xFF, in.read());
			assertEquals(0xD8, in.read());
		}
	}

	@Test
	public void fieldsAreSavedAndShownAgain() throws Exception {
		EditUserInfoActivity profile = open();
		// nickname and QQ through the text editor
		editText(profile, R.id.tv_nickname, "越州新友");
		// The QQ number must appear on the profile later; the nickname is also checked in local
		// storage right away.
		editText(profile, R.id.ll_qq, "20240601");
		assertEquals("越州新友", Tools.getXinDuParam(profile, "userName"));
		// email: the server's message is shown, and its OK saves
		profile.findViewById(R.id.ll_email).performClick();
		Activity email = AppHost.follow(profile);
		((TextView) email.findViewById(R.id.et_name)).setText("yuezhou@example.cn");
		Steps.tap(email, "保存");
		// The email save answers with a dialog instead of a toast; the wait ends once that
		// dialog's message view exists.
		assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg) != null, 10000));
		assertEquals("修改成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
		Steps.back(profile, email);
		// career: one tap; hobbies: two ticks and 确认
		profile.findViewById(R.id.ll_career).performClick();
		Activity career = AppHost.follow(profile);
		((ListView) career.findViewById(R.id.mlist)).performItemClick(null, 11, 11);
		AppHost.waitFor(career::isFinishing, 10000);
		Steps.back(profile, career);
		profile.findViewById(R.id.ll_hobby).performClick();
		Activity hobby = AppHost.follow(profile);
		ListView hobbies = (ListView) hobby.findViewById(R.id.mlisthobb);
		// Two hobby rows are ticked through their views; the final check expects both,
		// comma-joined in list order.
		hobbies.getAdapter().getView(2, null, hobbies).findViewById(R.id.linerlayouthobb).performClick();
		hobbies.getAdapter().getView(9, null, hobbies).findViewById(R.id.linerlayouthobb).performClick();
		hobby.findViewById(R.id.header_layout_right_operate_ib).performClick();
		AppHost.waitFor(hobby::isFinishing, 10000);
		Steps.back(profile, hobby);
		// sex and birthday from their dialogs
		profile.findViewById(R.id.ll_sex).performClick();
		// Item 1 of the sex dialog must show as the female text.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertTrue(AppHost.waitFor(() -> "女".equals(((TextView) profile.findViewById(R.id.tv_sex)).getText().toString()), 10000));
		profile.findViewById(R.id.ll_birthday).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months count from 0, so 0 is the first month; the expected text pads the month but not
		// the day.
		date.updateDate(1990, 0, 5);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// the address: province → city → district from region.txt
		profile.findViewById(R.id.ll_address).performClick();
		Activity province = AppHost.follow(profile);
		ListView provinces = (ListView) province.findViewById(R.id.pull_refresh_list);
		assertTrue(AppHost.waitFor(() -> provinces.getAdapter().getCount() > 1, 10000));
		provinces.performItemClick(null, 1, 1);
		Activity city = AppHost.follow(province);
		ListView cities = (ListView) city.findViewById(R.id.pull_refresh_list);
		AppHost.waitFor(() -> cities.getAdapter().getCount() > 1, 5000);
		cities.performItemClick(null, 1, 1);
		Activity district = AppHost.follow(city);
		ListView districts = (ListView) district.findViewById(R.id.pull_refresh_list);
		AppHost.waitFor(() -> districts.getAdapter().getCount() > 0, 5000);
		// Row 1 is picked at each of the three levels. The district screen finishing ends the
		// pick, and results are handed back from the innermost screen outward.
		districts.performItemClick(null, 1, 1);
		AppHost.waitFor(district::isFinishing, 10000);
		Steps.back(city, district);
		Steps.back(province, city);
		Steps.back(profile, province);

		EditUserInfoActivity again = open();
		String shown = AppHost.screen(again);
		// Every saved field must appear in brackets on a freshly opened profile.
		for (String s : new String[]{"[越州新友]", "[女]", "[1990-01-5]", "[浙江省绍兴市柯桥区]", "[学生]", "[运动,阅读]", "[20240601]", "[yuezhou@example.cn]"}) {
			assertTrue(s + " in " + shown, shown.contains(s));
		}
	}

	@Test
	public void editorsRefuseEmptyOrMalformedInputAndASaveWithoutAPicture() throws Exception {
		EditUserInfoActivity profile = open();
		// Each case types a value into the email editor and expects a matching toast: one for
		// empty text and one for a value not in email form.
		String[][] cases = {{"", "内容不能为空！"}, {"not-an-email", "邮箱格式不符合要求！"}};
		profile.findViewById(R.id.ll_email).performClick();
		Activity email = AppHost.follow(profile);
		for (String[] c : cases) {
			((TextView) email.findViewById(R.id.et_name)).setText(c[0]);
			Steps.tap(email, "保存");
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
		profile.findViewById(R.id.ll_qq).performClick();
		Activity qq = AppHost.follow(profile);
		((TextView) qq.findViewById(R.id.et_name)).setText("12ab");
		Steps.tap(qq, "保存");
		assertEquals("QQ号格式不符合要求！", ShadowToast.getTextOfLatestToast());
		profile.findViewById(R.id.user_head).performClick();
		Activity head = AppHost.follow(profile);
		Steps.tap(head, "保存");
		assertEquals("您还没有选择头像！", ShadowToast.getTextOfLatestToast());
		// nothing was sent: the profile is as registered
		JSONObject data = Steps.post(Steps.mine(profile, 31)).getJSONObject("data");
		// Nothing was saved: the profile data has no email or qq, and the avatar is still the
		// registered one under files/.
		assertTrue(!data.has("email") && !data.has("qq") && data.getString("hi").startsWith("files/"));
	}

	/** The phone editor (type 5) binds a new number with its SMS code. */
	@Test
	public void phoneIsBoundWithItsSmsCode() throws Exception {
		// A different number that shares the account's last eight digits.
		String other = "137" + phone.substring(3);
		// Posting command 30 for the new number makes the stub server hold an SMS code, which the
		// test then reads from the server's state.
		Steps.post(new JSONObject().put("cmd", 30).put("vt", 1).put("m", other));
		Activity editor = AppHost.launch(EditTextInfoActivity.class, new Intent().putExtra("type", 5));
		((TextView) editor.findViewById(R.id.et_name)).setText(other);
		((TextView) editor.findViewById(R.id.et_code)).setText(AppHost.startServer().state().smsCode(other));
		Steps.tap(editor, "保存");
		assertTrue(AppHost.waitFor(editor::isFinishing, 10000));
		assertEquals(other, Steps.post(Steps.mine(editor, 31)).getJSONObject("data").getString("m"));
	}

	private EditUserInfoActivity open() {
		EditUserInfoActivity profile = AppHost.launch(EditUserInfoActivity.class, new Intent());
		// The number shows with four middle digits masked: the first three digits, four stars,
		// then everything from index 7 on.
		assertTrue(AppHost.waitFor(() -> AppHost.screen(profile).contains(phone.substring(0, 3) + "****" + phone.substring(7)), 10000));
		return profile;
	}

	/** Taps the row, types into the text editor, saves and hands the result back. */
	private static void editText(EditUserInfoActivity profile, int row, String text) {
		profile.findViewById(row).performClick();
		Activity editor = AppHost.follow(profile);
		((TextView) editor.findViewById(R.id.et_name)).setText(text);
		Steps.tap(editor, "保存");
		assertTrue(AppHost.waitFor(editor::isFinishing, 10000));
		// Text editors confirm with this toast, while the email save uses a dialog instead.
		assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
		Steps.back(profile, editor);
	}
}
