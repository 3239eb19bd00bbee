/*
 * Drives DoorbellApi against the replacement server and checks which Recorder slot each answer
 * lands in. setUp resets the server and logs demo in before every test. run starts a call through
 * a Call lambda and fails unless some slot runs within the settle limit; ok and error narrow that
 * to a result or to a server error. restartSent looks through every broadcast the application has
 * sent for the restart action.
 */
package com.belvilix.client.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.belvilix.client.AppHost;
import com.belvilix.client.Fixtures;
import com.belvilix.client.Fixtures.Recorder;
import com.belvilix.client.bean.BaseInfo;
import com.belvilix.client.bean.VerifyInfo;
import com.belvilix.client.session.UserSession;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class DoorbellApiTest {

    private interface Call {
        Object start(Recorder r) throws Exception;
    }

    private static final String DEMO = "demo@example.com";

    private CloudServer server;
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        server = Fixtures.reset();
        host = new AppHost();
        Fixtures.login(host, DEMO, "demo1234");
    }

    @After
    public void tearDown() {
        host.close();
        CloudServer.shared();
    }

    private Recorder run(Call call) throws Exception {
        Recorder r = new Recorder();
        call.start(r);
        assertTrue("no callback", host.settle(r::done, 10000));
        return r;
    }

    @SuppressWarnings("unchecked")
    private <T> T ok(Call call) throws Exception {
        Recorder r = run(call);
        // On failure the message shows the server's error code, or the failure text when no server
        // error came, to tell why result is null.
        assertNotNull(r.serverError != null ? ((BaseInfo) r.serverError).getError_code() : r.failure, r.result);
        return (T) r.result;
    }

    private String error(Call call) throws Exception {
        Recorder r = run(call);
        assertNull(r.result);
        BaseInfo info = (BaseInfo) r.serverError;
        assertNotNull(r.failure, info);
        // A server error must carry a non-empty message; only its code is returned for comparison,
        // here "20003" for a wrong password.
        assertFalse(info.getError_message().isEmpty());
        return info.getError_code();
    }

    private boolean restartSent() {
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("action_restart".equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void dispatchesEachAnswerToItsSlotAndCancels() throws Exception {
        assertEquals("20003", error(r -> DoorbellApi.login(DEMO, "wrong123", r)));

        Recorder cancelled = new Recorder();
        DoorbellApi.getDeviceList(cancelled).a();
        run(r -> DoorbellApi.getDeviceList(r));
        // The 500 settle gives the first request's answer time to arrive late; its Recorder must
        // still show 0 calls.
        host.settle(null, 500);
        assertEquals(0, cancelled.calls);

        VerifyInfo reg = ok(r -> DoorbellApi.requestVerifyCode("new@example.com", "user_reg", r));
        // Asking for a registration code also stores its tranid in the session.
        assertEquals(reg.getTranid(), UserSession.getInstance().getTranid());

        ok(r -> DoorbellApi.logout(r));
        Recorder afterLogout = new Recorder();
        DoorbellApi.getDeviceList(afterLogout);
        // After logout, a device list request gets no answer in any slot; instead the app
        // broadcasts action_restart.
        assertTrue(host.settle(this::restartSent, 10000));
        host.settle(null, 300);
        assertEquals(0, afterLogout.calls);

        UserSession.getInstance().setUser(null);
        assertNull(DoorbellApi.updatePushId("cid-none"));
        assertTrue(server.pushIds(DEMO).isEmpty());

        // Port 0 picks a free port, and the socket closes when the try block ends, so the URL
        // points at a port nothing listens on and login can only end in onFailure.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("doorbell.server", "http://127.0.0.1:" + closed.getLocalPort());
        }
        assertNotNull(run(r -> DoorbellApi.login(DEMO, "demo1234", r)).failure);
    }
}
