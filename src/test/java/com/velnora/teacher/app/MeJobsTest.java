package com.velnora.teacher.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

public class MeJobsTest extends JobTest {

	/** Logs in, starts the app and opens the third tab ("我的"). */
	private Activity meTab() {
		login();
		Activity main = startApp();
		((ViewGroup) main.findViewById(R.id.tab_widget)).getChildAt(2).performClick();
		waitFor("the profile", () -> main.findViewById(R.id.tv_unred_num) != null
				&& "5".equals(text(main, R.id.tv_unred_num)));
		return main;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void j36_profileSummary() {
		Activity main = meTab();
		System.out.println(visibleTexts(main.getWindow().getDecorView()));
		assertEquals("王琳", text(main, R.id.tv_user_name));
		assertEquals("邀请码：T10001", text(main, R.id.tv_yaoqingma));
		assertEquals("1", text(main, R.id.tv_accept_count));
		assertEquals("2", text(main, R.id.tv_medal_count));
		assertTrue(visibleTexts(main.getWindow().getDecorView()).contains("我的消息"));
	}
}
