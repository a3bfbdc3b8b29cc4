/*
 * Robolectric tests that walk the account screens end to end: login, password reset and change,
 * phone change, logout, update checks, leaving with back, feedback, mobile-data video rules, cache
 * clearing and the about pages. Each test taps real views, types into fields, and checks toasts,
 * the screens started and the records kept in the server's store. SMS codes are read back from
 * that store. The private helpers at the end combine these steps, and settings() logs in only when
 * no user is present, so tests may start signed in or out.
 */
package com.velnora.teacher.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velnora.teacher.app.event.MainTabEvent;
import com.velnora.teacher.app.module.webView.JumpWebView;
import com.velnora.teacher.app.ui.MainActivity;
import com.velnora.teacher.app.ui.UserLoginActivity;
import com.velnora.teacher.app.ui.setting.SettingActivity;
import com.velnora.teacher.app.ui.setting.SuggestActivity;
import com.wbteam.mayi.file.PathUtils;
import com.wbteam.mayi.utils.Preference;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.melvetor.danmaku.activity.VideoPlayActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

public class AccountJobsTest extends JobTest {

	@Test
	public void j01_logIn() {
		Activity main = logIn(startApp(), TEACHER, PASSWORD);
		assertTrue(main instanceof MainActivity);
		assertEquals("1", AppContext.getInstance().getUserInfo().getId());
	}

	@Test
	public void j01_wrongPasswordAndEmptyField() {
		Activity login = startApp();
		type(login, R.id.editText_login_username, TEACHER);
		View button = login.findViewById(R.id.button_user_login);
		assertFalse(button.isClickable());
		type(login, R.id.editText_login_password, "000000");
		assertTrue(button.isClickable());
		button.performClick();
		waitFor("the login answer", () -> lastToast() != null);
		assertEquals("用户名或密码错误", lastToast());
		assertFalse(login.isFinishing());
		assertNull(AppContext.getInstance().getUserInfo());
	}

	@Test
	public void j02_resetForgottenPassword() {
		Activity login = startApp();
		Activity forget = open(login, R.id.tv_forget_password);
		type(forget, R.id.editText_phone, TEACHER);
		sendCode(forget);
		type(forget, R.id.editText_captcha, smsCode(TEACHER));
		type(forget, R.id.editText_password, "654321");
		forget.findViewById(R.id.button_sure).performClick();
		waitFor("the new password", forget::isFinishing);
		assertEquals("密码修改成功", lastToast());
		assertTrue(logIn(next(forget), TEACHER, "654321") instanceof MainActivity);
	}

	@Test
	public void j02_wrongCodeOrPhone() {
		Activity forget = open(startApp(), R.id.tv_forget_password);
		type(forget, R.id.editText_phone, "1380000000");
		forget.findViewById(R.id.tv_check_number).performClick();
		assertEquals("请输入正确的手机号", lastToast());
		type(forget, R.id.editText_phone, TEACHER);
		sendCode(forget);
		type(forget, R.id.editText_captcha, "x" + smsCode(TEACHER));
		type(forget, R.id.editText_password, "654321");
		forget.findViewById(R.id.button_sure).performClick();
		assertEquals("请输入正确的验证码正确！", lastToast());
		assertFalse(forget.isFinishing());
	}

	@Test
	public void j02_phoneEditedAfterCode() {
		Activity forget = open(startApp(), R.id.tv_forget_password);
		type(forget, R.id.editText_phone, TEACHER);
		sendCode(forget);
		type(forget, R.id.editText_phone, "13800000002");
		type(forget, R.id.editText_captcha, smsCode(TEACHER));
		type(forget, R.id.editText_password, "654321");
		forget.findViewById(R.id.button_sure).performClick();
		assertEquals("请先获取验证码!", lastToast());
		assertFalse(forget.isFinishing());
	}

	@Test
	public void j03_logOutAndInAgain() {
		Activity settings = settings();
		settings.findViewById(R.id.button_user_logout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.iknow_alert_dialog_button2).performClick();
		assertNull(AppContext.getInstance().getUserInfo());
		Activity login = next(settings);
		assertTrue(login instanceof UserLoginActivity);
		assertTrue(logIn(login, TEACHER, PASSWORD) instanceof MainActivity);
		assertEquals("1", AppContext.getInstance().getUserInfo().getId());
	}

	@Test
	public void j03_tabEventWhileLoggedOut() {
		Activity main = start(MainActivity.class, null);
		MainTabEvent event = new MainTabEvent();
		event.setTag(2);
		event.setIndex(2);
		EventBus.getDefault().post(event);
		assertTrue(next(main) instanceof UserLoginActivity);
		resume(main);
		assertTrue(((ViewGroup) main.findViewById(R.id.tab_widget)).getChildAt(0).isSelected());
	}

	@Test
	public void j04_changePassword() {
		Activity page = open(settings(), R.id.rl_change_password);
		assertEquals(TEACHER, text(page, R.id.textView_phone));
		sendCode(page);
		type(page, R.id.editText_captcha, smsCode(TEACHER));
		type(page, R.id.editText_password, "abcdef");
		type(page, R.id.editText_againpsw, "abcdef");
		clickText(page, "提交");
		waitFor("the new password", page::isFinishing);
		assertEquals("密码修改成功，请重新登录", lastToast());
		assertNull(AppContext.getInstance().getUserInfo());
		assertTrue(logIn(next(page), TEACHER, "abcdef") instanceof MainActivity);
	}

	@Test
	public void j04_passwordRules() {
		Activity page = open(settings(), R.id.rl_change_password);
		sendCode(page);
		type(page, R.id.editText_captcha, smsCode(TEACHER));
		type(page, R.id.editText_password, "abcde");
		type(page, R.id.editText_againpsw, "abcde");
		clickText(page, "提交");
		assertEquals("新密码不能少于六个字符！", lastToast());
		type(page, R.id.editText_againpsw, "abcdeg");
		type(page, R.id.editText_password, "abcdef");
		clickText(page, "提交");
		assertEquals("两次密码不一致，请重新输入！", lastToast());
		assertFalse(page.isFinishing());
	}

	@Test
	public void j05_changeBoundPhone() {
		Activity settings = settings();
		Activity first = open(settings, R.id.rl_change_phone);
		assertEquals(TEACHER, text(first, R.id.textView_phone));
		sendCode(first);
		type(first, R.id.editText_captcha, smsCode(TEACHER));
		first.findViewById(R.id.btn_next).performClick();
		assertTrue(first.isFinishing());
		Activity second = next(first);
		String phone = "13700000009";
		type(second, R.id.editText_phone, phone);
		sendCode(second);
		type(second, R.id.editText_captcha, smsCode(phone));
		second.findViewById(R.id.button_sure).performClick();
		waitFor("the new phone", second::isFinishing);
		assertEquals("手机号码修改成功", lastToast());
		assertEquals(phone, server().store().getJSONArray("users").getJSONObject(0).getString("phone"));
		assertEquals(phone, text(open(settings, R.id.rl_change_phone), R.id.textView_phone));
		settings.findViewById(R.id.button_user_logout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.iknow_alert_dialog_button2).performClick();
		assertTrue(logIn(next(settings), phone, PASSWORD) instanceof MainActivity);
	}

	@Test
	public void j06_checkForUpdate() {
		Activity login = startApp();
		waitFor("the update dialog on login", () -> updateShown(login));
		Activity main = logIn(login, TEACHER, PASSWORD);
		waitFor("the update dialog on main", () -> updateShown(main));
		tab(main, 2);
		Activity about = open(open(main, R.id.user_menu_setting), R.id.relativeLayout_about);
		about.findViewById(R.id.item_menu_04).performClick();
		waitFor("the update dialog on about", () -> updateShown(about));
		ShadowDialog.getLatestDialog().findViewById(R.id.iknow_alert_dialog_button2).performClick();
		waitFor("the downloaded package", () -> shadowOf(about).peekNextStartedActivity() != null);
		Intent install = shadowOf(about).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).length() > 0);
		// Lowering the server's release to 1.0.0, the version the about page shows in j45, makes
		// the next check report the app as current without a dialog.
		server().store().getJSONObject("release").put("version", "1.0.0");
		about.findViewById(R.id.item_menu_04).performClick();
		waitFor("latest", () -> "当前已是最新版本".equals(lastToast()));
		assertFalse(updateShown(about));
	}

	@Test
	public void j07_leaveWithTwoBackPresses() throws InterruptedException {
		login();
		Activity main = startApp();
		// The first back press only shows the exit hint.
		back(main);
		assertEquals(main.getString(R.string.app_exit_hint), lastToast());
		Thread.sleep(2100); // the app reads the wall clock
		// After the pause, the press counts as a first press again: a second toast and no exit.
		// The third press comes in time, so it finishes main and kills the process.
		back(main);
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void j42_sendFeedback() {
		login();
		Activity suggest = open(tab3(), R.id.user_menu_opinion);
		fillFeedback(suggest, "teacher@example.com");
		suggest.findViewById(R.id.button_send).performClick();
		waitFor("the feedback answer", suggest::isFinishing);
		assertEquals("提交成功，感谢你的关注与支持！", lastToast());
		JSONObject c = server().store().getJSONArray("complaints").getJSONObject(0);
		assertEquals("1", c.getString("uid"));
		assertEquals("希望增加夜间模式", c.getString("content"));
	}

	@Test
	public void j42_badContactRefused() {
		login();
		Activity suggest = open(tab3(), R.id.user_menu_opinion);
		fillFeedback(suggest, "abc");
		suggest.findViewById(R.id.button_send).performClick();
		assertEquals("请输入正确的联系方式", lastToast());
		assertFalse(suggest.isFinishing());
		assertTrue(server().store().getJSONArray("complaints").isEmpty());
	}

	@Test
	public void j42_signedOutSentToLogin() {
		Activity suggest = start(SuggestActivity.class, null);
		fillFeedback(suggest, "teacher@example.com");
		suggest.findViewById(R.id.button_send).performClick();
		assertTrue(next(suggest) instanceof UserLoginActivity);
		assertTrue(server().store().getJSONArray("complaints").isEmpty());
	}

	@Test
	public void j42_doubleTapLeavesNoProgress() {
		login();
		Activity suggest = open(tab3(), R.id.user_menu_opinion);
		fillFeedback(suggest, "teacher@example.com");
		suggest.findViewById(R.id.button_send).performClick();
		suggest.findViewById(R.id.button_send).performClick();
		waitFor("the feedback answer", suggest::isFinishing);
		waitFor("no progress shown", () -> ShadowDialog.getShownDialogs().stream()
				.noneMatch(d -> d.isShowing() && d.findViewById(R.id.app_progressbar_hint) != null));
	}

	@Test
	public void j43_mobileDataSwitches() {
		login();
		Activity main = tab3();
		Activity settings = open(main, R.id.user_menu_setting);
		settings.findViewById(R.id.tb_setting_look).performClick();
		settings.findViewById(R.id.tb_setting_upload).performClick();
		assertFalse(Preference.getBoolPreferences(settings, "setting_upload", true));
		tab(main, 0);
		Activity list = open(main, R.id.user_comment_menu);
		ListView rows = list.findViewById(R.id.list_view);
		waitFor("the courses", () -> rows.getAdapter().getCount() > 0);
		// getView builds a fresh row for the first course, and performItemClick replays a tap on
		// it at position 0 with id 0.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		Activity course = next(list);
		waitFor("the course", () -> visibleTexts(course.getWindow().getDecorView()).contains("陈晓"));
		course.findViewById(R.id.rl_video_player).performClick();
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(visibleTexts(prompt.getWindow().getDecorView()).contains("请允许使用手机流量观看视频"));
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Activity again = next(course);
		assertTrue(again instanceof SettingActivity);
		again.findViewById(R.id.tb_setting_look).performClick();
		course.findViewById(R.id.rl_video_player).performClick();
		assertEquals(VideoPlayActivity.class.getName(), shadowOf(course).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void j44_showAndClearCache() throws IOException {
		File junk = new File(PathUtils.getRootPath(), "img.cache");
		try (FileOutputStream out = new FileOutputStream(junk)) {
			// 2 << 20 is 2097152 bytes, which formatFileSize shows as 2MB. The pattern also allows
			// a fraction in case other cached files add to the total.
			out.write(new byte[2 << 20]);
		}
		Activity settings = settings();
		waitFor("the cache size", () -> text(settings, R.id.tv_cache_size).matches("2(\\.\\d+)?MB"));
		settings.findViewById(R.id.rl_clear_cacheSize).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.iknow_alert_dialog_button2).performClick();
		// The size label drops to 0KB as soon as the dialog is confirmed. The success toast and
		// the deleted file are checked afterwards.
		assertEquals("0KB", text(settings, R.id.tv_cache_size));
		waitFor("the cleared cache", () -> "缓存清除成功".equals(lastToast()));
		assertFalse(junk.exists());
	}

	@Test
	public void j45_about() {
		Activity about = open(settings(), R.id.relativeLayout_about);
		assertEquals("1.0.0", text(about, R.id.tv_show_version));
		int[] items = {R.id.item_menu_01, R.id.item_menu_02, R.id.item_menu_03};
		int[] titles = {R.string.setting_about_menu_01, R.string.setting_about_menu_02, R.string.setting_about_menu_03};
		// Each of the three about items opens JumpWebView with the matching title and loads a page
		// on the school's site.
		for (int i = 0; i < 3; i++) {
			Activity web = open(about, items[i]);
			assertTrue(web instanceof JumpWebView);
			assertTrue(visibleTexts(web.getWindow().getDecorView()).contains(about.getString(titles[i])));
			String url = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
			assertTrue(url, url.startsWith("http://www.music-school.example/"));
		}
	}

	private Activity logIn(Activity login, String user, String password) {
		// Shared login steps: fill both fields, tap, wait until the login screen finishes, and
		// return the screen it opened.
		type(login, R.id.editText_login_username, user);
		type(login, R.id.editText_login_password, password);
		login.findViewById(R.id.button_user_login).performClick();
		waitFor("the login answer", login::isFinishing);
		return next(login);
	}

	private Activity tab3() {
		Activity main = startApp();
		// Index 2 is the third tab, the one with the user menu.
		tab(main, 2);
		return main;
	}

	private static void tab(Activity main, int i) {
		((ViewGroup) main.findViewById(R.id.tab_widget)).getChildAt(i).performClick();
		// Idling the main looper runs the work posted by the tab switch before the caller looks up
		// its views.
		ShadowLooper.idleMainLooper();
	}

	private Activity settings() {
		if (AppContext.getInstance().getUserInfo() == null) {
			login();
		}
		return open(tab3(), R.id.user_menu_setting);
	}

	/** Taps the view and returns the screen it opened, once that screen's pages are in place. */
	private Activity open(Activity from, int id) {
		from.findViewById(id).performClick();
		Activity next = next(from);
		ShadowLooper.idleMainLooper();
		return next;
	}

	private void sendCode(Activity page) {
		// Counting toasts instead of reading the last text makes a repeated identical toast still
		// count as a new answer.
		int before = ShadowToast.shownToastCount();
		page.findViewById(R.id.tv_check_number).performClick();
		waitFor("the code", () -> ShadowToast.shownToastCount() > before);
		assertEquals("验证码已发送！", lastToast());
	}

	/** The code the server sent by SMS to the phone. */
	private String smsCode(String phone) {
		JSONArray sent = server().store().getJSONArray("captchas");
		// Scans from the newest record, so the latest code for this phone wins. For example, with
		// codes A and C sent to one phone and B to another, C is returned. If no code was sent to
		// the phone, the helper fails the test.
		for (int i = sent.size() - 1; i >= 0; i--) {
			if (phone.equals(sent.getJSONObject(i).getString("phone"))) {
				return sent.getJSONObject(i).getString("code");
			}
		}
		throw new AssertionError("no code sent to " + phone);
	}

	private static boolean updateShown(Activity owner) {
		Dialog d = ShadowDialog.getLatestDialog();
		Context c = d == null ? null : d.getContext();
		// Unwraps the dialog's context through ContextWrapper layers, so a dialog built on a
		// themed wrapper of the activity still counts as owned by it.
		while (c instanceof ContextWrapper && c != owner) {
			c = ((ContextWrapper) c).getBaseContext();
		}
		// With no dialog, c is null and the first test fails before d is used. Otherwise the
		// dialog must be showing and contain the new-version text.
		return c == owner && d.isShowing() && visibleTexts(d.getWindow().getDecorView()).contains("发现新版本 1.1.0");
	}

	private static void back(Activity a) {
		// A full press, down then up, as a physical back key would send.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private static void fillFeedback(Activity suggest, String contact) {
		type(suggest, R.id.edit_content, "希望增加夜间模式");
		type(suggest, R.id.edit_contact, contact);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void clickText(Activity a, String text) {
		clickText(a.getWindow().getDecorView(), text);
	}

	private static void clickText(View v, String text) {
		// Clicks every visible TextView, Buttons included, whose text matches exactly, and keeps
		// searching after a match. Only the matching view's own visibility is checked, not its
		// parents'.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.getVisibility() == View.VISIBLE) {
			v.performClick();
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				clickText(((ViewGroup) v).getChildAt(i), text);
			}
		}
	}
}
