/*
 * Each call writes to Logcat first, then appends a timestamped UTF-8 line to the daily file,
 * creating the file if it is absent.
 */
package com.xh.common.log;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Logs to Logcat and, once OperationFileHelper.logPath is set, appends the line to the day's file
 * there (yyyy-MM-dd.log).
 */
public class HLog {

    /**
     * synchronized keeps lines from concurrent callers from interleaving in the file.
     */
    public static synchronized void d(String tag, String msg) {
        Log.d(tag, msg);
        String logPath = OperationFileHelper.logPath;
        if (TextUtils.isEmpty(logPath)) {
            return;
        }
        // One timestamp feeds both the file name and the line, so a line written near midnight
        // lands in the file of its own date.
        Date now = new Date();
        File file = new File(logPath, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now) + ".log");
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now)
                    + " D/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            Log.e("HLog", "write log file failed", e);
        }
    }
}
