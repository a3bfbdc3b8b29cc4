package com.velnora.teacher.app;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.velnora.teacher.app.model.courses.VideoPlayModel;
import com.velnora.teacher.app.module.home.course.ReciteVideoActivity;
import com.velnora.teacher.app.module.home.teacher.TeacherCenterActivity;
import com.velnora.teacher.app.module.home.topics.CatalogFragment;
import com.velnora.teacher.app.module.home.topics.CommentFragment;
import com.velnora.teacher.app.module.home.topics.DetailFragment;
import com.velnora.teacher.app.module.home.topics.TopicsDetailActivity;
import com.velnora.teacher.app.module.search.SearchCommentActivity;
import com.velnora.teacher.app.module.search.SearchTopicsActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.melvetor.danmaku.activity.VideoPlayActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

public class HomeJobsTest extends JobTest {

	/** The seed plus 42 older topics, so that the topic list has three pages (20, 20, 5). */
	@BeforeClass
	public static void moreTopics() throws Exception {
		JSONObject db = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/seed.json")), UTF_8));
		for (int k = 10; k < 52; k++) {
			db.getJSONArray("topics").add(new JSONObject().fluentPut("id", k).fluentPut("teacherId", "2").fluentPut("courseTitle", "练习曲 " + k)
					.fluentPut("coursePrice", 10).fluentPut("isDown", false).fluentPut("created_at", "2023-01-01 09:00:00"));
		}
		Path seed = Files.createTempFile("seed", ".json");
		seed.toFile().deleteOnExit();
		Files.write(seed, db.toJSONString().getBytes(UTF_8));
		System.setProperty("stubserver.seed", seed.toString());
	}

	@AfterClass
	public static void plainSeed() {
		System.clearProperty("stubserver.seed");
	}

	@Test
	public void j08_openBanner() {
		login();
		Activity main = startApp();
		ViewGroup header = main.findViewById(R.id.ll_header_adt);
		waitFor("the banner", () -> header.getChildCount() > 0);
		ViewPager pager = (ViewPager) header.getChildAt(0);
		tapBanner(pager, 0);
		Activity teacher = next(main);
		assertTrue(teacher instanceof TeacherCenterActivity);
		waitFor("the teacher page", () -> visibleTexts(teacher.getWindow().getDecorView()).contains("星海琴行"));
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
		assertEquals("暂无跳转", lastToast());
	}

	/** Taps the page the banner shows now, which must be the given one. */
	private static void tapBanner(ViewPager pager, int page) {
		assertEquals(page, pager.getCurrentItem());
		for (int i = 0; i < pager.getChildCount(); i++) {
			View v = pager.getChildAt(i);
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
		assertEquals(List.of("钢琴入门基础", "王琳", "免费", "2人已学"), row(lv, 0));
		assertEquals(List.of("车尔尼599精讲", "王琳", "￥99", "1人已学"), row(lv, 1));
		sortBy(list, R.id.tv_sort_02);
		assertEquals("最新排序", ((TextView) list.findViewById(R.id.tv_sort_select)).getText().toString());
		assertEquals("肖邦夜曲赏析", row(lv, 0).get(0));
		assertEquals("车尔尼599精讲", row(lv, 1).get(0));
		tapRow(lv, 0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(TopicsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("3", detail.getStringExtra("topics_id"));
		assertEquals("肖邦夜曲赏析", detail.getStringExtra("topics_title"));
	}

	@Test
	public void j10_browseReviewCoursesSorted() {
		login();
		Activity list = openMenu(R.id.user_comment_menu);
		ListView lv = list.findViewById(R.id.list_view);
		System.out.println("J10 " + row(lv, 0) + row(lv, 1));
		assertEquals("莫扎特 K.545 第一乐章", row(lv, 0).get(0));
		sortBy(list, R.id.tv_sort_02);
		assertEquals("汤普森 简易教程 第二册", row(lv, 0).get(0));
		assertEquals("莫扎特 K.545 第一乐章", row(lv, 1).get(0));
		tapRow(lv, 1);
		Intent course = shadowOf(list).getNextStartedActivity();
		assertEquals(ReciteVideoActivity.class.getName(), course.getComponent().getClassName());
		assertEquals("4", course.getStringExtra("id"));
	}

	@Test
	public void j11_searchTopics() {
		login();
		Activity search = openSearch(R.id.user_special_menu, R.id.edit_topics_name, "李岩");
		ListView lv = search.findViewById(R.id.list_view);
		assertEquals(List.of("肖邦夜曲赏析", "李岩", "￥199", "1人已学"), row(lv, 0));
		tapRow(lv, 0);
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(TopicsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("3", detail.getStringExtra("topics_id"));
		search.findViewById(R.id.tv_cancel_search).performClick();
		assertTrue(search.isFinishing());
	}

	@Test
	public void j12_searchReviewCourses() {
		login();
		Activity search = openSearch(R.id.user_comment_menu, R.id.edit_comment_name, "莫扎特");
		ListView lv = search.findViewById(R.id.list_view);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("莫扎特 K.545 第一乐章", row(lv, 0).get(0));
		tapRow(lv, 0);
		Intent course = shadowOf(search).getNextStartedActivity();
		assertEquals(ReciteVideoActivity.class.getName(), course.getComponent().getClassName());
		assertEquals("4", course.getStringExtra("id"));
	}

	private Activity openMenu(int menu) {
		Activity main = startApp();
		main.findViewById(menu).performClick();
		Activity list = next(main);
		ListView lv = list.findViewById(R.id.list_view);
		waitFor("the list", () -> lv.getChildCount() > 0);
		return list;
	}

	private Activity openSearch(int menu, int field, String text) {
		Activity list = openMenu(menu);
		ViewGroup header = list.findViewById(R.id.header);
		header.getChildAt(3).performClick();
		Activity search = next(list);
		EditText edit = search.findViewById(field);
		edit.setText(text);
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		ListView lv = search.findViewById(R.id.list_view);
		waitFor("the results", () -> lv.getChildCount() > 0 || search.findViewById(R.id.loading_layout).getVisibility() == View.VISIBLE
				&& visibleTexts(search.findViewById(R.id.loading_layout)).contains("暂无数据"));
		return search;
	}

	private static void sortBy(Activity list, int item) {
		list.findViewById(R.id.rl_sort_select).performClick();
		ShadowApplication.getInstance().getLatestPopupWindow().getContentView().findViewById(item).performClick();
		ListView lv = list.findViewById(R.id.list_view);
		waitFor("the sorted list", () -> list.findViewById(R.id.loading_layout).getVisibility() == View.GONE && lv.getChildCount() > 0);
	}

	private static List<String> row(ListView lv, int position) {
		return visibleTexts(lv.getChildAt(position - lv.getFirstVisiblePosition()));
	}

	private static void tapRow(ListView lv, int position) {
		lv.performItemClick(lv.getChildAt(position - lv.getFirstVisiblePosition()), position, position);
	}
}
