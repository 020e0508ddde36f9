package com.selrorex.ems.http.response;

import com.google.gson.JsonObject;

/** data: {"demandContract": number|null, "<slot>": {"demands":[{demand,time}]}|null, ...} in time order. */
public class DailyDemandDetailResponse extends BackendDataResponse<JsonObject> {
}
