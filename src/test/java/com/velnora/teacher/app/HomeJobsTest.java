/*
 * Exercises the home banner, the topic and review-course lists with sorting, paging and search,
 * the search history, and the three tabs of a topic's detail (detail with downloads, catalogue,
 * comments), including behaviour after the screen is re-created. Before the class runs, moreTopics
 * writes an enlarged copy of stubs/seed.json to a temp file and points stubserver.seed at it, and
 * plainSeed clears that property afterwards. Navigation goes through openMenu, openTopic and
 * openSearch. Rows are read by their visible position through row and tapRow, so list assertions
 * need the rows laid out, which openMenu and sortBy wait for.
 */
package com.velnora.teacher.app;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velnora.teacher.app.db.AppCache;
import com.velnora.teacher.app.model.SearchHistory;
import com.velnora.teacher.app.model.courses.CoursesTopicsModel;
import com.velnora.teacher.app.model.courses.SearchModel;
import com.velnora.teacher.app.model.courses.VideoPlayModel;
import com.velnora.teacher.app.module.home.course.ReciteVideoActivity;
import com.velnora.teacher.app.module.home.teacher.TeacherCenterActivity;
import com.velnora.teacher.app.module.home.topics.CatalogFragment;
import com.velnora.teacher.app.module.home.topics.CommentFragment;
import com.velnora.teacher.app.module.home.topics.DetailFragment;
import com.velnora.teacher.app.module.home.topics.TopicsDetailActivity;
import com.velnora.teacher.app.module.search.SearchHistoryFragment;
import com.velnora.teacher.app.module.search.SearchTopicsActivity;
import com.velnora.teacher.app.module.search.SearchTopicsFragment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.melvetor.danmaku.activity.VideoPlayActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class HomeJobsTest extends JobTest {

	/** The seed plus 42 older topics, so that the topic list has three pages (20, 20, 5). */
	@BeforeClass
	public static void moreTopics() throws Exception {
		// Starts from the seed file as it is, so every seed record stays and only topics are
		// added.
		JSONObject db = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/seed.json")), UTF_8));
		// k runs from 10 to 51, which adds the 42 topics. They share one older creation time and a
		// price of 10, and none is flagged as down.
		for (int k = 10; k < 52; k++) {
			db.getJSONArray("topics").add(new JSONObject().fluentPut("id", k).fluentPut("teacherId", "2").fluentPut("courseTitle", "练习曲 " + k)
					.fluentPut("coursePrice", 10).fluentPut("isDown", false).fluentPut("created_at", "2023-01-01 09:00:00"));
		}
		Path seed = Files.createTempFile("seed", ".json");
		// The file stays for the whole class and is removed when the JVM exits, not after each
		// test.
		seed.toFile().deleteOnExit();
		Files.write(seed, db.toJSONString().getBytes(UTF_8));
		// Every test in this class then sees the enlarged seed, not only listPagingRules.
		System.setProperty("stubserver.seed", seed.toString());
	}

	@AfterClass
	public static void plainSeed() {
		// Cleared so that later test classes get the plain seed again.
		System.clearProperty("stubserver.seed");
	}

	@Test
	public void j08_openBanner() {
		login();
		Activity main = startApp();
		ViewGroup header = main.findViewById(R.id.ll_header_adt);
		// The banner pager is added to the header only once its data has loaded, so the first
		// child is taken only after the wait.
		waitFor("the banner", () -> header.getChildCount() > 0);
		ViewPager pager = (ViewPager) header.getChildAt(0);
		tapBanner(pager, 0);
		Activity teacher = next(main);
		assertTrue(teacher instanceof TeacherCenterActivity);
		waitFor("the teacher page", () -> visibleTexts(teacher.getWindow().getDecorView()).contains("星海琴行"));
		// tapBanner checks which page is current, so after the clock moves 3000 ms the banner must
		// have moved on by one page.
		advance(3000);
		tapBanner(pager, 1);
		Activity topic = next(main);
		assertTrue(topic instanceof TopicsDetailActivity);
		waitFor("the topic", () -> visibleTexts(topic.getWindow().getDecorView()).contains("从坐姿、手型到简单乐曲，零基础入门。"));
		advance(3000);
		tapBanner(pager, 2);
		Activity course = next(main);
		assertTrue(course instanceof ReciteVideoActivity);
		waitFor("the review course", () -> visibleTexts(course.getWindow().getDecorView()).contains("莫扎特 K.545 第一乐章"));
		advance(3000);
		tapBanner(pager, 3);
		// The fourth banner has no target and only shows this toast.
		assertEquals("暂无跳转", lastToast());
	}

	/** Taps the page the banner shows now, which must be the given one. */
	private static void tapBanner(ViewPager pager, int page) {
		// Fails at once if the banner is not on the expected page, rather than tapping some other
		// page.
		assertEquals(page, pager.getCurrentItem());
		for (int i = 0; i < pager.getChildCount(); i++) {
			View v = pager.getChildAt(i);
			// The pager lays its pages side by side, so page n starts at n times the pager's
			// width; with a width of 320, page 2 has its left edge at 640.
			if (v.getLeft() == page * pager.getWidth()) {
				v.findViewById(R.id.ivAdvertise).performClick();
				return;
			}
		}
		throw new AssertionError("banner page " + page + " not shown");
	}

	@Test
	public void j09_browseTopicsSorted() {
		login();
		Activity list = openMenu(R.id.user_special_menu);
		ListView lv = list.findViewById(R.id.list_view);
		// Each row is read as its visible texts in layout order: title, teacher, price, and number
		// of learners.
		assertEquals(List.of("钢琴入门基础", "王琳", "免费", "2人已学"), row(lv, 0));
		assertEquals(List.of("车尔尼599精讲", "王琳", "￥99", "1人已学"), row(lv, 1));
		// tv_sort_02 is the sort whose label reads "最新排序"; after it, topic 3 comes first.
		sortBy(list, R.id.tv_sort_02);
		assertEquals("最新排序", ((TextView) list.findViewById(R.id.tv_sort_select)).getText().toString());
		assertEquals("肖邦夜曲赏析", row(lv, 0).get(0));
		assertEquals("车尔尼599精讲", row(lv, 1).get(0));
		tapRow(lv, 0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(TopicsDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail screen gets the topic's id and title as string extras.
		assertEquals("3", detail.getStringExtra("topics_id"));
		assertEquals("肖邦夜曲赏析", detail.getStringExtra("topics_title"));
	}

	@Test
	public void j10_browseReviewCoursesSorted() {
		login();
		Activity list = openMenu(R.id.user_comment_menu);
		ListView lv = list.findViewById(R.id.list_view);
		assertEquals("莫扎特 K.545 第一乐章", row(lv, 0).get(0));
		sortBy(list, R.id.tv_sort_02);
		assertEquals("汤普森 简易教程 第二册", row(lv, 0).get(0));
		assertEquals("莫扎特 K.545 第一乐章", row(lv, 1).get(0));
		// Under this sort, row 1 is review course 4.
		tapRow(lv, 1);
		Intent course = shadowOf(list).getNextStartedActivity();
		assertEquals(ReciteVideoActivity.class.getName(), course.getComponent().getClassName());
		assertEquals("4", course.getStringExtra("id"));
	}

	@Test
	public void j11_searchTopics() {
		login();
		Activity search = openSearch(openMenu(R.id.user_special_menu), R.id.edit_topics_name, "李岩");
		ListView lv = search.findViewById(R.id.list_view);
		assertEquals(List.of("肖邦夜曲赏析", "李岩", "￥199", "1人已学"), row(lv, 0));
		tapRow(lv, 0);
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(TopicsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("3", detail.getStringExtra("topics_id"));
		// The cancel button finishes the search screen.
		search.findViewById(R.id.tv_cancel_search).performClick();
		assertTrue(search.isFinishing());
	}

	@Test
	public void j11_deletedHistoryStaysGone() {
		// Seeds the history cache with two entries under the key cache_00 before the fragment
		// reads it.
		AppCache.putObj("cache_00", new ArrayList<>(List.of(new SearchHistory(0, "李岩"), new SearchHistory(0, "王琳"))));
		SearchHistoryFragment history = SearchHistoryFragment.newInstance(0);
		// The fragment is added on its own into a bare SearchTopicsActivity, with no list or
		// login, and commitNow makes its view exist before the next line.
		start(SearchTopicsActivity.class, null).getSupportFragmentManager().beginTransaction().add(android.R.id.content, history).commitNow();
		ListView lv = history.getView().findViewById(R.id.searchhistorylist);
		waitFor("the history", () -> lv.getCount() == 2);
		// Deletes the first entry, then adds a new term. The deleted entry must not reappear: the
		// list ends with the remaining entry first and the new term last, two in all.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.history_delete).performClick();
		history.addSearchContent("巴赫");
		waitFor("the new term", () -> "巴赫".equals(((SearchHistory) lv.getItemAtPosition(lv.getCount() - 1)).txt));
		assertEquals("王琳", ((SearchHistory) lv.getItemAtPosition(0)).txt);
		assertEquals(2, lv.getCount());
	}

	@Test
	public void j11_newSearchStartsAtFirstPage() {
		SearchTopicsActivity search = start(SearchTopicsActivity.class, null);
		SearchTopicsFragment topics = SearchTopicsFragment.newInstance();
		search.getSupportFragmentManager().beginTransaction().add(android.R.id.content, topics).commitNow();
		ListView lv = topics.getView().findViewById(R.id.list_view);
		// A search is triggered the way the app does it, by a broadcast with the term and type 0.
		// A full first page holds 20 rows.
		search.sendBroadcast(new Intent(AppConfig.Search_Info_Action).putExtra("content", "李岩").putExtra("type", 0));
		waitFor("the first page", () -> lv.getCount() == 20);
		// Scrolling to the last row gets the list to its end before the second search.
		lv.setSelection(19);
		waitFor("the end of the list", () -> lv.getLastVisiblePosition() == 19);
		search.sendBroadcast(new Intent(AppConfig.Search_Info_Action).putExtra("content", "王琳").putExtra("type", 0));
		// The second search must replace the rows and start over at page 1, giving its own 2
		// results rather than a page 2 appended to the 20 old ones.
		waitFor("the new results", () -> lv.getCount() != 20);
		assertEquals("钢琴入门基础", ((SearchModel) lv.getItemAtPosition(0)).getTitle());
		assertEquals(2, lv.getCount());
	}

	@Test
	public void j12_searchReviewCourses() {
		login();
		Activity search = openSearch(openMenu(R.id.user_comment_menu), R.id.edit_comment_name, "莫扎特");
		ListView lv = search.findViewById(R.id.list_view);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("莫扎特 K.545 第一乐章", row(lv, 0).get(0));
		tapRow(lv, 0);
		Intent course = shadowOf(search).getNextStartedActivity();
		assertEquals(ReciteVideoActivity.class.getName(), course.getComponent().getClassName());
		assertEquals("4", course.getStringExtra("id"));
	}

	@Test
	public void j13_readTopicDetail() {
		AppCompatActivity detail = openTopic();
		assertEquals("钢琴入门基础", ((TextView) detail.findViewById(R.id.tv_show_title)).getText().toString());
		List<String> texts = visibleTexts(tab(detail, DetailFragment.class));
		// The tab's text list is the assertion message, so a failure shows what was on the page.
		assertTrue(texts.toString(), texts.containsAll(List.of("王琳", "星海琴行", "从坐姿、手型到简单乐曲，零基础入门。", "每周更新两节。")));
		// The avatar opens the teacher centre with teacher_id "1".
		tab(detail, DetailFragment.class).findViewById(R.id.iv_avatar).performClick();
		Intent teacher = shadowOf(detail).getNextStartedActivity();
		assertEquals(TeacherCenterActivity.class.getName(), teacher.getComponent().getClassName());
		assertEquals("1", teacher.getStringExtra("teacher_id"));
	}

	@Test
	public void j14_downloadAndOpenMaterial() throws Exception {
		AppCompatActivity detail = openTopic();
		View page = tab(detail, DetailFragment.class);
		waitFor("the materials", () -> visibleTexts(page).contains("入门练习曲谱.txt"));
		TextView progress = page.findViewById(R.id.tv_download_progress);
		assertEquals("未下载", progress.getText().toString());
		page.findViewById(R.id.view_item_download).performClick();
		// peekNextStartedActivity leaves the intent queued, so the next line can still take it;
		// the wait needs both the label and the started viewer.
		waitFor("the download", () -> "已下载".contentEquals(progress.getText()) && shadowOf(detail).peekNextStartedActivity() != null);
		Intent view = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("text/plain", view.getType());
		assertEquals("file", view.getData().getScheme());
		// The viewer gets a file URI to the downloaded text, whose content is read back from disk.
		assertTrue(new String(Files.readAllBytes(Paths.get(view.getData().getPath())), UTF_8).startsWith("入门练习："));
		// A second tap on a downloaded item must open the same file again.
		page.findViewById(R.id.view_item_download).performClick();
		assertEquals(view.getData(), shadowOf(detail).getNextStartedActivity().getData());
	}

	@Test
	public void j15_watchSectionVideo() {
		AppCompatActivity detail = openTopic();
		((TabLayout) detail.findViewById(R.id.tab_layout)).getTabAt(1).select();
		View page = tab(detail, CatalogFragment.class);
		waitFor("the catalogue", () -> visibleTexts(page).contains("坐姿与手型"));
		List<String> texts = visibleTexts(page);
		// Chapters and sections come in a flat list of texts, with only the first section marked
		// "试看".
		assertEquals(texts.toString(), List.of("第一章 认识钢琴", "01", "坐姿与手型", "试看", "02", "中央C与五指位置", "第二章 第一首乐曲", "01", "小星星"), texts);
		// findViewById gives the first rl_item_subcatalog in the page, the first section, which
		// plays res-101-h.
		page.findViewById(R.id.rl_item_subcatalog).performClick();
		Intent play = shadowOf(detail).getNextStartedActivity();
		assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("专题视频", play.getStringExtra("title"));
		assertEquals("res-101-h", ((VideoPlayModel) play.getSerializableExtra("playModel")).getCourseHighPath());
	}

	@Test
	public void j15_detailAndCatalogAfterRecreation() {
		// The same checks as j13 and j15, but run on the instance that replaces the screen after
		// recreate.
		AppCompatActivity detail = recreate(openTopic());
		waitFor("the detail", () -> visibleTexts(tab(detail, DetailFragment.class)).contains("星海琴行"));
		((TabLayout) detail.findViewById(R.id.tab_layout)).getTabAt(1).select();
		View page = tab(detail, CatalogFragment.class);
		waitFor("the catalogue", () -> visibleTexts(page).contains("坐姿与手型"));
		page.findViewById(R.id.rl_item_subcatalog).performClick();
		assertEquals("res-101-h", ((VideoPlayModel) shadowOf(detail).getNextStartedActivity().getSerializableExtra("playModel")).getCourseHighPath());
	}

	@Test
	public void j16_discussTopic() {
		AppCompatActivity detail = openTopic();
		((TabLayout) detail.findViewById(R.id.tab_layout)).getTabAt(2).select();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_bottom_container).getVisibility());
		RecyclerView rv = tab(detail, CommentFragment.class).findViewById(R.id.recycleView);
		// Two seed comments, the newest first: a teacher's reply at index 0, then the student's
		// comment.
		waitFor("the comments", () -> rv.getChildCount() == 2);
		assertEquals(List.of("王琳", "0", "@张小明：谢谢，坚持每天练习。", "2024-04-01 13:00:00"), visibleTexts(rv.getChildAt(0)));
		View student = rv.getChildAt(1);
		assertEquals(List.of("张小明", "2", "讲得很清楚，适合入门。", "2024-04-01 12:00:00", "回复"), visibleTexts(student));
		student.findViewById(R.id.tv_like_num).performClick();
		// After the like, the student's row at index 1 is read again, because the adapter rebinds
		// its views.
		waitFor("the like", () -> ShadowToast.showedToast("点赞成功") && "3".contentEquals(((TextView) rv.getChildAt(1).findViewById(R.id.tv_like_num)).getText()));
		rv.getChildAt(1).findViewById(R.id.tv_user_reply).performClick();
		EditText edit = detail.findViewById(R.id.edit_comment_content);
		// The reply button fills the box with the commenter's handle and a space, which differs
		// from the name shown in the posted message.
		assertEquals("@13900000001 ", edit.getText().toString());
		edit.append("多练音阶");
		detail.findViewById(R.id.btn_send_comment).performClick();
		waitFor("the reply", () -> ShadowToast.showedToast("评论成功") && rv.getChildCount() == 3);
		assertEquals("", edit.getText().toString());
		// The new reply is inserted at the top, index 0.
		View reply = rv.getChildAt(0);
		assertEquals("@张小明：多练音阶", ((TextView) reply.findViewById(R.id.tv_comment_message)).getText().toString());
		reply.findViewById(R.id.iv_comment_delete).performClick();
		// Confirms deletion in the dialog by text, after which the list must return to two items
		// with the old reply on top.
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		waitFor("the delete", () -> ShadowToast.showedToast("删除成功") && rv.getChildCount() == 2);
		assertEquals("@张小明：谢谢，坚持每天练习。", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_comment_message)).getText().toString());
	}

	/** Native graphics, so that the mention's image span is drawn as on a device. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void j16_replyKeepsTheDraft() {
		AppCompatActivity detail = openTopic();
		((TabLayout) detail.findViewById(R.id.tab_layout)).getTabAt(2).select();
		RecyclerView rv = tab(detail, CommentFragment.class).findViewById(R.id.recycleView);
		waitFor("the comments", () -> rv.getChildCount() == 2);
		EditText edit = detail.findViewById(R.id.edit_comment_content);
		// A draft typed before the reply tap, with the cursor at its end.
		edit.setText("多练音阶");
		edit.setSelection(edit.length());
		rv.getChildAt(1).findViewById(R.id.tv_user_reply).performClick();
		// The mention is inserted at the cursor, after the draft, rather than replacing it.
		assertEquals("多练音阶@13900000001 ", edit.getText().toString());
		detail.findViewById(R.id.btn_send_comment).performClick();
		waitFor("the reply", () -> rv.getChildCount() == 3);
		assertEquals("@张小明：多练音阶", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_comment_message)).getText().toString());
	}

	@Test
	public void j16_likeAfterRecreation() {
		AppCompatActivity detail = recreate(openTopic());
		((TabLayout) detail.findViewById(R.id.tab_layout)).getTabAt(2).select();
		RecyclerView rv = tab(detail, CommentFragment.class).findViewById(R.id.recycleView);
		waitFor("the comments", () -> rv.getChildCount() == 2);
		rv.getChildAt(1).findViewById(R.id.tv_like_num).performClick();
		// The like must still work on the re-created screen.
		waitFor("the like", () -> ShadowToast.showedToast("点赞成功") && "3".contentEquals(((TextView) rv.getChildAt(1).findViewById(R.id.tv_like_num)).getText()));
	}

	/** A second topic opened on top must not take over the first one's comment box or topic id. */
	@Test
	public void j16_commentOnFirstTopicAfterSecond() {
		AppCompatActivity first = openTopic();
		AppCompatActivity second = start(TopicsDetailActivity.class,
				new Intent(first, TopicsDetailActivity.class).putExtra("topics_id", "2").putExtra("topics_title", "车尔尼599精讲"));
		// The first detail is used only after the second one has loaded, so both screens are set
		// up when the comment is sent.
		waitFor("the second detail", () -> visibleTexts(tab(second, DetailFragment.class)).contains("建议配合曲谱练习。"));
		((TabLayout) first.findViewById(R.id.tab_layout)).getTabAt(2).select();
		assertEquals(View.VISIBLE, first.findViewById(R.id.rl_bottom_container).getVisibility());
		((EditText) first.findViewById(R.id.edit_comment_content)).setText("好课");
		first.findViewById(R.id.btn_send_comment).performClick();
		waitFor("the comment", () -> ShadowToast.showedToast("评论成功"));
		List<Object> comments = server().store().getJSONArray("comments");
		// The newest stored comment must belong to topic 1, the screen it was typed on.
		assertEquals("1", ((JSONObject) comments.get(comments.size() - 1)).getString("courseId"));
	}

	/** BaseListActivity: later pages append, page 1 replaces, no rows show 暂无数据. */
	@Test
	public void listPagingRules() {
		login();
		Activity list = openMenu(R.id.user_special_menu);
		ListView lv = list.findViewById(R.id.list_view);
		// A page holds 20 rows, so the first load stops at 20 of the 45 topics.
		assertEquals(20, lv.getCount());
		// Each pass shows the last row to make the list load the next page; 20 becomes 40, then
		// the last page of 5 gives 45.
		for (int rows : new int[] {40, 45}) {
			lv.setSelection(lv.getCount() - 1);
			waitFor(rows + " rows", () -> lv.getCount() == rows);
		}
		// Later pages are appended behind earlier ones, so position 20 holds the first row of page
		// 2.
		assertEquals("练习曲 27", ((CoursesTopicsModel) lv.getItemAtPosition(20)).getCourseTitle());
		assertEquals("练习曲 51", ((CoursesTopicsModel) lv.getItemAtPosition(44)).getCourseTitle());
		// back at the top, so that the end of the re-sorted first page is not in view
		lv.setSelection(0);
		sortBy(list, R.id.tv_sort_02);
		// A new sort loads page 1 again and replaces all 45 rows with 20.
		assertEquals(20, lv.getCount());
		assertEquals("肖邦夜曲赏析", ((CoursesTopicsModel) lv.getItemAtPosition(0)).getCourseTitle());
		Activity search = openSearch(list, R.id.edit_topics_name, "巴赫");
		assertEquals(0, ((ListView) search.findViewById(R.id.list_view)).getCount());
		// A search with no hits leaves the list empty, and the loading layout shows just this
		// text.
		assertEquals(List.of("暂无数据"), visibleTexts(search.findViewById(R.id.loading_layout)));
	}

	/** Main → 专题课程 → the first topic (钢琴入门基础), its detail loaded. */
	private AppCompatActivity openTopic() {
		login();
		Activity list = openMenu(R.id.user_special_menu);
		tapRow(list.findViewById(R.id.list_view), 0);
		// The detail screen is only returned once the teacher's name appears in the detail tab.
		AppCompatActivity detail = (AppCompatActivity) next(list);
		waitFor("the detail", () -> visibleTexts(tab(detail, DetailFragment.class)).contains("星海琴行"));
		return detail;
	}

	/** Re-creates the screen as Android does after a rotation, and returns the new instance. */
	private static AppCompatActivity recreate(AppCompatActivity a) {
		// The controller is read through reflection before recreate, because recreate replaces the
		// instance it manages and get then returns the new one.
		ActivityController<?> c = ReflectionHelpers.getField(shadowOf(a), "controller");
		a.recreate();
		advance(0);
		return (AppCompatActivity) c.get();
	}

	private static View tab(AppCompatActivity a, Class<? extends Fragment> page) {
		// Returns the view of the first fragment of that class in the support fragment manager,
		// and fails if none is attached.
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (page.isInstance(f)) {
				return f.getView();
			}
		}
		throw new AssertionError(page.getSimpleName() + " not shown");
	}

	private static boolean clickText(View v, String text) {
		// contentEquals compares the CharSequence itself, so styled text matches without building
		// a String.
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v.performClick();
		}
		// The loop stops at the first view whose click returned true. A view that is not a
		// ViewGroup ends the loop at once.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (clickText(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	private Activity openMenu(int menu) {
		Activity main = startApp();
		main.findViewById(menu).performClick();
		Activity list = next(main);
		ListView lv = list.findViewById(R.id.list_view);
		// Waits for laid-out rows, not just adapter data, because row and tapRow read child views.
		waitFor("the list", () -> lv.getChildCount() > 0);
		return list;
	}

	private Activity openSearch(Activity list, int field, String text) {
		ViewGroup header = list.findViewById(R.id.header);
		// Opens the search screen through the header's fourth child.
		header.getChildAt(3).performClick();
		Activity search = next(list);
		EditText edit = search.findViewById(field);
		edit.setText(text);
		// Enter is sent as a full press, down then up, in the field to start the search.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		ListView lv = search.findViewById(R.id.list_view);
		// && binds before ||, so the wait ends when rows appear, or when the loading layout is
		// visible and shows the empty text.
		waitFor("the results", () -> lv.getChildCount() > 0 || search.findViewById(R.id.loading_layout).getVisibility() == View.VISIBLE
				&& visibleTexts(search.findViewById(R.id.loading_layout)).contains("暂无数据"));
		return search;
	}

	private static void sortBy(Activity list, int item) {
		list.findViewById(R.id.rl_sort_select).performClick();
		// The sort choices sit in a popup window, reached through the application's shadow as its
		// latest popup.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
		ListView lv = list.findViewById(R.id.list_view);
		waitFor("the sorted list", () -> {
			// Each check moves the clock on 20 ms. It ends when loading is hidden, rows exist and
			// no layout is pending, so the rows read next are the sorted ones.
			advance(20);
			return list.findViewById(R.id.loading_layout).getVisibility() == View.GONE && lv.getChildCount() > 0 && !lv.isLayoutRequested();
		});
	}

	private static List<String> row(ListView lv, int position) {
		// A ListView only keeps children for visible rows, so the position is made relative to the
		// first visible one; with position 21 and row 18 first on screen, child 3 is read.
		return visibleTexts(lv.getChildAt(position - lv.getFirstVisiblePosition()));
	}

	private static void tapRow(ListView lv, int position) {
		// The row's position is passed as the id too, as the item listeners expect.
		lv.performItemClick(lv.getChildAt(position - lv.getFirstVisiblePosition()), position, position);
	}
}
