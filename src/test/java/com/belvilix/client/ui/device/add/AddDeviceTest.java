/*
 * Drives the screens that start adding a device and name it afterwards. Each test logs in from a
 * reset fixture and sets up media so the scanner's beep can play, then opens the intro or naming
 * screen directly with the extras those screens read. The naming tests then read the device back
 * from the server, so a name is only counted as saved when the server returns it. The server keeps
 * "Hall monitor" as T91S0001's name until a valid rename goes through.
 */
package com.belvilix.client.ui.device.add;

import static com.belvilix.client.ui.device.DeviceHost.listed;
import static com.belvilix.client.Fixtures.string;
import static com.belvilix.client.Fixtures.tip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.belvilix.client.AppHost;
import com.belvilix.client.Fixtures;
import com.belvilix.client.R;
import com.belvilix.client.ui.device.DeviceHost;
import com.belvilix.client.ui.device.add.doorbell.DoorbellGuideActivity;
import com.belvilix.client.ui.device.add.t91s.T91sActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        Fixtures.reset();
        DeviceHost.media();
        host = new AppHost();
        Fixtures.login(host, "demo@example.com", "demo1234");
    }

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * The type string picks which intro the screen shows: "device_type_t91s" for the scanner path
     * and "device_type_doorbell" for the Wi-Fi path.
     */
    private AddDeviceActivity intro(String type) {
        return host.launch(AddDeviceActivity.class, new Intent().putExtra("device_type", type));
    }

    private DeviceNamingActivity naming(String name) {
        // Every naming test edits T91S0001, which the fixture lists for the logged-in user.
        DeviceNamingActivity a = host.launch(DeviceNamingActivity.class,
                new Intent().putExtra("intent_device_id", "T91S0001"));
        // The text is set directly on the input, so the screen's chips and validation only see it
        // once finish is clicked.
        a.nameInput.setText(name);
        return a;
    }

    @Test
    public void t91sIntroNextOpensScanner() {
        AddDeviceActivity a = intro("device_type_t91s");
        assertEquals(string(R.string.device_add_t91s_name),
                ((TextView) a.topBar.findViewById(R.id.center_btn)).getText().toString());

        a.findViewById(R.id.add_device_btn_next).performClick();

        // The scanner is started, and the intro finishes so back does not return to it.
        assertTrue(host.settle(() -> host.find(T91sActivity.class) != null, 10000));
        assertTrue(a.isFinishing());
    }

    @Test
    public void doorbellIntroWithoutWifiOnlyTips() throws Exception {
        // Passing false leaves the default mobile network, so the doorbell path has no Wi-Fi to
        // offer.
        DeviceHost.network(false);
        AddDeviceActivity a = intro("device_type_doorbell");

        a.findViewById(R.id.add_device_btn_next).performClick();
        // Waiting with no condition gives a screen that will never come a chance to appear before
        // the test checks that none did.
        host.settle(null, 300);

        assertEquals(string(R.string.net_prompt_no_connect_wifi), tip());
        assertNull(host.lastStarted(DoorbellGuideActivity.class));
        assertFalse(a.isFinishing());
    }

    @Test
    public void chipNameIsSent() {
        // Starting from an empty name shows that the chip alone fills in the name that is sent.
        DeviceNamingActivity a = naming("");
        Button chip = (Button) a.findViewById(R.id.add_device_name03);

        chip.performClick();
        a.findViewById(R.id.btn_finish).performClick();

        assertTrue(host.settle(a::isFinishing, 10000));
        assertEquals(chip.getText().toString(), listed(host, "T91S0001").getDevice_name());
        assertEquals(string(R.string.device_name_is_ok), ShadowToast.getTextOfLatestToast());
        // The broadcast with action "updata_home" must be among those sent, so the home screen is
        // told to reload.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "updata_home".equals(i.getAction())));
    }

    @Test
    public void emptyOrIllegalNameOnlyTips() {
        // Whitespace alone counts as an empty name, which shows the input is trimmed before it is
        // checked.
        DeviceNamingActivity a = naming("   ");
        a.findViewById(R.id.btn_finish).performClick();
        assertEquals(string(R.string.device_name_is_null), tip());

        // A name containing a slash is refused with the illegal-name tip.
        a.nameInput.setText("Hall/2");
        a.findViewById(R.id.btn_finish).performClick();
        assertEquals(string(R.string.device_name_is_illegal), tip());

        host.settle(null, 500);
        assertFalse(a.isFinishing());
        // Neither refused attempt reached the server, because the fixture name is still stored.
        assertEquals("Hall monitor", listed(host, "T91S0001").getDevice_name());
    }

    @Test
    public void backConfirmedLeavesWithoutRequest() {
        DeviceNamingActivity a = naming("Porch");

        // Back asks for confirmation first; the right-hand button of that dialog confirms leaving.
        a.onBackPressed();
        assertEquals(string(R.string.device_confirm_quit), tip());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_quit_button_right).performClick();

        assertTrue(a.isFinishing());
        host.settle(null, 500);
        // Leaving after confirming sends no rename, even though "Porch" was typed.
        assertEquals("Hall monitor", listed(host, "T91S0001").getDevice_name());
    }
}
