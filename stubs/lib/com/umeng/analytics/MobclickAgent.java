// Stand-in for the analytics SDK: every call is a no-op.
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {
	private MobclickAgent() {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void openActivityDurationTrack(boolean track) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}
}
