/*
 * Covers two parts of TimeUtils: the verification-code countdown it drives on the password-reset
 * screen, and its formatTime helper. While the countdown shows seconds, the resend button must
 * stay disabled. When the screen closes, the button must be restored. That restore is checked
 * twice: once with a running countdown, and once with AsyncTask execution swallowed so the task
 * never runs.
 */
package com.belvilix.client.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;

import com.belvilix.client.AppHost;
import com.belvilix.client.Fixtures;
import com.belvilix.client.R;
import com.belvilix.client.ui.login.ForgetPswActivity2;

import java.util.TimeZone;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilsTest {

    private AppHost host;

    @Before
    public void setUp() {
        Fixtures.reset();
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * Opening the second reset screen with an account starts the countdown at once.
     */
    private Button countdownButton() {
        ForgetPswActivity2 screen = host.launch(ForgetPswActivity2.class,
                new Intent().putExtra("account", "demo@example.com"));
        return (Button) screen.findViewById(R.id.again_verify_code_btn);
    }

    /**
     * Finishing the top screen and following its lifecycle cancels the countdown. Within five
     * seconds the button must read the get-again text and be enabled.
     */
    private void closeAndExpectAgain(Button button) {
        host.top().finish();
        host.follow();
        String again = button.getContext().getString(R.string.prompt_verify_get_again);
        assertTrue(host.settle(() -> again.equals(button.getText().toString()) && button.isEnabled(), 5000));
    }

    @Test
    public void countdownHoldsTheButtonUntilCancelled() {
        Button button = countdownButton();
        assertFalse(button.isEnabled());
        String second = button.getContext().getString(R.string.count_second);
        assertTrue(host.settle(() -> button.getText().toString().endsWith(second), 5000));
        // Soon after the start, the text is two digits from 50 to 59 followed by the seconds unit.
        assertTrue(button.getText().toString(), button.getText().toString().matches("5[0-9]" + Pattern.quote(second)));
        assertFalse(button.isEnabled());
        closeAndExpectAgain(button);

        // An executor that drops every task keeps the countdown from ever ticking, so cancelling
        // has to reset the button by itself.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        closeAndExpectAgain(countdownButton());
    }

    @Test
    public void formatTimeUsesThePatternOrTheDefault() {
        TimeZone zone = TimeZone.getDefault();
        // UTC makes the output independent of the machine's zone; the finally block restores the
        // previous default.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            assertEquals("1970-01-01", TimeUtils.formatTime("yyyy-MM-dd", 0));
            // A null pattern falls back to date plus time, and the time argument is in seconds.
            // For example, 90005 = 86400 + 3600 + 5, which is one day, one hour and five seconds
            // after the epoch.
            assertEquals("1970-01-02 01:00:05", TimeUtils.formatTime(null, 90005));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
