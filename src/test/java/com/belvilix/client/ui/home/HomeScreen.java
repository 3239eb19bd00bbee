/*
 * Base class for the Robolectric home-screen tests. Before each test it resets the fixture server,
 * logs the demo account in through a fresh AppHost and starts its services; after each test it
 * closes that host. Subclasses call open or openLoaded to launch MainActivity and get its
 * HomeFragment. They then drive views by id, wait with settle and read the shared preferences.
 */
package com.belvilix.client.ui.home;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.View;

import com.belvilix.client.AppHost;
import com.belvilix.client.Fixtures;
import com.belvilix.client.R;
import com.belvilix.client.application.BackstageService;
import com.belvilix.client.application.MyApplication;
import com.belvilix.client.session.AppUtils;
import com.belvilix.client.sip.SipService;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import server.CloudServer;

/** Shared set-up of the home tests: demo logged in, services created, home built on demand. */
abstract class HomeScreen {

    /**
     * Lets api hand a fresh Recorder to one DoorbellApi call written as a lambda.
     */
    interface Call {
        void send(Fixtures.Recorder r) throws Exception;
    }

    final Application app = RuntimeEnvironment.getApplication();
    AppHost host;
    CloudServer server;
    MainActivity main;
    HomeFragment home;

    @Before
    public void logIn() throws Exception {
        server = Fixtures.reset();
        host = new AppHost();
        // MyApplication keeps screen size and network type in static fields, so each test writes
        // them again before anything reads them.
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        MyApplication.screenWidth = dm.widthPixels;
        MyApplication.screenHeight = dm.heightPixels;
        MyApplication.networkState = AppUtils.getNetworkType(app);
        // These static flags are cleared so that later waits on them see only what this test
        // changes.
        SipService.registered = false;
        BackstageService.updating = false;
        Fixtures.login(host, "demo@example.com", "demo1234");
        host.startServices();
    }

    @After
    public void close() {
        host.close();
    }

    void open() {
        main = host.launch(MainActivity.class, new Intent());
        // view, click and text all read from main, so open must run before any of them.
        home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_home_fragment);
    }

    /** Opens home and waits for the chosen device's trend. */
    void openLoaded() {
        open();
        // Returns once the stored time is no longer 0, the default given while the key is missing.
        settle(() -> prefs().getLong("last_update_home_1001", 0) != 0);
    }

    void settle(BooleanSupplier until) {
        // Fails the test unless host.settle reports the condition met within the 10000 it is
        // given.
        assertTrue(host.settle(until, 10000));
    }

    @SuppressWarnings("unchecked")
    <T extends View> T view(int id) {
        return (T) main.findViewById(id);
    }

    void click(int id) {
        view(id).performClick();
    }

    String text(int id) {
        return ((android.widget.TextView) view(id)).getText().toString();
    }

    SharedPreferences prefs() {
        return app.getSharedPreferences("doorBell_share", 0);
    }

    /**
     * Waits until the recorder reports done, so its result is ready when the caller reads it.
     */
    Fixtures.Recorder api(Call call) throws Exception {
        Fixtures.Recorder r = new Fixtures.Recorder();
        call.send(r);
        settle(r::done);
        return r;
    }

    void refresh() {
        app.sendBroadcast(new Intent("updata_home"));
    }
}
