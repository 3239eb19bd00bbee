/*
 * Checks that a logged-in user ends up with two push ids on the test server. One id comes from
 * registering with XGPushManager. The other is a client id delivered inside a broadcast to the
 * app's own package. Services must be started and the login done before either registration, since
 * the server keeps the ids per account. The test waits up to ten seconds for both uploads.
 */
package com.belvilix.client.push;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.belvilix.client.AppHost;
import com.belvilix.client.Fixtures;
import com.tencent.android.tpush.XGPushManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.CloudServer;

/** Both push channels upload their id for the logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class PushIdTest {

    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void tokenAndClientIdReachTheServer() throws Exception {
        CloudServer server = Fixtures.reset();
        Application app = RuntimeEnvironment.getApplication();
        host.startServices();
        Fixtures.login(host, "demo@example.com", "demo1234");
        XGPushManager.registerPush(app);
        // The broadcast carries setPackage, so only this app's receiver gets it. The client id in
        // it is the one asserted below.
        app.sendBroadcast(new Intent("com.igexin.sdk.action.doorbell").setPackage(app.getPackageName())
                .putExtra("action", 10002).putExtra("clientid", "getui-cid-1"));
        assertTrue(host.settle(() -> server.pushIds("demo@example.com").size() == 2, 10000));
        assertTrue(server.pushIds("demo@example.com").contains("getui-cid-1"));
    }
}
