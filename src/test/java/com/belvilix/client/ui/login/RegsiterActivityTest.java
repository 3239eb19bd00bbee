/*
 * Drives the registration screen under Robolectric against the fixture server that Fixtures.reset
 * returns, typing into its fields and clicking its views through the Screens helpers. Each test
 * starts from a fresh server and host, then follows one path: a code request, a refused address,
 * an unreachable server, a good registration, a wrong code, or a rejected password. Waits go
 * through host.settle, which the asserts treat as true once the condition held within the given
 * milliseconds.
 */
package com.belvilix.client.ui.login;

import static com.belvilix.client.ui.login.Screens.click;
import static com.belvilix.client.Fixtures.string;
import static com.belvilix.client.Fixtures.tip;
import static com.belvilix.client.ui.login.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.belvilix.client.AppHost;
import com.belvilix.client.Fixtures;
import com.belvilix.client.R;
import com.belvilix.client.application.MyApplication;
import com.belvilix.client.bean.AccountInfo;
import com.belvilix.client.session.AppManager;
import com.belvilix.client.session.NetworkType;
import com.belvilix.client.ui.home.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class RegsiterActivityTest {

    /**
     * Address the tests register; it is also the key under which the server's last sent code is
     * read back.
     */
    private static final String NEW = "new@example.com";

    private final Application app = RuntimeEnvironment.getApplication();
    private CloudServer server;
    private AppHost host;
    private RegsiterActivity screen;
    /**
     * The get-code view, whose enabled state and text show whether the countdown is running.
     */
    private TextView link;

    @Before
    public void setUp() {
        server = Fixtures.reset();
        host = new AppHost();
        host.startServices();
        // Set before launch so the screen is created with a Wi-Fi state rather than whatever an
        // earlier test left in the static field.
        MyApplication.networkState = NetworkType.WiFi;
        screen = host.launch(RegsiterActivity.class, new Intent());
        link = (TextView) screen.findViewById(R.id.register_get_msg_tv);
    }

    @After
    public void tearDown() {
        host.close();
    }

    private void requestCode(String account) {
        type(screen, R.id.register_phoneandEmail_num_edit, account);
        click(screen, R.id.register_get_msg_tv);
    }

    /** Asks for a code for the new address and waits until it was sent. */
    private String sentCode() {
        requestCode(NEW);
        // The code is read only after the send-ok toast has shown, so the server has recorded it
        // by then.
        assertTrue(host.settle(() -> ShadowToast.showedToast(string(R.string.prompt_verify_send_ok)), 10000));
        return server.lastVerifyCode(NEW);
    }

    private void register(String password, String code) {
        type(screen, R.id.register_psw_edit, password);
        type(screen, R.id.register_msg_edit, code);
        click(screen, R.id.register_btn);
    }

    /** Waits until the countdown has ended and given the link back. */
    private void assertLinkEnabledAgain() {
        // Allows up to 5 seconds for the link to come back enabled, then its text must be the
        // get-again prompt rather than a countdown.
        assertTrue(host.settle(link::isEnabled, 5000));
        assertEquals(string(R.string.prompt_verify_get_again), link.getText().toString());
    }

    @Test
    public void codeRequestRunsTheCountdownAndSendsACode() {
        requestCode(NEW);
        // Checked right after the click, with nothing settled, so the link is disabled before any
        // answer arrives.
        assertFalse(link.isEnabled());
        // Countdown text is digits followed by the seconds suffix, for example "59" plus that
        // suffix; the link must stay disabled while it shows.
        String counting = "\\d+" + string(R.string.count_second);
        assertTrue(host.settle(() -> ShadowToast.showedToast(string(R.string.prompt_verify_send_ok))
                && link.getText().toString().matches(counting), 10000));
        assertFalse(link.isEnabled());
        assertNotNull(server.lastVerifyCode(NEW));
    }

    @Test
    public void refusedAddressShowsTheServerMessageAndEndsTheCountdown() {
        // An address the fixture server already holds, so the answer is a refusal whose message
        // the screen shows as it is.
        requestCode("demo@example.com");
        assertTrue(host.settle(() -> tip() != null, 10000));
        assertEquals("Account already registered", tip());
        assertLinkEnabledAgain();
    }

    @Test
    public void noAnswerToCodeRequestShowsSendErrorAndEndsTheCountdown() {
        // Points the server at a local port with nothing behind it, so the request fails and the
        // generic send-error text is shown instead of a server message.
        System.setProperty("doorbell.server", "http://127.0.0.1:1");
        requestCode(NEW);
        assertTrue(host.settle(() -> tip() != null, 10000));
        assertEquals(string(R.string.prompt_verify_send_error), tip());
        assertLinkEnabledAgain();
    }

    @Test
    public void registerWithTheSentCodeLogsInAndOpensMain() {
        // Uses the code the server actually sent, so the registration succeeds.
        register("new12345", sentCode());

        assertTrue(host.settle(() -> host.lastStarted(MainActivity.class) != null, 10000));
        assertTrue(ShadowToast.showedToast(string(R.string.prompt_register_is_ok)));
        // The new account and its password land in the saved account set and become the current
        // account; the screen finishes once main opens.
        assertTrue(AppManager.getAccountSet(app).contains(new AccountInfo(NEW, "new12345")));
        assertEquals(NEW, AppManager.getAccount(app));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void wrongCodeShowsTheServerMessage() {
        sentCode();
        // A one-digit code the server refuses; no main screen may open.
        register("new12345", "1");
        assertTrue(host.settle(() -> tip() != null, 10000));
        assertEquals("Verification code is wrong or expired", tip());
        assertNull(host.lastStarted(MainActivity.class));
    }

    @Test
    public void invalidPasswordShowsTipWithoutRegistering() {
        type(screen, R.id.register_phoneandEmail_num_edit, NEW);
        // A two-character password is refused on the device: the tip is there at once, with no
        // wait.
        register("12", "123456");
        assertEquals(string(R.string.prompt_new_psw_is_illegal), tip());
        // Lets background work run quietly and checks the tip is unchanged, so no server answer
        // followed.
        host.settleQuiet(500, 2000);
        assertEquals(string(R.string.prompt_new_psw_is_illegal), tip());
    }
}
