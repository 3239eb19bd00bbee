/*
 * Sends push broadcasts through the helpers of PushDispatchTest while the main screen is open and
 * the faked task list reports MainActivity on top. setUp resets the server, marks the screen on,
 * clears the pending message and the SIP flag, registers the push client, and opens home as
 * logged-in demo. Each test then waits through the host for the alert, toast, notification or
 * screen change. awaitAlert checks the text of the latest NoticeDialog once it is showing.
 */
package com.belvilix.client.application;

import static com.belvilix.client.application.PushDispatchTest.push;
import static com.belvilix.client.application.PushDispatchTest.sendGeTui;
import static com.belvilix.client.application.PushDispatchTest.sendXg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.belvilix.client.AppHost;
import com.belvilix.client.Fixtures;
import com.belvilix.client.R;
import com.belvilix.client.api.DoorbellApi;
import com.belvilix.client.bean.DeviceInfo;
import com.belvilix.client.bean.DeviceList;
import com.belvilix.client.sip.SipService;
import com.belvilix.client.ui.base.BaseActivity;
import com.belvilix.client.ui.home.MainActivity;
import com.belvilix.client.ui.login.LoginActivity;
import com.belvilix.client.ui.ring.t91s.T91SRingActivity;
import com.belvilix.client.widget.dialog.NoticeDialog;
import com.tencent.android.tpush.XGPushManager;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Pushes while the main screen is in front: alerts, a shared device, forced log-out, restart. */
@RunWith(RobolectricTestRunner.class)
public class InAppPushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AppHost host;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Fixtures.reset();
        MyApplication.isScreenOn = true;
        BaseActivity.pendingMessage = null;
        SipService.registered = false;
        host = new AppHost();
        XGPushManager.registerPush(app);
        main = Fixtures.home(host);
        // The activity manager's task list is set by hand with MainActivity as the top activity,
        // so code asking which screen leads the running task sees the main screen.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
    }

    @After
    public void tearDown() {
        host.close();
    }

    private Dialog awaitAlert(String text) {
        // Waits for a NoticeDialog in particular, so an earlier tip or other dialog does not count
        // as the alert.
        host.settle(() -> ShadowDialog.getLatestDialog() instanceof NoticeDialog && ShadowDialog.getLatestDialog().isShowing(), 10000);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(text, ((TextView) alert.findViewById(R.id.dialog_notice_content)).getText().toString());
        return alert;
    }

    @Test
    public void alertInFrontNoticeWhenTheScreenIsOff() {
        sendGeTui(push(22, 0, "DB0002", "Garden gate battery low", 0));
        awaitAlert("Garden gate battery low");

        // With the screen-off broadcast sent, the same type 22 push is expected as notification 22
        // instead of an in-app alert.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        sendGeTui(push(22, 0, "DB0002", "Garden gate battery low", 0));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(host.settle(() -> shadowOf(nm).getNotification(22) != null, 10000));
    }

    @Test
    public void alarmDuringACallClosesItAndAlertsBelow() {
        T91SRingActivity call = host.launch(T91SRingActivity.class,
                new Intent().putExtra("device_name", "Hall monitor").putExtra("call_type", 0));
        // Type 21 is the alarm here; the call screen must finish and the alert must appear over
        // the main screen, which ends up on top again.
        sendGeTui(push(21, 0, "T91S0001", "Hall monitor alarm", 0));
        assertTrue(host.settle(call::isFinishing, 10000));
        awaitAlert("Hall monitor alarm");
        assertSame(main, host.top());
    }

    @Test
    public void acceptingASharedDeviceAddsItToTheAccount() {
        sendXg(push(23, 0, "DB0003", "friend shares Garage", 0));
        Dialog alert = awaitAlert("friend shares Garage");
        // Tapping the sure button accepts the share; the test then waits for the success toast and
        // checks that the dialog closed.
        alert.findViewById(R.id.dialog_notice_sure_button).performClick();
        String ok = app.getString(R.string.msg_center_share_result_ok);
        assertTrue(host.settle(() -> ok.equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(alert.isShowing());

        Fixtures.Recorder devices = new Fixtures.Recorder();
        DoorbellApi.getDeviceList(devices);
        host.settle(devices::done, 10000);
        // The server's device list must now hold DB0003, showing the accept reached the server and
        // not just the screen.
        assertTrue(((DeviceList) devices.result).getData_list().stream().map(DeviceInfo::getDevice_id).anyMatch("DB0003"::equals));
    }

    @Test
    public void forcedOfflineReturnsToLogInWithThePrompt() {
        // Waiting for SIP registration first makes the later false value mean the push undid it,
        // not that it never started.
        assertTrue(host.settle(() -> SipService.registered, 15000));
        sendGeTui(push(25, 0, "", "Logged in elsewhere", 0));
        assertTrue(host.settle(() -> host.find(LoginActivity.class) != null && !SipService.registered, 10000));
        assertTrue(main.isFinishing() || main.isDestroyed());
        // The push title reaches the login screen as its prompt extra.
        assertEquals("Logged in elsewhere", host.lastStarted(LoginActivity.class).getStringExtra("prompt"));
    }

    @Test
    public void restartBroadcastReturnsToLogIn() {
        // A bare action_restart broadcast, with no push, is enough to destroy the main screen and
        // bring up login.
        app.sendBroadcast(new Intent("action_restart"));
        assertTrue(host.settle(() -> host.find(LoginActivity.class) != null, 10000));
        assertTrue(main.isDestroyed());
    }
}
