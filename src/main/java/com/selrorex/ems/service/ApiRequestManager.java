package com.selrorex.ems.service;

import android.util.Log;

import com.google.gson.JsonObject;
import com.selrorex.ems.common.Constants;
import com.selrorex.ems.util.API_URL;
import com.selrorex.ems.util.Preference;
import com.selrorex.ems.util.Util;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking requests whose callers read the raw okhttp3.Response (body JSON) themselves. Call off
 * the main thread; each method returns null when the request cannot be made.
 */
public class ApiRequestManager {
    private static final String LOG_TAG = "ApiRequestManager";
    // Not in API_URL: the health index of a group, type "0" operation / "1" safety, answered as domain.HealthValueVO.
    static final String HEALTH_INDEX = "https://api-server.example:18443/api/eca/1/health/index?group_id=%s&type=%s&user_id=%s&apsystem=ECA";

    public enum ApiRequestUrl {
        DELETE_RULE, POST_IO_CONTROL, GET_HEALTH_INDEX
    }

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();

    private final ApiRequestUrl mRequestUrl;

    public ApiRequestManager(ApiRequestUrl requestUrl) {
        mRequestUrl = requestUrl;
    }

    /** DELETE API_URL.event_delete. */
    public Response deleteRule(String ruleId) {
        return request("DELETE", String.format(API_URL.event_delete, ApiManager.userId(), ruleId));
    }

    /** POST API_URL.controlIO; the channel goes as io_pin_no, which the template has no slot for. */
    public Response controlIODevice(String devId, String ioType, String value, String channel) {
        return request("POST", String.format(API_URL.controlIO, devId, ioType, value, ApiManager.userId()) + "&io_pin_no=" + channel);
    }

    /** GET the health index (path above). */
    public Response getHealthIndex(String groupId, String type) {
        return request("GET", String.format(HEALTH_INDEX, groupId, type, ApiManager.userId()));
    }

    /** True when the answer is JSON with status "ok". */
    public boolean checkResponseStatus(String json) {
        try {
            JsonObject object = Util.gson.fromJson(json, JsonObject.class);
            return object != null && object.has("status") && "ok".equals(object.get("status").getAsString());
        } catch (Exception e) {
            return false;
        }
    }

    private Response request(String method, String url) {
        Log.i(LOG_TAG, mRequestUrl + " " + method + " " + url);
        Request request = new Request.Builder().url(url)
                .header(Constants.API_HEADER_KEY_AUTH, Preference.token_type + " " + Preference.access_token)
                .method(method, "POST".equals(method) ? RequestBody.create(new byte[0], null) : null).build();
        try {
            return CLIENT.newCall(request).execute();
        } catch (Exception e) {
            Log.e(LOG_TAG, method + " " + url + ": " + e);
            return null;
        }
    }
}
