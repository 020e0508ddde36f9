/*
 * Singleton client for the common API. Each request method passes its arguments to the service
 * call and subscribes it on the IO scheduler, leaving callers to pick the thread they observe on.
 * The instance remembers the common token it was built with, and getInstance compares that token
 * with the stored preference to decide whether to rebuild.
 */
package com.selrorex.ems.http;

import android.app.Activity;
import android.text.TextUtils;

import com.selrorex.ems.BuildConfig;
import com.selrorex.ems.http.response.AreaDeviceListResponse;
import com.selrorex.ems.http.response.GroupAreaListResponse;
import com.selrorex.ems.http.response.SolarWeatherResponse;
import com.selrorex.ems.http.response.switchboard.HealthRuleIndexResponse;
import com.selrorex.ems.http.response.switchboard.HealthRuleInfoResponse;
import com.selrorex.ems.http.service.CommonAPIService;
import com.selrorex.ems.util.Preference;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * Common API (weather, health rules, areas) on COMMON_API_BASE_URL, authorised with the common
 * token of the login when there is one, else with the login token.
 */
public class CommonAPIManager extends BaseHTTPManager<CommonAPIService> {
    private static CommonAPIManager mInstance = null;
    /**
     * Read after super() returns, from the same preference the constructor turned into the header;
     * getInstance compares it with the current preference, and TextUtils.equals treats two nulls
     * as equal.
     */
    private final String mCommonToken = Preference.common_access_token;

    private CommonAPIManager(Activity activity) {
        // The header value is the token type and the token joined by one space; for example, type
        // T and token X give "T X". The value is null when no common token is stored.
        super(activity, BuildConfig.COMMON_API_BASE_URL, TextUtils.isEmpty(Preference.common_access_token) ? null
                : String.format("%s %s", Preference.common_token_type, Preference.common_access_token));
        mService = mRetrofit.create(CommonAPIService.class);
    }

    public static CommonAPIManager getInstance(Activity activity) {
        // built again after a new login: an instance sends the common token it was built with
        if (mInstance == null || !TextUtils.equals(mInstance.mCommonToken, Preference.common_access_token)) {
            mInstance = new CommonAPIManager(activity);
        }
        return mInstance;
    }

    public Observable<SolarWeatherResponse> getSolarWeather(double lat, double lon) {
        return mService.getSolarWeather(lat, lon).subscribeOn(Schedulers.io());
    }

    /** type: 0 operation, 1 safety (DiagnosisInfoFragment.DiagnosisType ordinal). */
    public Observable<HealthRuleIndexResponse> getHealthRuleIndex(long groupId, int type) {
        return mService.getHealthRuleIndex(groupId, typeParam(type)).subscribeOn(Schedulers.io());
    }

    public Observable<HealthRuleInfoResponse> getHealthRuleInfo(long groupId, int type) {
        return mService.getHealthRuleInfo(groupId, typeParam(type)).subscribeOn(Schedulers.io());
    }

    public Observable<GroupAreaListResponse> getGroupAreas(long groupId) {
        return mService.getGroupAreas(groupId).subscribeOn(Schedulers.io());
    }

    public Observable<AreaDeviceListResponse> getAreaDevices(long areaId) {
        return mService.getAreaDevices(areaId).subscribeOn(Schedulers.io());
    }

    /**
     * Wraps the type code as a string map, so 1 becomes {"type": "1"}; each call builds a new map.
     */
    private static Map<String, String> typeParam(int type) {
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        return params;
    }
}
