/*
 * Drives the two-step password reset against a fresh fixture server with no one logged in. Step
 * one takes an account and asks for a code; step two takes the new password and the code the
 * server recorded in lastVerifyCode. Tests cover the account handed to step two, the server and
 * local error tips, a real login with the new password, and the resend button with its countdown.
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

import android.content.Intent;

import com.belvilix.client.AppHost;
import com.belvilix.client.Fixtures;
import com.belvilix.client.R;
import com.belvilix.client.api.DoorbellApi;
import com.belvilix.client.session.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.CloudServer;

/** Both steps of setting a new password with a code the server sends. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPswActivityTest {

    private static final String DEMO = "demo@example.com";

    private CloudServer server;
    private AppHost host;
    /**
     * Launched anew in every setUp; several tests check whether it finishes.
     */
    private ForgetPswActivity1 stepOne;

    @Before
    public void setUp() {
        server = Fixtures.reset();
        host = new AppHost();
        host.startServices();
        stepOne = host.launch(ForgetPswActivity1.class, new Intent());
    }

    @After
    public void tearDown() {
        host.close();
    }

    private void sendCode(String account) {
        type(stepOne, R.id.forget_psw1_phemail_num_edit, account);
        click(stepOne, R.id.forget_psw1_sure_btn);
    }

    /** Step one for the seeded account, until step two shows. */
    private ForgetPswActivity2 stepTwo() {
        sendCode(DEMO);
        // Waits up to 10000 for the second screen, which opens only after the server answers.
        assertTrue(host.settle(() -> host.find(ForgetPswActivity2.class) != null, 10000));
        return host.find(ForgetPswActivity2.class);
    }

    private static void reset(ForgetPswActivity2 screen, String password, String code) {
        type(screen, R.id.forget_psw2_new_psw_edit, password);
        type(screen, R.id.forget_psw2_verifycode_edit, code);
        click(screen, R.id.forget_psw2_save_btn);
    }

    @Test
    public void sentCodeOpensStepTwoForTheAccount() {
        stepTwo();
        assertEquals(DEMO, host.lastStarted(ForgetPswActivity2.class).getStringExtra("account"));
        // Step one finishes itself once the code is sent, so it does not stay under step two.
        assertTrue(stepOne.isFinishing());
        assertEquals(string(R.string.prompt_verify_send_ok), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownAccountShowsTheServerMessage() {
        sendCode("nobody@example.com");
        assertTrue(host.settle(() -> tip() != null, 10000));
        // The tip shows the server's own text rather than a local string.
        assertEquals("Account not found", tip());
        assertNull(host.lastStarted(ForgetPswActivity2.class));
    }

    @Test
    public void invalidAccountShowsTipWithoutSending() {
        // "demo" is not a valid account, so the tip appears at once and the test expects no
        // request to be sent.
        sendCode("demo");
        assertEquals(string(R.string.prompt_account_is_illegal), tip());
        // Lets the loopers run quietly so that any request sent would have reached the server
        // before the check.
        host.settleQuiet(500, 2000);
        assertNull(server.lastVerifyCode("demo"));
        assertFalse(stepOne.isFinishing());
    }

    @Test
    public void newPasswordWithTheCodeReplacesTheOldOne() throws Exception {
        ForgetPswActivity2 screen = stepTwo();
        // Uses the code the server recorded for the account.
        reset(screen, "fresh123", server.lastVerifyCode(DEMO));

        assertTrue(host.settle(screen::isFinishing, 10000));
        assertEquals(string(R.string.prompt_psw_update_ok), ShadowToast.getTextOfLatestToast());
        // Logs in with the new password to show the server really changed it.
        Fixtures.Recorder login = new Fixtures.Recorder();
        DoorbellApi.login(DEMO, "fresh123", login);
        assertTrue(host.settle(login::done, 10000));
        assertNotNull(login.result);
    }

    @Test
    public void invalidNewPasswordShowsTip() {
        ForgetPswActivity2 screen = stepTwo();
        // "12" is rejected locally, so the tip appears without waiting on the server.
        reset(screen, "12", server.lastVerifyCode(DEMO));
        assertEquals(string(R.string.prompt_new_psw_is_illegal), tip());
        host.settleQuiet(500, 2000);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void resendRestartsTheCountdownAndGetsANewCode() {
        ForgetPswActivity2 screen = stepTwo();
        // The tranid from the first send; a successful resend replaces it.
        String tranid = UserSession.getInstance().getTranid();
        // Cancelling the countdown task lets the resend button become enabled without waiting out
        // the countdown.
        screen.countDownTask.cancel(true);
        assertTrue(host.settle(screen.sendCodeButton::isEnabled, 5000));
        int toasts = ShadowToast.shownToastCount();

        click(screen, R.id.again_verify_code_btn);
        // The button is disabled as soon as it is clicked and stays so after the new code arrives,
        // with exactly one new toast.
        assertFalse(screen.sendCodeButton.isEnabled());
        assertTrue(host.settle(() -> !tranid.equals(UserSession.getInstance().getTranid()), 10000));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(string(R.string.prompt_verify_send_ok), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.sendCodeButton.isEnabled());
    }
}
