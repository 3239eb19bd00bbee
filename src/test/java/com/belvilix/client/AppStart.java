/*
 * Boots the replacement cloud server from its seed file, points the app at it through the
 * doorbell.server property, starts the services and launches the app under Robolectric, then
 * prints which screen is on top once the host has gone quiet.
 */
package com.belvilix.client;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import server.CloudServer;

/**
 * The start: runs the app as Android would, against the replacement cloud server with its seed
 * data, and prints the app's log and the screen it settles on.
 * Run with {@code mvn -B test -Dtest=AppStart}.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        CloudServer server = CloudServer.start(Paths.get("stubs/server/seed.json"));
        System.setProperty("doorbell.server", server.baseUrl());
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
        // Log lines written before this point are printed by the loop above; from here on each new
        // line goes straight to standard output.
        ShadowLog.stream = System.out;

        AppHost host = new AppHost();
        host.startServices();
        host.launchApp();
        host.settleQuiet(2000, 30000);

        System.out.println("Showing: " + host.top().getClass().getSimpleName());
        host.close();
        server.stop();
    }
}
