/*
 * Tracks activities that callers register with addActivity in a single shared stack.
 * finishActivity removes and finishes one activity or every activity of a class, and AppExit
 * finishes all of them and empties the stack.
 */
package com.pribelio.ebag.parents.util;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Activity 栈管理
 */
public class AppManager {

	private static AppManager instance;

	/**
	 * Holds each added activity until finishActivity or AppExit removes it.
	 */
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static synchronized AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** 移出栈并结束 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			// The isFinishing check avoids calling finish on an activity already closing.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/** 结束该类的所有 Activity */
	public void finishActivity(Class<?> cls) {
		// Loops over a copy because finishActivity removes from activityStack, which would break
		// iteration over the stack itself; matching uses the exact class, so subclasses are not
		// finished.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity.getClass().equals(cls)) {
				finishActivity(activity);
			}
		}
	}

	/** 退出：结束所有 Activity */
	public void AppExit(Context context) {
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Cleared after the loop, since the loop only calls finish and never removes entries.
		activityStack.clear();
	}
}
