/*
 * init installs this single instance as the process's default uncaught-exception handler and keeps
 * the handler it replaces. On a crash it builds a report of time, device, thread name and stack
 * trace, writes it to a timestamped text file and logs it. Afterwards it passes the same exception
 * on to the kept handler. init has to run before any crash is to be recorded, because
 * uncaughtException reads the context it stores.
 */
package com.sydalix.common.crash;

import android.content.Context;
import android.os.Build;

import com.sydalix.common.util.LogU;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 本地崩溃日志：未捕获的异常写入应用目录 crash/ 下的文件，再交给系统原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = CrashHandler.class.getSimpleName();
    private static final CrashHandler INSTANCE = new CrashHandler();

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        // The old handler is captured before the swap, so uncaughtException can still forward the
        // crash to it.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Any failure while building or writing the report is caught here, so the exception still
        // reaches the previous handler below.
        try {
            StringWriter stack = new StringWriter();
            ex.printStackTrace(new PrintWriter(stack));
            String text = "time: " + DateUtil.getDateFormatFormTimeMillis(System.currentTimeMillis()) + "\n"
                    + "device: " + Build.MANUFACTURER + " " + Build.MODEL + " sdk " + Build.VERSION.SDK_INT + "\n"
                    + "thread: " + thread.getName() + "\n" + stack;
            File dir = new File(mContext.getExternalFilesDir(null), "crash");
            // Removing '-' and ':' turns the formatted time into yyyyMMdd_HHmmss, giving names of
            // the form crash_yyyyMMdd_HHmmss.txt.
            String name = "crash_" + DateUtil.getDateFormatFormTimeMillis(System.currentTimeMillis())
                    .replace("-", "").replace(":", "") + ".txt";
            FileUtils.writeText(new File(dir, name), text);
            LogU.e(TAG, text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
