/*
 * Compares view.scrollX with view.lastPosition: while they differ it records the new value and
 * posts view.snapRunnable 300 ms later, so the view counts as stopped once two checks 300 ms apart
 * agree.
 */
package com.belvilix.client.widget;

/**
 * Checks every 300 ms after a touch release whether the scroll has stopped; then unlocks the view
 * and, if a snap was requested, tells its listener.
 */
final class ScrollResetTask implements Runnable {
	private CustomHsrcollView view;

	ScrollResetTask(CustomHsrcollView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		if (view.scrollX != view.lastPosition) {
			view.lastPosition = view.scrollX;
			view.handler.postDelayed(view.snapRunnable, 300L);
			return;
		}
		// Unlocked first: scrollToPosition does nothing while locked.
		view.scrollLocked = false;
		if (view.snapRequested && view.scrollListener != null) {
			view.scrollListener.onScrollDetected();
		}
	}
}
