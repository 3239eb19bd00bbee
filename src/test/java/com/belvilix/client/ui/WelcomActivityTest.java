/*
 * Checks how the launch screen hands over. It records the display width and starts the background
 * and SIP services. After one second it opens the login screen, or the main screen when a saved
 * account logs in. Each path runs against a clean server with screenWidth emptied, so the recorded
 * width can be seen. A failed automatic login shows a toast and falls back to the login screen.
 */
package com.belvilix.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import java.time.Duration;

import com.belvilix.client.AppHost;
import com.belvilix.client.Fixtures;
import com.belvilix.client.R;
import com.belvilix.client.application.BackstageService;
import com.belvilix.client.application.MyApplication;
import com.belvilix.client.bean.UserInfo;
import com.belvilix.client.session.AppManager;
import com.belvilix.client.session.UserSession;
import com.belvilix.client.sip.SipService;
import com.belvilix.client.ui.home.MainActivity;
import com.belvilix.client.ui.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WelcomActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AppHost host;

    @Before
    public void setUp() {
        Fixtures.reset();
        host = new AppHost();
        // Cleared so the test can see the welcome screen write the display width.
        MyApplication.screenWidth = 0;
    }

    @After
    public void tearDown() {
        host.close();
    }

    private WelcomActivity launch() {
        return (WelcomActivity) host.launchApp();
    }

    /** Launches from the launcher and settles until the welcome screen has handed over. */
    private WelcomActivity launchAndSettle(Class<?> next) {
        WelcomActivity welcome = launch();
        // Waits up to ten seconds for the expected next screen, then requires the welcome screen
        // to have finished.
        assertTrue(host.settle(() -> host.lastStarted(next) != null, 10000));
        assertTrue(welcome.isFinishing());
        return welcome;
    }

    @Test
    public void startWithoutSavedAccountOpensLoginAfterOneSecond() {
        WelcomActivity welcome = launch();
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, MyApplication.screenWidth);

        // Idling the main looper 990 ms and then 10 ms more pins the delay to one second: nothing
        // has started at 990 ms, and login has started at 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(990));
        host.follow();
        assertNull(host.lastStarted(LoginActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        host.follow();

        assertNotNull(host.lastStarted(LoginActivity.class));
        assertTrue(welcome.isFinishing());
        // Both services are started during the welcome run even without a saved account.
        assertNotNull(host.lastStarted(BackstageService.class));
        assertNotNull(host.lastStarted(SipService.class));
    }

    @Test
    public void savedAccountAfterLogoutOpensLogin() {
        AppManager.saveAccount(app, "demo@example.com", "demo1234");
        // The logout flag wins over the saved account, so no automatic login is tried.
        AppManager.saveLogout(app, true);
        launchAndSettle(LoginActivity.class);
        assertNull(host.lastStarted(MainActivity.class));
    }

    @Test
    public void savedAccountLogsInAutomatically() {
        AppManager.saveAccount(app, "demo@example.com", "demo1234");
        launchAndSettle(MainActivity.class);

        UserInfo user = UserSession.getInstance().getUser();
        assertEquals("demo@example.com", user.getAccount());
        // The token is held in three places: the user, UserSession, and the doorBell_share
        // preferences under access_token. All three must agree.
        assertNotNull(user.getAccess_token());
        assertEquals(user.getAccess_token(), UserSession.getInstance().getAccessToken());
        assertEquals(user.getAccess_token(), app.getSharedPreferences("doorBell_share", Context.MODE_PRIVATE)
                .getString("access_token", null));
        assertNull(host.lastStarted(LoginActivity.class));
    }

    @Test
    public void wrongSavedPasswordShowsServerMessageAndOpensLogin() {
        AppManager.saveAccount(app, "demo@example.com", "wrong123");
        launchAndSettle(LoginActivity.class);
        // The server's own error text is shown as the toast, unchanged.
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertNull(host.lastStarted(MainActivity.class));
    }

    @Test
    public void noAnswerShowsLoginErrorAndOpensLogin() {
        // Points the client at a loopback port expected to refuse connections, so the login gets
        // no answer and the generic login error is shown.
        System.setProperty("doorbell.server", "http://127.0.0.1:1");
        AppManager.saveAccount(app, "demo@example.com", "demo1234");
        launchAndSettle(LoginActivity.class);
        assertEquals(app.getString(R.string.login_is_error), ShadowToast.getTextOfLatestToast());
    }
}
