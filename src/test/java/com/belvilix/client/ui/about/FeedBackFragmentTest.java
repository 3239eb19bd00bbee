package com.belvilix.client.ui.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import com.belvilix.client.AppHost;
import com.belvilix.client.Fixtures;
import com.belvilix.client.R;
import com.belvilix.client.ui.home.MainActivity;
import com.belvilix.client.ui.user.MenuPages;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class FeedBackFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AppHost host;
    private CloudServer server;
    private FeedBackFragment page;

    @Before
    public void setUp() throws Exception {
        server = Fixtures.reset();
        host = new AppHost();
        page = MenuPages.open(host, R.id.menu_user_feedback, FeedBackFragment.class);
    }

    @After
    public void tearDown() {
        host.close();
    }

    private void commit(String contact, String text) {
        ((EditText) page.getView().findViewById(R.id.feed_back_phone)).setText(contact);
        ((EditText) page.getView().findViewById(R.id.feed_back_content)).setText(text);
        page.getView().findViewById(R.id.feed_back_commit).performClick();
    }

    @Test
    public void commitStoresTheFeedbackAndClosesThePage() {
        MainActivity main = (MainActivity) page.getActivity();
        commit("+491701234567", "The chime is too quiet.");
        assertTrue(host.settle(() -> MenuPages.page(main, FeedBackFragment.class) == null, 10000));
        assertEquals(app.getString(R.string.feedback_commit_ok), ShadowToast.getTextOfLatestToast());
        Map<String, Object> stored = server.feedback().get(0);
        assertEquals("The chime is too quiet.", stored.get("message"));
        assertEquals("+491701234567", stored.get("contact"));
        assertEquals("1.0", stored.get("version"));
    }

    @Test
    public void badInputShowsItsTipAndSendsNothing() {
        String[][] cases = {
                {"not a contact", "Hello", app.getString(R.string.prompt_contact_is_illegal)},
                {"", "   ", app.getString(R.string.feedback_content_is_null)},
                {"", "x".repeat(201), app.getString(R.string.feedback_content_is_more)},
                {"demo@example.com", "Bell \u0007 rings", app.getString(R.string.feedback_content_is_illegal)}};
        for (String[] c : cases) {
            commit(c[0], c[1]);
            assertEquals(c[2], Fixtures.tip());
        }
        host.settle(null, 300);
        assertTrue(server.feedback().isEmpty());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
