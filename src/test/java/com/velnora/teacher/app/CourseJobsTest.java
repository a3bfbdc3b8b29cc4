/*
 * Drives the app's course screens end to end under Robolectric: the topic and review-course menus
 * (collect, share, feedback), the review course's videos and discussion, the feedback form, and
 * switching the player's definition. Each test reaches its screen through helpers that log in,
 * start the app and click through home, a list and its first row, using JobTest's startApp, next,
 * waitFor and server. Assertions read Robolectric shadows (toasts, dialogs, started intents, the
 * OnekeyShare log) and the server's JSON store. Only the video test sets paas.store.dir, and
 * clearStore removes it after every test.
 */
package com.velnora.teacher.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velnora.teacher.app.model.courses.VideoPlayModel;
import com.velnora.teacher.app.module.home.course.ReciteVideoActivity;
import com.velnora.teacher.app.module.home.topics.TopicsDetailActivity;
import com.velnora.teacher.app.ui.UserLoginActivity;
import com.velnora.teacher.app.ui.dialog.TopicsQuickDialog;

import io.vov.vitamio.widget.VideoView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class CourseJobsTest extends JobTest {

	/**
	 * Gives j24 a fresh folder for the generated video files; JUnit deletes it after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void clearStore() {
		// Runs after every test so that a store folder set by j24 cannot reach the tests that
		// follow it.
		System.clearProperty("paas.store.dir");
	}

	@Test
	public void j17_collectAndShareTopic() {
		Activity topic = topicDetail();
		TopicsQuickDialog dialog = more(topic);
		// For a topic the menu hides the feedback entry, while j20 expects it visible for a review
		// course.
		assertEquals(View.GONE, dialog.findViewById(R.id.tv_user_feedback).getVisibility());
		assertEquals(R.drawable.icon_collect_normal, collectIcon(dialog));
		// A first tap must turn the icon from icon_collect_normal to icon_collect_pressed, and a
		// second tap from a reopened menu must turn it back.
		dialog.findViewById(R.id.tv_user_collect).performClick();
		waitFor("collected", () -> ShadowToast.showedToast("收藏成功"));
		assertEquals(R.drawable.icon_collect_pressed, collectIcon(dialog));
		// The menu is reopened for each action, and the check below still reads the first dialog's
		// icon.
		more(topic).findViewById(R.id.tv_user_collect).performClick();
		waitFor("uncollected", () -> ShadowToast.showedToast("已取消收藏"));
		assertEquals(R.drawable.icon_collect_normal, collectIcon(dialog));
		more(topic).findViewById(R.id.tv_user_share).performClick();
		// The share call is asserted through its log line, which lastShare takes from the last
		// OnekeyShare entry.
		assertEquals("share title=钢琴入门基础 text=邀约名师，体验一对一在线点评教学 link=http://www.share-host.example/download/page3.html?id=1&userId=1",
				lastShare());
		// Sharing must also close the menu.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void j17_collectAndShareTopicAfterAnother() {
		Activity topic = topicDetail();
		// A second topic opened on top of the first must leave the first one's share link and
		// collect target unchanged.
		Activity other = start(TopicsDetailActivity.class, new Intent(topic, TopicsDetailActivity.class).putExtra("topics_id", "2"));
		waitFor("the other topic", () -> visibleTexts(root(other)).contains("建议配合曲谱练习。"));
		more(topic).findViewById(R.id.tv_user_share).performClick();
		assertTrue(lastShare(), lastShare().endsWith("page3.html?id=1&userId=1"));
		more(topic).findViewById(R.id.tv_user_collect).performClick();
		waitFor("collected", () -> ShadowToast.showedToast("收藏成功"));
		// Newest entry last: the collection just made must point at topic 1, not at topic 2.
		JSONArray collections = server().store().getJSONArray("collections");
		assertEquals("1", collections.getJSONObject(collections.size() - 1).getString("courseId"));
	}

	@Test
	public void j17_collectOrShareLoggedOutAsksToLogIn() {
		Activity topic = topicDetail();
		AppContext.doLogout();
		// getNextStartedActivity removes the intent it returns, so each pass sees only the
		// activity started by its own click.
		for (int item : new int[] {R.id.tv_user_share, R.id.tv_user_collect}) {
			more(topic).findViewById(item).performClick();
			assertEquals(UserLoginActivity.class.getName(), shadowOf(topic).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void j18_watchReviewCourse() {
		Activity course = reviewCourse();
		// Waits for text that appears only once the review has loaded, so the checks on the full
		// page below do not race it.
		waitFor("the teacher's review", () -> visibleTexts(root(course)).contains("星海琴行"));
		assertTrue(visibleTexts(root(course)).containsAll(List.of("陈晓", "教师学员", "莫扎特 K.545 第一乐章", "　　请评价整体乐句处理。")));
		// Before any tab is chosen, the player button plays the student video, whose
		// high-definition path is res-a4-h.
		course.findViewById(R.id.rl_video_player).performClick();
		assertPlays(course, "学员演奏视频", "res-a4-h");
		// After switching tabs, the same button must play the teacher's video, res-c4.
		withText(root(course), "点评").performClick();
		course.findViewById(R.id.rl_video_player).performClick();
		assertPlays(course, "名师点评视频", "res-c4");
		waitFor("the recommendations", () -> withText(root(course), "汤普森 简易教程 第二册") != null);
		// The tap has to reach the row container ll_recommend_item, not the title text, which up
		// finds by walking the parents.
		up(withText(root(course), "汤普森 简易教程 第二册"), R.id.ll_recommend_item).performClick();
		assertTrue(course.isFinishing());
		Activity other = next(course);
		waitFor("the recommended course", () -> visibleTexts(root(other)).contains("张小明"));
	}

	@Test
	public void j18_playerWaitsForTheReciteVideo() {
		login();
		// Nothing is waited for after start, so the tap comes right after the screen opens and
		// must not start the player.
		Activity course = start(ReciteVideoActivity.class, new Intent().putExtra("id", "99"));
		course.findViewById(R.id.rl_video_player).performClick();
		assertNull(shadowOf(course).getNextStartedActivity());
	}

	@Test
	public void j18_playerWaitsForTheReviewVideo() {
		login();
		Activity course = start(ReciteVideoActivity.class, new Intent().putExtra("id", "99"));
		withText(root(course), "点评").performClick();
		course.findViewById(R.id.rl_video_player).performClick();
		assertNull(shadowOf(course).getNextStartedActivity());
	}

	@Test
	public void j19_discussReviewCourse() {
		Activity course = reviewCourse();
		View root = root(course);
		withText(root, "讨论").performClick();
		assertEquals(View.VISIBLE, course.findViewById(R.id.view_comment_layout).getVisibility());
		waitFor("the discussion", () -> withText(root, "老师的点评很受用。") != null);
		// The like count is read from the row holding the comment, because row order can change as
		// items are added.
		TextView likes = row(root, "老师的点评很受用。").findViewById(R.id.tv_like_num);
		assertEquals("1", likes.getText().toString());
		likes.performClick();
		waitFor("the like", () -> "2".equals(((TextView) row(root, "老师的点评很受用。").findViewById(R.id.tv_like_num)).getText().toString()));
		assertTrue(ShadowToast.showedToast("点赞成功"));
		row(root, "老师的点评很受用。").findViewById(R.id.tv_user_reply).performClick();
		EditText edit = course.findViewById(R.id.edit_comment_content);
		// The reply button puts a mention with a trailing space into the box; the text typed after
		// it forms the message.
		assertEquals("@张小明 ", edit.getText().toString());
		edit.append("谢谢支持");
		course.findViewById(R.id.btn_send_comment).performClick();
		waitFor("the reply", () -> withText(root, "@张小明：谢谢支持") != null);
		// A send that succeeds must clear the box, so the following setText starts from empty.
		assertEquals("", edit.getText().toString());
		edit.setText("整体很流畅");
		course.findViewById(R.id.btn_send_comment).performClick();
		waitFor("the comment", () -> edit.length() == 0 && withText(root, "整体很流畅") != null);
		row(root, "整体很流畅").findViewById(R.id.iv_comment_delete).performClick();
		// The delete icon opens a confirmation dialog, and the comment is removed only after its
		// "确定" button is pressed.
		Dialog confirm = ShadowDialog.getLatestDialog();
		withText(confirm.getWindow().getDecorView(), "确定").performClick();
		waitFor("the deletion", () -> withText(root, "整体很流畅") == null);
		assertTrue(ShadowToast.showedToast("删除成功"));
		// Deleting one comment must leave the earlier reply in place.
		assertNotNull(withText(root, "@张小明：谢谢支持"));
	}

	@Test
	public void j20_collectAndShareReviewCourse() {
		Activity course = reviewCourse();
		TopicsQuickDialog dialog = reviewMenu(course);
		// Unlike a topic's menu, a review course's menu offers feedback.
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_user_feedback).getVisibility());
		dialog.findViewById(R.id.tv_user_collect).performClick();
		waitFor("collected", () -> ShadowToast.showedToast("收藏成功"));
		assertEquals(R.drawable.icon_collect_pressed, collectIcon(dialog));
		reviewMenu(course).findViewById(R.id.tv_user_share).performClick();
		assertTrue(lastShare().endsWith("link=http://www.share-host.example/download/page4.html?id=4&userId=1"));
		// A new screen for the same course must show the collected state, so the state comes from
		// the server and not from the earlier screen.
		Activity again = reviewCourse();
		assertEquals(R.drawable.icon_collect_pressed, collectIcon(reviewMenu(again)));
	}

	@Test
	public void j20_shareAndCollectAskLoggedOutUserToLogIn() {
		Activity course = reviewCourse();
		TopicsQuickDialog dialog = reviewMenu(course);
		// The discussion is in before the logout, so the job is the menu's alone.
		waitFor("the discussion", () -> withText(root(course), "老师的点评很受用。") != null);
		AppContext.doLogout();
		dialog.findViewById(R.id.tv_user_share).performClick();
		assertEquals(UserLoginActivity.class.getName(), shadowOf(course).getNextStartedActivity().getComponent().getClassName());
		reviewMenu(course).findViewById(R.id.tv_user_collect).performClick();
		assertEquals(UserLoginActivity.class.getName(), shadowOf(course).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void j21_reportCourseProblem() {
		Activity page = feedbackPage();
		// The third radio button is stored as backType "其他问题"; courseId "4" and courseType 1
		// identify the review course.
		page.findViewById(R.id.radio_feedback_03).performClick();
		((EditText) page.findViewById(R.id.edit_feedback_content)).setText("画面卡顿");
		((EditText) page.findViewById(R.id.edit_contact)).setText("13800000001");
		page.findViewById(R.id.btn_send_feedback).performClick();
		waitFor("the page to close", page::isFinishing);
		assertTrue(ShadowToast.showedToast("发表反馈成功,感谢您的支持!"));
		JSONObject stored = server().store().getJSONArray("feedbacks").getJSONObject(0);
		assertEquals("4", stored.getString("courseId"));
		assertEquals(1, stored.getIntValue("courseType"));
		assertEquals("其他问题", stored.getString("backType"));
		assertEquals("画面卡顿", stored.getString("backContent"));
		assertEquals("13800000001", stored.getString("tel"));
	}

	@Test
	public void j21_feedbackNeedsTypeContentAndContact() {
		Activity page = feedbackPage();
		View send = page.findViewById(R.id.btn_send_feedback);
		send.performClick();
		// The checks run in a fixed order: problem type, content, contact, then the contact's
		// format; each send here fails at the next check in that order.
		assertEquals("请选择你遇到哪些问题", lastToast());
		page.findViewById(R.id.radio_feedback_01).performClick();
		send.performClick();
		assertEquals("反馈内容不能为空！", lastToast());
		((EditText) page.findViewById(R.id.edit_feedback_content)).setText("与课程无关");
		send.performClick();
		assertEquals("联系方式不能为空！", lastToast());
		((EditText) page.findViewById(R.id.edit_contact)).setText("abc@");
		send.performClick();
		assertEquals("请输入正确的联系方式", lastToast());
		// Moves the clock on, so that a page close or post that was sent despite the failed check
		// would show up in the two asserts below.
		advance(500);
		assertFalse(page.isFinishing());
		assertTrue(server().store().getJSONArray("feedbacks").isEmpty());
	}

	@Test
	public void j24_playVideoAndSwitchDefinition() throws Exception {
		File store = tmp.newFolder("store");
		System.setProperty("paas.store.dir", store.getPath());
		// The file names match the course's high- and low-definition paths, so the player resolves
		// them inside the store folder.
		File high = new File(store, "res-a4-h"), low = new File(store, "res-a4-l");
		// Needs ffmpeg on the PATH: it writes a one-second 160x120 test pattern as an MP4 and must
		// exit with 0.
		Process ff = new ProcessBuilder("ffmpeg", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=duration=1:size=160x120:rate=15",
				"-pix_fmt", "yuv420p", "-f", "mp4", high.getPath()).inheritIO().start();
		assertEquals(0, ff.waitFor());
		// The low file is a byte copy of the high one; only the URI the player gets is compared.
		Files.copy(high.toPath(), low.toPath());
		Activity course = reviewCourse();
		course.findViewById(R.id.rl_video_player).performClick();
		Activity player = next(course);
		assertEquals("学员演奏视频", ((TextView) player.findViewById(R.id.tv_name)).getText().toString());
		VideoView video = player.findViewById(R.id.buffer);
		assertEquals("file://" + high.getAbsolutePath(), shadowOf(video).getVideoURIString());
		TextView quality = withText(player.findViewById(R.id.fl_controller), "超清");
		quality.performClick();
		// btn_video_01 in the definition dialog picks low definition, and the label changes to
		// "标清".
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_video_01).performClick();
		assertEquals("file://" + low.getAbsolutePath(), shadowOf(video).getVideoURIString());
		assertEquals("标清", quality.getText().toString());
		quality.performClick();
		// btn_video_02 gives the transcoding toast and keeps the low-definition URI.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_video_02).performClick();
		assertEquals("视频正在转码中,请稍候", lastToast());
		assertEquals("file://" + low.getAbsolutePath(), shadowOf(video).getVideoURIString());
	}

	/** Logs in, opens the review course list from home and its first course (seed apply 4). */
	private ReciteVideoActivity reviewCourse() {
		login();
		Activity main = startApp();
		main.findViewById(R.id.user_comment_menu).performClick();
		Activity course = openFirst(next(main));
		waitFor("the course", () -> visibleTexts(root(course)).contains("陈晓"));
		return (ReciteVideoActivity) course;
	}

	private Activity feedbackPage() {
		Activity course = reviewCourse();
		// The feedback page opens from the review menu, so it belongs to course 4, as j21 asserts.
		reviewMenu(course).findViewById(R.id.tv_user_feedback).performClick();
		return next(course);
	}

	private Activity openFirst(Activity list) {
		ListView lv = list.findViewById(R.id.list_view);
		waitFor("the list", () -> lv.getAdapter().getCount() > 0);
		// The row view comes from the adapter rather than from the ListView's laid-out children,
		// so the click works before layout.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		return next(list);
	}

	private TopicsQuickDialog more(Activity topic) {
		// Clicks the action-bar item through the shadow and returns the dialog it opens, asserting
		// that it is showing.
		shadowOf(topic).clickMenuItem(R.id.action_menu_more);
		TopicsQuickDialog dialog = (TopicsQuickDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	/** Logs in, opens the topic list from home and its first topic (seed topic 1), its detail loaded. */
	private Activity topicDetail() {
		login();
		Activity main = startApp();
		main.findViewById(R.id.user_special_menu).performClick();
		Activity topic = openFirst(next(main));
		waitFor("the topic's detail", () -> visibleTexts(root(topic)).contains("从坐姿、手型到简单乐曲，零基础入门。"));
		return topic;
	}

	private TopicsQuickDialog reviewMenu(Activity course) {
		// Waits for the review to load first, so that the title button acts on a filled page.
		waitFor("the teacher's review", () -> visibleTexts(root(course)).contains("星海琴行"));
		course.findViewById(R.id.titleRightView).performClick();
		TopicsQuickDialog dialog = (TopicsQuickDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private static int collectIcon(Dialog dialog) {
		// Index 0 of getCompoundDrawables is the left drawable; its shadow gives the resource id
		// it was created from, for comparison with the icon_collect drawables.
		return shadowOf(((TextView) dialog.findViewById(R.id.tv_user_collect)).getCompoundDrawables()[0]).getCreatedFromResId();
	}

	private static String lastShare() {
		// Fails with an index error if nothing was logged under this tag.
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("OnekeyShare");
		return logs.get(logs.size() - 1).msg;
	}

	private static void assertPlays(Activity from, String title, String highPath) {
		// Takes the next started intent off the queue, so each call checks only the player started
		// since the last one.
		Intent play = shadowOf(from).getNextStartedActivity();
		assertEquals(title, play.getStringExtra("title"));
		assertEquals(highPath, ((VideoPlayModel) play.getSerializableExtra("playModel")).getCourseHighPath());
	}

	private static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	/** The list row (a RecyclerView item) that shows the text. */
	private static View row(View root, String text) {
		// Walks up from the matching text until its parent is the RecyclerView, which yields the
		// item view that holds the row's other controls.
		View v = withText(root, text);
		while (!(v.getParent() instanceof RecyclerView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	private static View up(View v, int id) {
		// Climbs the parents until one has the given id; the view itself counts when its id
		// already matches.
		while (v.getId() != id) {
			v = (View) v.getParent();
		}
		return v;
	}

	/**
	 * Depth-first in child order, returning the first TextView whose whole text equals the string
	 * exactly, or null when none does.
	 */
	private static TextView withText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = withText(((ViewGroup) v).getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}
}
