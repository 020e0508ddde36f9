package com.selrorex.ems.http.response;

/** Base of the statistics answers ("status"/"err"). */
public class BaseStatisticsResponse extends BaseResponse {
}
