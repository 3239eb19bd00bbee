/*
 * Tests the device record screen, launched with the extras the home screen supplies, for a
 * logged-in demo user against the fixture server. Each test opens the screen for one device and
 * compares the shown rows, by visitor or alarm id, with pages fetched straight from the server
 * through DoorbellApi. They cover a doorbell's visitor list and read marking, date limits, a
 * monitor's visitor and alarm tabs, paging after a failed load, served pictures in rows and in the
 * preview dialog, and closing when no device id is given.
 */
package com.belvilix.client.ui.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.belvilix.client.AppHost;
import com.belvilix.client.Fixtures;
import com.belvilix.client.R;
import com.belvilix.client.api.DoorbellApi;
import com.belvilix.client.bean.AlarmRecord;
import com.belvilix.client.bean.AlarmRecordList;
import com.belvilix.client.bean.VisitorRecord;
import com.belvilix.client.bean.VisitorRecordList;
import com.belvilix.client.ui.user.MenuPages;
import com.belvilix.client.widget.dialog.ImageDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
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
public class RecordActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AppHost host;
    private RecordActivity screen;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        Fixtures.reset();
        host = new AppHost();
        Fixtures.login(host, "demo@example.com", "demo1234");
        host.startServices();
    }

    @After
    public void tearDown() {
        host.close();
    }

    /** RecordActivity with the extras the home screen puts in. */
    private void open(String device, String name, String type, String start, String end) {
        Intent intent = new Intent(app, RecordActivity.class);
        intent.putExtra("device_id", device);
        intent.putExtra("device_name", name);
        intent.putExtra("device_type", type);
        // Date extras are sent only as a pair, and only when a start is given.
        if (start != null) {
            intent.putExtra("record_start_date", start);
            intent.putExtra("record_end_date", end);
        }
        screen = host.launch(RecordActivity.class, intent);
        list = (ListView) screen.findViewById(R.id.device_record_list_view);
        // Waits for rows only when a device is given, since without one the screen closes instead
        // of loading; the wait's result is not checked here.
        if (device != null) {
            host.settle(() -> list.getChildCount() > 0, 10000);
        }
    }

    private List<VisitorRecord> visitors(String device, int page, String start, String end) {
        return ((VisitorRecordList) MenuPages.answer(host,
                r -> DoorbellApi.getVisitorRecords(device, page, start, end, r))).getData_list();
    }

    /**
     * Accepts either record type: alarms give their alarm id, anything else is cast to a visitor
     * record.
     */
    private static List<Integer> ids(List<?> records) {
        List<Integer> ids = new ArrayList<Integer>();
        for (Object r : records) {
            ids.add(r instanceof AlarmRecord ? ((AlarmRecord) r).getAlarm_id() : ((VisitorRecord) r).getVisitor_id());
        }
        return ids;
    }

    private List<Integer> shownIds() {
        List<Object> shown = new ArrayList<Object>();
        for (int i = 0; i < list.getCount(); i++) {
            // Reads every adapter item through the list, not only the visible child rows.
            shown.add(list.getItemAtPosition(i));
        }
        return ids(shown);
    }

    private ImageView rowImage(int position, int id) {
        return (ImageView) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(id);
    }

    private static int resOf(View view) {
        // Image views are judged by their drawable and other views by their background, each
        // through the resource it was created from.
        return shadowOf(view instanceof ImageView ? ((ImageView) view).getDrawable() : view.getBackground()).getCreatedFromResId();
    }

    /** The view holds the bitmap the image loader got for that URL. */
    private static boolean showsServed(ImageView view, String url) {
        // True only when the shown drawable is a bitmap that the image loader's memory cache holds
        // for that URL.
        return view.getDrawable() instanceof BitmapDrawable && MemoryCacheUtils.findCachedBitmapsForImageUri(url,
                ImageLoader.getInstance().getMemoryCache()).contains(((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    @Test
    public void doorbellShowsItsVisitorsAndMarksThemRead() {
        open("DB0001", "Front door", "1", null, null);
        List<VisitorRecord> first = visitors("DB0001", 1, null, null);
        assertEquals(ids(first), shownIds());
        ArrayList<View> title = new ArrayList<View>();
        // The device name from the extras must appear somewhere in the top bar.
        screen.findViewById(R.id.device_record_top_bar).findViewsWithText(title, "Front door", View.FIND_VIEWS_WITH_TEXT);
        assertFalse(title.isEmpty());
        // A type "1" device shows no tab layout but does show the record line view.
        assertEquals(View.GONE, screen.findViewById(R.id.device_record_tag_layout).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.device_record_line).getVisibility());
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(View.GONE, rowImage(i, R.id.record_item_unlock).getVisibility());
            ImageView call = rowImage(i, R.id.record_item_call);
            // Call result 0 shows recode_revice and any other result hides the call image;
            // doorbell rows never show the unlock image.
            if (first.get(i).getCall_result() == 0) {
                assertEquals(R.drawable.recode_revice, resOf(call));
            } else {
                assertEquals(View.GONE, call.getVisibility());
            }
        }
        // Polls the server until the first page's records for every visible row report read status
        // 1; this assumes the visible rows are the page's first ones.
        assertTrue(host.settle(() -> visitors("DB0001", 1, null, null).subList(0, list.getChildCount()).stream()
                .allMatch(v -> v.getRead_status() == 1), 10000));
        screen.finish();
        // After the screen is gone, the home-refresh broadcast must have been sent.
        host.settle(() -> host.find(RecordActivity.class) == null, 10000);
        assertTrue(MenuPages.broadcast("updata_home"));
    }

    @Test
    public void datesLimitTheRecords() {
        DateTimeFormatter day = DateTimeFormatter.BASIC_ISO_DATE;
        // Basic ISO dates are eight digits, year then month then day; the range runs from seven
        // days ago to yesterday.
        String start = LocalDate.now().minusDays(7).format(day);
        String end = LocalDate.now().minusDays(1).format(day);
        open("DB0001", "Front door", "1", start, end);
        List<Integer> inRange = ids(visitors("DB0001", 1, start, end));
        // The fixture data must have records in that range, so the check cannot pass by comparing
        // two empty lists.
        assertFalse(inRange.isEmpty());
        assertEquals(inRange, shownIds());
    }

    @Test
    public void monitorSwitchesBetweenVisitorsAndAlarms() {
        // A type "0" device shows the visitor and alarm tabs.
        open("T91S0001", "Hall monitor", "0", null, null);
        View visitorTab = screen.findViewById(R.id.device_record_tag_visitor);
        View alarmTab = screen.findViewById(R.id.device_record_tag_alarm);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.device_record_tag_layout).getVisibility());
        List<VisitorRecord> seen = visitors("T91S0001", 1, null, null);
        for (int i = 0; i < list.getChildCount(); i++) {
            // On a monitor each row's unlock image follows visitor_unlock: 1 gives recode_unlock,
            // anything else recode_no_unlock.
            assertEquals(seen.get(i).getVisitor_unlock() == 1 ? R.drawable.recode_unlock : R.drawable.recode_no_unlock,
                    resOf(rowImage(i, R.id.record_item_unlock)));
        }
        alarmTab.performClick();
        // Switching tabs reloads, so the wait is for the first item to become an alarm record
        // before comparing with the server's first alarm page.
        assertTrue(host.settle(() -> list.getItemAtPosition(0) instanceof AlarmRecord, 10000));
        assertEquals(ids(((AlarmRecordList) MenuPages.answer(host,
                r -> DoorbellApi.getAlarmRecords("T91S0001", 1, null, null, r))).getData_list()), shownIds());
        // Tab backgrounds follow the selection; back on visitors, the visitor tab gets a different
        // background than it had while alarms were shown.
        assertEquals(R.drawable.device_recode_tag_bg_t_l, resOf(visitorTab));
        assertEquals(R.drawable.device_recode_tag_bg_r, resOf(alarmTab));
        visitorTab.performClick();
        assertTrue(host.settle(() -> list.getItemAtPosition(0) instanceof VisitorRecord, 10000));
        // Back on visitors the rows equal the first visitor page read at the start.
        assertEquals(ids(seen), shownIds());
        assertEquals(R.drawable.device_recode_tag_bg_l, resOf(visitorTab));
    }

    private void pullUp() {
        // Selects the last item and lets 100 ms pass, then drags 400 pixels upward from three
        // quarters of the pull view's height, e.g. 750 to 350 on a 1000-pixel view; the touch goes
        // through the window's decor view.
        list.setSelection(list.getCount() - 1);
        host.settle(null, 100);
        View pull = screen.findViewById(R.id.device_record_pull);
        float x = pull.getWidth() / 2f;
        float y = pull.getHeight() * 3 / 4f;
        MenuPages.finger(host, screen.getWindow().getDecorView(), pull, x, y, x, y - 400);
    }

    @Test
    public void pullUpAppendsTheNextPageAlsoAfterAFailedOne() {
        open("DB0001", "Front door", "1", null, null);
        String server = System.getProperty("doorbell.server");
        // Fails the first load-more with a local port that does not answer, then restores the
        // address, dismisses the error dialog and pulls again.
        System.setProperty("doorbell.server", "http://127.0.0.1:1");
        pullUp();
        assertTrue(host.settle(() -> Fixtures.tip() != null, 10000));
        System.setProperty("doorbell.server", server);
        ShadowDialog.getLatestDialog().dismiss();
        pullUp();
        // Waits for more than 10 rows, then expects pages 1 and 2 back to back, so the failed
        // attempt neither skipped nor repeated a page.
        assertTrue(host.settle(() -> list.getCount() > 10, 10000));
        List<Integer> both = ids(visitors("DB0001", 1, null, null));
        both.addAll(ids(visitors("DB0001", 2, null, null)));
        assertEquals(both, shownIds());
    }

    @Test
    public void rowsShowTheirServedPictures() {
        open("DB0001", "Front door", "1", null, null);
        // Passes only when every visible row's image shows the bitmap the loader fetched for that
        // record's URL.
        assertTrue(host.settle(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (!showsServed(rowImage(i, R.id.record_item_image_container),
                        ((VisitorRecord) list.getItemAtPosition(i)).getImg_url())) {
                    return false;
                }
            }
            return true;
        }, 10000));
    }

    @Test
    public void tapPreviewsThePicture() {
        open("DB0001", "Front door", "1", null, null);
        String url = ((VisitorRecord) list.getItemAtPosition(1)).getImg_url();
        // Row 1's picture is waited for before the tap, so it is in place when the preview opens.
        assertTrue(host.settle(() -> showsServed(rowImage(1, R.id.record_item_image_container), url), 10000));
        list.performItemClick(list.getChildAt(1), 1, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ImageDialog && dialog.isShowing());
        // The preview is an ImageDialog that closes on a touch outside it; it must show the same
        // served bitmap and hide its loading view.
        assertTrue(shadowOf(dialog).isCancelableOnTouchOutside());
        ImageView image = (ImageView) dialog.findViewById(R.id.load_image_container);
        assertTrue(host.settle(() -> showsServed(image, url), 10000));
        assertEquals(View.GONE, dialog.findViewById(R.id.load_image_load).getVisibility());
    }

    @Test
    public void withoutDeviceItTellsSoAndCloses() {
        // A null device id makes open skip the row wait, and the screen shows the missing-id toast
        // and finishes.
        open(null, "Front door", "1", null, null);
        assertEquals(app.getString(R.string.device_record_device_id_is_null), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
