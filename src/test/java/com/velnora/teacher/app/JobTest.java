package com.velnora.teacher.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velnora.teacher.app.db.QinshengDB;
import com.velnora.teacher.app.http.QinshengApi;
import com.velnora.teacher.app.model.BizResult;
import com.velnora.teacher.app.model.personal.UserInfo;
import com.velnora.teacher.app.ui.SplashActivity;
import com.wbteam.mayi.http.JsonResponseCallback;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.ApiServer;

/**
 * Runs a job as a user does: the replacement API server on 127.0.0.1 (fresh seed data for each
 * test), the app pointed at it through the proxy setting, screens started as the app starts them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

	/** Seed teacher (stubs/seed.json). */
	protected static final String TEACHER = "13800000001";
	protected static final String PASSWORD = "123456";

	private static int port;
	private ApiServer server;
	private final List<ActivityController<?>> controllers = new ArrayList<>();

	@Before
	public void startServer() throws Exception {
		// Each test is a new start of the app: its database is opened afresh.
		ReflectionHelpers.setStaticField(QinshengDB.class, "dbUtils", null);
		server = ApiServer.start(port);
		port = server.port();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	@After
	public void stopServer() {
		for (ActivityController<?> c : controllers) {
			try {
				c.pause().stop().destroy();
			} catch (RuntimeException ignored) {
				// already finished by the app
			}
		}
		server.stop();
	}

	protected ApiServer server() {
		return server;
	}

	/** Idles the main looper until the condition holds (answers arrive on the main looper). */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	/** Lets the main looper's clock run on, e.g. past the splash delay. */
	protected static void advance(long ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	/** Stores the seed teacher as the login screen does: getUserInfo, then AppContext.doLogin. */
	protected static UserInfo login() {
		final UserInfo[] user = new UserInfo[1];
		QinshengApi.getUserInfo(1, "1", new JsonResponseCallback<BizResult>() {
			@Override
			public void onSuccess(int statusCode, BizResult body) {
				user[0] = JSON.parseObject(body.getData(), UserInfo.class);
				AppContext.doLogin(RuntimeEnvironment.getApplication(), user[0]);
			}

			@Override
			public void onFailure(String errorMsg) {
				fail(errorMsg);
			}
		});
		waitFor("user info", () -> user[0] != null);
		return user[0];
	}

	/** Starts the app from its launcher screen and returns the screen it opens after the delay. */
	protected Activity startApp() {
		Activity splash = start(SplashActivity.class, null);
		advance(2100);
		return next(splash);
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		controllers.add(c);
		return c.get();
	}

	/** Starts the activity that the given one asked for last, as Android would. */
	@SuppressWarnings("unchecked")
	protected Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return start(cls, intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The texts a person sees on the screen, in layout order. */
	protected static List<String> visibleTexts(View root) {
		List<String> out = new ArrayList<>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.length() > 0) {
				out.add(t.toString());
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	/** Taps a visible text as a person would: the nearest clickable view holding it, or its row in a list. */
	protected static void tap(View root, String text) {
		View v = find(root, text);
		assertNotNull("no visible \"" + text + "\"", v);
		for (; v.getParent() instanceof View; v = (View) v.getParent()) {
			if (v.isClickable()) {
				v.performClick();
				return;
			}
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int pos = list.getPositionForView(v);
				list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
				return;
			}
		}
		fail("nothing to tap at \"" + text + "\"");
	}

	private static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/** Brings a screen back to the front, as when the screen above it closes. */
	protected static void resume(Activity a) {
		Instrumentation in = InstrumentationRegistry.getInstrumentation();
		in.callActivityOnPause(a);
		in.callActivityOnResume(a);
		ShadowLooper.idleMainLooper();
	}
}
