/*
 * Runs the device centre screen against the fixture server, with the app logged in on its own from
 * a saved account. Setup clears the cached device list, launches the app, waits for the home
 * screen and a fresh device load, then opens the menu and the device centre and waits for its list
 * time to be stored. Helpers read the adapter's groups as text, find a shown slot by its label,
 * and check for the home-reload broadcast. The tests cover long-press menus, delete, rename, the
 * first-visit guide, a list answer that arrives late, and resetting a doorbell's Wi-Fi.
 */
package com.belvilix.client.ui.device.manage;

import static com.belvilix.client.ui.device.DeviceHost.listed;
import static com.belvilix.client.Fixtures.string;
import static com.belvilix.client.Fixtures.tip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilix.client.AppHost;
import com.belvilix.client.Fixtures;
import com.belvilix.client.R;
import com.belvilix.client.api.DoorbellApi;
import com.belvilix.client.application.MyApplication;
import com.belvilix.client.bean.DeviceInfo;
import com.belvilix.client.session.AppManager;
import com.belvilix.client.session.UserSession;
import com.belvilix.client.ui.device.DeviceHost;
import com.belvilix.client.ui.device.add.doorbell.DoorbellProgressActivity;
import com.belvilix.client.ui.device.add.doorbell.DoorbelloperatingActivity;
import com.belvilix.client.ui.home.MainActivity;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.CloudServer;
import server.DoorbellDevice;

@RunWith(RobolectricTestRunner.class)
public class DeviceManageTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * These are the preferences the screen writes its last-update time and guide flag to.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("doorBell_share", Context.MODE_PRIVATE);
    private AppHost host;
    private MainActivity main;
    private DeviceManageFragment centre;
    /**
     * Only doorbellGetsNewWifi starts a device; in the other tests this stays null for
     * DeviceHost.close.
     */
    private DoorbellDevice device;

    @Before
    public void setUp() throws Exception {
        Fixtures.reset();
        // An empty cache makes the later check for a non-empty loadDevices prove that a new list
        // has been fetched and saved.
        UserSession.getInstance().saveDevices(app, new ArrayList<DeviceInfo>());
        host = new AppHost();
        // Saving the account before launchApp lets the app log in by itself rather than through
        // Fixtures.login.
        AppManager.saveAccount(app, "demo@example.com", "demo1234");
        host.launchApp();
        assertTrue(host.settle(() -> (main = host.find(MainActivity.class)) != null, 10000));
        // The device centre is opened only after the home screen has stored a device list.
        assertTrue(host.settle(() -> !UserSession.getInstance().loadDevices(app).isEmpty(), 10000));
        main.findViewById(R.id.home_to_menu).performClick();
        // The short wait lets the side menu finish opening before its item is clicked.
        host.settle(null, 300);
        main.findViewById(R.id.menu_device_center).performClick();
        // This key is written when the centre's own list load lands, so the fragment has its data
        // by the time it is looked up.
        assertTrue(host.settle(() -> prefs.contains("last_update_device_1001"), 10000));
        centre = (DeviceManageFragment) main.getSupportFragmentManager().findFragmentByTag("DeviceManageFragment");
        host.settle(null, 300);
    }

    @After
    public void tearDown() {
        DeviceHost.close(host, device);
    }

    /** The rows as "type:ids" (titles as their type alone). */
    private String rows() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < centre.adapter.getCount(); i++) {
            DeviceGroup g = (DeviceGroup) centre.adapter.getItem(i);
            b.append(i > 0 ? " " : "").append(g.type);
            for (int j = 0; j < g.devices.size(); j++) {
                b.append(j == 0 ? ":" : ",").append(g.devices.get(j).getDevice_id());
            }
        }
        return b.toString();
    }

    /** The shown slot labelled with that name, or null. */
    private ManageListItemHolder slot(String name) {
        ListView list = (ListView) centre.getView().findViewById(R.id.device_manage_list_view);
        // Only rows the ListView has created are searched, so a slot that is scrolled away yields
        // null.
        for (int i = 0; i < list.getChildCount(); i++) {
            for (ManageListItemHolder h : ((ManageListHeader) list.getChildAt(i).getTag()).itemHolders) {
                // A holder counts only when its icon is present and visible, because unused slots
                // in a row keep their views hidden.
                if (h.icon != null && h.icon.getVisibility() == View.VISIBLE && name.contentEquals(h.label.getText())) {
                    return h;
                }
            }
        }
        return null;
    }

    private boolean broadcastHome() {
        // Any such broadcast sent during the test counts, since the application's broadcast record
        // is not cleared in between.
        return shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "updata_home".equals(i.getAction()));
    }

    private void rename(String name) {
        // The edit menu opens on a long press of the slot icon; "Front door" is DB0001.
        slot("Front door").icon.performLongClick();
        centre.popModifyName.performClick();
        View popup = centre.modifyNamePopup.getContentView();
        ((EditText) popup.findViewById(R.id.device_manage_name_edit)).setText(name);
        popup.findViewById(R.id.device_manage_btn_sure).performClick();
    }

    @Test
    public void listsOwnThenSharedDevices() {
        // The expected groups are the logged-in user's devices under type 1, then the device
        // shared with it under type 2.
        assertEquals("1 3:DB0001,T91S0001 2 3:DB0002", rows());
        // A stored time above 0 shows the list load recorded when it ran.
        assertTrue(prefs.getLong("last_update_device_1001", 0) > 0);
        assertNotNull(slot("Garden gate"));
    }

    @Test
    public void menuOffersWhatTheDeviceAllows() {
        ManageListItemHolder door = slot("Front door");
        door.icon.performLongClick();
        assertTrue(centre.menuPopup.isShowing());
        assertEquals(View.VISIBLE, centre.popupBg.getVisibility());
        // The slot's label is hidden while its menu is open and shown again when the menu is
        // dismissed.
        assertEquals(View.INVISIBLE, door.label.getVisibility());
        assertEquals(View.VISIBLE, centre.popDelDevice.getVisibility());
        assertEquals(View.VISIBLE, centre.popResetWifi.getVisibility());
        assertEquals(View.VISIBLE, centre.popModifyName.getVisibility());

        centre.menuPopup.dismiss();
        assertEquals(View.VISIBLE, door.label.getVisibility());
        assertEquals(View.GONE, centre.popupBg.getVisibility());

        slot("Garden gate").icon.performLongClick();
        // Garden gate, in the second group, offers only delete; the Wi-Fi reset and rename items
        // are hidden for it.
        assertEquals(View.VISIBLE, centre.popDelDevice.getVisibility());
        assertEquals(View.GONE, centre.popResetWifi.getVisibility());
        assertEquals(View.GONE, centre.popModifyName.getVisibility());
    }

    @Test
    public void menuGoesBackAboveWhenThereIsRoom() {
        ManageListItemHolder door = slot("Front door");
        DeviceInfo info = ((DeviceGroup) centre.adapter.getItem(1)).devices.get(0);
        // Calling showDeviceMenu with the top bar as anchor puts the menu layout at index 1 of
        // popLayout, while a long press on the slot puts it at index 0.
        DeviceManageFragment.showDeviceMenu(centre, 0, info, centre.getView().findViewById(R.id.device_manage_top_bar),
                door.label);
        assertEquals(1, ((LinearLayout) centre.popLayout).indexOfChild(centre.popMenuLayout));
        centre.menuPopup.dismiss();

        door.icon.performLongClick();
        assertEquals(0, ((LinearLayout) centre.popLayout).indexOfChild(centre.popMenuLayout));
    }

    @Test
    public void deletedDeviceLeavesList() {
        slot("Garden gate").icon.performLongClick();
        centre.popDelDevice.performClick();

        // After the delete the whole second group, title included, is gone from the rows.
        assertTrue(host.settle(() -> "1 3:DB0001,T91S0001".equals(rows()), 10000));
        assertNull(listed(host, "DB0002"));
        assertFalse(centre.menuPopup.isShowing());
        assertTrue(broadcastHome());
    }

    @Test
    public void renamedDeviceShowsNewName() {
        rename("Porch");

        // The rename counts as shown only once a visible slot carries the new label.
        assertTrue(host.settle(() -> slot("Porch") != null, 10000));
        assertEquals(string(R.string.device_modify_name_ok), ShadowToast.getTextOfLatestToast());
        assertEquals("Porch", listed(host, "DB0001").getDevice_name());
        assertFalse(centre.modifyNamePopup.isShowing());
        assertTrue(broadcastHome());
    }

    @Test
    public void emptyNameOnlyTips() {
        // A single space is refused as empty, and the popup stays open for another try.
        rename(" ");

        assertEquals(string(R.string.device_modify_name_is_null), tip());
        assertTrue(centre.modifyNamePopup.isShowing());
    }

    @Test
    public void guideShownOnceUntilKnown() {
        assertEquals(View.VISIBLE, centre.guideLayout.getVisibility());
        int[] icon = new int[2];
        // The guide's pointer is placed at the icon's screen position, with the status bar height
        // taken off the vertical offset.
        slot("Front door").icon.getLocationOnScreen(icon);
        RelativeLayout.LayoutParams pointer = (RelativeLayout.LayoutParams) centre.getView()
                .findViewById(R.id.device_manage_guide_icon).getLayoutParams();
        assertEquals(icon[0], pointer.leftMargin);
        assertEquals(icon[1] - MyApplication.statusBarHeight, pointer.topMargin);

        centre.getView().findViewById(R.id.device_manage_guide_know).performClick();

        assertEquals(View.GONE, centre.guideLayout.getVisibility());
        // The stored flag is what keeps the guide from showing again.
        assertTrue(prefs.getBoolean("device_manage_guide", false));
    }

    @Test
    public void listAnswerAfterLeavingIsDropped() {
        Fixtures.Recorder list = new Fixtures.Recorder();
        DoorbellApi.getDeviceList(list);
        // A real list answer is fetched first, so the late callback below is given a result of the
        // right type.
        assertTrue(host.settle(list::done, 10000));
        main.onBackPressed();
        // The fragment is detached once getActivity returns null, and that is the state the late
        // answer must meet.
        assertTrue(host.settle(() -> centre.getActivity() == null, 10000));

        DeviceListCallback late = new DeviceListCallback(centre);
        // The test passes when neither call throws on the detached fragment.
        late.onResult(list.result);
        late.onFailure("late");
    }

    @Test
    public void doorbellGetsNewWifi() throws Exception {
        // The device answers as DB0001, the listed "Front door", so the reset sends it new
        // credentials.
        device = new DoorbellDevice(CloudServer.shared(), "DB0001");
        device.start();
        DeviceHost.network(true);
        slot("Front door").icon.performLongClick();
        centre.popResetWifi.performClick();
        assertTrue(host.settle(() -> host.find(ResetDoorBellActivity.class) != null, 10000));
        host.find(ResetDoorBellActivity.class).findViewById(R.id.reset_doorbell_next_btn).performClick();
        assertTrue(host.settle(() -> host.find(DoorbelloperatingActivity.class) != null, 10000));
        DoorbelloperatingActivity op = host.find(DoorbelloperatingActivity.class);
        ((EditText) op.findViewById(R.id.doorbell_operating_wifi_password)).setText("newpass");
        op.findViewById(R.id.doorbell_operating_btn).performClick();
        assertTrue(host.settle(() -> host.find(DoorbellProgressActivity.class) != null, 10000));
        DoorbellProgressActivity progress = host.find(DoorbellProgressActivity.class);

        // The Wi-Fi form finishing marks the end; the tip is included in the failure message so a
        // stalled reset shows its last prompt.
        assertTrue("tip: " + tip(), host.settle(op::isFinishing, 60000));
        assertTrue(progress.isFinishing());
        // The progress screen returns RESULT_OK and reads "100%" when it finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(progress).getResultCode());
        assertEquals("100%", ((TextView) progress.findViewById(R.id.add_doorbell_progress)).getText().toString());
        assertEquals("HomeNet", device.getSsid());
        assertEquals("newpass", device.getPassword());
    }
}
