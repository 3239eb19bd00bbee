/*
 * Drives the SIP layer through CynonexVoipFunctions and the core from CynonexVoipManager. It
 * covers service start, account registration, unlock replies, device messages and incoming calls.
 * setUp starts the app services first and only then fetches the core. Tests feed events straight
 * into the core by calling its messageReceived and callState methods. SipService.registered is a
 * static flag that follows registration, so it is cleared before every test.
 */
package com.belvilix.client.sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.belvilix.client.AppHost;
import com.belvilix.client.Fixtures;
import com.belvilix.client.bean.UserInfo;
import com.belvilix.client.ui.ring.doorbell.DoorbellRingActivity;
import com.belvilix.client.ui.ring.t91s.T91SRingActivity;
import com.cynonex.voip.CynonexVoipFunctions;
import com.cynonex.voip.CynonexVoipManager;
import com.cynonex.voip.CynonexVoipPreferences;
import com.cynonex.voip.core.CynonexVoipAddress;
import com.cynonex.voip.core.CynonexVoipCall;
import com.cynonex.voip.core.CynonexVoipChatMessage;
import com.cynonex.voip.core.CynonexVoipCore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SIP stack: its start, the user's registration, device messages and declined calls. */
@RunWith(RobolectricTestRunner.class)
public class SipServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AppHost host;
    private CynonexVoipCore core;

    @Before
    public void setUp() {
        Fixtures.reset();
        // The flag is static, so a value left by an earlier test would let the registration waits
        // pass at once.
        SipService.registered = false;
        host = new AppHost();
        host.startServices();
        core = CynonexVoipManager.getEVCore();
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void startsReadyWithEchoCancellation() {
        // Gives startup work time to finish before readiness and echo cancellation are checked.
        host.settleQuiet(200, 2000);
        assertTrue(SipService.isReady());
        assertTrue(CynonexVoipPreferences.instance().isEchoCancellationEnabled());
    }

    @Test
    public void registersAndUnregistersTheUser() throws Exception {
        UserInfo user = Fixtures.login(host, "demo@example.com", "demo1234");
        // Registers with the SIP credentials the server returned at login.
        CynonexVoipFunctions.getInstance().register(user.getSipnum(), user.getAccount(), user.getSippwd(),
                user.getSipip(), user.getSipport());
        assertTrue(host.settle(() -> SipService.registered, 5000));
        // A successful registration is also announced with an action_sip_status broadcast.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "action_sip_status".equals(i.getAction())));

        CynonexVoipFunctions.getInstance().unregister();
        assertTrue(host.settle(() -> !SipService.registered, 5000));
    }

    @Test
    public void registerAndUnregisterDeleteEverySavedAccount() throws Exception {
        CynonexVoipPreferences pref = CynonexVoipPreferences.instance();
        // The two accounts saved beforehand must not survive register, which keeps only the
        // account it creates. So the count is 1, not 3.
        new CynonexVoipPreferences.AccountBuilder(core).setUsername("8001").setDomain("127.0.0.1").saveNewAccount();
        new CynonexVoipPreferences.AccountBuilder(core).setUsername("8002").setDomain("127.0.0.1").saveNewAccount();
        CynonexVoipFunctions.getInstance().register("8003", "demo", "pw", "127.0.0.1", 5060);
        assertEquals(1, pref.getAccountCount());
        new CynonexVoipPreferences.AccountBuilder(core).setUsername("8004").setDomain("127.0.0.1").saveNewAccount();
        // unregister removes every saved account, including one added after register.
        CynonexVoipFunctions.getInstance().unregister();
        assertEquals(0, pref.getAccountCount());
    }

    @Test
    public void unlockFeedbackThatIsNoObjectGivesNoResult() {
        // Only a JSON object is read for its result. A success result gives 1, while an array or a
        // bare string yields -1.
        assertEquals(1, CynonexVoipFunctions.getInstance().getUnlockResult("{\"cmd\":\"unlock\",\"result\":\"success\"}"));
        assertEquals(-1, CynonexVoipFunctions.getInstance().getUnlockResult("[\"unlock\"]"));
        assertEquals(-1, CynonexVoipFunctions.getInstance().getUnlockResult("\"unlock\""));
    }

    @Test
    public void deviceEventOverSipBecomesANotice() {
        String text = String.format("{\"time\":%d,\"evtt\":24,\"eid\":0,\"did\":\"T91S0001\",\"tle\":\"Hall monitor is online\"}",
                System.currentTimeMillis() / 1000);
        // A plain-text message comes first; the JSON one after it must still be handled.
        core.messageReceived(core, core.getOrCreateChatRoom("sip:7101@127.0.0.1"), new CynonexVoipChatMessage("online"));
        core.messageReceived(core, core.getOrCreateChatRoom("sip:7101@127.0.0.1"), new CynonexVoipChatMessage(text));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by id 24, which is the event's evtt value.
        assertTrue(host.settle(() -> shadowOf(nm).getNotification(24) != null, 10000));
    }

    @Test
    public void callWhileADoorbellRingsIsDeclined() throws Exception {
        Fixtures.login(host, "demo@example.com", "demo1234");
        host.launch(DoorbellRingActivity.class, new Intent().putExtra("visitor", 1).putExtra("device_name", "Front door"));
        // An incoming call from the hall monitor arrives while the doorbell ring screen is up.
        core.callState(core, new CynonexVoipCall(new CynonexVoipAddress("7101", "127.0.0.1", "Hall monitor"), true),
                CynonexVoipCall.State.IncomingReceived, "");
        host.settleQuiet(500, 5000);
        // No call remains in the core and the monitor's ring screen never started, which shows the
        // call was declined.
        assertEquals(0, core.getCallsNb());
        assertNull(host.lastStarted(T91SRingActivity.class));
    }
}
