/*
 * Retrofit interface for weather, health-rule and group, area and device lookups; each method is a
 * GET whose {placeholders} are filled from its @Path arguments, and the health-rule calls also add
 * every map entry as a query parameter. Paths have no leading slash, so they resolve against the
 * base URL's path. The Observables run the request only when subscribed.
 */
package com.selrorex.ems.http.service;

import com.selrorex.ems.http.response.AreaDeviceListResponse;
import com.selrorex.ems.http.response.GroupAreaListResponse;
import com.selrorex.ems.http.response.SolarWeatherResponse;
import com.selrorex.ems.http.response.switchboard.HealthRuleIndexResponse;
import com.selrorex.ems.http.response.switchboard.HealthRuleInfoResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface CommonAPIService {

    /**
     * Doubles enter the path in their string form, so lat 22.5 becomes the segment "22.5".
     */
    @GET("api/incommon/v2/weather/{lat}/{lng}/")
    Observable<SolarWeatherResponse> getSolarWeather(@Path("lat") double lat,
                                                     @Path("lng") double lng);

    @GET("api/infactory/v2/healthrule/healthruleindex/{groupId}")
    Observable<HealthRuleIndexResponse> getHealthRuleIndex(@Path("groupId") long groupId,
                                                           @QueryMap Map<String, String> params);

    @GET("api/infactory/v2/healthrule/healthruleinfo/{groupId}")
    Observable<HealthRuleInfoResponse> getHealthRuleInfo(@Path("groupId") long groupId,
                                                         @QueryMap Map<String, String> params);

    @GET("api/incommon/v2/groups/{id}/areas/")
    Observable<GroupAreaListResponse> getGroupAreas(@Path("id") long groupId);

    @GET("api/incommon/v2/areas/{id}/devices/")
    Observable<AreaDeviceListResponse> getAreaDevices(@Path("id") long areaId);
}
