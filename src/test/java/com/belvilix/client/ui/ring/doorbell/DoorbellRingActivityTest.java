/*
 * Runs the doorbell ring screen in Robolectric against the CloudServer returned by
 * Fixtures.reset(), with a loopback HttpServer placed in between. The HttpServer forwards every
 * request unchanged and records the JSON body of each visitor_call/handler call. setUp resets the
 * fixtures, starts the host's services, logs in, starts the proxy and last points the
 * "doorbell.server" property at it. Each test then drives the screen and compares the recorded
 * sequence of "action" values, such as [3] on opening or [3, 1] after a capture. tearDown closes
 * the host and stops the proxy.
 */
package com.belvilix.client.ui.ring.doorbell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilix.client.AppHost;
import com.belvilix.client.Fixtures;
import com.belvilix.client.R;
import com.belvilix.client.widget.dialog.ProgressDialog;
import com.belvilix.client.widget.dialog.PromptDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import server.CloudServer;

/** A small doorbell's visitor: the ring screen, its snapshots, canned replies and refusal. */
@RunWith(RobolectricTestRunner.class)
public class DoorbellRingActivityTest {

    /**
     * Used to reach the vibrator service and string resources for the assertions.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /** Bodies of the visitor_call/handler requests, in the order they reached the server. */
    private final List<JsonObject> handled = new CopyOnWriteArrayList<>();
    /**
     * Bound to the loopback address on a free port in setUp and stopped in tearDown, so each test
     * gets a fresh one.
     */
    private HttpServer proxy;
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        // Only this server's baseUrl is used, as the target the proxy forwards to.
        CloudServer server = Fixtures.reset();
        host = new AppHost();
        host.startServices();
        Fixtures.login(host, "demo@example.com", "demo1234");
        // Port 0 lets the system pick a free port, which is read back below when the property is
        // set.
        proxy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        proxy.createContext("/", ex -> {
            // The body is read once, up front, because it is both parsed for the record and
            // forwarded, and a request stream cannot be read twice.
            byte[] body = ex.getRequestBody().readAllBytes();
            // Only handler calls are recorded; every other path, such as the snapshot images, is
            // forwarded without being recorded.
            if (ex.getRequestURI().getPath().endsWith("/visitor_call/handler")) {
                // The body must be a JSON object; the tests later read its action, visitor_id and
                // visitor_sound fields.
                handled.add(JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
            }
            // The request URI keeps its path and query, so appending it to the base URL gives the
            // same request on the real server.
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + ex.getRequestURI()).openConnection();
            c.setRequestMethod(ex.getRequestMethod());
            // An output stream is opened only when there is a body, so bodiless requests are
            // forwarded as they came.
            if (body.length > 0) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body);
                }
            }
            // The whole answer is read before the headers go out, so its exact length can be
            // announced.
            byte[] answer = c.getInputStream().readAllBytes();
            // A positive length makes the exchange send a fixed-length body of exactly these
            // bytes.
            ex.sendResponseHeaders(c.getResponseCode(), answer.length);
            ex.getResponseBody().write(answer);
            ex.close();
        });
        proxy.start();
        // Set only after start(), because the port is known only once the server is bound.
        System.setProperty("doorbell.server", "http://127.0.0.1:" + proxy.getAddress().getPort());
    }

    @After
    public void tearDown() {
        host.close();
        // A delay of 0 stops the proxy without waiting for exchanges still in progress.
        proxy.stop(0);
    }

    /**
     * The device name "Front door" is what the screen shows as its title.
     */
    private DoorbellRingActivity ring(int visitor) {
        return host.launch(DoorbellRingActivity.class,
                new Intent().putExtra("visitor", visitor).putExtra("device_name", "Front door"));
    }

    /** The ring screen once its first snapshot has loaded and its talk rows are laid out. */
    private DoorbellRingActivity answered() {
        // Visitor 1 is the one whose snapshot the first test expects to be "1-1.png".
        DoorbellRingActivity ring = ring(1);
        // Waits up to 10 seconds for both the first snapshot and the talk rows, since both arrive
        // asynchronously after launch.
        assertTrue(host.settle(() -> ring.galleryAdapter.isReady() && ring.talkList.getAdapter() != null, 10000));
        return ring;
    }

    private List<Integer> actions() {
        // Turns the recorded bodies into their action numbers, in the order they arrived; for
        // example, open then capture gives [3, 1].
        return handled.stream().map(call -> call.get("action").getAsInt()).collect(Collectors.toList());
    }

    @Test
    public void ringScreenAnswersAndRings() {
        DoorbellRingActivity ring = answered();
        // Opening the screen alone sends exactly one handler call, with action 3, for visitor 1.
        assertEquals(List.of(3), actions());
        assertEquals(1, handled.get(0).get("visitor_id").getAsInt());
        assertTrue(ring.galleryAdapter.slots.get(0).endsWith("/img/capture/1-1.png"));
        assertEquals("Front door", ((TextView) ring.findViewById(R.id.center_btn)).getText().toString());
        // The talk list must offer four canned replies.
        assertEquals(4, ring.talkList.getAdapter().getCount());
        // While the screen rings, the device vibrates and a wake lock is held.
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void ringWithoutVisitorClosesSilently() {
        // With no "visitor" extra, the screen finishes during launch, before it sends any request.
        DoorbellRingActivity ring = host.launch(DoorbellRingActivity.class, new Intent().putExtra("device_name", "Front door"));
        assertTrue(ring.isFinishing());
        host.settleQuiet(500, 3000);
        assertTrue(ring.isDestroyed());
        // No handler call, and no vibration, come from a screen closed this way.
        assertTrue(handled.isEmpty());
        assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void untouchedRingTimesOut() {
        DoorbellRingActivity ring = ring(1);
        // Lowering countDown right after launch lets the screen time out on its own within the
        // 3-second wait, with no click.
        ring.countDown = 1;
        assertTrue(host.settle(ring::isFinishing, 3000));
    }

    @Test
    public void captureAddsASnapshotAndWaitsForIt() {
        DoorbellRingActivity ring = answered();
        ring.findViewById(R.id.doorbell_ring_capture).performClick();
        // The second click comes while the first capture is still pending, so it only shows the
        // busy toast.
        ring.findViewById(R.id.doorbell_ring_capture).performClick();
        assertEquals(app.getString(R.string.doorbell_ring_capture_busy), ShadowToast.getTextOfLatestToast());
        assertTrue(host.settle(() -> ring.galleryAdapter.slots.stream().anyMatch(u -> u.endsWith("/img/capture/1-2.png")), 10000));
        // Only one action 1 was recorded, so the second click sent nothing.
        assertEquals(List.of(3, 1), actions());
    }

    @Test
    public void reusedRowShowsThePlaceholderForAnEmptySlot() {
        RingImageAdapter adapter = answered().galleryAdapter;
        // A row built fresh for position 300 shows a bitmap other than the one kept in its
        // ImageHolder tag.
        View row = adapter.getView(300, null, null);
        ImageView photo = (ImageView) row.findViewById(R.id.load_image_container);
        Bitmap placeholder = ((ImageHolder) row.getTag()).bitmap;
        assertNotSame(placeholder, ((BitmapDrawable) photo.getDrawable()).getBitmap());

        // Reusing the same row for position 302 must put the tag's kept bitmap back into the image
        // view.
        adapter.getView(302, row, null);
        assertSame(placeholder, ((BitmapDrawable) photo.getDrawable()).getBitmap());
    }

    @Test
    public void talkRowSendsItsReply() {
        DoorbellRingActivity ring = answered();
        // Clicking row position 1 sends visitor_sound 2, as the last assertion checks.
        ring.talkList.performItemClick(null, 1, 1);
        String ok = app.getString(R.string.doorbell_ring_send_voice_is_ok);
        assertTrue(host.settle(() -> ok.equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(List.of(3, 2), actions());
        assertEquals(2, handled.get(1).get("visitor_sound").getAsInt());
    }

    @Test
    public void replyToAnEndedCallOffersToClose() {
        // With visitor 2, a reply ends in a prompt instead of the success toast.
        DoorbellRingActivity ring = ring(2);
        // Unlike answered(), this waits only for the talk rows, not for a snapshot.
        assertTrue(host.settle(() -> ring.talkList.getAdapter() != null, 10000));
        ring.talkList.performItemClick(null, 0, 0);
        // Waits until the reply's handler call has arrived and no progress dialog is still
        // showing, so the prompt found next is the one for the reply.
        assertTrue(host.settle(() -> handled.size() == 2 && ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof ProgressDialog && d.isShowing()), 10000));
        // get() throws if no PromptDialog was shown, which fails the test.
        Dialog tip = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof PromptDialog).findFirst().get();
        assertTrue(tip.isShowing());
        // The prompt's button closes the ring screen.
        tip.findViewById(R.id.dialog_simple_button).performClick();
        assertTrue(ring.isFinishing());
    }

    @Test
    public void refuseTellsTheServerAndCloses() throws Exception {
        DoorbellRingActivity ring = answered();
        ring.findViewById(R.id.doorbell_ring_talk_btn_cancel).performClick();
        assertTrue(ring.isFinishing());
        // Android takes the screen down some time after finish(); the host would do it at once
        long end = System.currentTimeMillis() + 10000;
        while (handled.size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // If the polling above timed out, this assertion shows what did arrive; the refusal must
        // add action 4 after the 3 sent on opening.
        assertEquals(List.of(3, 4), actions());
    }
}
