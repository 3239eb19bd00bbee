/*
 * Checks the T91S scanner: a decoded QR code binds the device to the account and opens the naming
 * screen, while a server refusal or a failed connection shows a message and then closes the
 * scanner. The success test feeds a made-up camera frame straight into the capture view. The
 * failure tests call bindAccount directly to skip decoding. The scanner is opened once per test in
 * setup, after login, with media set up for its beep.
 */
package com.belvilix.client.ui.device.add.t91s;

import static com.belvilix.client.ui.device.DeviceHost.listed;
import static com.belvilix.client.Fixtures.string;
import static com.belvilix.client.Fixtures.tip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.belvilix.client.AppHost;
import com.belvilix.client.Fixtures;
import com.belvilix.client.R;
import com.belvilix.client.application.MyApplication;
import com.belvilix.client.session.NetworkType;
import com.belvilix.client.ui.device.DeviceHost;
import com.belvilix.client.ui.device.add.DeviceNamingActivity;
import com.belvilix.client.widget.dialog.ProgressDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zxing.activity.CaptureView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class T91sScanTest {

    private AppHost host;
    /**
     * Opened in setup, so every test starts with the scanner already showing.
     */
    private T91sActivity scanner;

    @Before
    public void setUp() throws Exception {
        Fixtures.reset();
        DeviceHost.media();
        host = new AppHost();
        Fixtures.login(host, "demo@example.com", "demo1234");
        scanner = host.launch(T91sActivity.class, new Intent());
    }

    @After
    public void tearDown() {
        host.close();
    }

    /** A 640x480 NV21 camera frame, white, with the code's QR code in its centre. */
    private static byte[] frame(String text) throws Exception {
        int w = 640, h = 480;
        // NV21 keeps a full-size luma plane and then a half-size interleaved chroma plane, so
        // 640x480 takes 640*480*3/2 = 460800 bytes.
        byte[] nv21 = new byte[w * h * 3 / 2];
        // 128 is neutral chroma, so the frame carries no colour; the luma plane is overwritten
        // next.
        Arrays.fill(nv21, (byte) 128);
        // Only the first w*h bytes are luma, and setting them to 255 makes a white background for
        // the code.
        Arrays.fill(nv21, 0, w * h, (byte) 255);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 100, 100);
        // For a 100x100 code this gives left (640-100)/2 = 270 and top (480-100)/2 = 190, which
        // centres it.
        int left = (w - code.getWidth()) / 2, top = (h - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    // Dark modules are drawn as luma 0 at row top+y, column left+x of the luma
                    // plane; light modules keep the white.
                    nv21[(top + y) * w + left + x] = 0;
                }
            }
        }
        return nv21;
    }

    @Test
    public void scannedCodeBindsAndOpensNaming() throws Exception {
        // The short wait lets the scanner add its camera view before it is looked up.
        host.settle(null, 300);
        // The capture view is the first child of the scan container.
        CaptureView camera = (CaptureView) ((ViewGroup) scanner.findViewById(R.id.scan_view)).getChildAt(0);

        // The frame is given straight to the preview callback with no camera, so decoding runs on
        // these bytes alone.
        camera.onPreviewFrame(frame("T91S0002"), null);

        assertTrue(host.settle(() -> host.find(DeviceNamingActivity.class) != null, 10000));
        assertEquals("T91S0002", host.lastStarted(DeviceNamingActivity.class).getStringExtra("intent_device_id"));
        assertTrue(scanner.isFinishing());
        assertEquals(0, listed(host, "T91S0002").getBelong_status());
    }

    @Test
    public void serverErrorShownThenClosed() {
        // T91S0003 is a code the server refuses, so its error text reaches the tip unchanged.
        scanner.bindAccount("T91S0003");

        assertTrue(host.settle(() -> "Device is bound to another account".equals(tip()), 10000));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_simple_button).performClick();
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void failedBindTellsAndCloses() {
        // The property is saved so it can be put back in finally, because the server address it
        // holds is shared by every later test.
        String server = System.getProperty("doorbell.server");
        MyApplication.networkState = NetworkType.WiFi;
        // Port 1 on the loopback address has no server behind it, so the bind request fails to
        // connect.
        System.setProperty("doorbell.server", "http://127.0.0.1:1");
        try {
            scanner.bindAccount("T91S0002");
            assertTrue(host.settle(() -> string(R.string.device_add_error).equals(tip()), 10000));
        } finally {
            System.setProperty("doorbell.server", server);
            MyApplication.networkState = NetworkType.Null;
        }
        // The progress dialog must be dismissed on failure; only the simple error dialog is left
        // showing.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_simple_button).performClick();
        assertTrue(scanner.isFinishing());
    }
}
