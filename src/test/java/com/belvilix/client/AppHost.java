/*
 * Keeps screens as a stack in launch order, and opening one pauses and stops the one below. follow
 * drains Robolectric's queues of started services and activities, builds what belongs to the app,
 * takes finishing screens down and resumes the new top. settle and settleQuiet repeat follow,
 * sleeping briefly and advancing the paused main looper by the real time that passed. A host is
 * built before anything is launched, and close takes everything down.
 */
package com.belvilix.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Plays the Android host for the start and the tests: creates the services the app asks for,
 * builds the activities it starts from their intents, takes finished ones down (handing their
 * results to the screen that asked), and runs the paused main looper in step with real time so
 * that the app's delays, worker threads and HTTP answers arrive.
 */
public final class AppHost {

    /**
     * Holds one live activity, with the intent and request code it was started with and the
     * activity on top at that time, so its result can go back.
     */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        /**
         * -1 when the activity was not started for a result, in which case close hands nothing
         * back.
         */
        final int requestCode;
        final Activity caller;

        Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode, Activity caller) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
            this.caller = caller;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Screen> screens = new ArrayList<Screen>();
    private final List<ServiceController<? extends Service>> services = new ArrayList<ServiceController<? extends Service>>();
    /** Every intent the app started, in order, also those no class of the app answers. */
    public final List<Intent> started = new ArrayList<Intent>();

    public AppHost() {
        // Frames (and so endless animations) advance only with the clock, not on every idle.
        ShadowChoreographer.setPaused(true);
    }

    /** Builds an activity from its intent as Android would, on top of the others. */
    public <T extends Activity> T launch(Class<T> type, Intent intent) {
        if (intent.getComponent() == null) {
            // The class is set only when the intent names no component, so open can resolve it
            // through appClass.
            intent.setClass(app, type);
        }
        return type.cast(open(intent, -1, null));
    }

    /** Starts the app as the launcher does, on top of the others. */
    public Activity launchApp() {
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1, null);
    }

    /** Creates each service the app asked for since the last call. */
    public boolean startServices() {
        boolean any = false;
        Intent intent;
        // Drains the queue and records every intent. Each start with an app class builds a new
        // service, so two starts of one class give two instances.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            started.add(intent);
            Class<? extends Service> type = appClass(intent, Service.class);
            if (type != null) {
                services.add(Robolectric.buildService(type, intent).create().startCommand(0, 0));
                any = true;
            }
        }
        return any;
    }

    /** The newest live (not finishing) activity of that class, or null. */
    public <T extends Activity> T find(Class<T> type) {
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity a = screens.get(i).controller.get();
            if (type.isInstance(a) && !a.isFinishing()) {
                return type.cast(a);
            }
        }
        return null;
    }

    /** The screen on top, or null. */
    public Activity top() {
        return screens.isEmpty() ? null : screens.get(screens.size() - 1).controller.get();
    }

    /** The last started intent whose component is that class, or null. */
    public Intent lastStarted(Class<?> type) {
        for (int i = started.size() - 1; i >= 0; i--) {
            Intent intent = started.get(i);
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * Follows the app (services, started and finished screens) and runs the main looper with
     * its clock in step with real time, until the condition holds or the limit passes.
     */
    public boolean settle(BooleanSupplier until, long limitMillis) {
        long end = System.currentTimeMillis() + limitMillis;
        long last = System.currentTimeMillis();
        while (true) {
            follow();
            // The condition is checked before the limit, so it gets one look even with a limit of
            // 0. A null condition runs until the limit and returns false.
            if (until != null && until.getAsBoolean()) {
                return true;
            }
            long now = System.currentTimeMillis();
            if (now > end) {
                return false;
            }
            sleep(10);
            now = System.currentTimeMillis();
            // The clock moves by the real time spent, sleep included: a pass of 13 ms moves it 13
            // ms, so tasks posted with a delay run when due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
        }
    }

    /** Settles until nothing new has happened for quietMillis, or the limit passes. */
    public void settleQuiet(long quietMillis, long limitMillis) {
        long end = System.currentTimeMillis() + limitMillis;
        // An array, so that the lambda can update it; the condition runs follow itself to see
        // changes.
        long[] lastChange = {System.currentTimeMillis()};
        settle(() -> {
            if (follow()) {
                lastChange[0] = System.currentTimeMillis();
            }
            // Each change restarts the quiet window. With quietMillis 200, a screen opening at 150
            // ms moves the earliest end to 350 ms.
            return System.currentTimeMillis() - lastChange[0] >= quietMillis;
        }, Math.max(0, end - System.currentTimeMillis()));
    }

    /** One step of the host's part; true when a service or screen came or went. */
    public boolean follow() {
        // Running due tasks first lets the starts they make show up in the queues below.
        shadowOf(Looper.getMainLooper()).idle();
        boolean changed = startServices();
        IntentForResult next;
        while ((next = shadowOf(app).getNextStartedActivityForResult()) != null) {
            started.add(next.intent);
            if (appClass(next.intent, Activity.class) != null) {
                // The current top is recorded as the caller, whose result slot receives the
                // answer.
                open(next.intent, next.requestCode, top());
                changed = true;
            }
        }
        Activity top = top();
        // Walking backwards lets screens be removed by index during the loop. Only the top screen
        // was resumed, so only it is paused and stopped first.
        for (int i = screens.size() - 1; i >= 0; i--) {
            Screen s = screens.get(i);
            if (s.controller.get().isFinishing()) {
                screens.remove(i);
                close(s, s.controller.get() == top);
                changed = true;
            }
        }
        // top was taken after new screens opened, so it changes only when screens were removed.
        // The newest survivor, stopped when a screen covered it, is then restarted and resumed.
        if (top != null && top() != null && top() != top) {
            screens.get(screens.size() - 1).controller.restart().resume();
        }
        return changed;
    }

    /** Takes every screen down, then every service. */
    public void close() {
        Activity top = top();
        for (int i = screens.size() - 1; i >= 0; i--) {
            // What a screen sends as it goes reaches the screens below while they still listen;
            // a broadcast queued behind one still running needs the clock to move on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(i < screens.size() - 1 ? 100 : 0));
            // Only the screen on top at the start is paused and stopped before destroy.
            close(screens.get(i), screens.get(i).controller.get() == top);
        }
        screens.clear();
        for (ServiceController<? extends Service> s : services) {
            s.destroy();
        }
        services.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Activity open(Intent intent, int requestCode, Activity caller) {
        Class<? extends Activity> type = appClass(intent, Activity.class);
        if (!screens.isEmpty()) {
            // The covered screen is paused and stopped, as Android does when another screen opens
            // over it.
            screens.get(screens.size() - 1).controller.pause().stop();
        }
        Screen screen = new Screen(Robolectric.buildActivity(type, intent), intent, requestCode, caller);
        screens.add(screen);
        // setup runs create, start, postCreate, resume and visible.
        screen.controller.setup();
        return screen.controller.get();
    }

    /** Destroys the screen (pausing and stopping it first when it is the resumed top). */
    private void close(Screen s, boolean resumed) {
        Activity a = s.controller.get();
        if (resumed) {
            s.controller.pause().stop();
        }
        s.controller.destroy();
        if (s.requestCode >= 0 && s.caller != null) {
            // The result goes back after destroy, with the code and intent the activity set. The
            // request is identified by the intent it was started with.
            shadowOf(s.caller).receiveResult(s.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        }
    }

    private static <T> Class<? extends T> appClass(Intent intent, Class<T> kind) {
        if (intent.getComponent() == null) {
            return null;
        }
        try {
            // A class that loads but is not of that kind makes asSubclass throw
            // ClassCastException, which is not caught.
            return Class.forName(intent.getComponent().getClassName()).asSubclass(kind);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // The interrupt flag is restored, and the caller's loop goes on.
            Thread.currentThread().interrupt();
        }
    }
}
