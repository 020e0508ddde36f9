/*
 * Singleton client that requests the EC login token. getAccessToken builds a parameter map from
 * BuildConfig's EC client id and secret, the grant type, the account, the password and a fixed
 * apsystem value. It then returns the service call subscribed on the IO scheduler.
 */
package com.selrorex.ems.http;

import android.app.Activity;

import com.selrorex.ems.BuildConfig;
import com.selrorex.ems.common.Constants;
import com.selrorex.ems.http.response.OAuthResponse;
import com.selrorex.ems.http.service.ECAuthService;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/** EC login token (password grant) from BuildConfig.DOMAIN, the host paired with EC_CLIENT_ID. */
public class ECAuthManager extends BaseHTTPManager<ECAuthService> {

    private static ECAuthManager mInstance = null;

    private ECAuthManager(Activity activity) {
        super(activity, BuildConfig.DOMAIN);
        mService = mRetrofit.create(ECAuthService.class);
    }

    public static ECAuthManager getInstance(Activity activity) {
        // Created on the first call; later calls return the same instance whatever activity they
        // pass.
        if (mInstance == null) mInstance = new ECAuthManager(activity);
        return mInstance;
    }

    public Observable<OAuthResponse> getAccessToken(String account, String password) {
        Map<String, String> params = new HashMap<>();
        params.put(Constants.API_KEY_CLIENT_ID, BuildConfig.EC_CLIENT_ID);
        params.put(Constants.API_KEY_CLIENT_SECRET, BuildConfig.EC_CLIENT_SECRET);
        params.put(Constants.API_KEY_GRANT_TYPE, Constants.API_VALUE_GRANT_TYPE);
        params.put(Constants.API_KEY_USERNAME, account);
        params.put(Constants.API_KEY_PASSWORD, password);
        // The one parameter this request adds beyond those of the common token request.
        params.put(Constants.API_KEY_APSYSTEM, Constants.API_VALUE_APSYSTEM);
        return mService.getAccessToken(params)
                .subscribeOn(Schedulers.io());
    }
}
