/*
 * A lazily created singleton that holds one OkHttpClient. Each public method fills a URL template
 * from API_URL with its arguments and the decrypted account. The three schedule-adding calls
 * instead send the caller's JSON text as the body. call then passes the request to execute and
 * parses the text with the shared Util.gson into the requested class. The token and the account
 * are read from Preference on every request, not cached, so a new login takes effect on the next
 * call.
 */
package com.selrorex.ems.service;

import android.content.Context;
import android.util.Log;

import com.selrorex.ems.common.Constants;
import com.selrorex.ems.util.API_URL;
import com.selrorex.ems.util.Preference;
import com.selrorex.ems.util.Util;
import com.selrorex.ems.vo.SyncSwitch;
import com.selrorex.ems.vo.device.kwh.StatisticsMeterResponse;
import com.selrorex.ems.vo.ir.IRListResponse;
import com.selrorex.ems.vo.schedule.AirConditionerScheduleResponse;
import com.selrorex.ems.vo.schedule.ControllerScheduleResponse;
import com.selrorex.ems.vo.schedule.DeleteScheduleResponse;
import com.selrorex.ems.vo.schedule.IRTransceiverScheduleResponse;
import com.selrorex.ems.vo.schedule.ScheduleDeviceListResponse;
import com.selrorex.ems.vo.schedule.ScheduleInfoResponse;
import com.selrorex.ems.vo.schedule.ScheduleListResponse;
import com.selrorex.ems.vo.statistics.DevicesStatisticsResponse;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking client of the legacy API (util/API_URL templates). Call it off the main thread. Every
 * call sends the login token and the signed-in account as user_id, and returns the parsed answer
 * (a refusal too, with its status and err), or null when the request fails or the answer is not
 * JSON of the expected form.
 */
public class ApiManager {
    private static final String LOG_TAG = "ApiManager";
    /**
     * Media type for the three schedule POSTs that send JSON text.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Created under the class lock on the first getInstance call.
     */
    private static ApiManager sInstance;

    /**
     * Shared by every request so connections can be reused. A connect, or a wait between reads,
     * longer than 20 seconds throws and ends as null.
     */
    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();

    /**
     * synchronized keeps two threads from each creating an instance on first use.
     */
    public static synchronized ApiManager getInstance() {
        if (sInstance == null) sInstance = new ApiManager();
        return sInstance;
    }

    /** The signed-in account (stored encrypted in prefs "account"). */
    static String userId() {
        // Returns an empty string before the crash handler has a context or the prefs are loaded,
        // and the URL then carries an empty user id.
        Context context = CrashHandler.getInstance().getContext();
        if (context == null || Preference.preferences == null) return "";
        return Util.AESDecrypt(context, Preference.preferences.getString(Preference.ACCOUNT, ""));
    }

    /** Runs the request with the login token; the body text (an error answer's too), or null when no answer comes. */
    static String execute(OkHttpClient client, String method, String url, RequestBody body) {
        // The header value is the token type, a space and the access token, read at call time so a
        // refreshed token applies to the next request.
        Request request = new Request.Builder().url(url)
                .header(Constants.API_HEADER_KEY_AUTH, Preference.token_type + " " + Preference.access_token)
                .method(method, body).build();
        // try-with-resources closes the response and frees its connection after string() has read
        // the whole body into memory.
        try (Response response = client.newCall(request).execute()) {
            return response.body() != null ? response.body().string() : null;
        } catch (Exception e) {
            // Any failure, such as a timeout or an I/O error, is logged with its method and URL
            // and then turned into null.
            Log.e(LOG_TAG, method + " " + url + ": " + e);
            return null;
        }
    }

    private <T> T call(String method, String url, RequestBody body, Class<T> type) {
        String json = execute(mClient, method, url, body);
        try {
            // A syntax error or a mismatched shape throws and is caught below. Gson returns null
            // for an empty body.
            return json == null ? null : Util.gson.fromJson(json, type);
        } catch (Exception e) {
            Log.e(LOG_TAG, url + ": not a " + type.getSimpleName() + ": " + e);
            return null;
        }
    }

    /**
     * OkHttp requires a body for POST, so a zero-byte body with no media type is sent instead of
     * null.
     */
    private static RequestBody empty() {
        return RequestBody.create(new byte[0], null);
    }

    /**
     * The device id and the value travel in the URL, and the POST body stays empty.
     */
    public SyncSwitch syncSwitchResponse(String devId, String value) {
        return call("POST", String.format(API_URL.sync_switch, devId, value, userId()), empty(), SyncSwitch.class);
    }

    public DevicesStatisticsResponse statisticsDeviceResponse(String devId, String attrId, String statsType, long startTime, Long endTime) {
        // A null endTime is formatted as the text null in the URL.
        return call("GET", String.format(API_URL.statistics_device, devId, attrId, statsType, startTime, endTime, userId()), null, DevicesStatisticsResponse.class);
    }

    public StatisticsMeterResponse statisticsMeterResponse(String devId, String statsType, long startTime, Long endTime) {
        return call("GET", String.format(API_URL.statistics_meter, devId, statsType, startTime, endTime, userId()), null, StatisticsMeterResponse.class);
    }

    public ControllerScheduleResponse addingControllerScheduleResponse(String json) {
        // The caller's JSON is sent as it is. No account is added here, only the token header.
        return call("POST", API_URL.adding_controller_schedule, RequestBody.create(json, JSON), ControllerScheduleResponse.class);
    }

    public IRTransceiverScheduleResponse addingIRTransceiverScheduleResponse(String json) {
        return call("POST", API_URL.adding_ir_transceiver_schedule, RequestBody.create(json, JSON), IRTransceiverScheduleResponse.class);
    }

    public AirConditionerScheduleResponse addingAirConditionerScheduleResponse(String json) {
        return call("POST", API_URL.adding_air_conditioner_schedule, RequestBody.create(json, JSON), AirConditionerScheduleResponse.class);
    }

    public DeleteScheduleResponse deleteScheduleResponse(String devId, Long schedId) {
        // The schedule id is boxed, so a null one becomes the text null in the path.
        return call("DELETE", String.format(API_URL.delete_schedule, devId, schedId, userId()), null, DeleteScheduleResponse.class);
    }

    /** First page (up to 50) of the group's schedules. */
    public ScheduleListResponse deviceScheduleListResponse(int groupId) {
        // Argument order follows this template, with the account first and not last as in most
        // other calls.
        return call("GET", String.format(API_URL.device_schedule_list, userId(), Constants.API_VALUE_GROUP, groupId, 1, 50), null, ScheduleListResponse.class);
    }

    public ScheduleInfoResponse scheduleInformationResponse(Long schedId, String devId) {
        return call("GET", String.format(API_URL.schedule_information, schedId, devId, userId()), null, ScheduleInfoResponse.class);
    }

    /** First page (up to 50) of the group's devices of one category. */
    public ScheduleDeviceListResponse deviceNameListForScheduleResponse(int groupId, String category) {
        return call("GET", String.format(API_URL.device_name_list_for_schedule, groupId, category, 1, userId()), null, ScheduleDeviceListResponse.class);
    }

    public IRListResponse irListAllResponse(String devId) {
        // Follows the same path as the other GETs: format the template with the device id and
        // account, then parse into IRListResponse.
        return call("GET", String.format(API_URL.ir_list_all, devId, userId()), null, IRListResponse.class);
    }
}
