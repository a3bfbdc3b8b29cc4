/*
 * Registers each activity with AppManager in onCreate and hands it back in onDestroy; the
 * toolbar's home button finishes the activity.
 */
package com.wbteam.mayi.design.base;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.velnora.teacher.app.R;
import com.wbteam.mayi.base.AppManager;

/**
 * Sets the getLayoutId() layout, whose R.id.toolbar becomes the action bar, then calls
 * initActionBar and init in that order.
 */
public abstract class BaseAppCompatActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(getLayoutId());
		// The layout must hold a Toolbar with R.id.toolbar: initActionBar uses getSupportActionBar
		// without a null check.
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		initActionBar(toolbar);
		// init runs after the action bar is set, so subclasses can use it there.
		init(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		AppManager.getInstance().finishActivity(this);
		super.onDestroy();
	}

	protected abstract int getLayoutId();

	protected boolean hasBackButton() {
		return false;
	}

	/**
	 * Layout shown inside the toolbar, or 0 for none.
	 */
	protected int getActionBarCustomView() {
		return 0;
	}

	protected void initActionBar(Toolbar toolbar) {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(hasBackButton());
		// A nonzero layout id hides the title and shows that layout in its place.
		if (getActionBarCustomView() != 0) {
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setCustomView(getActionBarCustomView());
		}
	}

	protected void init(Bundle savedInstanceState) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// android.R.id.home is the up arrow that hasBackButton shows.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
