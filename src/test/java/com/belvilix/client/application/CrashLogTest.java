/*
 * Calls the application's uncaught exception handler directly. It then polls the throwable folder
 * under the app directory every 20 ms, for up to 5 seconds, until the first file listed holds the
 * exception line.
 */
package com.belvilix.client.application;

import static org.junit.Assert.assertTrue;

import com.belvilix.client.session.AppUtils;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An uncaught exception is written to the crash folder under the minute it happened. */
@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {

    @Test
    public void uncaughtExceptionIsWrittenToTheCrashFolder() throws Exception {
        File dir = new File(AppUtils.getAppDir(RuntimeEnvironment.getApplication()), "throwable");
        SimpleDateFormat minute = new SimpleDateFormat("'crash-'yyyyMMddHHmm'.txt'");
        String before = minute.format(new Date());
        MyApplication.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("boom in test"));
        long end = System.currentTimeMillis() + 5000;
        String text = "";
        File[] files = null;
        while (!text.contains("IllegalStateException: boom in test") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            files = dir.listFiles();
            // A missing or empty folder reads as empty text, so the loop keeps waiting.
            text = files == null || files.length == 0 ? "" : new String(Files.readAllBytes(files[0].toPath()));
        }
        assertTrue(text, text.contains("IllegalStateException: boom in test"));
        String name = files[0].getName();
        // The name may match the minute taken before the call or the minute after it, so a run
        // that crosses a minute boundary, e.g. 12:59:59 to 13:00:00, still passes.
        assertTrue(name, name.equals(before) || name.equals(minute.format(new Date())));
    }
}
