/*
 * Exercises two session singletons: AppManager's record of live activities, and UserSession's
 * device and message lists. Each test starts from a reset server and a fresh AppHost. UserSession
 * is process-wide, so tearDown empties its devices and messages to keep state from reaching the
 * next test. The device test also shows that loadDevices hands back a fresh list on each call, so
 * clearing that list doesn't touch what was saved.
 */
package com.belvilix.client.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.belvilix.client.AppHost;
import com.belvilix.client.Fixtures;
import com.belvilix.client.bean.DeviceInfo;
import com.belvilix.client.bean.MessageInfo;
import com.belvilix.client.ui.device.add.DeviceNamingActivity;
import com.belvilix.client.ui.user.ModifyPwdActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        Fixtures.reset();
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.close();
        UserSession.getInstance().loadDevices(app).clear();
        UserSession.getInstance().setMessages(null);
    }

    /**
     * Opens the naming screen for a fixed device id. It is called twice, so the stack can hold a
     * second instance later in the test.
     */
    private DeviceNamingActivity naming() {
        return host.launch(DeviceNamingActivity.class, new Intent().putExtra("intent_device_id", "T91S0002"));
    }

    @Test
    public void activityStackFollowsTheScreens() throws Exception {
        Fixtures.login(host, "demo@example.com", "demo1234");
        AppManager stack = AppManager.getInstance();
        ModifyPwdActivity first = host.launch(ModifyPwdActivity.class, new Intent());
        DeviceNamingActivity second = naming();
        assertTrue(stack.hasActivity(ModifyPwdActivity.class));
        assertSame(second, stack.getTopActivity());

        second.finish();
        // finish() only marks the activity. follow() lets the host run the resulting lifecycle, so
        // AppManager drops it and the earlier screen is on top again.
        host.follow();
        assertFalse(stack.hasActivity(DeviceNamingActivity.class));
        assertSame(first, stack.getTopActivity());

        DeviceNamingActivity third = naming();
        // finishAll finishes every tracked screen and empties the stack, so there is no top
        // activity afterwards.
        stack.finishAll();
        assertTrue(first.isFinishing());
        assertTrue(third.isFinishing());
        assertNull(stack.getTopActivity());
    }

    @Test
    public void devicesComeBackFromStorageAndMessagesAreCopied() {
        UserSession session = UserSession.getInstance();
        List<DeviceInfo> devices = new ArrayList<DeviceInfo>();
        for (String id : new String[] {"DB0001", "T91S0001"}) {
            DeviceInfo d = new DeviceInfo();
            d.setDevice_id(id);
            devices.add(d);
        }
        session.saveDevices(app, devices);
        List<DeviceInfo> loaded = session.loadDevices(app);
        assertEquals(2, loaded.size());
        // Clearing the returned list must not affect storage: the next load still yields both
        // devices in their saved order.
        loaded.clear();
        List<DeviceInfo> stored = session.loadDevices(app);
        assertEquals(2, stored.size());
        assertEquals("T91S0001", stored.get(1).getDevice_id());

        // Saving null leaves nothing stored, and loading then gives an empty list rather than
        // null.
        session.saveDevices(app, null);
        assertTrue(session.loadDevices(app).isEmpty());

        List<MessageInfo> messages = new ArrayList<MessageInfo>();
        messages.add(new MessageInfo());
        session.setMessages(messages);
        // setMessages keeps its own copy, so clearing the caller's list still leaves the session
        // with one message.
        messages.clear();
        assertEquals(1, session.getMessages().size());
    }
}
