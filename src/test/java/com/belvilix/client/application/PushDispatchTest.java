/*
 * Sends push payloads as broadcasts while no screen, or only the login screen, is in front, and
 * checks what the background service does with them: ring screens, notifications and log-outs.
 * push builds the JSON payload, sendXg and sendGeTui deliver it in the two broadcast shapes the
 * app receives, and awaitNotice and tipShowing read the results through Robolectric shadows. setUp
 * resets the server, starts the services through the host and registers the push client. The
 * notification id checked in each test equals the push's evtt.
 */
package com.belvilix.client.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.belvilix.client.AppHost;
import com.belvilix.client.Fixtures;
import com.belvilix.client.R;
import com.belvilix.client.session.UserSession;
import com.belvilix.client.ui.WelcomActivity;
import com.belvilix.client.ui.base.BaseActivity;
import com.belvilix.client.ui.home.MainActivity;
import com.belvilix.client.ui.login.LoginActivity;
import com.belvilix.client.ui.ring.doorbell.DoorbellRingActivity;
import com.tencent.android.tpush.XGPushManager;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import server.CloudServer;

/** Pushes reaching the background service while the app is not in front: ring screens, notices. */
@RunWith(RobolectricTestRunner.class)
public class PushDispatchTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AppHost host;
    private CloudServer server;
    private ShadowNotificationManager notices;

    @Before
    public void setUp() {
        server = Fixtures.reset();
        MyApplication.isScreenOn = true;
        BaseActivity.pendingMessage = null;
        host = new AppHost();
        host.startServices();
        XGPushManager.registerPush(app);
        notices = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * time is the current Unix time in seconds minus ageSeconds, so an age of 16 dates the push 16
     * seconds back. did and tle go in unescaped, so they must not hold quotes or backslashes.
     */
    static String push(int evtt, int eid, String did, String tle, long ageSeconds) {
        return String.format("{\"time\":%d,\"evtt\":%d,\"eid\":%d,\"did\":\"%s\",\"tle\":\"%s\"}",
                System.currentTimeMillis() / 1000 - ageSeconds, evtt, eid, did, tle);
    }

    static void sendXg(String json) {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits the broadcast to receivers in this app's own package.
        app.sendBroadcast(new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE")
                .setPackage(app.getPackageName()).putExtra("content", json));
    }

    static void sendGeTui(String json) {
        Application app = RuntimeEnvironment.getApplication();
        // The payload travels as bytes under action 10001, and json.getBytes uses the platform
        // default charset.
        app.sendBroadcast(new Intent("com.igexin.sdk.action.doorbell").setPackage(app.getPackageName())
                .putExtra("action", 10001).putExtra("payload", json.getBytes()));
    }

    private Notification awaitNotice(int id) {
        // awaitNotice returns null if the notification never appears, and the caller's shadowOf or
        // assertion then fails.
        host.settle(() -> notices.getNotification(id) != null, 10000);
        return notices.getNotification(id);
    }

    static boolean tipShowing(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView prompt = d == null ? null : (TextView) d.findViewById(R.id.dialog_simple_prompt);
        return prompt != null && d.isShowing() && text.equals(prompt.getText().toString());
    }

    private DoorbellRingActivity openRing(int visitor) {
        return host.launch(DoorbellRingActivity.class,
                new Intent().putExtra("visitor", visitor).putExtra("device_name", "Front door"));
    }

    @Test
    public void recreatedServiceTakesThePushes() {
        // A first service is created and destroyed before the live one, so the test checks that
        // getInstance and the push handling follow the newer instance.
        Robolectric.buildService(BackstageService.class).create().startCommand(0, 0).destroy();
        ServiceController<BackstageService> live = Robolectric.buildService(BackstageService.class).create().startCommand(0, 0);
        try {
            assertSame(live.get(), BackstageService.getInstance());
            // A non-zero last foreground notification id shows that the live service went to the
            // foreground when started.
            assertNotEquals(0, shadowOf(live.get()).getLastForegroundNotificationId());
            sendGeTui(push(24, 0, "DB0001", "Front door is online", 0));
            assertEquals("Front door is online", shadowOf(awaitNotice(24)).getContentText());
        } finally {
            live.destroy();
        }
    }

    @Test
    public void visitorRingOpensTheRingScreenOncePerVisitor() throws Exception {
        Fixtures.login(host, "demo@example.com", "demo1234");
        // server.ring returns an event id for DB0001, and that id must reach the ring screen as
        // the visitor extra.
        int eid = server.ring("DB0001");
        sendXg(push(20, eid, "DB0001", "Someone rang", 0));
        assertTrue(host.settle(() -> host.find(DoorbellRingActivity.class) != null, 10000));
        Intent ring = host.lastStarted(DoorbellRingActivity.class);
        assertEquals(eid, ring.getIntExtra("visitor", -1));
        assertEquals("Front door", ring.getStringExtra("device_name"));
        assertEquals(1, ring.getIntExtra("push_type", -1));

        host.find(DoorbellRingActivity.class).finish();
        host.settle(() -> host.find(DoorbellRingActivity.class) == null, 5000);
        // Of these three pushes, the repeat of eid and the one dated 16 seconds back must open
        // nothing; only the fresh ring with id last may.
        sendXg(push(20, eid, "DB0001", "Someone rang", 0));
        sendXg(push(20, server.ring("DB0001"), "DB0001", "Someone rang", 16));
        int last = server.ring("DB0001");
        sendXg(push(20, last, "DB0001", "Someone rang", 0));
        assertTrue(host.settle(() -> host.find(DoorbellRingActivity.class) != null, 10000));
        List<Integer> visitors = host.started.stream()
                .filter(i -> i.getComponent() != null && i.getComponent().getClassName().equals(DoorbellRingActivity.class.getName()))
                .map(i -> i.getIntExtra("visitor", -1)).collect(Collectors.toList());
        // Every DoorbellRingActivity intent started during the test is collected, so a duplicate
        // open would show up as an extra entry, e.g. [eid, eid, last].
        assertEquals(List.of(eid, last), visitors);
    }

    @Test
    public void noticeWithNoScreenOpensTheWelcomeScreen() {
        sendGeTui(push(21, 0, "T91S0001", "Hall monitor alarm", 0));
        Notification n = awaitNotice(21);
        assertEquals(app.getString(R.string.notice_alarm_title), shadowOf(n).getContentTitle());
        assertEquals("Hall monitor alarm", shadowOf(n).getContentText());
        // With nobody logged in and no screen open, tapping the alarm notice leads to the welcome
        // screen.
        assertEquals(WelcomActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void noticeTitlesFollowTheEventAndTapOpensTheMainScreen() {
        host.launch(LoginActivity.class, new Intent());
        // A payload that is not JSON is sent first; the valid pushes after it must still produce
        // their notices.
        sendGeTui("Battery low");
        sendGeTui(push(22, 0, "DB0002", "Battery low", 0));
        sendGeTui(push(26, 0, "DB0001", "Door unlocked", 0));
        // Type 22 takes the battery title, and type 26 falls back to the generic notice title.
        assertEquals(app.getString(R.string.notice_battery_title), shadowOf(awaitNotice(22)).getContentTitle());
        Notification unlock = awaitNotice(26);
        assertEquals(app.getString(R.string.notice_title), shadowOf(unlock).getContentTitle());
        assertEquals(MainActivity.class.getName(),
                shadowOf(unlock.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void forcedOfflineInTheBackgroundLogsOutWithANotice() throws Exception {
        Fixtures.login(host, "demo@example.com", "demo1234");
        // The plain-text payload is sent before the real type 25 push and must not stop it.
        sendXg("Logged in elsewhere");
        sendXg(push(25, 0, "", "Logged in elsewhere", 0));
        assertEquals("Logged in elsewhere", shadowOf(awaitNotice(25)).getContentText());
        assertNull(UserSession.getInstance().getUser());
        // In the background the forced log-out clears the session user and sets the logout flag in
        // the doorBell_share preferences, but opens no login screen.
        assertTrue(app.getSharedPreferences("doorBell_share", Context.MODE_PRIVATE).getBoolean("logout", false));
        assertNull(host.lastStarted(LoginActivity.class));
    }

    @Test
    public void ringHandledElsewhereClosesItsScreenAndLeavesANotice() throws Exception {
        Fixtures.login(host, "demo@example.com", "demo1234");
        DoorbellRingActivity ring = openRing(1);
        // eid 1 matches the visitor 1 that the open ring screen shows, and that screen must finish
        // with notice 29 left behind.
        sendGeTui(push(29, 1, "DB0001", "Answered on another phone", 0));
        assertTrue(host.settle(ring::isFinishing, 10000));
        assertEquals("Answered on another phone", shadowOf(awaitNotice(29)).getContentText());

        DoorbellRingActivity other = openRing(server.ring("DB0001"));
        // A type 27 hang-up with eid 0 must also close a ring screen whose visitor is a fresh ring
        // id.
        sendGeTui(push(27, 0, "DB0001", "Hung up", 0));
        assertTrue(host.settle(other::isFinishing, 10000));
    }

    @Test
    public void ringHandledElsewhereLeavesATipOnTheScreenBelow() throws Exception {
        Fixtures.login(host, "demo@example.com", "demo1234");
        MainActivity main = host.launch(MainActivity.class, new Intent());
        openRing(1);
        sendGeTui(push(29, 1, "DB0001", "Answered on another phone", 0));
        // With the main screen under the ring screen, the message shows as a tip on main instead.
        assertTrue(host.settle(() -> host.top() == main && tipShowing("Answered on another phone"), 10000));
        // settleQuiet gives a late notification time to appear before the check that none was
        // posted.
        host.settleQuiet(500, 2000);
        assertNull(notices.getNotification(29));
    }

    @Test
    public void screensClearTheNotices() {
        sendGeTui(push(21, 0, "T91S0001", "Alarm", 0));
        sendGeTui(push(24, 0, "DB0001", "Online", 0));
        awaitNotice(21);
        awaitNotice(24);
        // Launching the login screen must cancel both notices already posted.
        host.launch(LoginActivity.class, new Intent());
        assertNull(notices.getNotification(21));
        assertNull(notices.getNotification(24));
    }
}
