/*
 * Tests the message-center page opened from the home menu of a logged-in user, against the fixture
 * server. Rows arrive through simulated finger drags on the pull-to-refresh view, and results are
 * compared by message id with pages fetched straight from the server through DoorbellApi. Each
 * test refreshes first, then checks paging, tapping to read, swipe-to-delete, clear-all, accepting
 * a device share, or how the adapter rebinds recycled rows. Read state and refresh time are
 * checked in the "doorBell_share" preferences, under keys ending in the user id.
 */
package com.belvilix.client.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belvilix.client.AppHost;
import com.belvilix.client.Fixtures;
import com.belvilix.client.R;
import com.belvilix.client.api.DoorbellApi;
import com.belvilix.client.bean.DeviceInfo;
import com.belvilix.client.bean.DeviceList;
import com.belvilix.client.bean.MessageInfo;
import com.belvilix.client.bean.MessageList;
import com.belvilix.client.session.TimeUtils;
import com.belvilix.client.session.UserSession;
import com.belvilix.client.ui.home.MainActivity;
import com.belvilix.client.ui.user.MenuPages;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MsgCenterFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AppHost host;
    private MainActivity main;
    private MsgCenterFragment page;
    private ListView list;
    private int uid;

    @Before
    public void setUp() throws Exception {
        Fixtures.reset();
        // Clears the session's cached messages so the page opens empty and only a pull loads rows;
        // the first test relies on that.
        UserSession.getInstance().setMessages(null);
        host = new AppHost();
        main = Fixtures.home(host);
        // User id that suffixes the preference keys the page writes.
        uid = UserSession.getInstance().getUser().getUser_id();
        page = MenuPages.open(host, main, R.id.menu_msg, MsgCenterFragment.class);
        list = (ListView) page.getView().findViewById(R.id.msg_center_list);
    }

    @After
    public void tearDown() {
        host.close();
    }

    private void finger(View target, float x0, float y0, float x1, float y1) {
        MenuPages.finger(host, page.getView(), target, x0, y0, x1, y1);
    }

    /**
     * Drags 400 pixels, starting a quarter of the view's height down when pulling down or three
     * quarters down when pulling up; for an 800-pixel view that is 200 to 600, or 600 to 200.
     */
    private void pull(boolean down) {
        View pull = page.getView().findViewById(R.id.pull_refresh_view);
        float x = pull.getWidth() / 2f;
        float from = pull.getHeight() * (down ? 1 : 3) / 4f;
        finger(pull, x, from, x, down ? from + 400 : from - 400);
    }

    private void refresh() {
        pull(true);
        // Waits for the first rows, then lets another 100 ms run with no condition so the list has
        // laid out its child views before tests read them.
        assertTrue(host.settle(() -> page.adapter.getCount() > 0, 10000));
        host.settle(null, 100);
    }

    private List<Integer> shownIds() {
        List<MessageInfo> shown = new ArrayList<MessageInfo>();
        for (int i = 0; i < page.adapter.getCount(); i++) {
            shown.add((MessageInfo) page.adapter.getItem(i));
        }
        return ids(shown);
    }

    private List<MessageInfo> serverPage(int number) {
        // Fetches a page directly through the API; the tests expect page 0 to return every
        // message, that is pages 1 and 2 together.
        return ((MessageList) MenuPages.answer(host, r -> DoorbellApi.getMessageList(number, r))).getData_list();
    }

    private static List<Integer> ids(List<MessageInfo> messages) {
        List<Integer> ids = new ArrayList<Integer>();
        messages.forEach(m -> ids.add(m.getMessage_id()));
        return ids;
    }

    private View row(int position, int id) {
        // List children are only the visible rows, so the adapter position is shifted by the first
        // visible one: position 5 with 3 first visible is child 2.
        return list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(id);
    }

    @Test
    public void firstPullLoadsTheFirstPageAndLaterVisitsShowItAtOnce() {
        View empty = page.getView().findViewById(R.id.msg_center_empty_view);
        // Before any pull the empty view shows, because the session cache was cleared.
        assertEquals(View.VISIBLE, empty.getVisibility());
        refresh();
        List<MessageInfo> first = serverPage(1);
        assertEquals(ids(first), shownIds());
        assertNotEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(first.get(0).getTitle(), ((TextView) row(0, R.id.msg_item_title)).getText().toString());
        assertEquals(TimeUtils.formatTime("yy-MM-dd | HH:mm:ss", first.get(0).getTime()),
                ((TextView) row(0, R.id.msg_item_time)).getText().toString());
        // A newly loaded row shows its unread point.
        assertEquals(View.VISIBLE, row(0, R.id.msg_item_point).getVisibility());
        // The pull stores a refresh time above zero for this user.
        assertTrue(app.getSharedPreferences("doorBell_share", 0).getLong("last_update_message_" + uid, 0) > 0);

        // Going back and reopening must show the same rows without a pull, taken from what the
        // first visit loaded.
        main.onBackPressed();
        host.settle(() -> MenuPages.page(main, MsgCenterFragment.class) == null, 10000);
        page = MenuPages.open(host, main, R.id.menu_msg, MsgCenterFragment.class);
        assertEquals(ids(first), shownIds());
    }

    @Test
    public void pullUpAppendsTheNextPage() {
        refresh();
        // The upward drag is made with the last row selected, the position from which the test
        // expects the next page to load.
        list.setSelection(page.adapter.getCount() - 1);
        host.settle(null, 100);
        pull(false);
        int both = serverPage(1).size() + serverPage(2).size();
        assertTrue(host.settle(() -> page.adapter.getCount() == both, 10000));
        // After the append the rows must match page 0, the full server list in order.
        assertEquals(ids(serverPage(0)), shownIds());
    }

    @Test
    public void pullUpAfterAFailedOneAsksForTheSamePage() {
        refresh();
        // Keeps the working server address to restore it after the failed pull.
        String server = System.getProperty("doorbell.server");
        System.setProperty("doorbell.server", "http://127.0.0.1:1");
        list.setSelection(page.adapter.getCount() - 1);
        host.settle(null, 100);
        pull(false);
        // The failed load shows a tip; after the address is restored and its dialog dismissed, the
        // same pull must still bring page 2, ending with pages 1 and 2.
        assertTrue(host.settle(() -> Fixtures.tip() != null, 10000));
        System.setProperty("doorbell.server", server);
        ShadowDialog.getLatestDialog().dismiss();
        pull(false);
        int both = serverPage(1).size() + serverPage(2).size();
        assertTrue(host.settle(() -> page.adapter.getCount() == both, 10000));
    }

    @Test
    public void tapOpensTheMessageAndMarksItRead() {
        refresh();
        int id = shownIds().get(0);
        // A tap expands the row's content, hides its unread point and adds the message id, as a
        // string, to the read set in preferences.
        list.performItemClick(list.getChildAt(0), 0, 0);
        host.settle(null, 100);
        assertEquals(View.VISIBLE, row(0, R.id.msg_item_content_layout).getVisibility());
        assertEquals(View.GONE, row(0, R.id.msg_item_point).getVisibility());
        assertTrue(app.getSharedPreferences("doorBell_share", 0)
                .getStringSet("message_read_" + uid, null).contains(String.valueOf(id)));
    }

    @Test
    public void swipeLeftDeletesOneMessage() {
        refresh();
        View first = list.getChildAt(0);
        // A tap without movement first opens the first row, so the later swipe can be seen to
        // close it.
        finger(first, first.getWidth() / 2f, 10, first.getWidth() / 2f, 10);
        assertEquals(View.VISIBLE, row(0, R.id.msg_item_content_layout).getVisibility());
        int count = page.adapter.getCount();
        int id = shownIds().get(1);
        ViewGroup second = (ViewGroup) list.getChildAt(1);
        float y = second.getHeight() / 2f;
        // Right-to-left drag across the second row, from 10 pixels inside its right edge to 10
        // from its left, which is expected to collapse the first row's content.
        finger(second, second.getWidth() - 10f, y, 10f, y);
        assertEquals(View.GONE, row(0, R.id.msg_item_content_layout).getVisibility());
        // The row's second child holds the actions and its first child is the delete button; its
        // centre is the container's x plus the button's x inside it plus half its width, e.g. 600
        // + 20 + 40 = 660.
        View delete = ((ViewGroup) second.getChildAt(1)).getChildAt(0);
        float x = second.getChildAt(1).getX() + delete.getX() + delete.getWidth() / 2f;
        finger(second, x, y, x, y);
        // The row leaves the adapter at once; the success toast and the server's list follow
        // later.
        assertEquals(count - 1, page.adapter.getCount());
        assertFalse(shownIds().contains(id));
        assertTrue(host.settle(() -> app.getString(R.string.msg_center_delete_ok).equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(ids(serverPage(0)).contains(id));
    }

    @Test
    public void clearAllEmptiesTheServerAndTheList() {
        refresh();
        // The right header button opens a confirm dialog whose right button clears every message.
        page.getView().findViewById(R.id.right_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_quit_button_right).performClick();
        assertTrue(host.settle(() -> page.adapter.getCount() == 0, 10000));
        assertTrue(serverPage(0).isEmpty());
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.msg_center_empty_view).getVisibility());
    }

    @Test
    public void agreeAcceptsTheDeviceShare() {
        refresh();
        int position = 0;
        // Finds the first message of type 1; the test expects one among the loaded rows.
        while (((MessageInfo) page.adapter.getItem(position)).getType() != 1) {
            position++;
        }
        TextView agree = (TextView) row(position, R.id.msg_item_agree);
        agree.performClick();
        assertTrue(host.settle(() -> !agree.isEnabled(), 10000));
        // Index 1 of the compound drawables is the top one; after the answer it must come from
        // msg_agree_light, and the home-refresh broadcast must have gone out.
        assertEquals(R.drawable.msg_agree_light, shadowOf(agree.getCompoundDrawables()[1]).getCreatedFromResId());
        assertTrue(MenuPages.broadcast("updata_home"));
        List<String> devices = new ArrayList<String>();
        for (DeviceInfo d : ((DeviceList) MenuPages.answer(host, DoorbellApi::getDeviceList)).getData_list()) {
            devices.add(d.getDevice_id());
        }
        // The accepted share adds device DB0003 to the user's device list on the server.
        assertTrue(devices.contains("DB0003"));
    }

    @Test
    public void rowRecycledForAnAnsweredInvitationHasNoAcceptAction() {
        Gson gson = new Gson();
        // Three type 1 messages differing only in ext; the test expects only the ext 2 one to get
        // an enabled agree view with a listener.
        MessageInfo pending = gson.fromJson("{message_id:1,type:1,device_type:'1',ext:'2',time:1}", MessageInfo.class);
        MessageInfo answered = gson.fromJson("{message_id:2,type:1,device_type:'1',ext:'0',time:1}", MessageInfo.class);
        MessageInfo accepted = gson.fromJson("{message_id:3,type:1,device_type:'1',ext:'1',time:1}", MessageInfo.class);
        // A standalone adapter, bound with updateData and asked for views directly, so the check
        // does not depend on the page's list.
        MessageAdapter adapter = new MessageAdapter(app);
        adapter.updateData(1, Arrays.asList(pending, answered, accepted));
        View recycled = adapter.getView(0, null, list);
        View agree = recycled.findViewById(R.id.msg_item_agree);
        assertTrue(agree.hasOnClickListeners() && agree.isEnabled());
        // Rebinding the same view to a row without the action must drop the listener and disable
        // it, also when the view was last bound to the actionable row.
        adapter.getView(1, recycled, list);
        assertFalse(agree.hasOnClickListeners() || agree.isEnabled());
        adapter.getView(0, recycled, list);
        adapter.getView(2, recycled, list);
        assertFalse(agree.hasOnClickListeners() || agree.isEnabled());
    }
}
