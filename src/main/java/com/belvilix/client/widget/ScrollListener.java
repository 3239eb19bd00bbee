/*
 * Called only when a snap was requested, per ScrollResetTask.
 */
package com.belvilix.client.widget;

/**
 * Told by CustomHsrcollView once a scroll released by the finger has come to rest.
 */
public interface ScrollListener {
	void onScrollDetected();
}
