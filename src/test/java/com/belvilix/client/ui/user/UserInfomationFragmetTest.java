/*
 * Tests the account page opened from the home screen's menu header image. It checks that the page
 * shows the account name and the SIP registration state, with the header picture and the page
 * background as bitmaps. The status line is refreshed whenever an "action_sip_status" broadcast
 * arrives, and is read again from SipService.registered. Logging out must set a flag in shared
 * preferences, bring up the login screen and leave the old access token rejected by the server.
 */
package com.belvilix.client.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilix.client.AppHost;
import com.belvilix.client.Fixtures;
import com.belvilix.client.R;
import com.belvilix.client.session.UserSession;
import com.belvilix.client.sip.SipService;
import com.belvilix.client.ui.home.MainActivity;
import com.belvilix.client.ui.login.LoginActivity;

import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class UserInfomationFragmetTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AppHost host;
    private CloudServer server;
    private UserInfomationFragmet page;

    @Before
    public void setUp() throws Exception {
        server = Fixtures.reset();
        // Cleared before the home screen opens, so the wait below needs a registration made during
        // this test rather than a value left over in the static field.
        SipService.registered = false;
        host = new AppHost();
        MainActivity main = Fixtures.home(host);
        // The settle result is not checked; showsAccountPictureAndSipState then expects the
        // registered text.
        host.settle(() -> SipService.registered, 10000);
        page = MenuPages.open(host, main, R.id.menu_header_img, UserInfomationFragmet.class);
    }

    @After
    public void tearDown() {
        host.close();
    }

    private String text(int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void showsAccountPictureAndSipState() {
        assertEquals("demo@example.com", text(R.id.userd_name));
        assertEquals(app.getString(R.string.sip_status_register), text(R.id.user_info_sip_status));
        ImageView header = (ImageView) page.getView().findViewById(R.id.user_header);
        assertTrue(header.getDrawable() instanceof BitmapDrawable);
        assertTrue(page.getView().findViewById(R.id.user_main_layout).getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void statusFollowsSipService() {
        SipService.registered = false;
        // The page reads the flag when this broadcast arrives; the short settle gives it time to
        // be delivered.
        app.sendBroadcast(new Intent("action_sip_status"));
        host.settle(null, 50);
        assertEquals(app.getString(R.string.sip_status_unregister), text(R.id.user_info_sip_status));
        SipService.registered = true;
        app.sendBroadcast(new Intent("action_sip_status"));
        host.settle(null, 50);
        assertEquals(app.getString(R.string.sip_status_register), text(R.id.user_info_sip_status));
    }

    @Test
    public void logoutSavesItAndRestartsAtLogin() throws Exception {
        // The token is saved before logout so it can be tried against the server afterwards.
        String token = UserSession.getInstance().getAccessToken();
        page.getView().findViewById(R.id.userd_cancel).performClick();
        assertTrue(host.settle(() -> host.lastStarted(LoginActivity.class) != null, 10000));
        // Mode 0 opens the app's private preferences file, where logout must have stored true.
        assertTrue(app.getSharedPreferences("doorBell_share", 0).getBoolean("logout", false));
        assertNotNull(host.find(LoginActivity.class));
        // This request goes straight to the server, bypassing the app; an error_code of "1" shows
        // the old token no longer lists devices. The answer doubles as the failure message.
        String answer = new String(new URL(server.baseUrl() + "/V1.0/device/list?access_token=" + token)
                .openStream().readAllBytes(), "UTF-8");
        assertTrue(answer, answer.contains("\"error_code\":\"1\""));
    }
}
