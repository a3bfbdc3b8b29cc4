package com.velnora.teacher.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnora.teacher.app.db.QinshengDB;
import com.velnora.teacher.app.db.model.VideoBean;
import com.velnora.teacher.app.fragment.Index02Fragment;
import com.velnora.teacher.app.model.VideoModel;
import com.velnora.teacher.app.module.comment.record.VideoCutActivity;
import com.velnora.teacher.app.module.comment.record.VideoNewActivity;
import com.velnora.teacher.app.module.comment.record.VideoPreviewActivity;
import com.velnora.teacher.app.module.comment.record.VideoReleaseActivity;
import com.velnora.teacher.app.module.personal.UserVideoActivity;
import com.velnora.teacher.app.ui.widget.StarBar;
import com.velnora.teacher.app.utils.VideoUtils;
import com.wbteam.mayi.utils.Preference;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import androidx.test.platform.app.InstrumentationRegistry;

/** Issue 11, the recording pipeline: J28 record, J29 pick a local video, J30 preview, J31 trim, J32 release. */
@Config(shadows = {RecordingJobsTest.Recorder.class, RecordingJobsTest.Player.class})
public class RecordingJobsTest extends JobTest {

	// Temp directory holding the generated clips; created on first use and shared by every test in
	// the run.
	private static File clips;
	// Shadow of the most recently created MediaPlayer, captured by the create listener set in
	// device(); tests read it after the screen has made its player.
	private static ShadowMediaPlayer player;
	// Three media-store rows (id, path, name, width, height, duration in ms) that MediaStoreVideos
	// returns; localVideos fills them before the list screen opens.
	private static final Object[][] VIDEOS = new Object[3][];

	/** The device's recorder: the file of each take is a real mp4 (made by ffmpeg) written at stop. */
	@Implements(MediaRecorder.class)
	public static class Recorder extends ShadowMediaRecorder {
		/**
		 * Ready-made clips handed out one per stop() in queue order; a test adds one entry for
		 * each stop it expects to succeed, before clicking.
		 */
		static final Deque<File> TAKES = new ArrayDeque<>();

		/**
		 * Fails when no take is queued, before the shadow's own stop runs; otherwise it stops and
		 * then copies the queued clip over the recorder's output path, so the app finds a real mp4
		 * where it expects its recording.
		 */
		@Implementation
		protected void stop() {
			File take = TAKES.poll();
			if (take == null) {
				throw new RuntimeException("stop failed"); // a take with nothing recorded, as on a device
			}
			super.stop();
			copy(take, new File(getOutputPath()));
		}
	}

	/** The device's player: it keeps the surface it shows the picture on. */
	@Implements(MediaPlayer.class)
	public static class Player extends ShadowMediaPlayer {
		/**
		 * The holder last passed to setDisplay; null until the screen hands the player a surface.
		 */
		SurfaceHolder display;

		/**
		 * Only records the holder, so a test can check which surface the picture goes to.
		 */
		@Implementation
		protected void setDisplay(SurfaceHolder sh) {
			display = sh;
		}
	}

	/** The media store's video table. */
	public static class MediaStoreVideos extends ContentProvider {
		/**
		 * Ignores the uri, projection, selection and sort order and returns all three VIDEOS rows,
		 * so any filtering by length or file presence is left to the app's list screen.
		 */
		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] {"_id", "_data", "_display_name", "width", "height", "duration"});
			for (Object[] row : VIDEOS) {
				c.addRow(row);
			}
			return c;
		}

		/**
		 * The remaining operations do nothing; onCreate returns true so the provider counts as
		 * started.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	// Sets up the device before each test: one back-facing camera at id 0, 720p MPEG-4/H.264/AAC
	// camcorder profiles for both low and high quality on that camera, the video provider and the
	// player capture.
	@Before
	public void device() {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		for (int q : new int[] {CamcorderProfile.QUALITY_LOW, CamcorderProfile.QUALITY_HIGH}) {
			ShadowCamcorderProfile.addProfile(0, q, ShadowCamcorderProfile.createProfile(30, q, MediaRecorder.OutputFormat.MPEG_4,
					MediaRecorder.VideoEncoder.H264, 1000000, 30, 1280, 720, MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
		}
		// Registered under the media store's authority "media", so the app's media-store video
		// queries reach MediaStoreVideos.
		Robolectric.setupContentProvider(MediaStoreVideos.class, "media");
		// Keeps the newest player's shadow in the static player field for later assertions.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> player = shadow);
	}

	// Records a 6 s take, which is refused as too short, then a 7 s take, and checks the two are
	// joined into one 13 s video (6 + 7) handed to the preview screen with the request's message
	// id.
	@Test
	public void j28_recordReviewInSegmentsAndJoin() throws Exception {
		Activity detail = reviewRequest();
		dialogClick(R.id.button_camera_video);
		dialogClick(R.id.tv_dialog_sure);
		assertFalse(Preference.getBoolPreferences(detail, "first_record", true));
		Activity recorder = next(detail);
		// Both clips are queued up front; the first stop gets the 6 s file, the second the 7 s
		// file.
		Recorder.TAKES.add(clip(6));
		Recorder.TAKES.add(clip(7));
		// Each take runs its length plus half a second on the clock; after this 6 s take the
		// minimum-length toast shows and the confirm button stays hidden.
		take(recorder, 6);
		assertEquals("拍摄的视频不能低于10秒", lastToast());
		assertEquals(View.INVISIBLE, recorder.findViewById(R.id.img_record_enter).getVisibility());
		take(recorder, 7);
		assertEquals("00:13", text(recorder, R.id.tv_record_time));
		// Confirming starts the join; the recorder finishes only when it is done, so the test
		// waits on isFinishing.
		recorder.findViewById(R.id.img_record_enter).performClick();
		waitFor("the joined video", recorder::isFinishing);
		Intent preview = shadowOf(recorder).getNextStartedActivity();
		assertEquals(VideoPreviewActivity.class.getName(), preview.getComponent().getClassName());
		VideoModel video = (VideoModel) preview.getSerializableExtra("video_model");
		assertEquals(13000, video.getTime());
		assertEquals("2", preview.getStringExtra("messageId"));
		// ffprobe must report about 13 s for both the picture and the sound, so neither stream was
		// lost or padded in the join.
		double[] d = durations(video.getPath());
		assertEquals(13, d[0], 0.1);
		assertEquals(13, d[1], 0.1);
		// Only the joined file is left in its folder, which shows the separate takes were deleted
		// after the join.
		assertEquals(1, new File(video.getPath()).getParentFile().list().length); // the takes are gone
	}

	// With no take queued, the second click makes Recorder.stop throw; the recorder must still end
	// up released.
	@Test
	public void j28_failedStopStillReleasesTheRecorder() throws Exception {
		Activity recorder = recorder();
		recorder.findViewById(R.id.img_record_start).performClick();
		// Captured while recording, so the state check sees this recorder even if the activity
		// clears or replaces its field afterwards.
		MediaRecorder mr = ReflectionHelpers.getField(recorder, "mMediaRecorder");
		recorder.findViewById(R.id.img_record_start).performClick(); // no take: stop fails
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(mr).getState());
	}

	// Backs out 2.5 s into a take; the timer must stay at 00:02 after a further 3 s on the clock,
	// and the recorder must be released.
	@Test
	public void j28_backWhileRecordingStopsTheRecorder() throws Exception {
		Activity recorder = recorder();
		Recorder.TAKES.add(clip(6));
		recorder.findViewById(R.id.img_record_start).performClick();
		advance(2500);
		MediaRecorder mr = ReflectionHelpers.getField(recorder, "mMediaRecorder");
		recorder.findViewById(R.id.img_back).performClick();
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(recorder);
		advance(3000);
		assertEquals("00:02", text(recorder, R.id.tv_record_time));
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(mr).getState());
	}

	// After a pause and resume, the orientation listener stored in myListener must be registered
	// with the sensor manager again.
	@Test
	public void j28_orientationFollowedAgainAfterPauseAndResume() throws Exception {
		Activity recorder = recorder();
		resume(recorder);
		SensorManager sm = (SensorManager) recorder.getSystemService(Activity.SENSOR_SERVICE);
		assertTrue(shadowOf(sm).hasListener(ReflectionHelpers.getField(recorder, "myListener")));
	}

	// With videos of 20 s, 8 s and a missing 30 s file, only the 20 s one is listed; picking it
	// opens the preview with its path, its 20000 ms length and the request's order number, and
	// closes the list.
	@Test
	public void j29_pickLocalVideo() throws Exception {
		Activity list = localVideos(20);
		AdapterView<?> grid = list.findViewById(R.id.gridview);
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(View.VISIBLE, grid.getVisibility());
		grid.performItemClick(null, 0, 0);
		Intent preview = shadowOf(list).getNextStartedActivity();
		assertEquals(VideoPreviewActivity.class.getName(), preview.getComponent().getClassName());
		VideoModel video = (VideoModel) preview.getSerializableExtra("video_model");
		assertEquals(VIDEOS[0][1], video.getPath());
		assertEquals(20000, video.getTime());
		assertEquals("SN202405030002", preview.getStringExtra("orderSn"));
		assertTrue(list.isFinishing());
	}

	// With a 10 s video as the longest listed file, nothing qualifies, so the grid is hidden and
	// the empty view shows.
	@Test
	public void j29_noVideoLongerThan10sShowsEmptyView() throws Exception {
		Activity list = localVideos(10);
		assertEquals(View.GONE, list.findViewById(R.id.gridview).getVisibility());
		assertEquals(View.VISIBLE, list.findViewById(R.id.layout_empty_video).getVisibility());
	}

	// The preview shows the clip's length, toggles playback on the play button, and "use video"
	// passes the same path on to the trim screen.
	@Test
	public void j30_previewVideo() throws Exception {
		Activity preview = preview(20);
		assertEquals("00:20", text(preview, R.id.tv_show_record_count_time));
		preview.findViewById(R.id.iv_video_play).performClick();
		assertTrue(player.isReallyPlaying());
		preview.findViewById(R.id.iv_video_play).performClick();
		assertFalse(player.isReallyPlaying());
		preview.findViewById(R.id.tv_use_video).performClick();
		Intent cut = shadowOf(preview).getNextStartedActivity();
		assertEquals(VideoCutActivity.class.getName(), cut.getComponent().getClassName());
		assertEquals(VIDEOS[0][1], ((VideoModel) cut.getSerializableExtra("video_model")).getPath());
	}

	// The header's first child goes back to the recorder and keeps the file; "retake" also goes
	// back to the recorder but deletes the file.
	@Test
	public void j30_backKeepsTheVideoRetakeDeletesIt() throws Exception {
		Activity preview = preview(20);
		((ViewGroup) preview.findViewById(R.id.header_layout)).getChildAt(0).performClick();
		assertEquals(VideoNewActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
		assertTrue(new File((String) VIDEOS[0][1]).exists());
		// A fresh preview from the same intent, with its surface raised again, because the first
		// one has already left.
		preview = start(VideoPreviewActivity.class, preview.getIntent());
		surfaceCreated(preview);
		preview.findViewById(R.id.tv_restart_camera).performClick();
		assertEquals(VideoNewActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
		assertFalse(new File((String) VIDEOS[0][1]).exists());
	}

	// Leaving through "use video" while playing must end the progress thread stored in myThread
	// within 3 s.
	@Test
	public void j30_leavingWhilePlayingEndsTheProgressUpdates() throws Exception {
		Activity preview = preview(20);
		preview.findViewById(R.id.iv_video_play).performClick();
		Thread progress = ReflectionHelpers.getField(preview, "myThread");
		preview.findViewById(R.id.tv_use_video).performClick();
		progress.join(3000);
		assertFalse(progress.isAlive());
	}

	// Raising the surface again while playing, as on a return from the background, must leave the
	// play button able to start real playback.
	@Test
	public void j30_playsAgainAfterTheSurfaceCameBack() throws Exception {
		Activity preview = preview(20);
		preview.findViewById(R.id.iv_video_play).performClick();
		surfaceCreated(preview); // back from the background while playing
		preview.findViewById(R.id.iv_video_play).performClick();
		assertTrue(player.isReallyPlaying());
	}

	// Worked numbers: the 30 s clip spans 300 px, so 60 px is 6 s; the left handle moves to 6 s,
	// the right to 24 s, and the shown length is 24 − 6 = 18 s. Next runs the trim and opens the
	// release screen with the new file.
	@Test
	public void j31_trimVideo() throws Exception {
		Activity cut = cut(30);
		drag(cut.findViewById(R.id.btn_videoCut_left), 60);
		drag(cut.findViewById(R.id.btn_videoCut_right), -60);
		assertEquals("00:18", text(cut, R.id.tv_compile_time));
		header(cut).performClick();
		waitFor("the trimmed video", () -> shadowOf(cut).peekNextStartedActivity() != null);
		Intent release = shadowOf(cut).getNextStartedActivity();
		assertEquals(VideoReleaseActivity.class.getName(), release.getComponent().getClassName());
		String trimmed = ((VideoModel) release.getSerializableExtra("video_model")).getPath();
		// [6 s, 24 s] selected (300 px for 30 s): the cut keeps the key frame at 6 s and ends at 24 s
		double[] d = durations(trimmed);
		// The narrow 0.04 s tolerance holds because 6 s falls on a key frame (one a second in the
		// clips), so the cut starts exactly there.
		assertEquals(18, d[0], 0.04);
		assertEquals(18, d[1], 0.04);
		// The source file must still be the full 30 s: the trim writes a new file.
		assertEquals(30, durations((String) VIDEOS[0][1])[0], 0.1);
	}

	// Starts playing the selection, goes on to the release screen, then drags again as after
	// coming back; 60 px of 300 px moves the start to 6 s, leaving 30 − 6 = 24 s, shown as 00:24.
	@Test
	public void j31_nextWhilePlayingThenTrimAgain() throws Exception {
		Activity cut = cut(30);
		// Every data source now reports 30000 ms, so the player has the clip's length when
		// playback starts.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
		cut.findViewById(R.id.iv_video_play).performClick();
		waitFor("the selection playing", () -> player.isReallyPlaying());
		header(cut).performClick();
		waitFor("the trimmed video", () -> shadowOf(cut).peekNextStartedActivity() != null);
		drag(cut.findViewById(R.id.btn_videoCut_left), 60); // back from the release screen
		assertEquals("00:24", text(cut, R.id.tv_compile_time));
	}

	// After the surface is lost and made again, the player must be given the new holder of the
	// video surface.
	@Test
	public void j31_videoShownOnTheSurfaceMadeAgain() throws Exception {
		Activity cut = cut(30);
		Player shown = (Player) player;
		// EMULATE makes calls in the wrong player state throw, so the screen has to call the
		// player in a valid order.
		shown.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // throws as a device's does
		shown.display = null; // to the background: the surface is gone
		surfaceCreated(cut);
		assertSame(((SurfaceView) cut.findViewById(R.id.video_surfaceview)).getHolder(), shown.display);
	}

	// Picks grades at positions 1 and 4 and stars 2, 3, 4, 2, then releases; the queued record
	// holds state 2, levels "2,5", the grade names, the scores, the order and the student, and its
	// video file exists.
	@Test
	public void j32_gradeScoreAndRelease() throws Exception {
		Activity release = release();
		release.findViewById(R.id.works_info_grade).performClick();
		Activity grades = next(release);
		AdapterView<?> grid = grades.findViewById(R.id.gridview_grade);
		// Positions are 0-based but levels 1-based: position 1 is level 2, position 4 level 5,
		// hence "2,5".
		grid.performItemClick(null, 1, 1);
		grid.performItemClick(null, 4, 4);
		header(grades).performClick();
		assertTrue(grades.isFinishing());
		assertEquals("钢琴二级,钢琴五级", text(release, R.id.tv_works_grade));
		int[] ids = {R.id.starBar_01, R.id.starBar_02, R.id.starBar_03, R.id.starBar_04};
		// Stars per bar are 2 + i % 3: i = 0..3 gives 2, 3, 4, 2, stored as "2.0,3.0,4.0,2.0".
		for (int i = 0; i < 4; i++) {
			rate(release, ids[i], 2 + i % 3);
		}
		release.findViewById(R.id.btn_release_works).performClick();
		Intent mine = shadowOf(release).getNextStartedActivity();
		assertEquals(UserVideoActivity.class.getName(), mine.getComponent().getClassName());
		assertEquals(0, mine.getIntExtra("current_item", -1));
		List<VideoBean> queued = QinshengDB.loadAllVideoBean(1, 1);
		assertEquals(1, queued.size());
		VideoBean bean = queued.get(0);
		assertEquals(2, bean.getState());
		assertEquals("2,5", bean.getGradelevel());
		assertEquals("钢琴二级,钢琴五级", bean.getSuitlevel());
		assertEquals("2.0,3.0,4.0,2.0", bean.getScore());
		assertEquals("SN202405030002", bean.getOrderSn());
		assertEquals("4", bean.getStudent_id());
		assertTrue(new File(bean.getVideo_path()).exists());
	}

	// Release is refused while no grade is set, an empty grade choice is refused too, and a
	// missing third score is refused; backing out then saves a state 6 draft keeping the one grade
	// and 0.0 for the unrated bar.
	@Test
	public void j32_releaseRefusedWithoutGradeOrScoreDraftKept() throws Exception {
		Activity release = release();
		release.findViewById(R.id.btn_release_works).performClick();
		assertEquals("请选择适用等级", lastToast());
		release.findViewById(R.id.works_info_grade).performClick();
		Activity grades = next(release);
		header(grades).performClick();
		assertEquals("请至少选择一个适用等级", lastToast());
		((AdapterView<?>) grades.findViewById(R.id.gridview_grade)).performItemClick(null, 0, 0);
		header(grades).performClick();
		// The third bar is left unrated, which yields the third-score toast and the 0.0 in the
		// saved draft.
		rate(release, R.id.starBar_01, 3);
		rate(release, R.id.starBar_02, 3);
		rate(release, R.id.starBar_04, 3);
		release.findViewById(R.id.btn_release_works).performClick();
		assertEquals(release.getString(R.string.unhandle_video_score_03), lastToast());
		assertFalse(release.isFinishing());
		// Leaving through the header opens the videos screen on item 2 and stores the draft.
		header(release).performClick();
		assertEquals(2, shadowOf(release).getNextStartedActivity().getIntExtra("current_item", -1));
		List<VideoBean> drafts = QinshengDB.loadVideoBean(6, 1);
		assertEquals(1, drafts.size());
		assertEquals("3.0,3.0,0.0,3.0", drafts.get(0).getScore());
		assertEquals("1", drafts.get(0).getGradelevel());
	}

	// Retake first shows a dialog: button 1 cancels and keeps the video; button 2 deletes it,
	// starts the recorder with the same order number and finishes the release screen.
	@Test
	public void j32_restartCameraWaitsForItsConfirm() throws Exception {
		Activity release = release();
		File video = new File(((VideoModel) release.getIntent().getSerializableExtra("video_model")).getPath());
		release.findViewById(R.id.btn_restart_camera).performClick();
		assertNull(shadowOf(release).getNextStartedActivity());
		dialogClick(R.id.iknow_alert_dialog_button1);
		assertFalse(release.isFinishing());
		assertTrue(video.exists());
		release.findViewById(R.id.btn_restart_camera).performClick();
		dialogClick(R.id.iknow_alert_dialog_button2);
		assertFalse(video.exists());
		Intent recorder = shadowOf(release).getNextStartedActivity();
		assertEquals(VideoNewActivity.class.getName(), recorder.getComponent().getClassName());
		assertEquals("SN202405030002", recorder.getStringExtra("orderSn"));
		assertTrue(release.isFinishing());
	}

	// Destroying the release screen must unregister it from the default EventBus.
	@Test
	public void j32_closedScreenLeavesTheEventBus() throws Exception {
		Activity release = release();
		release.finish();
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(release);
		assertFalse(EventBus.getDefault().isRegistered(release));
	}

	// Joins 6 s, 7 s and 6 s clips into 19 s, then trims from 4.5 s to 15 s; because the cut
	// starts at the key frame at 4 s, both streams last 15 − 4 = 11 s.
	@Test
	public void videoUtilsJoinedRecordingTrimsWithPictureAndSound() throws Exception {
		File dir = Files.createTempDirectory("join").toFile();
		File joined = new File(dir, "joined.mp4"), trimmed = new File(dir, "trimmed.mp4");
		VideoUtils.appendVideo(new String[] {clip(6).getPath(), clip(7).getPath(), clip(6).getPath()}, joined.getPath());
		double[] d = durations(joined.getPath());
		assertEquals(19, d[0], 0.1);
		assertEquals(19, d[1], 0.1);
		// 4.5 s is no key frame: the cut starts at the one before it (one a second)
		VideoUtils.startTrim(joined, trimmed, 4.5, 15);
		d = durations(trimmed.getPath());
		assertEquals(11, d[0], 0.1);
		assertEquals(11, d[1], 0.1);
	}

	// --- the path through the app ---

	/** J25–J27: Main → tab 2 → newest waiting request → 点评; the chooser is showing. */
	private Activity reviewRequest() {
		// Logs in, opens the second tab, waits until the waiting list has rows, opens the first
		// request, waits for its review button and clicks it, leaving the source chooser dialog
		// open.
		login();
		FragmentActivity main = (FragmentActivity) startApp();
		((ViewGroup) main.findViewById(R.id.tab_widget)).getChildAt(1).performClick();
		waitFor("the waiting list", () -> waitingList(main) != null && waitingList(main).getAdapter().getCount() > 0);
		waitingList(main).performItemClick(null, 0, 0);
		Activity detail = next(main);
		waitFor("the request", () -> detail.findViewById(R.id.btn_review_video).getVisibility() == View.VISIBLE);
		detail.findViewById(R.id.btn_review_video).performClick();
		return detail;
	}

	/** J28's recorder, opened from a review request. */
	private Activity recorder() {
		// Chooses the camera in the chooser and confirms the prompt that follows, then takes the
		// screen that opens.
		Activity detail = reviewRequest();
		dialogClick(R.id.button_camera_video);
		dialogClick(R.id.tv_dialog_sure);
		return next(detail);
	}

	// Looks through the support fragments for Index02Fragment and then its child pages for one
	// whose class is named WaitCommentFragment; returns null until that page has a view, so
	// callers poll with waitFor.
	private static AdapterView<?> waitingList(FragmentActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof Index02Fragment) {
				for (Fragment page : f.getChildFragmentManager().getFragments()) {
					if (page.getView() != null && page.getClass().getSimpleName().equals("WaitCommentFragment")) {
						return page.getView().findViewById(R.id.list_view);
					}
				}
			}
		}
		return null;
	}

	/** J29's list: a video of the given length, an 8 s one and a 30 s one whose file is gone. */
	private Activity localVideos(int seconds) throws Exception {
		// Copies clips into the external Movies folder and fills VIDEOS to match; gone.mp4 is
		// listed but never written, so its row points at no file.
		File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
		movies.mkdirs();
		File piece = new File(movies, "piece.mp4"), etude = new File(movies, "etude.mp4");
		copy(clip(seconds), piece);
		copy(clip(8), etude);
		// The first row's duration is given in ms, e.g. 20 s becomes 20000, the length the tests
		// expect on the picked video.
		VIDEOS[0] = new Object[] {1, piece.getPath(), "piece.mp4", 320, 240, seconds * 1000};
		VIDEOS[1] = new Object[] {2, etude.getPath(), "etude.mp4", 320, 240, 8000};
		VIDEOS[2] = new Object[] {3, new File(movies, "gone.mp4").getPath(), "gone.mp4", 320, 240, 30000};
		Activity detail = reviewRequest();
		dialogClick(R.id.button_local_video);
		Activity list = next(detail);
		// Ready once the grid is hidden (the empty case) or has at least one item.
		waitFor("the local videos", () -> list.findViewById(R.id.gridview).getVisibility() != View.VISIBLE
				|| ((AdapterView<?>) list.findViewById(R.id.gridview)).getAdapter().getCount() > 0);
		return list;
	}

	/** J29 → J30, the surface is up. */
	private Activity preview(int seconds) throws Exception {
		// Picks the first listed video and raises the preview's surface so its player is ready.
		Activity list = localVideos(seconds);
		((AdapterView<?>) list.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		Activity preview = next(list);
		surfaceCreated(preview);
		return preview;
	}

	/** J30 → 使用视频 → J31, thumbnails in. */
	private Activity cut(int seconds) throws Exception {
		// Goes on with "use video", raises the trim screen's surface and waits for its five
		// thumbnails.
		Activity preview = preview(seconds);
		preview.findViewById(R.id.tv_use_video).performClick();
		Activity cut = next(preview);
		surfaceCreated(cut);
		LinearLayout thumbs = cut.findViewById(R.id.thumbnailsLayout);
		waitFor("the thumbnails", () -> thumbs.getChildCount() == 5);
		return cut;
	}

	/** J31 → 下一步 → J32. */
	private Activity release() throws Exception {
		// Trims a 20 s clip with the handles left alone, waits for the release screen to be
		// started and takes it.
		Activity cut = cut(20);
		header(cut).performClick();
		waitFor("the trimmed video", () -> shadowOf(cut).peekNextStartedActivity() != null);
		return next(cut);
	}

	// The same start button begins and ends a take; the clock moves seconds × 1000 + 500 ms in
	// between.
	private void take(Activity recorder, int seconds) {
		recorder.findViewById(R.id.img_record_start).performClick();
		advance(seconds * 1000L + 500);
		recorder.findViewById(R.id.img_record_start).performClick();
	}

	/** The system's surfaceCreated; the player then knows the file's real length. */
	private static void surfaceCreated(Activity a) throws Exception {
		// Needs the activity's intent to carry video_model, since the file's path comes from it.
		SurfaceView view = a.findViewById(R.id.video_surfaceview);
		String path = ((VideoModel) a.getIntent().getSerializableExtra("video_model")).getPath();
		// The player is told the file's real length as ffprobe measures it, in ms: 20.0 s becomes
		// 20000.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo((int) (durations(path)[0] * 1000), 0));
		SurfaceHolder holder = view.getHolder();
		// Every callback the screen added to the fake holder receives surfaceCreated with the
		// view's holder, as the system would send it.
		for (SurfaceHolder.Callback c : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(holder);
		}
		advance(10);
	}

	// Clicks a view in the newest dialog; it fails if no dialog has been shown.
	private static void dialogClick(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(id).performClick();
	}

	// Falls back to R.id.header when header_layout is absent, then scans children from the last
	// one and returns the first visible TextView, the right-hand header action.
	private static View header(Activity a) {
		View v = a.findViewById(R.id.header_layout);
		if (v == null) {
			v = a.findViewById(R.id.header);
		}
		ViewGroup g = (ViewGroup) v;
		for (int i = g.getChildCount() - 1; i >= 0; i--) {
			if (g.getChildAt(i) instanceof TextView && g.getChildAt(i).getVisibility() == View.VISIBLE) {
				return g.getChildAt(i);
			}
		}
		throw new AssertionError("no header button");
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Drags a handle by dx pixels. */
	private static void drag(View handle, float dx) {
		// One down, move and up at y = 10, starting at x = 100 and ending at 100 + dx, so a
		// negative dx drags to the left.
		long t = SystemClock.uptimeMillis();
		float x = 100;
		handle.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx, 10, 0));
		handle.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, 10, 0));
		advance(10);
	}

	/** Taps a star bar on star n. */
	private static void rate(Activity a, int id, int n) {
		StarBar bar = a.findViewById(id);
		// Stars are 26 dp wide; the tap lands in the middle of star n, at (n − 0.5) × step: at
		// density 1, n = 3 gives x = 65, inside the third star from 52 to 78.
		float step = 26 * a.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, (n - 0.5f) * step, 5, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, (n - 0.5f) * step, 5, 0));
	}

	// --- real mp4 files ---

	/** A real mp4 of the given length: test picture and a tone, a key frame every second. */
	private static File clip(int seconds) throws Exception {
		// Clips are cached by length, so each length is made with ffmpeg once and reused.
		if (clips == null) {
			clips = Files.createTempDirectory("clips").toFile();
		}
		File f = new File(clips, seconds + ".mp4");
		if (!f.exists()) {
			// Test-pattern picture at 25 frames a second plus a sine tone; -g 25 with
			// -sc_threshold 0 puts a key frame on every 25th frame, one a second, which the trim
			// assertions rely on.
			run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=320x240:rate=25", "-f", "lavfi",
					"-i", "sine=duration=" + seconds, "-pix_fmt", "yuv420p", "-g", "25", "-sc_threshold", "0", "-shortest", f.getPath());
		}
		return f;
	}

	/** Durations in seconds of the video and the sound stream, as ffprobe measures them. */
	private static double[] durations(String path) throws Exception {
		// ffprobe prints one duration per stream, in file order; the clips have their picture
		// first, so out[0] is the video and out[1] the sound.
		String[] out = run("ffprobe", "-v", "error", "-show_entries", "stream=duration", "-of", "csv=p=0", path).trim().split("\\s+");
		return new double[] {Double.parseDouble(out[0]), Double.parseDouble(out[1])};
	}

	private static String run(String... cmd) throws Exception {
		// stderr is merged into the output and read to its end before waitFor, so the process
		// cannot stall on a full pipe; the output becomes the failure message when the exit code
		// is not 0.
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(out, 0, p.waitFor());
		return out;
	}

	private static void copy(File from, File to) {
		try {
			// Overwrites the target, and turns IOException into AssertionError so the shadow's
			// stop(), which declares no checked exceptions, can call it.
			Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}
}
