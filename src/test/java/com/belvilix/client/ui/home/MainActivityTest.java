/*
 * Launches MainActivity over the logged-in demo session from HomeScreen and checks what surrounds
 * home. That covers the side menu and its user name, and push-id and SIP registration reaching the
 * fixture server. It also covers the unread badge, a menu page opening over home, and the order in
 * which back closes the menu, then the page, then asks before quitting.
 */
package com.belvilix.client.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.belvilix.client.R;
import com.belvilix.client.api.DoorbellApi;
import com.belvilix.client.bean.MessageList;
import com.belvilix.client.sip.SipService;
import com.belvilix.client.widget.dialog.ConfirmDialog;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The main screen around home: side menu, its pages, push and SIP registration, back. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends HomeScreen {

    @Test
    public void opensHomeInsideTheSideMenu() {
        open();
        assertEquals("demo@example.com", text(R.id.menu_user_name));
        // The first child of the content root must be the SlidingMenu, which wraps the home
        // layout.
        assertTrue(((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0) instanceof SlidingMenu);
        assertNotNull(home);
    }

    @Test
    public void registersThePhoneForPushes() {
        open();
        // Passes once the fixture server holds at least one push id for the demo account.
        settle(() -> !server.pushIds("demo@example.com").isEmpty());
    }

    @Test
    public void registersWithTheSipServer() {
        open();
        settle(() -> SipService.registered);
    }

    @Test
    public void openingTheMenuCountsUnreadMessages() throws Exception {
        // Reads the server's message list first, so the test knows how many messages exist and the
        // id of the first one.
        MessageList messages = (MessageList) api(r -> DoorbellApi.getMessageList(0, r)).result;
        String read = String.valueOf(messages.getData_list().get(0).getMessage_id());
        // Marking exactly one message as read makes the expected badge text the list size minus
        // one; for example, 5 messages give "4".
        prefs().edit().putStringSet("message_read_1001", Set.of(read)).commit();
        open();
        click(R.id.home_to_menu);
        View badge = view(R.id.menu_msg_point);
        // The badge is filled in after the menu opens, so the test waits for it to become visible
        // before reading it.
        settle(() -> badge.getVisibility() == View.VISIBLE);
        assertTrue(main.slidingMenu.c());
        assertEquals(String.valueOf(messages.getData_list().size() - 1), text(R.id.menu_msg_point));
    }

    @Test
    public void menuPageOpensOverHomeAndClosesTheMenu() {
        open();
        click(R.id.home_to_menu);
        settle(() -> main.slidingMenu.c());
        // Opening a page from the menu must also close the menu, as the last assertion checks.
        click(R.id.menu_about);
        settle(() -> main.getSupportFragmentManager().findFragmentByTag("AboutFragment") != null);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("AboutFragment").isVisible());
        assertFalse(main.slidingMenu.c());
    }

    @Test
    public void backClosesMenuThenPageThenAsksBeforeLeaving() {
        open();
        click(R.id.home_to_menu);
        settle(() -> main.slidingMenu.c());
        // The first back only closes the open menu and leaves the activity in place.
        main.onBackPressed();
        assertFalse(main.slidingMenu.c());
        click(R.id.menu_about);
        settle(() -> main.getSupportFragmentManager().findFragmentByTag("AboutFragment") != null);
        // The left_layout view inside the page closes it, after which back reaches the quit
        // prompt.
        main.getSupportFragmentManager().findFragmentByTag("AboutFragment").getView()
                .findViewById(R.id.left_layout).performClick();
        settle(() -> main.getSupportFragmentManager().findFragmentByTag("AboutFragment") == null);

        main.onBackPressed();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof ConfirmDialog && confirm.isShowing());
        assertEquals(main.getString(R.string.quit_prompt_text),
                ((android.widget.TextView) confirm.findViewById(R.id.dialog_quit_prompt)).getText().toString());
        // The left button dismisses the prompt and keeps the activity; after a second back, the
        // right button finishes it.
        confirm.findViewById(R.id.dialog_quit_button_left).performClick();
        assertFalse(confirm.isShowing());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        confirm.findViewById(R.id.dialog_quit_button_right).performClick();
        assertTrue(main.isFinishing());
    }
}
