/*
 * Follows a doorbell from the guide through the Wi-Fi form to the progress screen that pairs it.
 * The phone is put on Wi-Fi "HomeNet" in setup, so the form opens with that SSID filled in. Tests
 * that need a device start a DoorbellDevice on the shared cloud server; it receives the
 * credentials the app sends and shows up in the server's list once bound. Teardown closes the
 * screens, then the device if one was started, and resets the network state.
 */
package com.belvilix.client.ui.device.add.doorbell;

import static com.belvilix.client.ui.device.DeviceHost.listed;
import static com.belvilix.client.Fixtures.string;
import static com.belvilix.client.Fixtures.tip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilix.client.AppHost;
import com.belvilix.client.Fixtures;
import com.belvilix.client.R;
import com.belvilix.client.ui.device.DeviceHost;
import com.belvilix.client.ui.device.add.DeviceNamingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.CloudServer;
import server.DoorbellDevice;

@RunWith(RobolectricTestRunner.class)
public class DoorbellAddTest {

    private AppHost host;
    /**
     * Stays null in tests that pair nothing; DeviceHost.close skips a null device.
     */
    private DoorbellDevice device;

    @Before
    public void setUp() throws Exception {
        Fixtures.reset();
        host = new AppHost();
        Fixtures.login(host, "demo@example.com", "demo1234");
        DeviceHost.network(true);
    }

    @After
    public void tearDown() {
        DeviceHost.close(host, device);
    }

    /** The Wi-Fi screen as the guide's "yes" opens it. */
    private DoorbelloperatingActivity operating() {
        // The Wi-Fi form is reached only through the guide's yes button, so the guide is opened
        // first.
        DoorbellGuideActivity guide = host.launch(DoorbellGuideActivity.class, new Intent());
        guide.findViewById(R.id.add_doorbell_guide_yes_btn).performClick();
        host.settle(() -> host.find(DoorbelloperatingActivity.class) != null, 10000);
        // The guide finishes when it moves on, so it is not left under the form.
        assertTrue(guide.isFinishing());
        return host.find(DoorbelloperatingActivity.class);
    }

    /**
     * Fills the password and submits; the progress screen that follows is returned for the test to
     * drive.
     */
    private DoorbellProgressActivity add(DoorbelloperatingActivity op, String password) {
        ((EditText) op.findViewById(R.id.doorbell_operating_wifi_password)).setText(password);
        op.findViewById(R.id.doorbell_operating_btn).performClick();
        host.settle(() -> host.find(DoorbellProgressActivity.class) != null, 10000);
        return host.find(DoorbellProgressActivity.class);
    }

    @Test
    public void newDoorbellJoinsWifiAndAccount() throws Exception {
        // The device id "DB0100" is not listed before pairing, so its later presence on the server
        // proves the bind went through.
        device = new DoorbellDevice(CloudServer.shared(), "DB0100");
        device.start();
        DoorbelloperatingActivity op = operating();
        assertEquals("HomeNet", ((TextView) op.findViewById(R.id.doorbell_operating_wifi_ssid)).getText().toString());

        add(op, "secret");

        // Pairing can take up to 90 seconds; the current tip is put in the failure message so a
        // stalled pairing shows what the screen said.
        assertTrue("tip: " + tip(), host.settle(() -> host.find(DeviceNamingActivity.class) != null, 90000));
        assertEquals("DB0100", host.lastStarted(DeviceNamingActivity.class).getStringExtra("intent_device_id"));
        assertTrue(op.isFinishing());
        assertEquals("HomeNet", device.getSsid());
        assertEquals("secret", device.getPassword());
        // A belong_status of 0 is the value this test and the scan test both expect for a device
        // just bound by the logged-in user.
        assertEquals(0, listed(host, "DB0100").getBelong_status());
    }

    @Test
    public void closingWhileSendingEndsTheDeviceThread() throws Exception {
        device = new DoorbellDevice(CloudServer.shared(), "DB0100");
        device.start();
        DoorbellProgressActivity progress = add(operating(), "secret");
        // The thread field is set only once discovery has started, so the test waits for it before
        // closing the screen.
        assertTrue(host.settle(() -> progress.discoverThread != null, 60000));
        Thread thread = progress.discoverThread;
        progress.finish();
        assertTrue(host.settle(progress::isDestroyed, 10000));
        // The join is limited to 7 seconds, and the check after it requires the device thread to
        // have ended within that time after the screen was destroyed.
        thread.join(7000);
        assertFalse(thread.isAlive());
    }

    @Test
    public void giveUpBeforeConnecting() {
        // No doorbell is started here, so pairing cannot finish and the screen stays in its
        // waiting state.
        DoorbellProgressActivity progress = add(operating(), "secret");
        // A non-null tranId shows the progress screen has begun its transaction, so back hits the
        // confirm-exit path.
        assertTrue(host.settle(() -> progress.tranId != null, 10000));

        progress.onBackPressed();
        assertEquals(string(R.string.doorbell_bind_exit), tip());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_quit_button_right).performClick();

        assertTrue(progress.isFinishing());
    }

    @Test
    public void passwordShownThenHidden() {
        DoorbelloperatingActivity op = operating();
        ImageView eye = (ImageView) op.findViewById(R.id.doorbell_operating_display_mode);
        EditText password = (EditText) op.findViewById(R.id.doorbell_operating_wifi_password);

        // The first click shows the password in plain text and switches the eye icon.
        eye.performClick();
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        assertEquals(R.drawable.icon_wifi_psw_show, shadowOf(eye.getDrawable()).getCreatedFromResId());

        // A second click hides it again, so the icon acts as a two-state toggle.
        eye.performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
