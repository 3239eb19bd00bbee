/*
 * Tests what every screen inherits from BaseActivity, using the password-change screen after a
 * real login. It covers the prompt, loading, notice and confirm dialogs, the title-bar back
 * button, broadcast reception, and request cancelling when a screen closes. Push notices are
 * simulated by an action_push broadcast carrying a PushInfo. The base class turns that into a
 * NoticeDialog whose layout depends on the event type. Dialogs are read back as ShadowDialog's
 * latest dialog, so each check must directly follow the action that shows its dialog.
 */
package com.belvilix.client.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PermissionInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvilix.client.AppHost;
import com.belvilix.client.Fixtures;
import com.belvilix.client.Fixtures.Recorder;
import com.belvilix.client.R;
import com.belvilix.client.api.DoorbellApi;
import com.belvilix.client.bean.DeviceInfo;
import com.belvilix.client.bean.DeviceList;
import com.belvilix.client.bean.PushInfo;
import com.belvilix.client.ui.device.add.DeviceNamingActivity;
import com.belvilix.client.ui.user.ModifyPwdActivity;
import com.belvilix.client.widget.dialog.ConfirmDialog;
import com.belvilix.client.widget.dialog.NoticeDialog;
import com.belvilix.client.widget.dialog.PromptDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AppHost host;
    private ModifyPwdActivity screen;

    @Before
    public void setUp() throws Exception {
        Fixtures.reset();
        // The field is static; clearing it keeps a message left by an earlier test from showing on
        // this screen.
        BaseActivity.pendingMessage = null;
        host = new AppHost();
        Fixtures.login(host, "demo@example.com", "demo1234");
        screen = host.launch(ModifyPwdActivity.class, new Intent());
    }

    @After
    public void tearDown() {
        host.close();
    }

    private Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    private String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Fills the old password, the new password and its confirmation, using the same value for the
     * last two, then presses confirm.
     */
    private void type(String oldPwd, String newPwd) {
        ((EditText) screen.findViewById(R.id.old_pwd_edit)).setText(oldPwd);
        ((EditText) screen.findViewById(R.id.new_pwd_edit)).setText(newPwd);
        ((EditText) screen.findViewById(R.id.sure_pwd_edit)).setText(newPwd);
        screen.findViewById(R.id.modify_sure).performClick();
    }

    private NoticeDialog push(int evtt, String did, String tle) {
        PushInfo push = new PushInfo();
        push.setEvtt(evtt);
        push.setDid(did);
        push.setTle(tle);
        // The base-class receiver turns this broadcast into a notice dialog, and the helper waits
        // up to five seconds for it to show.
        app.sendBroadcast(new Intent("action_push").putExtra("key_push_content", push));
        assertTrue(host.settle(() -> latest() instanceof NoticeDialog && latest().isShowing(), 5000));
        return (NoticeDialog) latest();
    }

    @Test
    public void dialogsShowTheirTextsAndClose() {
        // An old password of abc is refused before any request is sent, with the
        // illegal-old-password prompt.
        type("abc", "demo5678");
        PromptDialog tip = (PromptDialog) latest();
        assertEquals(screen.getString(R.string.prompt_old_psw_is_illegal), text(tip, R.id.dialog_simple_prompt));
        tip.findViewById(R.id.dialog_simple_button).performClick();
        assertFalse(tip.isShowing());

        type("wrong123", "demo5678");
        // A well-formed wrong password goes to the server, and the loading dialog shows the
        // modify_pwd text meanwhile.
        Dialog loading = latest();
        assertTrue(loading.isShowing());
        assertEquals(screen.getString(R.string.modify_pwd), text(loading, R.id.progress_pop_text));
        // When the reply arrives, the loading dialog closes and the same prompt dialog instance
        // shows again.
        assertTrue(host.settle(() -> !loading.isShowing() && tip.isShowing(), 10000));

        // Event type 21 is shown as an alarm: it has a title, a visible icon and the push text as
        // content.
        NoticeDialog alarm = push(21, "T91S0001", "Motion in the hall");
        assertEquals(screen.getString(R.string.notice_alarm_title), text(alarm, R.id.dialog_notice_title));
        assertEquals(View.VISIBLE, alarm.findViewById(R.id.dialog_notice_icon).getVisibility());
        assertEquals("Motion in the hall", text(alarm, R.id.dialog_notice_content));
        alarm.findViewById(R.id.dialog_notice_button).performClick();
        assertFalse(alarm.isShowing());

        DeviceNamingActivity naming = host.launch(DeviceNamingActivity.class,
                new Intent().putExtra("intent_device_id", "T91S0002"));
        // Pressing back on the naming screen asks for confirmation. The left button only closes
        // the dialog; the right one finishes the screen.
        naming.onBackPressed();
        ConfirmDialog confirm = (ConfirmDialog) latest();
        assertEquals(naming.getString(R.string.device_confirm_quit), text(confirm, R.id.dialog_quit_prompt));
        confirm.findViewById(R.id.dialog_quit_button_left).performClick();
        assertFalse(confirm.isShowing());
        assertFalse(naming.isFinishing());
        naming.onBackPressed();
        confirm.findViewById(R.id.dialog_quit_button_right).performClick();
        assertTrue(naming.isFinishing());
    }

    @Test
    public void screenReceiverTakesBroadcastsOnlyFromSendersSignedAsTheApp() throws Exception {
        ShadowApplication.Wrapper receiver = shadowOf(app).getRegisteredReceivers().stream()
                .filter(w -> w.getIntentFilter().hasAction("action_prompt")).findFirst().get();
        // The action_prompt receiver is registered with RECEIVER_PERMISSION, and that permission
        // has signature protection. So only apps signed with the same key can deliver to it.
        assertEquals(BaseActivity.RECEIVER_PERMISSION, receiver.broadcastPermission);
        assertEquals(PermissionInfo.PROTECTION_SIGNATURE,
                app.getPackageManager().getPermissionInfo(BaseActivity.RECEIVER_PERMISSION, 0).protectionLevel);
    }

    @Test
    public void titleBarBackFinishesTheScreen() {
        // The left area of the title bar acts as back and finishes the screen.
        screen.findViewById(R.id.left_layout).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void closingTheScreenCancelsItsRequests() {
        Recorder r = new Recorder();
        // addCallback ties the request to the screen, so closing the host cancels it.
        screen.addCallback(DoorbellApi.getDeviceList(r));
        host.close();
        Recorder later = new Recorder();
        // A later request to the same endpoint finishing means a reply to the first would have
        // arrived by now.
        DoorbellApi.getDeviceList(later);
        assertTrue(host.settle(later::done, 10000));
        // The extra 500 ms covers late delivery; the cancelled recorder must still show no calls.
        host.settle(null, 500);
        assertEquals(0, r.calls);
    }

    @Test
    public void shareInvitationAlertAcceptsTheShare() {
        // Event type 23 is a share invitation: it has no icon or title, and a sure button that
        // accepts.
        NoticeDialog alert = push(23, "DB0003", "friend@example.com shares Garage with you");
        assertEquals(View.GONE, alert.findViewById(R.id.dialog_notice_icon).getVisibility());
        assertEquals(View.GONE, alert.findViewById(R.id.dialog_notice_title).getVisibility());
        alert.findViewById(R.id.dialog_notice_sure_button).performClick();
        Dialog loading = latest();
        // Accepting shows the loading dialog with the feedback_commit text while the request runs.
        assertEquals(screen.getString(R.string.feedback_commit), text(loading, R.id.progress_pop_text));
        String ok = screen.getString(R.string.msg_center_share_result_ok);
        assertTrue(host.settle(() -> ok.equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(alert.isShowing());
        assertFalse(loading.isShowing());
        boolean refreshed = false;
        // Accepting also broadcasts updata_home so the home screen reloads its devices.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            refreshed |= "updata_home".equals(i.getAction());
        }
        assertTrue(refreshed);

        Recorder r = new Recorder();
        DoorbellApi.getDeviceList(r);
        assertTrue(host.settle(r::done, 10000));
        DeviceInfo shared = null;
        for (DeviceInfo d : ((DeviceList) r.result).getData_list()) {
            shared = "DB0003".equals(d.getDevice_id()) ? d : shared;
        }
        assertNotNull(shared);
        // The shared device now appears in the user's device list with belong_status 1.
        assertEquals(1, shared.getBelong_status());
    }
}
