/*
 * Checks teacher and student pages, reached either from the "me" tab's following and fans lists or
 * started directly with an id extra. Each page is read only after its header text has loaded. The
 * tests check header counts and course lists, and what the page's more-menu offers: share, plus
 * follow or unfollow. A follow change is expected to show on return, after resume or after
 * reopening the page. One test removes a user from the server's store so the follow request is
 * refused. rotate recreates a page and takes the new instance from the shadow's controller field.
 */
package com.velnora.teacher.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velnora.teacher.app.module.home.course.ReciteVideoActivity;
import com.velnora.teacher.app.module.home.student.StudentCenterActivity;
import com.velnora.teacher.app.module.home.teacher.TeacherCenterActivity;
import com.velnora.teacher.app.module.home.topics.TopicsDetailActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class PeopleJobsTest extends JobTest {

	/** Logs in, starts the app and opens the "me" tab. */
	private Activity meTab() {
		login();
		Activity main = startApp();
		((ViewGroup) main.findViewById(R.id.tab_widget)).getChildAt(2).performClick();
		// The following counter's view existing shows the tab has been built.
		waitFor("the me tab", () -> main.findViewById(R.id.ll_user_attention) != null);
		return main;
	}

	/** Taps one of the counters (关注 / 粉丝) of the "me" tab. */
	private Activity counter(Activity main, int id) {
		main.findViewById(id).performClick();
		Activity list = next(main);
		ListView lv = list.findViewById(R.id.list_view);
		// Rows appear only after the list's answer, so child count marks the load.
		waitFor("the list", () -> lv.getChildCount() > 0);
		return list;
	}

	/** Taps a row of the list and opens the page it asks for once its header has loaded. */
	private Activity open(Activity list, String row, int header) {
		tap(root(list), row);
		Activity page = next(list);
		// The header id is passed in because teacher and student pages show their first value in
		// different views.
		waitFor("the page header", () -> text(page, header).length() > 0);
		return page;
	}

	/** Starts a teacher's or student's page as its links do and waits for its header. */
	private Activity page(Class<? extends Activity> cls, String key, String id) {
		// Starts the page directly with just the id extra, as links to it do.
		Activity page = start(cls, new Intent().putExtra(key, id));
		waitFor("the page header", () -> text(page, R.id.tv_company).length() > 0);
		return page;
	}

	/** Re-creates the page as a rotation does and returns the new one once its header has loaded. */
	private static Activity rotate(Activity page) {
		// Robolectric recreates through the page's controller, which then holds the new instance;
		// the old activity is not reused.
		page.recreate();
		ShadowLooper.idleMainLooper();
		// The controller field is private, so it is read by reflection to reach the recreated
		// page.
		Activity again = ReflectionHelpers.<ActivityController<?>>getField(shadowOf(page), "controller").get();
		waitFor("the page header", () -> text(again, R.id.tv_company).length() > 0);
		return again;
	}

	private static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Dialog menu(Activity page) {
		// The more action opens the menu as a dialog, taken as the latest one shown.
		page.findViewById(R.id.action_menu_more).performClick();
		return ShadowDialog.getLatestDialog();
	}

	private static Intent opened(Activity from, String text, Class<?> cls) {
		tap(root(from), text);
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	@Test
	public void j22_teacherPage() {
		Activity main = meTab(), focus = counter(main, R.id.ll_user_attention);
		Activity page = open(focus, "李岩", R.id.tv_company);
		assertEquals("南方音乐学校", text(page, R.id.tv_company));
		assertEquals("视频 1", text(page, R.id.tv_video_num));
		assertEquals("粉丝 1", text(page, R.id.tv_fans_num));
		waitFor("intro and both course lists", () -> visibleTexts(root(page))
				.containsAll(Arrays.asList("专注浪漫派作品的演奏与教学。", "肖邦夜曲赏析", "汤普森 简易教程 第二册")));
		tap(root(page), "专题课程");
		assertEquals("3", opened(page, "肖邦夜曲赏析", TopicsDetailActivity.class).getStringExtra("topics_id"));
		tap(root(page), "点评课程");
		assertEquals("5", opened(page, "汤普森 简易教程 第二册", ReciteVideoActivity.class).getStringExtra("id"));

		menu(page).findViewById(R.id.tv_user_share).performClick();
		// Sharing is checked through the first log line for the "OnekeyShare" tag, which must
		// carry the teacher's id.
		assertTrue(ShadowLog.getLogsForTag("OnekeyShare").get(0).msg.contains("teacherID=2"));
		menu(page).findViewById(R.id.tv_user_focus).performClick();
		waitFor("unfollowed", () -> ShadowToast.showedToast("取消关注！"));
		// Brings the tab back so it reloads its following count, now 0.
		resume(main);
		waitFor("the me tab's new count", () -> "0".equals(text(main, R.id.tv_accept_count)));
		// Finishing and reopening the page makes it load the fan count from the server again.
		page.finish();
		Activity again = open(focus, "李岩", R.id.tv_fans_num);
		assertEquals("粉丝 0", text(again, R.id.tv_fans_num));
		menu(again).findViewById(R.id.tv_user_focus).performClick();
		waitFor("followed", () -> ShadowToast.showedToast("关注成功！"));
		again.finish();
		assertEquals("粉丝 1", text(open(focus, "李岩", R.id.tv_fans_num), R.id.tv_fans_num));
	}

	@Test
	public void j22_ownPageHasNoFollow() {
		login();
		// Id "1" is the logged-in seed teacher, whose own page must hide the follow item.
		Activity page = start(TeacherCenterActivity.class, new Intent().putExtra("teacher_id", "1"));
		waitFor("the page header", () -> text(page, R.id.tv_company).length() > 0);
		Dialog d = menu(page);
		assertEquals(View.INVISIBLE, d.findViewById(R.id.tv_user_focus).getVisibility());
		assertEquals(View.VISIBLE, d.findViewById(R.id.tv_user_share).getVisibility());
	}

	@Test
	public void j22_refusedFollowIsNoSuccess() {
		login();
		Activity page = page(TeacherCenterActivity.class, "teacher_id", "4");
		// The teacher is removed from the server after the page has loaded, so the follow request
		// is refused.
		server().store().getJSONArray("users").removeIf(u -> ((JSONObject) u).getIntValue("id") == 4);
		menu(page).findViewById(R.id.tv_user_focus).performClick();
		waitFor("the refusal", () -> ShadowToast.showedToast("关注失败"));
		assertFalse(ShadowToast.showedToast("关注成功！"));
	}

	@Test
	public void j22_teacherPageAfterRotation() {
		login();
		// Rotated only after loading, so the new page must show the same teacher and lists again.
		Activity page = rotate(page(TeacherCenterActivity.class, "teacher_id", "2"));
		assertEquals("南方音乐学校", text(page, R.id.tv_company));
		waitFor("intro and both course lists", () -> visibleTexts(root(page))
				.containsAll(Arrays.asList("专注浪漫派作品的演奏与教学。", "肖邦夜曲赏析", "汤普森 简易教程 第二册")));
		tap(root(page), "点评课程");
		assertEquals("5", opened(page, "汤普森 简易教程 第二册", ReciteVideoActivity.class).getStringExtra("id"));
	}

	@Test
	public void j23_studentPage() {
		Activity fans = counter(meTab(), R.id.ll_user_friend);
		Activity page = open(fans, "张小明", R.id.tv_company);
		assertEquals("普通学员", text(page, R.id.tv_company));
		assertEquals("关注 1", text(page, R.id.tv_focus_num));
		assertEquals("好友 0", text(page, R.id.tv_friends_num));
		waitFor("both course lists", () -> visibleTexts(root(page)).containsAll(Arrays.asList("汤普森 简易教程 第二册", "车尔尼599精讲")));
		assertEquals("1", opened(page, "钢琴入门基础", TopicsDetailActivity.class).getStringExtra("topics_id"));
		tap(root(page), "点评课程");
		assertEquals("5", opened(page, "汤普森 简易教程 第二册", ReciteVideoActivity.class).getStringExtra("id"));

		Dialog d = menu(page);
		// A student page offers no sharing.
		assertEquals(View.GONE, d.findViewById(R.id.tv_user_share).getVisibility());
		d.findViewById(R.id.tv_user_focus).performClick();
		waitFor("followed", () -> ShadowToast.showedToast("关注成功！"));
		// Resuming reloads the counts, so the follow shows as one more friend.
		resume(page);
		waitFor("the new fan count", () -> "好友 1".equals(text(page, R.id.tv_friends_num)));
	}

	@Test
	public void j23_studentPageReloadsItsOwnStudent() {
		login();
		Activity first = page(StudentCenterActivity.class, "student_id", "3");
		menu(first).findViewById(R.id.tv_user_focus).performClick();
		waitFor("followed", () -> ShadowToast.showedToast("关注成功！"));
		// A second student page is opened and closed; on resume the first page must still reload
		// student 3.
		page(StudentCenterActivity.class, "student_id", "4").finish();
		resume(first);
		waitFor("the first student's new fan count", () -> "好友 1".equals(text(first, R.id.tv_friends_num)));
		assertEquals("普通学员", text(first, R.id.tv_company));
	}

	@Test
	public void j23_studentPageAfterRotation() {
		login();
		Activity page = rotate(page(StudentCenterActivity.class, "student_id", "3"));
		assertEquals("普通学员", text(page, R.id.tv_company));
		waitFor("both course lists", () -> visibleTexts(root(page)).containsAll(Arrays.asList("汤普森 简易教程 第二册", "车尔尼599精讲")));
	}

	@Test
	public void j39_followingAndFans() {
		Activity main = meTab(), focus = counter(main, R.id.ll_user_attention);
		assertTrue(visibleTexts(root(focus)).containsAll(Arrays.asList("我的关注", "李岩", "南方音乐学校")));
		assertEquals("2", opened(focus, "李岩", TeacherCenterActivity.class).getStringExtra("teacher_id"));
		focus.finish();

		Activity fans = counter(main, R.id.ll_user_friend);
		assertTrue(visibleTexts(root(fans)).containsAll(Arrays.asList("我的粉丝", "陈晓", "张小明")));
		assertEquals("3", opened(fans, "张小明", StudentCenterActivity.class).getStringExtra("student_id"));
		// 陈晓 appears among the fans but opens a teacher page, with id 4.
		assertEquals("4", opened(fans, "陈晓", TeacherCenterActivity.class).getStringExtra("teacher_id"));
	}
}
