package com.selrorex.ems.http.response;

/** Answer of the mobile_token calls; only "status"/"err" are read. */
public class MobileTokenResponse extends BaseResponse {
}
