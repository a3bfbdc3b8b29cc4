package com.velnora.teacher.app;

import android.app.Activity;
import android.widget.EditText;

import com.velnora.teacher.app.ui.MainActivity;

import org.junit.Test;

/**
 * The app's start on this machine (README): Robolectric hosts the app, the replacement API server
 * runs on 127.0.0.1. Prints the screen that opens after the splash and its visible texts; with
 * -Dlogin=USER:PASSWORD it then logs in on that screen and prints the screen that follows.
 * Left out of the test run (pom.xml); run it with -Dtest=AppStart.
 */
public class AppStart extends JobTest {

	@Test
	public void start() {
		Activity screen = startApp();
		print(screen);
		String login = System.getProperty("login");
		if (login != null && !(screen instanceof MainActivity)) {
			String[] up = login.split(":", 2);
			((EditText) screen.findViewById(R.id.editText_login_username)).setText(up[0]);
			((EditText) screen.findViewById(R.id.editText_login_password)).setText(up[1]);
			screen.findViewById(R.id.button_user_login).performClick();
			final Activity from = screen;
			waitFor("the login answer", () -> from.isFinishing() || lastToast() != null);
			print(from.isFinishing() ? next(from) : from);
		}
	}

	private static void print(Activity screen) {
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		for (String text : visibleTexts(screen.getWindow().getDecorView())) {
			System.out.println("  " + text);
		}
		if (lastToast() != null) {
			System.out.println("Toast: " + lastToast());
		}
	}
}
