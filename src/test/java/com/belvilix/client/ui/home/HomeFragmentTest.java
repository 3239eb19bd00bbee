/*
 * Tests the home fragment against the fixture server through helpers inherited from HomeScreen,
 * which open the main screen, wait, click, read views and call the API directly. The preference
 * "device_1001" picks which device home shows, so tests write it before opening or refreshing.
 * Tests change server state first, such as a rename, an online flag or a bind, then refresh and
 * wait for the screen to match. Separate tests build CallDeviceTask and DeviceListCallback by hand
 * to check how they behave once the fragment or the voice core is gone.
 */
package com.belvilix.client.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.belvilix.client.Fixtures;
import com.belvilix.client.R;
import com.belvilix.client.api.DoorbellApi;
import com.belvilix.client.application.MyApplication;
import com.belvilix.client.bean.DeviceInfo;
import com.belvilix.client.bean.MessageList;
import com.belvilix.client.session.NetworkType;
import com.belvilix.client.sip.SipService;
import com.belvilix.client.ui.device.add.AddDeviceActivity;
import com.belvilix.client.ui.device.add.doorbell.DoorbellGuideActivity;
import com.belvilix.client.ui.record.RecordActivity;
import com.belvilix.client.ui.ring.t91s.T91SRingActivity;
import com.belvilix.client.widget.dialog.AddDeviceDialog;
import com.belvilix.client.widget.dialog.PromptDialog;
import com.belvilix.client.widget.dialog.ShareDialog;
import com.cynonex.voip.CynonexVoipManager;
import com.cynonex.voip.CynonexVoipService;
import com.cynonex.voip.core.CynonexVoipCall;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Home: the chosen device's state, switching, adding, sharing, calling and its records. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends HomeScreen {

    @Test
    public void showsTheDeviceStateAndReloadsOnBroadcast() throws Exception {
        openLoaded();
        assertEquals("Front door", text(R.id.home_device_name));
        // These figures come from the fixture server's record for DB0001.
        assertEquals("41", text(R.id.home_use_day));
        assertEquals("12", text(R.id.home_visitor_num));
        assertEquals("3", text(R.id.home_visitor_point));
        assertTrue(home.animating);
        // The trend view sits two levels under the main scroll view, so it scrolls with the page.
        assertTrue(home.trendView.getParent().getParent() == view(R.id.main_scroll_view));

        // The rename is made straight through the API, so the screen only shows it after a reload.
        api(r -> DoorbellApi.updateDevice("DB0001", "Porch", r));
        refresh();
        settle(() -> text(R.id.home_device_name).equals("Porch"));
    }

    @Test
    public void pullingHomeDownRefreshesOnce() throws Exception {
        openLoaded();
        api(r -> DoorbellApi.updateDevice("DB0001", "Porch", r));
        // The log is cleared so that only refreshes started by this drag are counted.
        ShadowLog.clear();
        View pull = view(R.id.home__pull_refresh_view);
        long t = SystemClock.uptimeMillis();
        // The drag runs down from y 20 to 400 in three moves spaced 10 ms apart, and is released
        // at 50 ms.
        int[] ys = {20, 60, 200, 400};
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, ys[i], 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, ys[3], 0));
        settle(() -> text(R.id.home_device_name).equals("Porch"));
        // Exactly one matching message under the fragment's tag means the pull started one reload,
        // not several.
        assertEquals(1, ShadowLog.getLogsForTag(home.tag).stream().filter(l -> l.msg.equals("刷新数据")).count());
    }

    @Test
    public void stateFollowsTypeOnlineAndBattery() {
        prefs().edit().putString("device_1001", "T91S0001").commit();
        open();
        ImageView icon = view(R.id.home_content_icon);
        // The T91S row is online at first, so its content icon is enabled.
        settle(() -> text(R.id.home_device_name).equals("Hall monitor") && icon.isEnabled());

        server.setOnline("T91S0001", false);
        refresh();
        // Marking the device offline on the server disables the icon after the next refresh.
        settle(() -> !icon.isEnabled());

        prefs().edit().putString("device_1001", "DB0001").commit();
        refresh();
        // DB0001 turns the animation on; DB0002 is then expected with the animation off.
        settle(() -> home.animating);
        prefs().edit().putString("device_1001", "DB0002").commit();
        refresh();
        settle(() -> text(R.id.home_device_name).equals("Garden gate"));
        assertFalse(home.animating);

        server.setOnline("DB0002", false);
        refresh();
        // With DB0002 offline the prompt becomes home_propum formatted with 0.
        settle(() -> text(R.id.home_prompt).equals(main.getString(R.string.home_propum, 0)));
    }

    @Test
    public void unreachableServerLeavesTheAddDeviceState() {
        // Stopping the server before opening makes the first device list request fail.
        server.stop();
        open();
        settle(() -> ShadowDialog.getLatestDialog() instanceof PromptDialog);
        assertEquals(main.getString(R.string.device_request_list_is_error), dialogText(R.id.dialog_simple_prompt));
        // With no list the header shows the "my device" text, and the icon offers adding a device.
        assertEquals(main.getString(R.string.my_device), text(R.id.home_device_name));
        ImageView icon = view(R.id.home_content_icon);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(R.drawable.add_device_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());

        click(R.id.home_to_more_device);
        assertTrue(home.devicePopup.isShowing());
        // The device popup still opens but lists nothing.
        assertEquals(0, ((ListView) home.devicePopup.getContentView().findViewById(R.id.pop_device_list_view)).getCount());
    }

    @Test
    public void switchesDeviceFromThePopup() {
        openLoaded();
        click(R.id.home_to_more_device);
        ListView list = home.devicePopup.getContentView().findViewById(R.id.pop_device_list_view);
        // Item 1 of the popup is "Hall monitor", T91S0001.
        shadowOf(list).performItemClick(1);
        settle(() -> text(R.id.home_device_name).equals("Hall monitor"));
        // The choice is written to "device_1001", so it is still the chosen device after a reload.
        assertEquals("T91S0001", prefs().getString("device_1001", ""));
        assertFalse(home.devicePopup.isShowing());
    }

    @Test
    public void addDeviceChooserOpensTheRightScreen() throws Exception {
        for (String id : new String[] {"DB0001", "T91S0001", "DB0002"}) {
            // Each fixture device is bound through the API before home opens.
            api(r -> DoorbellApi.bindDevice(id, 0, r));
        }
        openLoaded();
        click(R.id.home_content_icon);
        AddDeviceDialog dialog = home.addDeviceDialog;
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_add_device_t91s).performClick();
        settle(() -> host.lastStarted(AddDeviceActivity.class) != null);
        assertEquals("device_type_t91s", host.lastStarted(AddDeviceActivity.class).getStringExtra("device_type"));
        assertFalse(dialog.isShowing());

        // The doorbell choice goes on to the guide only when the network state reads Wi-Fi;
        // without it the add screen only shows a tip.
        MyApplication.networkState = NetworkType.WiFi;
        click(R.id.home_content_icon);
        dialog.findViewById(R.id.dialog_add_device_doorbell).performClick();
        settle(() -> host.lastStarted(DoorbellGuideActivity.class) != null);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void sharesTheDeviceWithAnotherAccount() throws Exception {
        openLoaded();
        ShareDialog dialog = share("friend@example.com");
        settle(() -> main.getString(R.string.share_device_is_ok).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());

        // Logging in as the other account lets the test read that account's messages.
        Fixtures.login(host, "friend@example.com", "friend1234");
        MessageList messages = (MessageList) api(r -> DoorbellApi.getMessageList(0, r)).result;
        // The invitation is a message of type 1 for DB0001.
        assertTrue(messages.getData_list().stream().anyMatch(m -> m.getType() == 1 && m.getDevice_id().equals("DB0001")));
    }

    @Test
    public void shareToAnUnknownAccountShowsTheServerMessage() {
        openLoaded();
        ShareDialog dialog = share("nobody@example.com");
        settle(() -> "Share account not found".equals(ShadowToast.getTextOfLatestToast()));
        // On a server refusal the share dialog stays open so the account can be corrected.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void videoCallsAnOnlineT91s() {
        prefs().edit().putString("device_1001", "T91S0001").commit();
        open();
        ImageView icon = view(R.id.home_content_icon);
        // The call is only tried once SIP is registered and the T91S row is showing.
        settle(() -> SipService.registered && text(R.id.home_device_name).equals("Hall monitor"));
        icon.performClick();
        settle(() -> host.lastStarted(T91SRingActivity.class) != null);
        // A call_type of 0 and remote user "7101" show a video call was placed to the device's sip
        // number.
        assertEquals(0, host.lastStarted(T91SRingActivity.class).getIntExtra("call_type", -1));
        CynonexVoipCall call = CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull().getCurrentCall();
        assertEquals("7101", call.getRemoteAddress().getUserName());
    }

    @Test
    public void callTaskHangsUpWithoutHomeAndStopsWithoutVoiceCore() {
        // Gson's lenient parsing accepts the single-quoted, unquoted-key JSON and fills only the
        // sip number and name.
        DeviceInfo t91s = new Gson().fromJson("{device_sipnum:'7101',device_name:'Hall monitor'}", DeviceInfo.class);
        // The fragment is new and never attached, so the task runs with no home screen.
        CallDeviceTask leftHome = new CallDeviceTask(new HomeFragment(), t91s);
        // The steps are called directly on the test thread rather than through execute, so each
        // state can be checked between them.
        leftHome.doInBackground();
        assertEquals(1, CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull().getCallsNb());
        leftHome.onPostExecute(null);
        // With no home to show the call, the finish step hangs up and leaves no calls.
        assertEquals(0, CynonexVoipManager.getEVCoreIfManagerNotDestroyedOrNull().getCallsNb());

        CynonexVoipService.instance().onDestroy();
        CallDeviceTask noCore = new CallDeviceTask(new HomeFragment(), t91s);
        noCore.doInBackground();
        // Once the voice service is destroyed there is no core to call through, and the task
        // cancels itself.
        assertTrue(noCore.isCancelled());
    }

    @Test
    public void opensTheDeviceRecords() {
        openLoaded();
        click(R.id.home_visitor_menu);
        settle(() -> host.lastStarted(RecordActivity.class) != null);
        Intent intent = host.lastStarted(RecordActivity.class);
        assertEquals("DB0001", intent.getStringExtra("device_id"));
        assertEquals("Front door", intent.getStringExtra("device_name"));
        // The device type is sent as the string "1", not as an int.
        assertEquals("1", intent.getStringExtra("device_type"));
    }

    @Test
    public void listAnswerAfterClosingIsDropped() throws Exception {
        openLoaded();
        // A real list answer is fetched before the screen closes, so the late calls get a result
        // of the right type.
        Fixtures.Recorder list = api(r -> DoorbellApi.getDeviceList(r));
        main.finish();
        settle(() -> home.getActivity() == null);

        DeviceListCallback late = new DeviceListCallback(home);
        late.onResult(list.result);
        late.onServerError(list.result);
        // The test passes when none of the three calls throws on the detached fragment.
        late.onFailure("late");
    }

    /**
     * Opens the share dialog, fills in the account and confirms; the dialog is returned so callers
     * can check whether it closed.
     */
    private ShareDialog share(String account) {
        click(R.id.home_to_share);
        ShareDialog dialog = home.shareDialog;
        ((android.widget.EditText) dialog.findViewById(R.id.dialog_share_account)).setText(account);
        dialog.findViewById(R.id.dialog_share_button_right).performClick();
        return dialog;
    }

    /**
     * Reads a text view from the dialog shown most recently, such as the prompt dialog that
     * reports a failed load.
     */
    private String dialogText(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        return ((android.widget.TextView) d.findViewById(id)).getText().toString();
    }
}
