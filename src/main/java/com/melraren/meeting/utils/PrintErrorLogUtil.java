/*
 * Appends a throwable's timestamp and stack trace to logs/crash-<day>.log under the app's files
 * folder, and can delete those files. Both methods lock on the class, so a write and a clear from
 * different threads never interleave.
 */
package com.melraren.meeting.utils;

import com.melraren.meeting.MainApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Appends caught exceptions to a daily log file in the app's files folder (logs/); any thread. */
public class PrintErrorLogUtil {

    private static File logDir() {
        return new File(MainApplication.mContext.getFilesDir(), "logs");
    }

    public static synchronized void saveCrashInfo2File(Throwable t) {
        File dir = logDir();
        // The result is ignored; it is false when the folder already exists, which is the usual
        // case.
        dir.mkdirs();
        Date now = new Date();
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(now);
        // Append mode keeps the day's earlier entries; two errors on one day land in the same
        // file, each after its own time line.
        try (PrintWriter out = new PrintWriter(new FileWriter(new File(dir, "crash-" + day + ".log"), true))) {
            out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(now));
            t.printStackTrace(out);
        } catch (IOException e) {
            // A failed write is only printed, never thrown, so logging cannot raise an error in
            // the caller.
            e.printStackTrace();
        }
    }

    public static synchronized void clearLogs() {
        File[] files = logDir().listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
