/*
 * Tests the review and upload side of the app: the waiting and completed review lists, the request
 * detail and its two ways to start a review, the upload queue kept in QinshengDB, drafts and
 * submitted reviews. Records are written straight into QinshengDB through queue, and the screens
 * are opened from the main tabs through reviewTab and myVideos. The system properties
 * paas.upload.step.ms and paas.store.dir are set around upload tests and removed after each test.
 * Small view helpers find rows, texts and fragments, scrolling lists when needed.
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
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velnora.teacher.app.db.QinshengDB;
import com.velnora.teacher.app.db.model.VideoBean;
import com.velnora.teacher.app.model.SimpleBackPage;
import com.velnora.teacher.app.model.courses.VideoPlayModel;
import com.velnora.teacher.app.module.comment.CommentListFragment;
import com.velnora.teacher.app.module.comment.LocalVideoFragment;
import com.velnora.teacher.app.module.comment.WaitCommentFragment;
import com.velnora.teacher.app.module.comment.WaitReciteFragment;
import com.velnora.teacher.app.module.comment.record.VideoNewActivity;
import com.velnora.teacher.app.module.comment.record.VideoReleaseActivity;
import com.velnora.teacher.app.module.home.course.ReciteVideoActivity;
import com.velnora.teacher.app.module.home.student.StudentCenterActivity;
import com.velnora.teacher.app.module.personal.UserVideoActivity;
import com.velnora.teacher.app.module.personal.UserVideoDraftFragment;
import com.velnora.teacher.app.module.personal.UserVideoFinishFragment;
import com.velnora.teacher.app.module.personal.UserVideoFragment;
import com.velnora.teacher.app.ui.MainActivity;
import com.velnora.teacher.app.ui.SimpleBackActivity;
import com.wbteam.mayi.utils.Preference;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.melvetor.danmaku.activity.VideoPlayActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class ReviewJobsTest extends JobTest {

	/**
	 * Course titles used to find rows in the lists.
	 */
	private static final String SONATINA = "小奏鸣曲 Op.36 No.1", ELISE = "致爱丽丝", SONG = "门德尔松 无词歌 Op.19 No.1";

	/**
	 * A new folder per test for the generated mp4s and the upload store.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * System properties are shared by the whole JVM, so they are cleared here to keep one test's
	 * upload settings from reaching the next.
	 */
	@After
	public void clearUploadSettings() {
		System.clearProperty("paas.upload.step.ms");
		System.clearProperty("paas.store.dir");
	}

	/**
	 * Four waiting requests: the rejected one and the one under review only show a toast and start
	 * no screen; the sonatina opens the detail page with applyId and messageId "1".
	 */
	@Test
	public void j25_reviewRequests() {
		MainActivity main = reviewTab();
		View page = frag(main, WaitCommentFragment.class).getView();
		waitFor("review requests", () -> visibleTexts(page).contains(SONG));
		assertTrue(visibleTexts(page).containsAll(Arrays.asList(SONATINA, "点评讲师：王琳", "发布者：张小明", "发布时间:05-01 19:30")));
		ListView list = page.findViewById(R.id.list_view);
		assertEquals(4, list.getCount());
		tapRow(list, ELISE);
		assertEquals("点评视频未通过审核", lastToast());
		tapRow(list, SONG);
		assertEquals("点评视频正在审核", lastToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		tapRow(list, SONATINA);
		Bundle args = simpleBack(shadowOf(main).getNextStartedActivity(), SimpleBackPage.WaitReciteDetail);
		assertEquals("1", args.getString("applyId"));
		assertEquals("1", args.getString("messageId"));
	}

	/**
	 * The completed tab lists the Mozart review but not the still-waiting sonatina; tapping it
	 * opens ReciteVideoActivity for id "4".
	 */
	@Test
	public void j26_completedReviews() {
		MainActivity main = reviewTab();
		text(main.findViewById(R.id.pager_tabstrip), "已点评").performClick();
		View page = frag(main, CommentListFragment.class).getView();
		waitFor("completed reviews", () -> visibleTexts(page).contains("莫扎特 K.545 第一乐章"));
		List<String> texts = visibleTexts(page);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("点评讲师：王琳", "发布者：陈晓", "点评时间：03-12 10:00")));
		assertFalse(texts.contains(SONATINA));
		tapRow(page.findViewById(R.id.list_view), "莫扎特 K.545 第一乐章");
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ReciteVideoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("4", intent.getStringExtra("id"));
	}

	/**
	 * The detail page shows the student and request, opens the player and the student's page, then
	 * starts the recorder with the request's ids and closes; a second visit takes the local-video
	 * route instead.
	 */
	@Test
	public void j27_openReviewRequest() {
		MainActivity main = reviewTab();
		Activity detail = openRequest(main);
		assertTrue(visibleTexts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("演奏学员", "2024-05-01 19:30", "普通学员",
				"琴龄：3年6个月", "等级：钢琴四级", SONATINA, "第二乐章总是弹不连贯，请老师指点。")));
		detail.findViewById(R.id.reciteVideo_top).performClick();
		Intent play = shadowOf(detail).getNextStartedActivity();
		assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("res-a1-h", ((VideoPlayModel) play.getSerializableExtra("playModel")).getCourseHighPath());
		detail.findViewById(R.id.iv_avatar).performClick();
		Intent student = shadowOf(detail).getNextStartedActivity();
		assertEquals(StudentCenterActivity.class.getName(), student.getComponent().getClassName());
		assertEquals("3", student.getStringExtra("student_id"));

		detail.findViewById(R.id.btn_review_video).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_camera_video).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
		Intent record = shadowOf(detail).getNextStartedActivity();
		assertEquals(VideoNewActivity.class.getName(), record.getComponent().getClassName());
		assertEquals(Arrays.asList("1", "3", "SN202405010001", SONATINA, "1"), Arrays.asList(record.getStringExtra("teacherId"),
				record.getStringExtra("userId"), record.getStringExtra("orderSn"), record.getStringExtra("title"), record.getStringExtra("messageId")));
		assertTrue(detail.isFinishing());
		assertFalse(Preference.getBoolPreferences(detail, "first_record", true));

		// A fresh detail page, since the first one finished after starting the recorder.
		Activity again = openRequest(main);
		again.findViewById(R.id.btn_review_video).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_local_video).performClick();
		assertTrue(again.isFinishing());
		Activity local = next(again);
		assertNotNull(frag(local, LocalVideoFragment.class));
		assertEquals("SN202405010001", frag(local, LocalVideoFragment.class).getArguments().getString("orderSn"));
	}

	/**
	 * Queues one review at state 2, pauses its upload and checks it stays put, then resumes it
	 * until it is stored, marked state 5 and listed as completed.
	 */
	@Test
	public void j33_uploadQueue() throws Exception {
		login();
		File video = mp4("review.mp4");
		File store = tmp.newFolder("store");
		// The store folder receives the uploaded file; the step delay keeps the upload in progress
		// long enough to be tapped.
		System.setProperty("paas.store.dir", store.getPath());
		System.setProperty("paas.upload.step.ms", "1500");
		queue(SONATINA, "SN202405010001", video, 2, 1, "1");
		UserVideoActivity videos = myVideos();
		View page = frag(videos, UserVideoFragment.class).getView();
		ListView list = page.findViewById(R.id.list_view);
		waitFor("upload progress", () -> visibleTexts(page).contains("视频上传中"));
		tapRow(list, SONATINA);
		// The progress text at the moment of pausing, compared again after waiting.
		String paused = progress(page);
		System.clearProperty("paas.upload.step.ms");
		// 2.5 s is more than one 1.5 s step, so a running upload would have moved by now.
		Thread.sleep(2500);
		ShadowLooper.idleMainLooper();
		assertTrue(visibleTexts(page).contains("视频上传暂停，点击继续"));
		assertEquals(paused, progress(page));
		tapRow(list, SONATINA);
		ViewPager pager = videos.findViewById(R.id.pager);
		// Item 1 is the pager page the screen shows once the queue is empty.
		waitFor("the queue to empty", () -> pager.getCurrentItem() == 1);
		// The record moved from the queue (states 2 to 4) to state 5.
		assertEquals(1, QinshengDB.loadVideoBean(5, 1).size());
		assertTrue(QinshengDB.loadAllVideoBean(1, 1).isEmpty());
		// Exactly one file of the same size as the source shows the whole video reached the store.
		File[] stored = store.listFiles();
		assertEquals(1, stored.length);
		assertEquals(video.length(), stored[0].length());

		MainActivity main = reviewTab();
		text(main.findViewById(R.id.pager_tabstrip), "已点评").performClick();
		View done = frag(main, CommentListFragment.class).getView();
		waitFor("the completed review", () -> visibleTexts(done).contains(SONATINA));
		assertFalse(visibleTexts(frag(main, WaitCommentFragment.class).getView()).contains(SONATINA));
	}

	/**
	 * With two queued reviews, pausing the second one in the list must hold its progress even
	 * while the first keeps going.
	 */
	@Test
	public void j33_pauseBehindPausedVideo() throws Exception {
		login();
		System.setProperty("paas.store.dir", tmp.newFolder("store").getPath());
		System.setProperty("paas.upload.step.ms", "1500");
		// Create time 2 against 1 puts ELISE above SONATINA, as the list is newest first.
		queue(ELISE, "SN202404200003", mp4("a.mp4"), 4, 2, "1");
		queue(SONATINA, "SN202405010001", mp4("b.mp4"), 2, 1, "1");
		View page = frag(myVideos(), UserVideoFragment.class).getView();
		ListView list = page.findViewById(R.id.list_view);
		waitFor("upload progress", () -> visibleTexts(page).contains("视频上传中"));
		tapRow(list, SONATINA);
		String paused = progress(row(list, SONATINA));
		System.clearProperty("paas.upload.step.ms");
		Thread.sleep(2500);
		ShadowLooper.idleMainLooper();
		assertEquals(paused, progress(row(list, SONATINA)));
	}

	/**
	 * An upload started on the videos screen must still finish and reach state 5 after that screen
	 * is paused, stopped and destroyed.
	 */
	@Test
	public void j33_uploadEndsAfterLeaving() throws Exception {
		login();
		System.setProperty("paas.store.dir", tmp.newFolder("store").getPath());
		System.setProperty("paas.upload.step.ms", "500");
		queue(SONATINA, "SN202405010001", mp4("review.mp4"), 2, 1, "1");
		UserVideoActivity videos = myVideos();
		waitFor("upload progress", () -> visibleTexts(frag(videos, UserVideoFragment.class).getView()).contains("视频上传中"));
		Instrumentation in = InstrumentationRegistry.getInstrumentation();
		in.callActivityOnPause(videos);
		in.callActivityOnStop(videos);
		in.callActivityOnDestroy(videos);
		System.clearProperty("paas.upload.step.ms");
		waitFor("the submitted review", () -> QinshengDB.loadVideoBean(5, 1).size() == 1);
	}

	/**
	 * Two drafts (state 6): select all, untick ELISE, delete one after confirming; only SONATINA's
	 * record and file go, and opening ELISE reopens the release screen with its record.
	 */
	@Test
	public void j34_manageDrafts() throws Exception {
		login();
		File a = mp4("a.mp4"), b = new File(tmp.getRoot(), "b.mp4");
		// A copy, so each draft owns its own file and the deletion of one can be told apart.
		Files.copy(a.toPath(), b.toPath());
		queue(ELISE, "SN202404200003", a, 6, 1, "1");
		queue(SONATINA, "SN202405010001", b, 6, 2, "1");
		UserVideoActivity videos = myVideos();
		text(videos.findViewById(R.id.pager_tabstrip), "草稿箱").performClick();
		ShadowLooper.idleMainLooper();
		View page = frag(videos, UserVideoDraftFragment.class).getView();
		waitFor("drafts", () -> visibleTexts(page).containsAll(Arrays.asList(ELISE, SONATINA, "未上传")));

		text(videos.findViewById(R.id.header), "删除").performClick();
		ShadowLooper.idleMainLooper();
		text(page, "全选").performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(visibleTexts(page).containsAll(Arrays.asList("删除(2)", "取消全选")));
		// Unticking one row drops the count from 2 to 1.
		row(page.findViewById(R.id.list_view), ELISE).findViewById(R.id.rl_checkbox).performClick();
		ShadowLooper.idleMainLooper();
		text(page, "删除(1)").performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		text(confirm.getWindow().getDecorView(), "删除").performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(b.exists());
		assertTrue(a.exists());
		assertEquals(ELISE, QinshengDB.loadVideoBean(6, 1).get(0).getCourseTitle());
		assertEquals(1, QinshengDB.loadVideoBean(6, 1).size());
		assertFalse(visibleTexts(page).contains(SONATINA));

		tapRow(page.findViewById(R.id.list_view), ELISE);
		Intent open = shadowOf(videos).getNextStartedActivity();
		assertEquals(VideoReleaseActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(a.getPath(), ((VideoBean) open.getSerializableExtra("videoBean")).getVideo_path());
		assertTrue(videos.isFinishing());
	}

	/**
	 * A UserVideoFragment created with type 1 and hosted alone in a plain activity lists the
	 * queued ELISE record.
	 */
	@Test
	public void j34_uploadedTabListsVideos() {
		login();
		queue(ELISE, "SN202404200003", new File("a.mp4"), 6, 1, "1");
		FragmentActivity host = start(FragmentActivity.class, null);
		UserVideoFragment tab = new UserVideoFragment();
		Bundle args = new Bundle();
		args.putInt(UserVideoActivity.BUNDLE_KEY_TYPE, 1);
		tab.setArguments(args);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
		ShadowLooper.idleMainLooper();
		assertTrue(visibleTexts(tab.getView()).contains(ELISE));
	}

	@Test
	public void j35_trackSubmittedReviews() {
		login();
		UserVideoActivity videos = myVideos();
		text(videos.findViewById(R.id.pager_tabstrip), "已提交").performClick();
		View page = frag(videos, UserVideoFinishFragment.class).getView();
		waitFor("submitted reviews", () -> visibleTexts(page).containsAll(Arrays.asList(ELISE, SONG)));
		assertEquals(ContextCompat.getColor(videos, R.color.red), ((TextView) text(page, "审核未通过")).getCurrentTextColor());
		assertEquals(ContextCompat.getColor(videos, R.color.blue), ((TextView) text(page, "审核中")).getCurrentTextColor());
		ListView list = page.findViewById(R.id.list_view);
		tapRow(list, SONG);
		assertEquals("视频正在审核中...", lastToast());
		tapRow(list, ELISE);
		Intent redo = shadowOf(videos).getNextStartedActivity();
		assertEquals("3", simpleBack(redo, SimpleBackPage.WaitReciteDetail).getString("applyId"));
		assertTrue(videos.isFinishing());
		Activity detail = start(SimpleBackActivity.class, redo);
		waitFor("the rejected request", () -> visibleTexts(detail.getWindow().getDecorView()).contains("中段速度不稳。"));
	}

	/** The queue's store rules: states 2-4 per teacher, drafts per user, newest first, update and delete by id. */
	@Test
	public void queueRules() {
		// Worked case: states 1 to 6 with create times 1 to 6 for user 1, plus "other" at state 2
		// for user 2. The queue for user 1 keeps states 2 to 4, newest first, giving s4, s3, s2.
		login();
		for (int state = 1; state <= 6; state++) {
			queue("s" + state, "", new File("x"), state, state, "1");
		}
		queue("other", "", new File("y"), 2, 7, "2");
		assertEquals(Arrays.asList("s4", "s3", "s2"), titles(QinshengDB.loadAllVideoBean(1, 1)));
		assertEquals(Arrays.asList("other"), titles(QinshengDB.loadAllVideoBean(1, 2)));
		assertEquals(Arrays.asList("s6"), titles(QinshengDB.loadVideoBean(6, 1)));
		assertTrue(QinshengDB.loadVideoBean(6, 2).isEmpty());
		// s4 is first in the queue; moving it to state 5 takes it out, leaving s3, s2, and the
		// update keeps its progress of 100.
		VideoBean done = QinshengDB.loadAllVideoBean(1, 1).get(0);
		done.setState(5);
		done.setVideo_progress(100);
		QinshengDB.updateVideoBean(done);
		assertEquals(Arrays.asList("s3", "s2"), titles(QinshengDB.loadAllVideoBean(1, 1)));
		assertEquals(100, QinshengDB.findVideoBean(done.getId()).getVideo_progress());
		QinshengDB.deleteVideoBean(QinshengDB.findVideoBean(done.getId()));
		assertNull(QinshengDB.findVideoBean(done.getId()));
		// s4 has been deleted, so state 5 for user 1 holds s5 alone.
		assertEquals(Arrays.asList("s5"), titles(QinshengDB.loadVideoBean(5, 1)));
	}

	/**
	 * Logs in, opens the app and switches to its second tab, then runs the main looper so the
	 * tab's pages exist.
	 */
	private MainActivity reviewTab() {
		login();
		MainActivity main = (MainActivity) startApp();
		((ViewGroup) main.findViewById(R.id.tab_widget)).getChildAt(1).performClick();
		ShadowLooper.idleMainLooper();
		return main;
	}

	/**
	 * Does not log in, so callers log in first; opens the third tab and its videos entry.
	 */
	private UserVideoActivity myVideos() {
		MainActivity main = (MainActivity) startApp();
		((ViewGroup) main.findViewById(R.id.tab_widget)).getChildAt(2).performClick();
		ShadowLooper.idleMainLooper();
		main.findViewById(R.id.user_menu_video).performClick();
		return (UserVideoActivity) next(main);
	}

	/**
	 * Opens the sonatina request from the waiting list and waits until the detail page shows its
	 * publisher.
	 */
	private Activity openRequest(MainActivity main) {
		View page = frag(main, WaitCommentFragment.class).getView();
		waitFor("review requests", () -> visibleTexts(page).contains(SONATINA));
		tapRow(page.findViewById(R.id.list_view), SONATINA);
		Activity detail = next(main);
		assertNotNull(frag(detail, WaitReciteFragment.class));
		waitFor("the request", () -> visibleTexts(detail.getWindow().getDecorView()).contains("张小明"));
		return detail;
	}

	/** Saves a review as VideoReleaseActivity does for the logged-in teacher. */
	private static void queue(String title, String orderSn, File video, int state, long time, String user) {
		// The same user id is used as teacher and user, which is what the queue queries filter on.
		VideoBean bean = new VideoBean();
		bean.setUserId(user);
		bean.setTeacherId(user);
		bean.setStudent_id("3");
		bean.setOrderSn(orderSn);
		bean.setCourseTitle(title);
		bean.setSuitlevel("钢琴四级");
		bean.setScore("4.0,4.0,4.5,3.5");
		bean.setMessageId("1");
		bean.setVideo_path(video.getPath());
		bean.setState(state);
		// The create time sets the order of the lists: the higher the time, the higher the row.
		bean.setCreate_time(time);
		QinshengDB.saveVideoBean(bean);
	}

	private File mp4(String name) throws Exception {
		// A 2 s noisy picture with no sound track; -y overwrites a file of the same name.
		File file = new File(tmp.getRoot(), name);
		Process p = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=duration=2:size=320x240:rate=25",
				"-vf", "noise=alls=60:allf=t", "-pix_fmt", "yuv420p", file.getPath()).redirectErrorStream(true).start();
		// The output is drained before waitFor so ffmpeg cannot stall on a full pipe.
		p.getInputStream().transferTo(OutputStream.nullOutputStream());
		assertEquals(0, p.waitFor());
		return file;
	}

	/**
	 * Checks the intent targets SimpleBackActivity on the given page and returns its argument
	 * bundle.
	 */
	private static Bundle simpleBack(Intent intent, SimpleBackPage page) {
		assertEquals(SimpleBackActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(page.getValue(), intent.getIntExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, -1));
		return intent.getBundleExtra(SimpleBackActivity.BUNDLE_KEY_ARGS);
	}

	private static List<String> titles(List<VideoBean> beans) {
		List<String> out = new ArrayList<>();
		for (VideoBean b : beans) {
			out.add(b.getCourseTitle());
		}
		return out;
	}

	/**
	 * Searches the given view, so passing a row reads that row's progress rather than the first
	 * one on the page.
	 */
	private static String progress(View page) {
		return ((TextView) page.findViewById(R.id.tv_upload_progress)).getText().toString();
	}

	/** The row showing the title, scrolling the list down to it. */
	private static View row(ListView list, String title) {
		// Checks the rows on screen, then scrolls one position further and lets the looper lay the
		// list out again; after getCount scrolls it fails, listing what is visible.
		for (int p = 0; p < list.getCount(); p++) {
			for (int i = 0; i < list.getChildCount(); i++) {
				if (visibleTexts(list.getChildAt(i)).contains(title)) {
					return list.getChildAt(i);
				}
			}
			list.setSelection(p + 1);
			ShadowLooper.idleMainLooper();
		}
		throw new AssertionError("no row " + title + " in " + visibleTexts(list));
	}

	private static void tapRow(ListView list, String title) {
		View row = row(list, title);
		// The click goes through the list with the row's own position and item id, as a real tap
		// would.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		ShadowLooper.idleMainLooper();
	}

	private static View text(View root, String text) {
		// Depth-first; a hidden view and everything under it are skipped, and only an exact text
		// match counts.
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = text(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	private static <T extends Fragment> T frag(Activity activity, Class<T> cls) {
		return frag(((FragmentActivity) activity).getSupportFragmentManager(), cls);
	}

	/**
	 * Depth-first through the fragment tree: each fragment is checked before the children of those
	 * that are added, and the first match wins.
	 */
	private static <T extends Fragment> T frag(FragmentManager fm, Class<T> cls) {
		for (Fragment f : fm.getFragments()) {
			if (cls.isInstance(f)) {
				return cls.cast(f);
			}
			T child = f.isAdded() ? frag(f.getChildFragmentManager(), cls) : null;
			if (child != null) {
				return child;
			}
		}
		return null;
	}
}
