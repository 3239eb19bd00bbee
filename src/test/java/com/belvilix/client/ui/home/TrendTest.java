/*
 * Checks the home trend chart for the current year once openLoaded has fetched it. It covers the
 * day, week and month tabs and the chart width each gives, and tapping a point to start
 * RecordActivity with that point's date range. It also covers the toast for a point with no visits
 * and the scroll view snapping to a column edge after a release. Positions are computed from
 * column, the pixel width of one day, so the tests hold for any year length.
 */
package com.belvilix.client.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.belvilix.client.R;
import com.belvilix.client.ui.record.RecordActivity;
import com.belvilix.client.widget.TrendPoint;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.Year;
import java.time.format.DateTimeFormatter;
import java.util.GregorianCalendar;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** This year's visitor trend on home: periods, taps on points, snapping after a scroll. */
@RunWith(RobolectricTestRunner.class)
public class TrendTest extends HomeScreen {

    private final LocalDate today = LocalDate.now();
    private View scroll;
    /**
     * Width in pixels of one day on the day chart. The chart spans length minus one columns
     * because the first point sits at x 0, so a 365-day year divides the width by 364.
     */
    private int column;

    @Before
    public void openHome() {
        openLoaded();
        long ready = SystemClock.uptimeMillis();
        // Keeps redrawing the window for 1500 ms of uptime before any width is read.
        settleDrawn(() -> SystemClock.uptimeMillis() > ready + 1500);
        scroll = view(R.id.main_scroll_view);
        column = home.trendView.getLayoutParams().width / (Year.of(today.getYear()).length() - 1);
    }

    @Test
    public void weekTabRedrawsOneColumnPerMonday() {
        click(R.id.home_statistics_week);
        // Only the selected tab carries the bottom drawable that serves as its underline.
        assertNull(underline(R.id.home_statistics_day));
        assertNotNull(underline(R.id.home_statistics_week));
        assertNull(underline(R.id.home_statistics_month));
        // Counts the Mondays from 1 January across the year's length in days.
        long mondays = Stream.iterate(LocalDate.of(today.getYear(), 1, 1), d -> d.plusDays(1))
                .limit(Year.of(today.getYear()).length()).filter(d -> d.getDayOfWeek() == DayOfWeek.MONDAY).count();
        // The week chart keeps the day column width and places one point per Monday, so a year
        // with 52 Mondays is 51 columns wide.
        assertEquals(column * (mondays - 1), home.trendView.getLayoutParams().width);
    }

    @Test
    public void tappingTodaysPointOpensItsRecords() {
        // Today's point lies dayOfYear minus one columns in; for example, the second day of the
        // year sits at x equal to one column.
        tapPoint(column * (today.getDayOfYear() - 1));
        settle(() -> host.lastStarted(RecordActivity.class) != null);
        Intent intent = host.lastStarted(RecordActivity.class);
        String day = today.format(DateTimeFormatter.BASIC_ISO_DATE);
        assertEquals("DB0001", intent.getStringExtra("device_id"));
        assertEquals(day, intent.getStringExtra("record_start_date"));
        assertEquals(day, intent.getStringExtra("record_end_date"));
    }

    @Test
    public void monthPointEndsOnItsLastDayAndEmptyPointOnlyTells() {
        click(R.id.home_statistics_month);
        // GregorianCalendar counts months from 0, so 3 is April.
        TrendPoint april = new TrendPoint(new GregorianCalendar(today.getYear(), 3, 1).getTime(), "MM-dd");
        april.value = 1;
        home.onPointClicked(april, true);
        settle(() -> host.lastStarted(RecordActivity.class) != null);
        assertEquals(today.getYear() + "0401", host.lastStarted(RecordActivity.class).getStringExtra("record_start_date"));
        // A month point's range runs from its first day to its last, 0401 to 0430 for April's 30
        // days.
        assertEquals(today.getYear() + "0430", host.lastStarted(RecordActivity.class).getStringExtra("record_end_date"));

        april.value = 0;
        home.onPointClicked(april, true);
        assertEquals(main.getString(R.string.visitor_trend_num_is_null, main.getString(R.string.statistics_tag_month)),
                ShadowToast.getTextOfLatestToast());
        // A zero-value point only shows the toast, so RecordActivity was started once in total, by
        // the first click.
        assertEquals(1, host.started.stream().filter(i -> i.getComponent() != null
                && i.getComponent().getClassName().equals(RecordActivity.class.getName())).count());
    }

    @Test
    public void releasedScrollSnapsToAColumnAndLaterScrollsSnapAgain() {
        for (int page : new int[] {10, 20}) {
            // Scrolls half a column past a column edge; after the release the view must settle on
            // column times page. For example, page 10 with 40-pixel columns goes from 420 back to
            // 400.
            scroll.scrollTo(column * page + column / 2, 0);
            long t = SystemClock.uptimeMillis();
            // The lone ACTION_UP stands for the finger lifting, which the test expects to start
            // the snap.
            scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
            settleDrawn(() -> SystemClock.uptimeMillis() > t + 1000);
            assertEquals(column * page, scroll.getScrollX());
        }
    }

    private void settleDrawn(BooleanSupplier until) {
        settle(() -> {
            // Drawing the whole window on each poll lets work done at draw time run while the test
            // waits.
            main.getWindow().getDecorView().draw(new Canvas());
            return until.getAsBoolean();
        });
    }

    private Object underline(int tab) {
        // Index 3 of getCompoundDrawables is the bottom drawable.
        return ((TextView) view(tab)).getCompoundDrawables()[3];
    }

    /** Finds the point drawn in the column at x and taps it. */
    private void tapPoint(int x) {
        View chart = home.trendView;
        long t = SystemClock.uptimeMillis();
        // Walks down the column in 2-pixel steps until the chart consumes an ACTION_DOWN, then
        // completes the tap with an ACTION_UP at the same spot.
        for (int y = 0; y < chart.getHeight(); y += 2) {
            if (chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))) {
                chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                return;
            }
        }
        fail("no point drawn at " + x);
    }
}
