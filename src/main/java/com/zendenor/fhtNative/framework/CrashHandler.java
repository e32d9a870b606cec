/*
 * Installs itself as the process-wide handler for uncaught exceptions. init remembers the
 * previously installed handler and then replaces it with this one. For each crash, details are
 * first written to a timestamped log file under the app's files/crash directory, and the exception
 * is then passed on to the remembered handler so the usual crash behaviour still follows. init
 * must be called before any crash, because saveCrashInfo needs mContext.
 */
package com.zendenor.fhtNative.framework;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局异常处理：未捕获的异常写入 files/crash 下的日志文件，再交给系统默认处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    /**
     * A lazily created singleton; getInstance is synchronized so concurrent first calls still
     * produce one instance.
     */
    private static CrashHandler instance;
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * 设为当前进程的默认异常处理器
     */
    public void init(Context context) {
        mContext = context;
        // Captured before the replacement so that uncaughtException can still forward to the
        // earlier handler.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveCrashInfo(thread, ex);
        // When no earlier handler existed, the exception ends here after being logged.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * 保存设备信息和异常堆栈，文件名如 crash-20150101-120000.log
     */
    private void saveCrashInfo(Thread thread, Throwable ex) {
        Date now = new Date();
        File dir = new File(mContext.getFilesDir(), "crash");
        // The result of mkdirs is ignored; if the directory cannot be created, the FileWriter
        // below throws and the catch logs it.
        dir.mkdirs();
        // The name has one-second resolution, so two crashes within the same second get the same
        // name and the second write replaces the first file.
        String name = "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(now) + ".log";
        try {
            PrintWriter pw = new PrintWriter(new FileWriter(new File(dir, name)));
            pw.println("time=" + now);
            pw.println("model=" + Build.MODEL + ", sdk=" + Build.VERSION.SDK_INT);
            pw.println("thread=" + thread.getName());
            ex.printStackTrace(pw);
            pw.close();
        } catch (Exception e) {
            // Any failure while writing is logged and swallowed, so the crash still reaches the
            // earlier handler.
            Log.e(TAG, "save crash info failed", e);
        }
    }
}
