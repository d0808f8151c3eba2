/*
 * Wraps android.util.Log behind per-level switches and mirrors one error overload to a text file
 * on external storage. Each verbose, debug, info, warn and error method checks its ENABLE_*
 * constant. When the constant is true it forwards to the matching Log call and returns its result;
 * otherwise it returns 0. With every constant false as written, all of them return 0 and write
 * nothing. isLoggable, getStackTraceString and println always pass straight through to Log.
 */
package com.norvalia.youxuan.utils;

import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.sql.Timestamp;

/**
 *
 * Description: 日志工具类 <br>
 * Notes:(只保存错误日志)
 */
public final class LogUtils {

    public static final int LEVEL_VERBOSE = Log.VERBOSE;
    public static final int LEVEL_DEBUG = Log.DEBUG;
    public static final int LEVEL_INFO = Log.INFO;
    public static final int LEVEL_WARN = Log.WARN;
    public static final int LEVEL_ERROR = Log.ERROR;
    public static final int LEVEL_ASSERT = Log.ASSERT;

    /**
     * These constants are the only switches; there is no runtime way to enable a level, so turning
     * one on means changing its value here.
     */
    private static final boolean ENABLE_VERBOSE_LOG = false;
    private static final boolean ENABLE_DEBUG_LOG = false;
    private static final boolean ENABLE_INFO_LOG = false;
    private static final boolean ENABLE_WARN_LOG = false;
    private static final boolean ENABLE_ERROR_LOG = false;

    private LogUtils() {
    }

    public static boolean isLoggable(@NonNull String tag, int level) {
        return Log.isLoggable(tag, level);
    }

    public static int verbose(@NonNull String tag, @NonNull String msg) {
        if (ENABLE_VERBOSE_LOG)
            return Log.v(tag, msg);
        else
            return 0;
    }
    public static int verbose(@NonNull String tag, @NonNull String msg,
                              @NonNull Throwable tr) {
        if (ENABLE_VERBOSE_LOG)
            return Log.v(tag, msg, tr);
        else
            return 0;
    }

    public static int debug(@NonNull String tag, @NonNull String msg) {
        if (ENABLE_DEBUG_LOG)
            return Log.d(tag, msg);
        else
            return 0;
    }
    public static int debug(@NonNull String tag, @NonNull String msg,
                            @NonNull Throwable tr)
    {
        if (ENABLE_DEBUG_LOG)
            return Log.d(tag, msg, tr);
        else
            return 0;
    }

    public static int info(@NonNull String tag, @NonNull String msg) {
        if (ENABLE_INFO_LOG)
            return Log.i(tag, msg);
        else
            return 0;
    }
    public static int info(@NonNull String tag, @NonNull String msg,
                           @NonNull Throwable tr)
    {
        if (ENABLE_INFO_LOG)
            return Log.i(tag, msg, tr);
        else
            return 0;
    }

    public static int warn(@NonNull String tag, @NonNull String msg) {
        if (ENABLE_WARN_LOG)
            return Log.w(tag, msg);
        else
            return 0;
    }
    public static int warn(@NonNull String tag, @NonNull String msg,
                           @NonNull Throwable tr)
    {
        if (ENABLE_WARN_LOG)
            return Log.w(tag, msg, tr);
        else
            return 0;
    }

    /**
     * This overload is gated by the verbose flag but forwards to Log.w, so when enabled the
     * throwable is logged at warn priority.
     */
    public static int verbose(@NonNull String tag, @NonNull Throwable tr) {
        if (ENABLE_VERBOSE_LOG)
            return Log.w(tag, tr);
        else
            return 0;
    }


    public static int error(@NonNull String tag, @NonNull String msg) {
        if (ENABLE_ERROR_LOG) {
            return Log.e(tag, msg);
        } else {
            return 0;
        }
    }
    public static int error(@NonNull String tag, @NonNull String msg,
                            @NonNull Throwable tr) {
        if (ENABLE_ERROR_LOG) {
            // The caller's tag is replaced, so both the file line and the logcat entry carry
            // demo_app whatever tag was passed. The throwable goes only to logcat; the file gets
            // msg alone.
            tag = "demo_app";
            writeToFile(tag, msg);

            return Log.e(tag, msg, tr);
        } else {
            return 0;
        }
    }

    @NonNull
    public static String getStackTraceString(@NonNull Throwable tr) {
        return Log.getStackTraceString(tr);
    }

    public static int println(int priority, @NonNull String tag,
                              @NonNull String msg)
    {
        return Log.println(priority, tag, msg);
    }


    /**
     * 写文件
     * @param tag 写入文件的标签
     * @param msg 待写入的文本信息
     */
    public static void writeToFile(String tag, String msg) {
        // Any exception from path lookup, file creation or writing is caught and discarded, so a
        // failed write is silent and never reaches the caller.
        try {
            // The target is <external storage>/demo_app/logs/demo_app_log.txt. A missing file is
            // created through FileUtils.createLogFile with the same relative directory and name;
            // an existing one has its absolute path passed to FileUtils.trimLogFile before the
            // append.
            File logFile = new File(Environment.getExternalStorageDirectory() +
                    "/demo_app/logs/",
                    "demo_app_log.txt");
            if (!logFile.exists()) {
                FileUtils.createLogFile("/demo_app/logs/",
                        "demo_app_log.txt");
            } else {
                FileUtils.trimLogFile(logFile.getAbsolutePath());
            }

            // The file is opened in append mode, and each call adds one line shaped
            // timestamp----tag----msg using java.sql.Timestamp's toString form. The finally block
            // closes the writer even if an append throws.
            BufferedWriter bw = new BufferedWriter(new FileWriter(logFile,
                    true));
            try {
                bw.append(new Timestamp(System.currentTimeMillis()).toString())
                        .append("----")
                        .append(tag)
                        .append("----")
                        .append(msg).append("\n");
            } finally {
                bw.close();
            }
        } catch (Exception e) {
        }
    }
}
