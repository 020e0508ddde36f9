/*
 * Builds the Retrofit instance shared by a manager: Gson and scalar converters, an RxJava2 call
 * adapter, and an OkHttp client with 20-second timeouts. The client's interceptor adds an
 * authorization header to every request. It uses the token passed to the three-argument
 * constructor if that token is non-empty, and otherwise builds the value from
 * Preference.token_type and Preference.access_token.
 */
package com.selrorex.ems.http;

import android.app.Activity;
import android.text.TextUtils;

import com.selrorex.ems.common.Constants;
import com.selrorex.ems.util.Preference;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Base for API managers. Each instance builds its own Retrofit and client; subclasses must set
 * mService. The Activity is held weakly, as the managers are process-wide singletons.
 */
public class BaseHTTPManager<T> {
    protected final String LOG_TAG = this.getClass().getSimpleName() ;
    private static final int DEFAULT_TIME_OUT_SECONDS = 20 ;
    private String mAuthorization = null ;
    protected WeakReference<Activity> mActivity = null ;
    Retrofit mRetrofit = null ;
    T mService = null ;

    /**
     * The client is built before mAuthorization is set, but the interceptor reads the field on
     * each request, so the token still applies.
     */
    BaseHTTPManager(Activity activity, String url, String token) {
        this(activity, url);
        mAuthorization = token;
    }

    BaseHTTPManager(Activity activity, String url) {
        mActivity = new WeakReference<>(activity) ;
        mRetrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(createClient())
                .build() ;
    }

    static final int DEFAULT_LIMIT = 30;

    private OkHttpClient createClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder() ;
        // At most one idle connection is kept, and it is dropped after one idle minute.
        builder.connectionPool(new ConnectionPool(1, 1, TimeUnit.MINUTES));

        builder.connectTimeout(DEFAULT_TIME_OUT_SECONDS, TimeUnit.SECONDS);
        builder.readTimeout(DEFAULT_TIME_OUT_SECONDS, TimeUnit.SECONDS);
        builder.writeTimeout(DEFAULT_TIME_OUT_SECONDS, TimeUnit.SECONDS);
        builder.addInterceptor(chain -> {
            // 未指定授權時使用登入取得的 token
            String token = !TextUtils.isEmpty(mAuthorization) ? mAuthorization : String.format("%s %s", Preference.token_type, Preference.access_token);
            return chain.proceed(chain.request().newBuilder()
                    .addHeader(Constants.API_HEADER_KEY_AUTH, token)
                    .build()) ;
        });
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.level(HttpLoggingInterceptor.Level.BODY);
        return builder.build() ;
    }
}
