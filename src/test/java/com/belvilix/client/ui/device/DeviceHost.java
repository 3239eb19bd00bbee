/*
 * Static helpers the device tests share for the phone's network, sound playback, cleanup and the
 * server's device list. A test calls media or network in setup before screens open, because the
 * app reads both while it runs. It uses listed to check the server's stored record after a UI
 * action and calls close in teardown. close also resets the static network state that network and
 * some tests change, so each test class starts offline.
 */
package com.belvilix.client.ui.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.belvilix.client.AppHost;
import com.belvilix.client.Fixtures;
import com.belvilix.client.api.DoorbellApi;
import com.belvilix.client.application.MyApplication;
import com.belvilix.client.bean.DeviceInfo;
import com.belvilix.client.bean.DeviceList;
import com.belvilix.client.session.NetworkType;

import java.net.InetAddress;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import server.DoorbellDevice;

/** The host's part the device tests share: the phone's network, the server's view. */
public final class DeviceHost {

    /**
     * Only the static helpers are used, so no instance is ever made.
     */
    private DeviceHost() {
    }

    /** Puts the phone on Wi-Fi HomeNet (127.0.0.1), or leaves the default mobile network, and tells the app. */
    public static void network(boolean wifi) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With wifi false nothing is shadowed, so the phone keeps Robolectric's default network,
        // which the add-doorbell test treats as having no Wi-Fi.
        if (wifi) {
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            WifiInfo info = ShadowWifiInfo.newInstance();
            shadowOf(info).setSSID("HomeNet");
            shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
            shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        }
        // The broadcast is sent in both cases so the app's receivers re-read the network and
        // update their static state.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the broadcast before this returns, so callers can open
        // screens at once and see the new network.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Media the app plays (the scanner's beep) prepares and plays as a 100 ms sound. */
    public static void media() {
        // One provider answers for every data source with a 100 ms duration and zero preparation
        // delay, so the beep's prepare and play calls on the shadow player have media info for
        // whatever source the app sets.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /** Takes every screen down, stops the doorbell if one ran, and leaves the app off the network. */
    public static void close(AppHost host, DoorbellDevice device) {
        // Screens are closed before the device so nothing still on screen is left talking to a
        // doorbell that has already stopped.
        host.close();
        // The device is null in every test that never started a doorbell.
        if (device != null) {
            device.close();
        }
        // MyApplication.networkState is static and outlives the test, so it is set back to Null
        // here to keep one test's Wi-Fi from reaching the next.
        MyApplication.networkState = NetworkType.Null;
    }

    /** The device as the server lists it for the logged-in user, or null. */
    public static DeviceInfo listed(AppHost host, String deviceId) {
        Fixtures.Recorder r = new Fixtures.Recorder();
        // The request is made as the currently logged-in user, so a device bound to another
        // account is not found here.
        DoorbellApi.getDeviceList(r);
        // The call is asynchronous; settle waits up to 10 seconds for the recorder to report done
        // before the result is read.
        host.settle(r::done, 10000);
        for (DeviceInfo d : ((DeviceList) r.result).getData_list()) {
            if (deviceId.equals(d.getDevice_id())) {
                return d;
            }
        }
        // A null return is how the tests confirm that a deleted device is gone from the server.
        return null;
    }
}
