/*
 * Drives the "我的" tab and the screens it opens by tapping visible texts, against the stub server
 * that JobTest starts, and checks both what the screen shows and what is stored. Most tests begin
 * with meTab, which logs in, goes through the splash screen and selects the third tab. They then
 * move from screen to screen with JobTest's tap, next, waitFor and resume. Each edit is checked
 * twice: once through the user held by AppContext (stored), and once by calling login again, which
 * fetches the user from the server. Some tests break entries in the server's store to reach
 * failure paths, and the avatar test installs a shadow so that file Uris decode.
 */
package com.velnora.teacher.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.velnora.teacher.app.model.SimpleBackPage;
import com.velnora.teacher.app.model.personal.UserInfo;
import com.velnora.teacher.app.module.home.course.ReciteVideoActivity;
import com.velnora.teacher.app.module.home.student.StudentCenterActivity;
import com.velnora.teacher.app.module.home.topics.TopicsDetailActivity;
import com.velnora.teacher.app.module.personal.UserCollectActivity;
import com.velnora.teacher.app.module.personal.UserMessageActivity;
import com.velnora.teacher.app.module.personal.UserVideoActivity;
import com.velnora.teacher.app.ui.MainActivity;
import com.velnora.teacher.app.ui.SimpleBackActivity;
import com.velnora.teacher.app.ui.setting.SettingActivity;
import com.velnora.teacher.app.ui.setting.SuggestActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

public class MeJobsTest extends JobTest {

	/** Logs in, starts the app and opens the third tab ("我的") once its answers have arrived. */
	private Activity meTab() {
		// Stores the user before the splash screen runs, so the app starts with a logged-in
		// teacher.
		login();
		Activity main = startApp();
		((ViewGroup) main.findViewById(R.id.tab_widget)).getChildAt(2).performClick();
		// The badge view may not exist until the tab is built, hence the null check; its becoming
		// visible shows the tab's answers have arrived.
		waitFor("the unread count", () -> main.findViewById(R.id.tv_unred_num) != null
				&& main.findViewById(R.id.tv_unred_num).getVisibility() == View.VISIBLE);
		return main;
	}

	private static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static UserInfo stored() {
		return AppContext.getInstance().getUserInfo();
	}

	private static Intent opened(Activity from, String text, Class<?> cls) {
		tap(root(from), text);
		// Only reads the intent and does not start the screen, so the calling screen stays in
		// front and several calls in a row can each tap it.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Turns the wheels of the open picker to the given rows, as a finger would, and confirms. */
	private static void pick(Activity a, int... rows) {
		ViewGroup content = a.findViewById(android.R.id.content);
		// The picker is the last child added to the content frame; its wheels are the second child
		// of its first child.
		ViewGroup picker = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
		ViewGroup wheels = (ViewGroup) ((ViewGroup) picker.getChildAt(0)).getChildAt(1);
		// Rows go to wheels in order, so pick(info, 2, 1) sets the first wheel to row 2 and the
		// second to row 1.
		for (int i = 0; i < rows.length; i++) {
			NumberPicker w = (NumberPicker) wheels.getChildAt(i);
			int old = w.getValue();
			w.setValue(rows[i]);
			// NumberPicker.setValue does not notify its listener, so the listener is called by
			// hand with the old and new values, as a scroll would.
			if (shadowOf(w).getOnValueChangeListener() != null) {
				shadowOf(w).getOnValueChangeListener().onValueChange(w, old, rows[i]);
			}
		}
		// Searching only inside the picker keeps the tap from hitting a "确定" elsewhere on the
		// screen.
		tap(picker, "确定");
	}

	/** Opens a SimpleBack edit page from its row, types the new value and saves it. */
	private void edit(Activity info, String row, int field, String value) {
		tap(root(info), row);
		Activity page = next(info);
		((EditText) page.findViewById(field)).setText(value);
		tap(root(page), "保存");
		// The page finishes only once its save is done, so waiting for that orders the save before
		// the next edit.
		waitFor(row + " saved", page::isFinishing);
		// Brings the info screen back as the closed page would, so it shows the saved value that
		// later assertions read.
		resume(info);
	}

	@Test
	public void j36_profileSummary() {
		Activity main = meTab();
		assertEquals("王琳", text(main, R.id.tv_user_name));
		assertEquals("邀请码：T10001", text(main, R.id.tv_yaoqingma));
		assertEquals("1", text(main, R.id.tv_accept_count));
		assertEquals("2", text(main, R.id.tv_medal_count));
		assertEquals("5", text(main, R.id.tv_unred_num));
		// Each call checks only the target class; main stays in front because none of these
		// screens is started.
		opened(main, "我的消息", UserMessageActivity.class);
		opened(main, "我的收藏", UserCollectActivity.class);
		opened(main, "我的课堂", UserVideoActivity.class);
		opened(main, "系统设置", SettingActivity.class);
		opened(main, "意见反馈", SuggestActivity.class);
	}

	@Test
	public void j36_meTabKeptOnRecreation() {
		login();
		// Built directly rather than through the splash screen, so this controller is destroyed in
		// the finally block below.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		try {
			tap(root(c.get()), "我的");
			// Recreation stands in for a configuration change; the selected tab and its content
			// must survive it.
			MainActivity main = c.recreate().get();
			ShadowLooper.idleMainLooper();
			assertTrue(((ViewGroup) main.findViewById(R.id.tab_widget)).getChildAt(2).isSelected());
			assertTrue(visibleTexts(root(main)).contains("我的消息"));
		} finally {
			c.pause().stop().destroy();
		}
	}

	@Test
	public void j37_editProfile() {
		Activity main = meTab();
		tap(root(main), "王琳");
		Activity info = next(main);
		waitFor("the address", () -> "北京市-北京市".equals(text(info, R.id.tv_user_address)));
		assertTrue(visibleTexts(root(info)).containsAll(Arrays.asList("女", "星海琴行", "硕士", "钢琴演奏")));

		tap(root(info), "性别");
		// Row 1 of the sex wheel is stored as sex 1 and shown as "男".
		pick(info, 1);
		waitFor("sex saved", () -> stored().getSex() == 1);
		assertEquals("男", text(info, R.id.tv_user_sex));
		tap(root(info), "学历");
		pick(info, 4);
		waitFor("education saved", () -> "博士".equals(stored().getEducation()));
		tap(root(info), "地区");
		// Province row 2 with city row 1 yields province 440000 and city 440300, checked again on
		// the server below.
		pick(info, 2, 1);
		waitFor("address saved", () -> "440300".equals(stored().getCityId()));
		assertEquals("广东省-深圳市", text(info, R.id.tv_user_address));

		edit(info, "单位", R.id.editText_company, "晨曦钢琴工作室");
		edit(info, "职称", R.id.editText_professional, "高级教师");
		edit(info, "个人简介", R.id.editText_intro, "专注少儿钢琴启蒙。");
		assertTrue(visibleTexts(root(info)).containsAll(Arrays.asList("晨曦钢琴工作室", "高级教师", "专注少儿钢琴启蒙。")));

		// A fresh fetch from the server, so each assertion below checks what was saved there, not
		// only what the app keeps.
		UserInfo server = login();
		assertEquals(1, server.getSex());
		assertEquals("博士", server.getEducation());
		assertEquals("440000", server.getProvinceId());
		assertEquals("440300", server.getCityId());
		assertEquals("晨曦钢琴工作室", server.getCompany());
		assertEquals("高级教师", server.getProfessional());
		assertEquals("专注少儿钢琴启蒙。", server.getIntro());
	}

	@Test
	public void j37_emptyCompanyRefused() {
		Activity main = meTab();
		tap(root(main), "王琳");
		Activity info = next(main);
		tap(root(info), "单位");
		Activity page = next(info);
		// Tapping "×" empties the field, so saving must be refused with a toast while the page
		// stays open and the server keeps the seed company.
		tap(root(page), "×");
		tap(root(page), "保存");
		assertEquals("请输入所在单位", lastToast());
		assertFalse(page.isFinishing());
		assertEquals("星海琴行", login().getCompany());
	}

	@Test
	public void j37_provinceFailureClosesProgress() {
		Activity main = meTab();
		// An entry that is not an object is added to the server's provinces before the info screen
		// opens, so its province load fails.
		server().store().getJSONArray("provinces").add("broken");
		tap(root(main), "王琳");
		next(main);
		waitFor("the failure", () -> "当前无网络连接".equals(lastToast()));
		// The progress dialog shown for the load must be closed again after the failure.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void j37_addressAfterFailedCityLoad() {
		Activity main = meTab();
		server().store().getJSONArray("cities").add("broken");
		tap(root(main), "王琳");
		Activity info = next(main);
		waitFor("the city failure", () -> "当前无网络连接".equals(lastToast()));
		// With the bad entry gone, bringing the screen back must load the cities again and show
		// the address.
		server().store().getJSONArray("cities").remove("broken");
		resume(info);
		waitFor("the address", () -> "北京市-北京市".equals(text(info, R.id.tv_user_address)));
	}

	/** Plays the camera or crop app: writes a picture where the intent asks, then answers OK. */
	private static void answer(Activity a, Intent request, Intent data) throws IOException {
		// A camera or crop request names an output Uri; a picture is written there before the
		// result is delivered, as those apps would.
		Uri out = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		if (out != null) {
			png(new File(out.getPath()));
		}
		// Delivers the result to the activity's onActivityResult with the intent as sent.
		shadowOf(a).receiveResult(request, Activity.RESULT_OK, data);
	}

	private static void png(File file) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// A blank 40×40 bitmap, saved as PNG, is enough to decode and upload.
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, b);
		Files.write(file.toPath(), b.toByteArray());
	}

	private static void change(Activity preview, int button, Intent data) throws IOException {
		tap(root(preview), "更换");
		// The button picks camera or gallery in the dialog that "更换" opens.
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		answer(preview, shadowOf(preview).getNextStartedActivity(), data);
		// Answering the first request makes the app start a crop request, which is answered next.
		Intent crop = shadowOf(preview).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// Read before the crop answer because the upload follows the crop; a changed picture
		// address marks the upload done.
		String old = stored().getPic();
		answer(preview, crop, null);
		waitFor("the upload", () -> !old.equals(stored().getPic()));
		assertTrue(ShadowToast.showedToast("上传成功"));
		// The address stored on the device must match the one the server now returns.
		assertEquals(stored().getPic(), login().getPic());
		assertTrue(((ImageView) preview.findViewById(R.id.photoview)).getDrawable() instanceof BitmapDrawable);
	}

	/** Robolectric's ImageDecoder cannot read a file Uri; the picture is decoded from the file instead. */
	@Implements(ImageView.class)
	public static class FileImage extends ShadowView {
		/**
		 * Gives the shadow the real ImageView, so the bitmap is set on the view the screen holds.
		 */
		@RealObject
		private ImageView image;

		@Implementation
		protected void setImageURI(Uri uri) {
			image.setImageBitmap(BitmapFactory.decodeFile(uri.getPath()));
		}
	}

	@Test
	@Config(shadows = FileImage.class)
	public void j38_changeAvatar() throws IOException {
		// Reports a camera and mounted external storage before the app starts, so the avatar flow
		// runs as on such a device.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity main = meTab();
		tap(root(main), "王琳");
		Activity info = next(main);
		tap(root(info), "头像");
		Activity preview = next(info);
		// Lets the old avatar's load end before the picture is changed.
		waitFor("the old avatar's load to end", () -> preview.findViewById(R.id.progress).getVisibility() == View.GONE);
		// Camera path: no data intent, the picture arrives through the output Uri written by
		// answer.
		change(preview, R.id.btn_camera, null);
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		png(picked);
		// Gallery path: the picture comes back as a file Uri in the data intent.
		change(preview, R.id.btn_photo, new Intent().setData(Uri.fromFile(picked)));
	}

	private static void swipe(View row) {
		// A leftward drag at y 30 from x 250 through 200 to 100 over 150 ms, which opens the row's
		// delete button.
		long t = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 30, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 30, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 30, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 30, 0));
	}

	private static View row(ListView lv, String text) {
		// Only rows now laid out are searched, so the row must be scrolled into view first.
		for (int i = 0; i < lv.getChildCount(); i++) {
			if (visibleTexts(lv.getChildAt(i)).contains(text)) {
				return lv.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text);
	}

	private static boolean unread(ListView lv, String text) {
		// The remind icon is visible only on unread notices.
		return row(lv, text).findViewById(R.id.imageView_setting_item_remind).getVisibility() == View.VISIBLE;
	}

	private static Bundle simpleBack(Intent i, SimpleBackPage page) {
		// The page number must match the expected page; the arguments bundle is returned for the
		// caller to check.
		assertEquals(page.getValue(), i.getIntExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, -1));
		return i.getBundleExtra(SimpleBackActivity.BUNDLE_KEY_ARGS);
	}

	@Test
	public void j40_messages() {
		Activity main = meTab();
		tap(root(main), "我的消息");
		Activity msgs = next(main);
		ListView lv = msgs.findViewById(R.id.list_view);
		waitFor("the notices", () -> lv.getChildCount() > 0);
		String request = "学员陈晓向您申请点评《巴赫二部创意曲 No.8》", rejected = "您对《致爱丽丝》的点评视频未通过审核，请重新录制。";
		assertTrue(unread(lv, request));
		assertFalse(unread(lv, "陈晓关注了您"));
		assertEquals("2", simpleBack(opened(msgs, request, SimpleBackActivity.class), SimpleBackPage.WaitReciteDetail).getString("applyId"));
		// Opening the notice marks it read, which hides its icon once the answer arrives.
		waitFor("marked read", () -> !unread(lv, request));
		assertEquals("3", simpleBack(opened(msgs, rejected, SimpleBackActivity.class), SimpleBackPage.WaitReciteDetail).getString("applyId"));
		assertEquals("4", opened(msgs, "张小明回复了您的评论", ReciteVideoActivity.class).getStringExtra("id"));
		assertEquals("4", opened(msgs, "陈晓关注了您", StudentCenterActivity.class).getStringExtra("student_id"));

		// Scrolls to the end so the oldest notices are laid out and findable by row.
		lv.setSelection(lv.getCount() - 1);
		String welcome = "欢迎使用老师端，祝您教学愉快！";
		waitFor("the oldest notices", () -> visibleTexts(lv).contains(welcome));
		tap(root(msgs), "您的资料已通过审核。");
		// The detail page shows the notice text with two leading spaces.
		assertTrue(visibleTexts(root(next(msgs))).contains("  您的资料已通过审核。"));
		swipe(row(lv, welcome));
		tap(row(lv, welcome), "删除");
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
		waitFor("the list without it", () -> {
			// Advances the clock on each poll so delayed work after the deletion can run; the
			// adapter then holds 8 notices.
			advance(20);
			return lv.getAdapter().getCount() == 8 && !visibleTexts(lv).contains(welcome);
		});

		// Resuming the tab makes it reload the badge, which drops from 5 to 2.
		resume(main);
		waitFor("fewer unread", () -> "2".equals(text(main, R.id.tv_unred_num)));
	}

	@Test
	public void j41_collections() {
		Activity main = meTab();
		tap(root(main), "我的收藏");
		Activity col = next(main);
		waitFor("both collection lists", () -> visibleTexts(root(col)).containsAll(Arrays.asList("旧版乐理速成", "汤普森 简易教程 第二册")));
		assertEquals("3", opened(col, "肖邦夜曲赏析", TopicsDetailActivity.class).getStringExtra("topics_id"));
		tap(root(col), "旧版乐理速成");
		// A course no longer offered starts no screen and shows a dialog instead.
		assertTrue(shadowOf(col).getNextStartedActivity() == null);
		View sold = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(visibleTexts(sold).contains("该课程已下架～"));
		tap(sold, "取消收藏");
		waitFor("the list without it", () -> !visibleTexts(root(col)).contains("旧版乐理速成"));
		assertTrue(visibleTexts(root(col)).contains("肖邦夜曲赏析"));
		// Switches to the second list before tapping its course.
		tap(root(col), "点评课程");
		assertEquals("5", opened(col, "汤普森 简易教程 第二册", ReciteVideoActivity.class).getStringExtra("id"));
	}
}
