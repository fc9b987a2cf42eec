/*
 * Keeps one process-wide stack of activities, so any code can reach the most recently added
 * activity or finish them all. The stack is created lazily on the first addActivity call, so that
 * call must come before getLastActivity.
 */
package com.ralrimex.util;

import android.app.Activity;

import java.util.Stack;

/**
 * 애플리케이션 액티비티 컨트롤러 관리 클래스
 */
public class ActivityManager {
	private static ActivityManager mInstance;
	private Stack<Activity> mActivityStack;

	private ActivityManager() {

	}

	public static ActivityManager getInstance() {
		if (mInstance == null) {
			mInstance = new ActivityManager();
		}

		return mInstance;
	}

	/**
	 * 액티비티 스택에 액티비티 추가
	 */
	public void addActivity(Activity _Activity) {
		if (mActivityStack == null) {
			mActivityStack = new Stack<Activity>();
		}
		mActivityStack.add(_Activity);
	}

	/**
	 * 가장 최근에 불린 액티비티 가져오기
	 */
	public Activity getLastActivity() {
		// Throws if the stack is still null or is empty, so callers must check first.
		return mActivityStack.lastElement();
	}

	/**
	 * 액티비티 스택에서 액티비티 삭제
	 */
	public void removeActivity(Activity _Activity) {
		if (mActivityStack != null && mActivityStack.size() > 0) {
			if (_Activity != null) {
				_Activity.finish();
				mActivityStack.remove(_Activity);
			}
		}
	}

	/**
	 * 모든 액티비티 삭제
	 */
	public void exit() {
		if (mActivityStack != null) {
			// Each pass hands the top element to removeActivity, which finishes it and shrinks the
			// stack, so activities close from newest to oldest.
			while (mActivityStack.size() > 0) {
				Activity _Activity = getLastActivity();
				if (_Activity != null) {
					removeActivity(_Activity);
				}
			}
		}
	}
}
