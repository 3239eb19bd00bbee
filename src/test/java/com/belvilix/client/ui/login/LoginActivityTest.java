/*
 * Exercises LoginActivity against a fresh fixture server and a started AppHost. It covers typing
 * and submitting credentials, and the tips for server, local and connection failures. It also
 * covers the drop-down of accounts kept by AppManager, the show-password toggle, and the links to
 * and back from the register and forgotten-password screens. One test opens the screen with a
 * prompt extra over a live session and checks that the session and SIP registration end. Icons and
 * popups are read through Robolectric shadows, and the main looper is advanced by hand where the
 * drop-down needs time.
 */
package com.belvilix.client.ui.login;

import static com.belvilix.client.ui.login.Screens.click;
import static com.belvilix.client.Fixtures.string;
import static com.belvilix.client.Fixtures.tip;
import static com.belvilix.client.ui.login.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import com.belvilix.client.AppHost;
import com.belvilix.client.Fixtures;
import com.belvilix.client.R;
import com.belvilix.client.bean.AccountInfo;
import com.belvilix.client.bean.UserInfo;
import com.belvilix.client.session.AppManager;
import com.belvilix.client.session.UserSession;
import com.belvilix.client.sip.SipService;
import com.belvilix.client.ui.home.MainActivity;
import com.cynonex.voip.CynonexVoipFunctions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static final String DEMO = "demo@example.com";
    private static final String FRIEND = "friend@example.com";

    /**
     * Serves as the context for AppManager and for reading shared preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private AppHost host;

    /**
     * Unlike the home tests, nobody is logged in here; a test that needs a session creates it
     * itself.
     */
    @Before
    public void setUp() {
        Fixtures.reset();
        host = new AppHost();
        host.startServices();
    }

    @After
    public void tearDown() {
        host.close();
    }

    private LoginActivity open() {
        return host.launch(LoginActivity.class, new Intent());
    }

    /**
     * Each call launches a new login screen before typing into it.
     */
    private void logIn(String account, String password) {
        LoginActivity screen = open();
        type(screen, R.id.login_user_edit, account);
        type(screen, R.id.login_psw_edit, password);
        click(screen, R.id.login_btn);
    }

    /**
     * Returns the resource id the image view's drawable was created from, so icons compare against
     * R.drawable ids.
     */
    private static int icon(Activity screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Runs the main-looper tasks due within the given time, so posted popup and layout work
     * happens without real waiting.
     */
    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens the login screen over two saved accounts and drops their list down. */
    private LoginActivity openDropDown() {
        // The saved order is DEMO then FRIEND, which fixes the row positions the tests click.
        AppManager.saveAccountSet(app, Arrays.asList(
                new AccountInfo(DEMO, "demo1234"), new AccountInfo(FRIEND, "friend1234")));
        LoginActivity screen = open();
        click(screen, R.id.account_list_imgbtn);
        // Gives the popup 300 ms of looper time to open.
        advance(300);
        return screen;
    }

    /** The drop-down's list, once its rows are laid out. */
    private static ListView rows(LoginActivity screen) {
        // Another 50 ms of looper time lets the list's rows exist before getChildAt is used.
        advance(50);
        return (ListView) screen.accountPopup.getContentView();
    }

    @Test
    public void opensWithSavedAccountAndPromptAndEndsTheSession() throws Exception {
        // Cleared so the wait below sees only the registration made by this test.
        SipService.registered = false;
        UserInfo user = Fixtures.login(host, DEMO, "demo1234");
        // Registers with the SIP server directly from the logged-in user's fields, so there is a
        // registration for the login screen to end.
        CynonexVoipFunctions.getInstance().register(user.getSipnum(), user.getAccount(), user.getSippwd(),
                user.getSipip(), user.getSipport());
        assertTrue(host.settle(() -> SipService.registered, 5000));

        // The prompt extra is shown as a tip, and opening the screen this way ends the session:
        // SIP unregisters and UserSession loses its user.
        LoginActivity screen = host.launch(LoginActivity.class, new Intent().putExtra("prompt", "x"));
        assertTrue(host.settle(() -> !SipService.registered, 5000));

        assertEquals("x", tip());
        // Both fields are filled from the saved account.
        assertEquals(DEMO, screen.userEdit.getText().toString());
        assertEquals("demo1234", screen.pswEdit.getText().toString());
        assertNull(UserSession.getInstance().getUser());
        assertEquals(View.GONE, screen.accountListButton.getVisibility());
    }

    @Test
    public void loginOpensMainAndMergesTheSavedAccount() {
        // DEMO is saved second with an outdated password, and the logout flag is set before
        // logging in.
        AppManager.saveAccountSet(app, Arrays.asList(new AccountInfo(FRIEND, "friend1234"), new AccountInfo(DEMO, "old")));
        AppManager.saveLogout(app, true);
        logIn(DEMO, "demo1234");

        assertTrue(host.settle(() -> host.lastStarted(MainActivity.class) != null, 10000));
        assertEquals(DEMO, UserSession.getInstance().getUser().getAccount());
        List<AccountInfo> saved = AppManager.getAccountSet(app);
        assertEquals(2, saved.size());
        // The merged list keeps its size and DEMO's position; only the password is updated to the
        // one just used.
        assertEquals("demo1234", saved.get(1).getPwd());
        assertEquals(DEMO, AppManager.getAccount(app));
        // A successful login clears the logout flag; the default of true makes a missing key fail
        // as well.
        assertFalse(app.getSharedPreferences("doorBell_share", Context.MODE_PRIVATE).getBoolean("logout", true));
    }

    @Test
    public void wrongPasswordShowsTheServerMessage() {
        logIn(DEMO, "wrong123");
        assertTrue(host.settle(() -> tip() != null, 10000));
        assertEquals("Wrong password", tip());
        assertNull(host.lastStarted(MainActivity.class));
    }

    @Test
    public void invalidAccountShowsTipWithoutLoggingIn() {
        // "demo@" is rejected locally; settleQuiet gives any request time to finish, so the
        // absence of MainActivity means nothing was started.
        logIn("demo@", "demo1234");
        host.settleQuiet(500, 2000);
        assertEquals(string(R.string.prompt_account_is_illegal), tip());
        assertNull(host.lastStarted(MainActivity.class));
    }

    @Test
    public void noAnswerShowsNoConnectTip() {
        // Points the client at port 1 on the loopback address, where the test expects the
        // connection to fail and the no-connect tip to appear.
        System.setProperty("doorbell.server", "http://127.0.0.1:1");
        logIn(DEMO, "demo1234");
        assertTrue(host.settle(() -> tip() != null, 10000));
        assertEquals(string(R.string.net_prompt_no_connect), tip());
    }

    @Test
    public void chosenSavedAccountFillsBothFields() {
        LoginActivity screen = openDropDown();
        assertTrue(screen.accountPopup.isShowing());
        // The arrow points up while the list is open and turns back down once a row is chosen.
        assertEquals(R.drawable.arrow_up, icon(screen, R.id.account_list_imgbtn));

        ListView list = rows(screen);
        // Row 1 is FRIEND, the second saved account.
        list.performItemClick(list.getChildAt(1), 1, 1);

        assertEquals(FRIEND, screen.userEdit.getText().toString());
        assertEquals("friend1234", screen.pswEdit.getText().toString());
        assertFalse(screen.accountPopup.isShowing());
        assertEquals(R.drawable.arrow_down, icon(screen, R.id.account_list_imgbtn));
    }

    @Test
    public void deletingEverySavedAccountHidesTheButton() {
        LoginActivity screen = openDropDown();
        for (int i = 0; i < 2; i++) {
            // Deleting row 0 twice removes both accounts, since the remaining one moves up to row
            // 0.
            rows(screen).getChildAt(0).findViewById(R.id.item_del_account).performClick();
        }

        assertTrue(AppManager.getAccountSet(app).isEmpty());
        // With no saved accounts left, the drop-down button is hidden and the popup is closed.
        assertEquals(View.GONE, screen.accountListButton.getVisibility());
        assertFalse(screen.accountPopup.isShowing());
    }

    @Test
    public void showPasswordSwitchesPlainTextOnAndOff() {
        LoginActivity screen = open();
        click(screen, R.id.login_show_psw);
        // The first tap shows the password as plain text and swaps in the noshow icon; the second
        // tap restores the masking and the show icon.
        assertTrue(screen.pswEdit.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        assertEquals(R.drawable.noshow_psw_icon, icon(screen, R.id.login_show_psw));

        click(screen, R.id.login_show_psw);
        assertTrue(screen.pswEdit.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(R.drawable.show_psw_icon, icon(screen, R.id.login_show_psw));
    }

    @Test
    public void linksOpenRegisterAndForgotPassword() {
        LoginActivity screen = open();
        click(screen, R.id.login_to_regis);
        host.follow();
        assertNotNull(host.find(RegsiterActivity.class));

        click(screen, R.id.login_forget_psw);
        host.follow();
        assertNotNull(host.find(ForgetPswActivity1.class));
    }

    @Test
    public void registerAndForgotPasswordScreensGoBackToLogin() {
        LoginActivity login = open();
        // Each screen is launched directly over the login screen, and its back button must finish
        // it and leave login on top.
        leave(host.launch(RegsiterActivity.class, new Intent()), R.id.regsiter_to_login, login);
        leave(host.launch(ForgetPswActivity1.class, new Intent()), R.id.forget_psw1_cancel_btn, login);
        leave(host.launch(ForgetPswActivity2.class, new Intent().putExtra("account", DEMO)),
                R.id.forget_psw2_cancel_btn, login);
    }

    private void leave(Activity screen, int button, LoginActivity login) {
        click(screen, button);
        assertTrue(screen.isFinishing());
        // Waits up to 5000 for the login screen to become the top activity again.
        assertTrue(host.settle(() -> host.top() == login, 5000));
    }
}
