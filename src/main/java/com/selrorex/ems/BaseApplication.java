/*
 * Runs once per app process, before any activity: it keeps one shared analytics instance and
 * initializes the device manager and crash handler with the application context.
 */
package com.selrorex.ems;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.selrorex.ems.service.CrashHandler;
import com.selrorex.ems.util.DeviceManager;

public class BaseApplication extends Application {

    public static FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate() {
        super.onCreate();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        DeviceManager.getInstance(this).init();
        CrashHandler.getInstance().switchContext(this);
    }
}
