/*
 * Keeps only the view reference, so scrollToToday runs against the view's state at the moment the
 * task fires.
 */
package com.belvilix.client.widget;

/**
 * Delayed task that moves its view to the current period through scrollToToday.
 */
final class ScrollToTodayTask implements Runnable {
    private VisitorTrendView view;

    ScrollToTodayTask(VisitorTrendView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        view.scrollToToday();
    }
}
