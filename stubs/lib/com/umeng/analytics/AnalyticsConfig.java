// Stand-in for the analytics SDK: its settings; a no-op here.
package com.umeng.analytics;

public final class AnalyticsConfig {
	private AnalyticsConfig() {
	}

	public static void enableEncrypt(boolean encrypt) {
	}
}
