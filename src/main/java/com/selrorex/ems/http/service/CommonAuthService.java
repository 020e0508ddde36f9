/*
 * Requests an OAuth token by POST, carrying every map entry as a query parameter rather than in a
 * request body.
 */
package com.selrorex.ems.http.service;

import com.selrorex.ems.http.response.OAuthResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface CommonAuthService {

    @POST("auth/oauth/token")
    Observable<OAuthResponse> getAccessToken(@QueryMap Map<String, String> params);

}
