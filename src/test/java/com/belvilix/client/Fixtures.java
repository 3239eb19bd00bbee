/*
 * Shared setup for the Robolectric tests. reset puts the shared server back to its seed data and
 * drops any session and open screens, login answers through a Recorder and stores the user and
 * token the way the login screen does, and home builds on login to open the main screen. Tests
 * call reset first, so each starts from the seed data with no stale user. tip reads the prompt of
 * whichever dialog was shown last.
 */
package com.belvilix.client;

import android.app.Dialog;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.belvilix.client.api.DoorbellApi;
import com.belvilix.client.api.ResultCallback;
import com.belvilix.client.application.MyApplication;
import com.belvilix.client.bean.UserInfo;
import com.belvilix.client.session.AppManager;
import com.belvilix.client.session.UserSession;
import com.belvilix.client.ui.home.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.CloudServer;

/** What the tests share: a clean start, a logged-in user, a callback that records its slot, the tip shown. */
public final class Fixtures {

    private Fixtures() {
    }

    /** Records which slot of the ResultCallback ran and with what. */
    @SuppressWarnings("rawtypes")
    public static final class Recorder implements ResultCallback {
        public Object result;
        public Object serverError;
        public String failure;
        public int calls;

        @Override
        public void onResult(Object result) {
            this.result = result;
            calls++;
        }

        @Override
        public void onServerError(Object result) {
            serverError = result;
            calls++;
        }

        @Override
        public void onFailure(String message) {
            failure = message;
            calls++;
        }

        public boolean done() {
            return calls > 0;
        }
    }

    /** The seed data on the replacement server, no session and no screens left. */
    public static CloudServer reset() {
        CloudServer server = CloudServer.shared();
        server.reset();
        UserSession.getInstance().setUser(null);
        UserSession.getInstance().setAccessToken(null);
        AppManager.getInstance().finishAll();
        return server;
    }

    /** Logs in through the API and keeps the user as the login screen does. */
    public static UserInfo login(AppHost host, String account, String password) throws Exception {
        Recorder r = new Recorder();
        DoorbellApi.login(account, password, r);
        // The settle result is not checked: if no answer comes in time or the login fails, result
        // stays null and reading the token below throws NullPointerException.
        host.settle(r::done, 10000);
        UserInfo user = (UserInfo) r.result;
        UserSession.getInstance().setUser(user);
        UserSession.getInstance().setAccessToken(user.getAccess_token());
        AppManager.saveAccount(RuntimeEnvironment.getApplication(), account, password);
        return user;
    }

    /** The home screen as a login opens it: demo logged in, the services created, the screen size kept. */
    public static MainActivity home(AppHost host) throws Exception {
        login(host, "demo@example.com", "demo1234");
        host.startServices();
        // The static sizes are set before the launch, so MainActivity is created with them already
        // in place.
        DisplayMetrics dm = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        MyApplication.screenWidth = dm.widthPixels;
        MyApplication.screenHeight = dm.heightPixels;
        return host.launch(MainActivity.class, new Intent());
    }

    /** The text of the latest dialog's prompt (a tip or a confirm) if it shows, else null. */
    public static String tip() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            return null;
        }
        TextView t = (TextView) d.findViewById(R.id.dialog_simple_prompt);
        // A confirm dialog has no simple prompt view, so the quit prompt id is tried next; a
        // dialog with neither gives null.
        if (t == null) {
            t = (TextView) d.findViewById(R.id.dialog_quit_prompt);
        }
        return t == null ? null : t.getText().toString();
    }

    public static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
