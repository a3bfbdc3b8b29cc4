package com.velnora.teacher.app.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.velnora.teacher.app.model.SimpleBackPage;
import com.wbteam.mayi.base.AppManager;

/**
 * Hosts one SimpleBackPage, chosen by its value, as a full-screen fragment. Every page draws its
 * own header with a back button, so this activity adds no view of its own.
 */
public class SimpleBackActivity extends FragmentActivity {
	public static final String BUNDLE_KEY_PAGE = "BUNDLE_KEY_PAGE";
	public static final String BUNDLE_KEY_ARGS = "BUNDLE_KEY_ARGS";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with finishActivity in onDestroy, as in MainActivity.
		AppManager.getInstance().addActivity(this);
		// After a recreation the fragment manager restores the page itself.
		if (savedInstanceState == null) {
			SimpleBackPage page = SimpleBackPage.getPageByValue(getIntent().getIntExtra(BUNDLE_KEY_PAGE, -1));
			if (page == null) {
				finish();
				return;
			}
			try {
				Fragment fragment = (Fragment) page.getClz().newInstance();
				// The caller's bundle becomes the page's arguments as it is (null when none was given).
				fragment.setArguments(getIntent().getBundleExtra(BUNDLE_KEY_ARGS));
				getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
			} catch (Exception e) {
				e.printStackTrace();
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getInstance().finishActivity(this);
	}
}
