/*
 * Runs as a background thread that takes crash records from the application's crashQueue and
 * writes each one as a text report into a "throwable" folder under the app directory. A report
 * starts with a thread label, followed by the stack trace of the throwable and of each cause in
 * its chain. The file name carries the current time to the minute. An interrupt received while
 * waiting on the queue ends the loop.
 */
package com.belvilix.client.application;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

import com.belvilix.client.session.AppUtils;
import com.belvilix.client.session.TimeUtils;

final class CrashLogWriter extends Thread {

    /**
     * Gives access to crashQueue and to the context used to find the app directory.
     */
    private MyApplication application;

    CrashLogWriter(MyApplication app) {
        application = app;
    }

    @Override
    public final void run() {

        while (!isInterrupted()) {
            try {
                // take() blocks until a record arrives; an interrupt here jumps to the outer catch
                // and stops the thread.
                CrashRecord log = application.crashQueue.take();
                long tid = log.threadId;
                Throwable throwable = log.throwable;

                // Thread id 1 is labelled "UI" and any other id "Child", e.g. id 7 gives
                // "Childthread" followed by CRLF.
                String report = (tid == 1L ? "UI" : "Child") + "thread\r\n";
                Writer pWriter = new StringWriter();
                PrintWriter printWriter = new PrintWriter(pWriter);
                throwable.printStackTrace(printWriter);
                for (Throwable cause = throwable.getCause(); cause != null; cause = cause.getCause()) {
                    cause.printStackTrace(printWriter);
                }
                report = report + pWriter.toString();
                printWriter.close();
                FileOutputStream out = null;
                try {
                    String directory = AppUtils.getAppDir(application.getApplicationContext()).getAbsolutePath()
                            + File.separator + "throwable";
                    File fileDir = new File(directory);
                    if (!fileDir.exists()) {
                        fileDir.mkdirs();
                    }
                    directory = fileDir.getAbsolutePath();
                    // The time passed in is in seconds, and the pattern stops at minutes, so two
                    // crashes in the same minute map to the same file name.
                    String fileName = "crash-" + TimeUtils.formatTime("yyyyMMddHHmm", System.currentTimeMillis() / 1000)
                            + ".txt";
                    File file = new File(directory, fileName);
                    if (!file.exists()) {
                        file.getParentFile().mkdirs();
                        file.createNewFile();
                    }
                    // The stream opens without append, so an existing file of the same name is
                    // overwritten by the latest report.
                    out = new FileOutputStream(file);
                    out.write(report.getBytes());
                    out.flush();
                    out.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (out != null)
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
        }
    }
}
