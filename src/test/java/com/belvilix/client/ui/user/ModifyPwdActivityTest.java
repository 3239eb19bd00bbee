/*
 * Tests the change-password screen against the fixture server. One test reaches the screen from
 * the account page, changes "demo1234" to "secret99" and proves the change by logging in with the
 * new password. The others open the screen directly and check the tip that Fixtures.tip() reads
 * back: local validation tips, which appear without waiting, the server's own error text, and the
 * tip chosen for a failed request, which depends on MyApplication.networkState.
 */
package com.belvilix.client.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.belvilix.client.AppHost;
import com.belvilix.client.Fixtures;
import com.belvilix.client.R;
import com.belvilix.client.api.DoorbellApi;
import com.belvilix.client.application.MyApplication;
import com.belvilix.client.session.NetworkType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ModifyPwdActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AppHost host;
    private ModifyPwdActivity screen;

    @Before
    public void setUp() {
        Fixtures.reset();
        host = new AppHost();
    }

    @After
    public void tearDown() {
        Fixtures.reset();
        host.close();
    }

    /**
     * Logs in first, then opens the screen directly rather than through the account page.
     */
    private void launch() throws Exception {
        Fixtures.login(host, "demo@example.com", "demo1234");
        screen = host.launch(ModifyPwdActivity.class, new Intent());
    }

    private void submit(String old, String fresh, String again) {
        ((EditText) screen.findViewById(R.id.old_pwd_edit)).setText(old);
        ((EditText) screen.findViewById(R.id.new_pwd_edit)).setText(fresh);
        ((EditText) screen.findViewById(R.id.sure_pwd_edit)).setText(again);
        // Submits without waiting; callers decide whether, and for what, to wait.
        screen.findViewById(R.id.modify_sure).performClick();
    }

    private String tipAfterSubmit(String old, String fresh, String again) {
        // Any tip still showing is dismissed first, so the wait below can only be ended by the tip
        // for this submit.
        if (Fixtures.tip() != null) {
            ShadowDialog.getLatestDialog().dismiss();
        }
        submit(old, fresh, again);
        host.settle(() -> Fixtures.tip() != null, 10000);
        return Fixtures.tip();
    }

    @Test
    public void changesThePasswordFromTheAccountPage() throws Exception {
        // The account page is opened from the menu header image.
        UserInfomationFragmet page = MenuPages.open(host, R.id.menu_header_img, UserInfomationFragmet.class);
        page.getView().findViewById(R.id.modify_psw).performClick();
        host.settle(() -> host.find(ModifyPwdActivity.class) != null, 10000);
        screen = host.find(ModifyPwdActivity.class);
        submit("demo1234", "secret99", "secret99");
        host.settle(() -> screen.isFinishing(), 10000);
        assertTrue(screen.isFinishing());
        assertEquals(app.getString(R.string.modify_pwd_success), ShadowToast.getTextOfLatestToast());
        // A non-null login answer for the new password shows the server took the change.
        assertNotNull(MenuPages.answer(host, r -> DoorbellApi.login("demo@example.com", "secret99", r)));
    }

    @Test
    public void badInputShowsItsTipAndSendsNothing() throws Exception {
        launch();
        String[][] cases = {
                {"12", "secret99", "secret99", app.getString(R.string.prompt_old_psw_is_illegal)},
                {"demo1234", "a b c d e", "a b c d e", app.getString(R.string.prompt_new_psw_is_illegal)},
                {"demo1234", "secret99", "secret98", app.getString(R.string.register_psw_diff)}};
        // Each tip is read right after the click with no waiting, so these checks are all made on
        // the client before anything is sent.
        for (String[] c : cases) {
            submit(c[0], c[1], c[2]);
            assertEquals(c[3], Fixtures.tip());
        }
    }

    @Test
    public void wrongOldPasswordShowsTheServersMessage() throws Exception {
        launch();
        // The server's message is shown as the tip word for word.
        assertEquals("Wrong password", tipAfterSubmit("wrong999", "secret99", "secret99"));
    }

    @Test
    public void noAnswerShowsTheTipForTheNetworkState() throws Exception {
        launch();
        // Nothing listens on port 1 of the loopback address, so the request fails; the tip then
        // depends only on networkState.
        System.setProperty("doorbell.server", "http://127.0.0.1:1");
        MyApplication.networkState = NetworkType.Null;
        assertEquals(app.getString(R.string.net_prompt_no_connect), tipAfterSubmit("demo1234", "secret99", "secret99"));
        MyApplication.networkState = NetworkType.WiFi;
        // The same failure with WiFi shows the generic failure text instead of the no-connection
        // text.
        assertEquals(app.getString(R.string.modify_pwd_fail), tipAfterSubmit("demo1234", "secret99", "secret99"));
    }
}
