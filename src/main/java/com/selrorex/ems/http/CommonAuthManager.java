/*
 * Singleton client that requests a common-API access token. getAccessToken fills a parameter map
 * with the client id and client secret from BuildConfig, the grant type, and the user's account
 * and password. It then returns the service call subscribed on the IO scheduler.
 */
package com.selrorex.ems.http;

import android.app.Activity;

import com.selrorex.ems.BuildConfig;
import com.selrorex.ems.common.Constants;
import com.selrorex.ems.http.response.OAuthResponse;
import com.selrorex.ems.http.service.CommonAuthService;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/** Common-API token (password grant) from BuildConfig.COMMON_AUTH_BASE_URL. */
public class CommonAuthManager extends BaseHTTPManager<CommonAuthService> {

    private static CommonAuthManager mInstance = null;

    private CommonAuthManager(Activity activity) {
        super(activity, BuildConfig.COMMON_AUTH_BASE_URL);
        mService = mRetrofit.create(CommonAuthService.class);
    }

    public static CommonAuthManager getInstance(Activity activity) {
        // Created on the first call; later calls return the same instance whatever activity they
        // pass.
        if (mInstance == null) mInstance = new CommonAuthManager(activity);
        return mInstance;
    }

    public Observable<OAuthResponse> getAccessToken(String account, String password) {
        Map<String, String> params = new HashMap<>();
        params.put(Constants.API_KEY_CLIENT_ID, BuildConfig.COMMON_CLIENT_ID);
        params.put(Constants.API_KEY_CLIENT_SECRET, BuildConfig.COMMON_CLIENT_SECRET);
        params.put(Constants.API_KEY_GRANT_TYPE, Constants.API_VALUE_GRANT_TYPE);
        params.put(Constants.API_KEY_USERNAME, account);
        params.put(Constants.API_KEY_PASSWORD, password);
        // The caller chooses the thread on which it observes the token response.
        return mService.getAccessToken(params)
                .subscribeOn(Schedulers.io());
    }
}
