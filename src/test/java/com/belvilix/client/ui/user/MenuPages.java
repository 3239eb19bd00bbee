/*
 * Static helpers shared by the menu-page tests. open() reaches the logged-in home screen, clicks a
 * side-menu item and waits until the page fragment is resumed. page() finds that fragment by its
 * class's simple name. answer() runs an API call against a Fixtures.Recorder and waits for its
 * result. broadcast() searches the intents the application has sent, and finger() replays a tap or
 * drag as a series of touch events.
 */
package com.belvilix.client.ui.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.belvilix.client.AppHost;
import com.belvilix.client.Fixtures;
import com.belvilix.client.ui.home.MainActivity;

import org.robolectric.RuntimeEnvironment;

/** What the menu-page tests share: the home screen after a login, its menu pages, fingers. */
public final class MenuPages {

    private MenuPages() {
    }

    public static <T extends Fragment> T open(AppHost host, int menuItem, Class<T> type) throws Exception {
        return open(host, Fixtures.home(host), menuItem, type);
    }

    /** Clicks the menu item and settles while the side menu closes. */
    public static <T extends Fragment> T open(AppHost host, MainActivity main, int menuItem, Class<T> type) {
        main.slidingMenu.findViewById(menuItem).performClick();
        // Waits up to 10 seconds for the page to exist and be resumed; the settle result is not
        // checked, so a missing page only shows up as null later.
        host.settle(() -> page(main, type) != null && page(main, type).isResumed(), 10000);
        host.settle(null, 300);
        return page(main, type);
    }

    public static <T extends Fragment> T page(MainActivity main, Class<T> type) {
        // Pages must be added with their class's simple name as tag; if none is found, the cast of
        // null returns null.
        return type.cast(main.getSupportFragmentManager().findFragmentByTag(type.getSimpleName()));
    }

    public interface Call {
        void send(Fixtures.Recorder r) throws Exception;
    }

    /** What the server answers to the call, through the app's API. */
    public static Object answer(AppHost host, Call call) {
        Fixtures.Recorder r = new Fixtures.Recorder();
        try {
            call.send(r);
        } catch (Exception e) {
            // A checked exception from the call is turned into an AssertionError, so tests fail
            // without having to declare it.
            throw new AssertionError(e);
        }
        // If the recorder is not done within 10 seconds, its result is returned as it stands,
        // possibly null.
        host.settle(r::done, 10000);
        return r.result;
    }

    public static boolean broadcast(String action) {
        Application app = RuntimeEnvironment.getApplication();
        // Searches every broadcast the application has sent so far in this test.
        return shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> action.equals(i.getAction()));
    }

    /** A finger from (x0, y0) to (x1, y1) in the target's frame, played on root; a tap when both are one. */
    public static void finger(AppHost host, View root, View target, float x0, float y0, float x1, float y1) {
        int[] at = new int[2];
        int[] base = new int[2];
        target.getLocationInWindow(at);
        root.getLocationInWindow(base);
        // Offset of the target inside root: adding it turns target-frame coordinates into
        // root-frame ones, since the events are dispatched to root.
        float dx = at[0] - base[0];
        float dy = at[1] - base[1];
        long down = SystemClock.uptimeMillis();
        int steps = x0 == x1 && y0 == y1 ? 1 : 7;
        for (int i = 0; i <= steps; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == steps ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // For a tap, steps is 1: DOWN and UP both get f = 0, so both land at (x0, y0). For a
            // drag, steps is 7: DOWN has f = 0, the MOVEs at i = 1 to 6 have f = i/6, and UP at i
            // = 7 is clamped to f = 1, so UP repeats the end point.
            float f = Math.min(i, steps - 1) / (float) Math.max(steps - 1, 1);
            // All events share one down time and are spaced 16 ms apart.
            MotionEvent e = MotionEvent.obtain(down, down + 16 * i, action, x0 + (x1 - x0) * f + dx, y0 + (y1 - y0) * f + dy, 0);
            root.dispatchTouchEvent(e);
            // Each event goes back to the pool once root has handled it.
            e.recycle();
        }
        host.settle(null, 300);
    }
}
