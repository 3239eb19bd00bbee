/*
 * Checks the top bar as set up on the message-centre page. Its title must take its text and color
 * from the bar's attributes, the right image button must be shown while the right text is hidden,
 * a right click must prompt that there are no messages, and a left click must remove the page.
 */
package com.belvilix.client.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.belvilix.client.AppHost;
import com.belvilix.client.Fixtures;
import com.belvilix.client.R;
import com.belvilix.client.session.UserSession;
import com.belvilix.client.ui.home.MainActivity;
import com.belvilix.client.ui.message.MsgCenterFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CustomTopBarTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        Fixtures.reset();
        // Clearing the stored messages is what makes the right-button click show the empty-message
        // prompt.
        UserSession.getInstance().setMessages(null);
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void messagePageBarTakesItsAttributesAndClicks() throws Exception {
        MainActivity main = Fixtures.home(host);
        main.findViewById(R.id.menu_msg).performClick();
        String tag = MsgCenterFragment.class.getSimpleName();
        // The page is found by its class's simple name as fragment tag.
        assertTrue(host.settle(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null, 5000));
        View bar = main.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.msg_topbar);

        TextView title = (TextView) bar.findViewById(R.id.center_btn);
        assertEquals(main.getString(R.string.menu_title_messages), title.getText().toString());
        // The text color is compared as the resolved color int.
        assertEquals(main.getResources().getColor(R.color.text_color), title.getCurrentTextColor());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.right_btn).getVisibility());
        assertEquals(View.GONE, bar.findViewById(R.id.right_tv).getVisibility());

        bar.findViewById(R.id.right_layout).performClick();
        // The prompt is read from the latest shown dialog; assertNotNull fails if that dialog has
        // no prompt view.
        TextView tip = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_simple_prompt);
        assertNotNull(tip);
        assertEquals(main.getString(R.string.msg_center_is_empty), tip.getText().toString());

        bar.findViewById(R.id.left_layout).performClick();
        // The left button removes the page, so the wait ends once its tag is no longer found.
        assertTrue(host.settle(() -> main.getSupportFragmentManager().findFragmentByTag(tag) == null, 5000));
    }
}
