package com.wbteam.mayi.base;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Keeps the open activities, so they can all be closed at once.
 */
public class AppManager {

	private static AppManager instance;

	private final Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	public static synchronized AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * Forgets the activity and finishes it if it is not finishing or destroyed already (called
	 * from onDestroy, it must not finish a screen that is only being recreated).
	 */
	public void finishActivity(Activity activity) {
		activityStack.remove(activity);
		if (!activity.isFinishing() && !activity.isDestroyed()) {
			activity.finish();
		}
	}

	/**
	 * Closes every tracked activity; the process keeps running.
	 */
	public void exitSelf(Context context) {
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}

	/**
	 * Closes every tracked activity and ends the process.
	 */
	public void appExit(Context context) {
		exitSelf(context);
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
