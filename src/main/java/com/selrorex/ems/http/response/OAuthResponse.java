/*
 * Standalone Gson target that is not a BaseResponse. Only the token type and the access token are
 * kept, and Gson ignores every other key in the token answer.
 */
package com.selrorex.ems.http.response;

import com.google.gson.annotations.SerializedName;

/** OAuth2 token answer: {"access_token", "token_type", "refresh_token", "expires_in", "scope"}. */
public class OAuthResponse {

    @SerializedName("token_type")
    private String tokenType = null;

    @SerializedName("access_token")
    private String accessToken = null;

    public String getTokenType() {
        return tokenType;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
