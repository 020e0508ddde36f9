/*
 * Fetches an OAuth token by GET at "ec/oauth/token", passing every map entry as a query parameter.
 */
package com.selrorex.ems.http.service;

import com.selrorex.ems.http.response.OAuthResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface ECAuthService {

    @GET("ec/oauth/token")
    Observable<OAuthResponse> getAccessToken(@QueryMap Map<String, String> params);

}
