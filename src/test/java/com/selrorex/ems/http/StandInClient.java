package com.selrorex.ems.http;

import android.app.Activity;

import okhttp3.OkHttpClient;

/** The OkHttp client of BackendAPIManager, for tests that read or reset the stand-in's state. */
public final class StandInClient {
    private StandInClient() { }

    public static OkHttpClient of(Activity activity) {
        return (OkHttpClient) BackendAPIManager.getInstance(activity).mRetrofit.callFactory();
    }
}
