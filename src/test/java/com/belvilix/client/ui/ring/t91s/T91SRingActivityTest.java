/*
 * Drives the T91S ring screen by feeding call states and chat messages into the CynonexVoip core,
 * as if they came from a device at SIP number 7101. setUp saves one device with that number, so
 * the app can match the caller to the id "T91S0001" and the name "Hall monitor". For an incoming
 * call, the app itself starts the screen, so the helpers find it through the host. For a watch
 * call, the test places the call and launches the screen with call_type 0. The assertions cover
 * the visible buttons, the video views, the speakerphone, the mic, the toasts, dialogs and log
 * lines, and the core's call count.
 */
package com.belvilix.client.ui.ring.t91s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilix.client.AppHost;
import com.belvilix.client.Fixtures;
import com.belvilix.client.R;
import com.belvilix.client.application.MyApplication;
import com.belvilix.client.bean.DeviceInfo;
import com.belvilix.client.session.NetworkType;
import com.belvilix.client.session.UserSession;
import com.cynonex.voip.CynonexVoipFunctions;
import com.cynonex.voip.CynonexVoipManager;
import com.cynonex.voip.CynonexVoipService;
import com.cynonex.voip.core.CynonexVoipAddress;
import com.cynonex.voip.core.CynonexVoipCall;
import com.cynonex.voip.core.CynonexVoipChatMessage;
import com.cynonex.voip.core.CynonexVoipCore;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** A T91S device over SIP: its calls to the user, the user's answer, hang-up, unlock and watch calls. */
@RunWith(RobolectricTestRunner.class)
public class T91SRingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AppHost host;
    /**
     * Taken from CynonexVoipManager after the host's services are started; the tests call its
     * callState and messageReceived to stand in for the device.
     */
    private CynonexVoipCore core;

    @Before
    public void setUp() throws Exception {
        Fixtures.reset();
        host = new AppHost();
        host.startServices();
        core = CynonexVoipManager.getEVCore();
        Fixtures.login(host, "demo@example.com", "demo1234");
        // The SIP number "7101" matches the caller address used in incoming(), which is how the
        // call is tied to this device's id and name.
        DeviceInfo device = new DeviceInfo();
        device.setDevice_id("T91S0001");
        device.setDevice_name("Hall monitor");
        device.setDevice_sipnum("7101");
        device.setDevice_type("0");
        // The saved list holds only this device.
        UserSession.getInstance().saveDevices(app, List.of(device));
    }

    @After
    public void tearDown() {
        host.close();
    }

    private T91SRingActivity incoming() {
        // Reports an IncomingReceived state for a new call from 7101 at 127.0.0.1.
        core.callState(core, new CynonexVoipCall(new CynonexVoipAddress("7101", "127.0.0.1", "Hall monitor"), true),
                CynonexVoipCall.State.IncomingReceived, "");
        // The screen is opened by the app, not the test, so this waits for it to appear and then
        // looks it up.
        assertTrue(host.settle(() -> host.find(T91SRingActivity.class) != null, 10000));
        return host.find(T91SRingActivity.class);
    }

    private T91SRingActivity answered() {
        T91SRingActivity screen = incoming();
        // Accepts the call; the volume bar becoming enabled is taken as the sign that the call is
        // up.
        screen.findViewById(R.id.t91s_ring_incoming_accept).performClick();
        assertTrue(host.settle(() -> screen.volumeSeekBar.isEnabled(), 10000));
        return screen;
    }

    private static String title(T91SRingActivity screen) {
        return ((TextView) screen.findViewById(R.id.center_btn)).getText().toString();
    }

    private boolean speakerOn() {
        return ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn();
    }

    @Test
    public void deviceCallOpensItsRingScreen() {
        T91SRingActivity screen = incoming();
        // The intent the app used carries the matched device id and call_type 1, whereas the
        // watch-call test launches with call_type 0.
        Intent call = host.lastStarted(T91SRingActivity.class);
        assertEquals("T91S0001", call.getStringExtra("device_id"));
        assertEquals(1, call.getIntExtra("call_type", -1));
        // The title is filled in asynchronously, so this waits for it.
        assertTrue(host.settle(() -> "Hall monitor".equals(title(screen)), 10000));
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.t91s_ring_video) instanceof VideoCallFragment);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.t91s_ring_incoming_accept).getVisibility());
    }

    @Test
    public void answerShowsTheVideoOnTheSpeaker() {
        T91SRingActivity screen = answered();
        // After answering, the still preview gives way to the live video surface, and the outgoing
        // hang-up button replaces the incoming buttons.
        assertEquals(View.GONE, screen.previewView.getVisibility());
        assertEquals(View.VISIBLE, screen.videoSurface.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.t91s_ring_outgoing_hang_up).getVisibility());
        assertEquals(View.GONE, screen.incomingButtons.getVisibility());
        assertTrue(speakerOn());
    }

    @Test
    public void deviceScreenshotLoadsIntoThePreview() {
        T91SRingActivity screen = incoming();
        core.messageReceived(core, core.getOrCreateChatRoom("sip:7101@127.0.0.1"),
                new CynonexVoipChatMessage("{\"cmd\":\"screenshot\"}"));
        ImageView preview = (ImageView) screen.previewView.findViewById(R.id.load_image_container);
        // the server's snapshots are 320 pixels wide, the placeholder 64
        assertTrue(host.settle(() -> preview.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth() == 320, 10000));
        // The loading indicator is hidden once the snapshot has replaced the placeholder.
        assertEquals(View.GONE, screen.loadingView.getVisibility());
    }

    @Test
    public void hangUpEndsTheCallAndCloses() {
        T91SRingActivity screen = incoming();
        screen.findViewById(R.id.t91s_ring_incoming_hang_up).performClick();
        assertTrue(host.settle(screen::isFinishing, 10000));
        // Hanging up leaves the core with no calls.
        assertEquals(0, core.getCallsNb());
    }

    @Test
    public void hangUpClosesAfterTheVoipServiceIsGone() {
        T91SRingActivity screen = incoming();
        // The VoIP service is destroyed first, and the hang-up must still take the screen all the
        // way to destroyed, not just finishing.
        CynonexVoipService.instance().onDestroy();
        screen.findViewById(R.id.t91s_ring_incoming_hang_up).performClick();
        assertTrue(host.settle(screen::isDestroyed, 10000));
    }

    /**
     * Ends the incoming call with an Error state carrying the given reason.
     */
    private T91SRingActivity endedBy(String reason) {
        T91SRingActivity screen = incoming();
        core.callState(core, core.getCurrentCall(), CynonexVoipCall.State.Error, reason);
        // The settle result is not checked here; callers check either for a dialog or for
        // finishing.
        host.settle(() -> screen.isFinishing() || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
        return screen;
    }

    @Test
    public void deviceEndingTheCallTellsWhyOrCloses() {
        // The reason "Busy" must show the busy text, and "NotFound" must show the error text; in
        // both cases the dialog's button then destroys the screen.
        for (String[] end : new String[][] {{"Busy", app.getString(R.string.t91s_ring_call_busy)},
                {"NotFound", app.getString(R.string.t91s_ring_call_error)}}) {
            T91SRingActivity screen = endedBy(end[0]);
            Dialog tip = ShadowDialog.getLatestDialog();
            assertEquals(end[1], ((TextView) tip.findViewById(R.id.dialog_simple_prompt)).getText().toString());
            tip.findViewById(R.id.dialog_simple_button).performClick();
            assertTrue(host.settle(() -> screen.isDestroyed(), 10000));
            // Resetting the dialogs keeps the next round's getLatestDialog from returning this
            // round's dialog.
            ShadowDialog.reset();
        }
        // An empty reason closes the screen without a dialog.
        assertTrue(endedBy("").isFinishing());
    }

    @Test
    public void watchCallMutesTheMicUntilTheDeviceAnswers() {
        // The outgoing call is placed before the screen opens, and the screen is launched directly
        // with call_type 0.
        CynonexVoipFunctions.getInstance().makeCall("7101", "Hall monitor", true);
        T91SRingActivity screen = host.launch(T91SRingActivity.class,
                new Intent().putExtra("device_name", "Hall monitor").putExtra("call_type", 0));
        assertEquals("Hall monitor", title(screen));
        assertEquals(View.VISIBLE, screen.outgoingButtons.getVisibility());
        // The mic is muted as soon as the screen shows the outgoing buttons.
        assertTrue(CynonexVoipFunctions.getInstance().isMicMuted());

        // StreamsRunning on the current call stands for the device answering; after it, the volume
        // bar enables and the speakerphone is on.
        core.callState(core, core.getCurrentCall(), CynonexVoipCall.State.StreamsRunning, "");
        assertTrue(host.settle(() -> screen.volumeSeekBar.isEnabled(), 10000));
        assertTrue(speakerOn());
    }

    @Test
    public void unlockSendsTheCommandToTheCaller() {
        T91SRingActivity screen = answered();
        screen.findViewById(R.id.t91s_ring_outgoing_unlock).performClick();
        // The unlock is checked only through these exact log texts: the JSON command sent and the
        // caller's SIP URI. Changing either log message breaks this test.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> "send : {\"cmd\":\"unlock\"}".equals(l.msg)));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> "unlock sipUri = sip:7101@127.0.0.1".equals(l.msg)));
    }

    @Test
    public void lostNetworkHangsUpAndCloses() {
        // The static network state starts at WiFi before the call; the broadcast below then
        // reports no active network.
        MyApplication.networkState = NetworkType.WiFi;
        T91SRingActivity screen = incoming();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(host.settle(screen::isFinishing, 10000));
        // Losing the network shows the no-connection toast and leaves the core with no calls.
        assertEquals(app.getString(R.string.net_prompt_no_connect), ShadowToast.getTextOfLatestToast());
        assertEquals(0, core.getCallsNb());
    }
}
