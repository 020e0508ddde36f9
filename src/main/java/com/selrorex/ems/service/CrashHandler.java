package com.selrorex.ems.service;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * App-wide uncaught-exception handler: appends the stack trace to files/crash.log of the current
 * context, then hands the exception on to the handler that was installed before it.
 * switchContext installs it on first use and points it at the screen now in front.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();

    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public synchronized void switchContext(Context context) {
        mContext = context;
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e("CrashHandler", "uncaught in " + thread.getName(), throwable);
        if (mContext != null) {
            try (PrintWriter out = new PrintWriter(new FileWriter(new File(mContext.getFilesDir(), "crash.log"), true))) {
                out.println(System.currentTimeMillis() + " " + thread.getName());
                throwable.printStackTrace(out);
            } catch (Exception ignored) {
                // nothing more can be done while crashing
            }
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, throwable);
        }
    }
}
