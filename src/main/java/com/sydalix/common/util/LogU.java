/*
 * Routes tagged messages to Android's log and, through XLog, to daily log files under
 * AppConstant.ROOT_DIR_PATH. Nothing is printed until init() sets SHOW_LOG_FLAG. init also builds
 * FILE_PRINTER, which printLog pairs with an AndroidPrinter on each call. initXLog sets the global
 * XLog configuration and deletes log files older than MAX_LOG_KEEP_TIME. Each level method funnels
 * into log(), which prefixes the caller's file, line and method read from the current stack. log()
 * then hands the text to printLog or straight to android.util.Log, depending on
 * SAVE_LOG_TO_FILE_FLAG.
 */
package com.sydalix.common.util;

import android.text.TextUtils;
import android.util.Log;

import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.Logger;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.flattener.ClassicFlattener;
import com.elvishew.xlog.interceptor.BlacklistTagsFilterInterceptor;
import com.elvishew.xlog.printer.AndroidPrinter;
import com.elvishew.xlog.printer.Printer;
import com.elvishew.xlog.printer.file.FilePrinter;
import com.elvishew.xlog.printer.file.backup.NeverBackupStrategy;
import com.elvishew.xlog.printer.file.clean.FileLastModifiedCleanStrategy;
import com.elvishew.xlog.printer.file.naming.FileNameGenerator;
import com.sydalix.common.AppConstant;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 统一打印日志工具类
 */

public class LogU {

    /**
     * Starts false, so every log and stack call returns early until init() runs.
     */
    private static boolean SHOW_LOG_FLAG = false;
    /**
     * While true, log() goes through printLog and the XLog printers instead of calling
     * android.util.Log itself.
     */
    private static boolean SAVE_LOG_TO_FILE_FLAG = true;

    /**
     * LogU's own level codes, matched only by the switches in log() and printLog; any other value
     * falls to the default branch and is dropped there.
     */
    private static final int V = 1;
    private static final int D = 2;
    private static final int I = 3;
    private static final int W = 4;
    private static final int E = 5;

    private static final String LOG_PATH = "/Log/";
    /**
     * Recomputed from ROOT_DIR_PATH by init, initXLog and getLastFile on each call, so all three
     * look at the same directory.
     */
    private static String LOG_DIR;

    private static final String TAG = "LogU";

    public static void init() {
        SHOW_LOG_FLAG = true;
        if (SAVE_LOG_TO_FILE_FLAG) {
            LOG_DIR = new File(AppConstant.ROOT_DIR_PATH, LOG_PATH).getPath();
            // Calling init() again builds a new FilePrinter and replaces the previous one.
            FILE_PRINTER = new FilePrinter.Builder(LOG_DIR)
                    .fileNameGenerator(new DateLogFileNameGenerator())
                    .backupStrategy(new NeverBackupStrategy())
                    .cleanStrategy(new FileLastModifiedCleanStrategy(MAX_LOG_KEEP_TIME))
                    .flattener(new ClassicFlattener())
                    .build();
        }
    }

    public static void initXLog(int logLevel) {
        // Records from the three tags given to BlacklistTagsFilterInterceptor are dropped by XLog.
        // The level argument is passed unchanged to LogConfiguration.
        XLog.init(
                new LogConfiguration.Builder()
                        .logLevel(logLevel)
                        .addInterceptor
                                (new BlacklistTagsFilterInterceptor(
                                        "blacklist1", "blacklist2", "blacklist3"))
                        .build());
        if (SAVE_LOG_TO_FILE_FLAG) {
            try {
                LOG_DIR = new File(AppConstant.ROOT_DIR_PATH, LOG_PATH).getPath();
                File logDir = new File(LOG_DIR);
                // Only regular files last changed more than seven days ago are deleted, and
                // subdirectories are left alone. A failed delete is logged and the loop goes on.
                // Any other exception ends the sweep with a warning.
                if (logDir.exists() && logDir.isDirectory()) {
                    File[] files = logDir.listFiles();
                    if (files != null) {
                        long now = System.currentTimeMillis();
                        for (File childFile : files) {
                            if (childFile.isFile()) {
                                if (now - childFile.lastModified() > MAX_LOG_KEEP_TIME) {
                                    if (!childFile.delete()) {
                                        Log.w(TAG, "delete " + childFile.getName() + " failed.");
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.w(TAG, "error remove old files: " + e.getMessage());
            }
        }
    }

    /**
     * Returns the regular file with the latest lastModified in the log directory. It returns null
     * when the directory is missing, cannot be listed, or holds no file with a positive timestamp.
     * Because the comparison is strict, a later file tying the top timestamp does not replace the
     * earlier one.
     */
    public static File getLastFile() {
        try {
            LOG_DIR = new File(AppConstant.ROOT_DIR_PATH, LOG_PATH).getPath();
            File logDir = new File(LOG_DIR);
            if (logDir.exists() && logDir.isDirectory()) {
                File[] files = logDir.listFiles();
                if (files == null) {
                    return null;
                } else {
                    long max = 0;
                    File lastFile = null;
                    for (File file : files) {
                        if (file.isFile()) {
                            if (file.lastModified() > max) {
                                max = file.lastModified();
                                lastFile = file;
                            }
                        }
                    }
                    return lastFile;
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            Log.w(TAG, "error get last log file: " + e.getMessage());
            return null;
        }
    }

    public static void v(Object obj) {
        log(V, null, obj);
    }

    public static void v(String tag, Object obj) {
        log(V, tag, obj);
    }

    public static void d(Object obj) {
        log(D, null, obj);
    }

    public static void d(String tag, Object obj) {
        log(D, tag, obj);
    }

    public static void i(Object obj) {
        log(I, null, obj);
    }

    public static void i(String tag, Object obj) {
        log(I, tag, obj);
    }

    public static void w(Object obj) {
        log(W, null, obj);
    }

    public static void w(String tag, Object obj) {
        log(W, tag, obj);
    }

    public static void w(String tag, String typeTag, Object obj) {
        log(W, tag + "[" + typeTag + "]", obj);
    }

    public static void e(Object obj) {
        log(E, null, obj);
    }

    public static void e(String tag, Object obj) {
        log(E, tag, obj);
    }

    public static void e(String tag, String typeTag, Object obj) {
        log(E, tag + "[" + typeTag + "]", obj);
    }

    public static void stack() {
        logStack(null);
    }

    public static void stack(String tag) {
        logStack(tag);
    }

    private static void logStack(String tag) {
        if (SHOW_LOG_FLAG) {
            // Counted from this method's own frame (index 0) on every VM: index 2 is stack()'s caller.
            StackTraceElement[] stackTrace = new Throwable().getStackTrace();
            String className = stackTrace[2].getFileName();
            // Unlike log(), an empty tag also falls back to the file name here.
            String loggingTag = TextUtils.isEmpty(tag) ? className : tag;

            StringBuilder sb = new StringBuilder("Log stack trace\n");
            sb.append("=======================================================================================================================================================\n");
            // Starting at index 2 leaves out logStack and stack() themselves, so the dump begins
            // at the caller.
            for (int i = 2; i < stackTrace.length; i++) {
                sb.append("|| ").append(stackTrace[i]).append("\n");
            }
            sb.append("=======================================================================================================================================================");
            // Always goes to logcat at debug level, even when SAVE_LOG_TO_FILE_FLAG is set, so
            // stack dumps never reach the log files.
            Log.d(loggingTag, sb.toString());
        }
    }

    /**
     * Index 2, counted from log()'s own frame, assumes exactly one LogU method sits between the
     * caller and log(). Calling log() directly, or through the print*Array helpers, reports one
     * frame further up. A null tag falls back to the caller's file name, but an empty tag is kept.
     */
    public static void log(int logLevel, String tag, Object obj) {
        if (!SHOW_LOG_FLAG) {
            return;
        }

        StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        String className = stackTrace[2].getFileName();
        String methodName = stackTrace[2].getMethodName();
        int lineNumber = stackTrace[2].getLineNumber();
        String loggingTag = tag == null ? className : tag;

        StringBuilder sb = new StringBuilder("[");
        sb.append("(").append(className).append(":").append(lineNumber).append(") ");
        sb.append("#").append(methodName).append("]");
        // A null object and a Throwable get fixed wording; a Throwable is expanded to its full
        // stack trace rather than its toString().
        if (obj == null) {
            sb.append("Log with null object");
        } else if (obj instanceof Throwable) {
            sb.append("Throwable! Print stack trace--------------\n");
            sb.append(Log.getStackTraceString((Throwable) obj));
        } else {
            sb.append(obj.toString());
        }

        String logMsg = sb.toString();

        if (SAVE_LOG_TO_FILE_FLAG) {
            // Passing 0 keeps XLog from adding thread or stack-trace blocks, since the caller
            // position is already in the text.
            printLog(logLevel, 0, loggingTag, logMsg);
        } else {
            switch (logLevel) {
                case V:
                    Log.v(loggingTag, logMsg);
                    break;
                case D:
                    Log.d(loggingTag, logMsg);
                    break;
                case I:
                    Log.i(loggingTag, logMsg);
                    break;
                case W:
                    Log.w(loggingTag, logMsg);
                    break;
                case E:
                    Log.e(loggingTag, logMsg);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Because log() is called straight from here, the reported file and line belong to this
     * helper's caller. A " -- " marker and a newline come before every fourth value, so six floats
     * print as a row of four and a row of two.
     */
    public static void printFloatArray(String debugStr, float[] floatArr) {
        StringBuilder sb = new StringBuilder(debugStr + " ");
        for (int i = 0; i < floatArr.length; i++) {
            if (i % 4 == 0) {
                sb.append(" -- ").append("\n");
            }
            sb.append(" ").append(floatArr[i]);
        }
        log(D, null, sb.toString());
    }

    /**
     * Uses the same grouping by four as printFloatArray, but the " -- " marker adds no newline, so
     * all values stay on one line.
     */
    public static void printIntArray(String debugStr, int[] intArr) {
        StringBuilder sb = new StringBuilder(debugStr + " ");
        for (int i = 0; i < intArr.length; i++) {
            if (i % 4 == 0) {
                sb.append(" -- ");
            }
            sb.append(" ").append(intArr[i]);
        }
        log(D, null, sb.toString());
    }

    public static void printByteArray(String debugStr, byte[] byteArr, int showLength) {
        StringBuilder sb = new StringBuilder(debugStr
                + " byte array start--------------------------------------------------");
        // A null array logs nothing. showLength is clipped to the array length, and zero or a
        // negative value logs only the header.
        if (byteArr == null) {
            return;
        }
        showLength = Math.min(showLength, byteArr.length);
        for (int i = 0; i < showLength; i++) {
            if (i % 16 == 0) {
                sb.append(" \n ");
            }
            // %02x on a byte prints a negative value in unsigned form, so -1 appears as 0xff;
            // sixteen bytes go on each row.
            sb.append(String.format(" 0x%02x ", byteArr[i]));
        }
        log(D, null, sb.toString());
    }

    public static void printShortArray(String debugStr, short[] shortArr, int colNumber) {
        StringBuilder sb = new StringBuilder(debugStr + " ");
        for (int i = 0; i < shortArr.length; i++) {
            // colNumber sets the values per row and must be positive for a non-empty array, since
            // i % 0 throws ArithmeticException.
            if (i % colNumber == 0) {
                sb.append(" \n ");
            }
            sb.append(" ").append(shortArr[i]);
        }
        log(D, null, sb.toString());
    }

    /**
     * 7 × 24 × 3600 × 1000 = 604,800,000 ms, or seven days. Used by both the FilePrinter clean
     * strategy and the sweep in initXLog.
     */
    private static final long MAX_LOG_KEEP_TIME = 7 * 24 * 3600 * 1000L;
    private static Printer FILE_PRINTER;

    private static void printLog(int logLevel, int filterStackTrace,
                                 String tag, Object msg) {
        // A fresh Logger is built for every message, so the tag and printers always reflect the
        // current FILE_PRINTER.
        Logger.Builder _builder = new Logger.Builder();
        if (tag != null) {
            _builder.tag(tag);
        }
        // A positive value turns on thread info and a stack trace of that depth; log() always
        // passes 0, which turns both off.
        if (filterStackTrace > 0) {
            _builder.t();
            _builder.st(filterStackTrace);
        } else {
            _builder.nt();
            _builder.nst();
        }

        // FILE_PRINTER stays null until init() runs, so before that, messages reach logcat only.
        if (FILE_PRINTER != null) {
            _builder.printers(new AndroidPrinter(), FILE_PRINTER);
        } else {
            _builder.printers(new AndroidPrinter());
        }
        Logger log = _builder.build();

        switch (logLevel) {
            case V:
                log.v(msg);
                break;
            case D:
                log.d(msg);
                break;
            case I:
                log.i(msg);
                break;
            case W:
                log.w(msg);
                break;
            case E:
                log.e(msg);
                break;
            default:
                break;
        }
    }

    private static class DateLogFileNameGenerator
            implements FileNameGenerator {
        /**
         * SimpleDateFormat is not thread-safe, so each logging thread gets its own instance.
         */
        private final ThreadLocal<SimpleDateFormat> localDateFormat =
                new ThreadLocal<SimpleDateFormat>() {
                    @Override
                    protected SimpleDateFormat initialValue() {
                        return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    }
                };

        @Override
        public boolean isFileNameChangeable() {
            return true;
        }

        @Override
        public String generateFileName(int logLevel, long timestamp) {
            SimpleDateFormat sdf = localDateFormat.get();
            return sdf.format(new Date(timestamp)) + ".log";
        }
    }


}
