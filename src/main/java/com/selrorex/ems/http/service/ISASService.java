/*
 * Retrofit interface for the main device API: user and group lookups, device categories,
 * attributes and info, rules and their status, contacts, event logs, device commands, statistics,
 * mobile tokens and sensor history. Nearly every method sends its arguments as query parameters
 * from a map, even for POST, PUT and DELETE, and the response body is converted into the named
 * response class. Requests run only when the returned Observable is subscribed.
 */
package com.selrorex.ems.http.service;

import com.selrorex.ems.http.response.AcControlResponse;
import com.selrorex.ems.http.response.ContactListResponse;
import com.selrorex.ems.http.response.ControlIOResponse;
import com.selrorex.ems.http.response.DeviceInfoResponse;
import com.selrorex.ems.http.response.DeviceListResponse;
import com.selrorex.ems.http.response.DeviceStatisticsResponse;
import com.selrorex.ems.http.response.EventLogListResponse;
import com.selrorex.ems.http.response.EventStatusResponse;
import com.selrorex.ems.http.response.GroupDeviceCategoriesResponse;
import com.selrorex.ems.http.response.GroupListResponse;
import com.selrorex.ems.http.response.IrControlResponse;
import com.selrorex.ems.http.response.LightDimmingResponse;
import com.selrorex.ems.http.response.MobileTokenResponse;
import com.selrorex.ems.http.response.MotorInnerSensorHistoryResponse;
import com.selrorex.ems.http.response.RuleIdsResponse;
import com.selrorex.ems.http.response.RuleInfoListResponse;
import com.selrorex.ems.http.response.RuleInfoResponse;
import com.selrorex.ems.http.response.RuleListResponse;
import com.selrorex.ems.http.response.RuleRmsResultResponse;
import com.selrorex.ems.http.response.RuleStatusResponse;
import com.selrorex.ems.http.response.RuleTriggerActionResponse;
import com.selrorex.ems.http.response.SyncSwitchResponse;
import com.selrorex.ems.http.response.UserInfoResponse;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface ISASService {

    @GET("api/core/1/user/info")
    Observable<UserInfoResponse> getUserInfo(@QueryMap Map<String, String> params);

    /**
     * Group list from the eca branch; getGroupInfo below returns the same response type from the
     * core branch.
     */
    @GET("api/eca/1/group/info")
    Observable<GroupListResponse> getGroupList(@QueryMap Map<String, String> params);

    @GET("api/core/1/group/info")
    Observable<GroupListResponse> getGroupInfo(@QueryMap Map<String, String> params);

    @GET("api/core/1/device/category")
    Observable<GroupDeviceCategoriesResponse> getGroupDeviceCategories(
            @QueryMap Map<String, String> params);

    @GET("api/eca/1/device/device_attr_list")
    Observable<DeviceListResponse> getDeviceAttrList(@QueryMap Map<String, String> params);

    @GET("api/eca/1/device/rule/list")
    Observable<RuleListResponse> getRuleList(@QueryMap Map<String, String> params);

    @GET("api/eca/1/device/rule/trigger_action")
    Observable<RuleTriggerActionResponse> getRuleTriggerAction(@QueryMap Map<String, String> params);

    /**
     * POST although it only reads a rule list; its parameters still travel in the query string.
     */
    @POST("api/eca/1/device/rule/info_list")
    Observable<RuleInfoListResponse> getRuleInfoList(@QueryMap Map<String, String> params);

    @GET("api/eca/1/device/rule/info")
    Observable<RuleInfoResponse> getRuleInfo(@QueryMap Map<String, String> params);


    /**
     * Parameters go in the query string, so this PUT carries no body.
     */
    @PUT("api/eca/1/device/rule/status")
    Observable<RuleStatusResponse> putRuleStatus(@QueryMap Map<String, String> params);

    @GET("api/core/1/device/rule_ids")
    Observable<RuleIdsResponse> getRuleIds(@QueryMap Map<String, String> params);

    /**
     * Returns DeviceInfoResponse, whose lists are empty rather than null when the body omits them.
     */
    @GET("api/core/1/device/info")
    Observable<DeviceInfoResponse> getDeviceInfo(@QueryMap Map<String, String> params);

    @GET("api/eca/1/device/rule/contact_list")
    Observable<ContactListResponse> getContactList(@QueryMap Map<String, String> params);

    @GET("api/eca/1/device/event/log_list")
    Observable<EventLogListResponse> getEventLogList(@QueryMap Map<String, String> params);

    @PUT("api/eca/1/device/event/status")
    Observable<EventStatusResponse> putEventStatus(@QueryMap Map<String, String> params);


    /**
     * Device commands start here: each POST carries its command parameters in the query string and
     * sends an empty body.
     */
    @POST("api/core/1/command/controlIO")
    Observable<ControlIOResponse> postControlIO(@QueryMap Map<String, String> params);

    @POST("api/core/1/command/light_dimming")
    Observable<LightDimmingResponse> postLightDimming(@QueryMap Map<String, String> params);

    @POST("api/core/1/command/sync_switch")
    Observable<SyncSwitchResponse> postSyncSwitch(@QueryMap Map<String, String> params);

    /**
     * Sits under "ifa" rather than "core", unlike the other commands.
     */
    @POST("api/ifa/1/command/ac_control")
    Observable<AcControlResponse> postAcControl(@QueryMap Map<String, String> params);

    @POST("api/core/1/command/ir_control")
    Observable<IrControlResponse> postIrControl(@QueryMap Map<String, String> params);

    @GET("api/core/1/statistics/device")
    Observable<DeviceStatisticsResponse> getDeviceStatistics(@QueryMap Map<String, String> params);

    /**
     * Same path as deleteMobileToken below; only the HTTP method differs, and both decode into
     * MobileTokenResponse.
     */
    @POST("api/core/1/user/mobile_token")
    Observable<MobileTokenResponse> postMobileToken(@QueryMap Map<String, String> params);

    @DELETE("api/core/1/user/mobile_token")
    Observable<MobileTokenResponse> deleteMobileToken(@QueryMap Map<String, String> params);

    /**
     * Follows the v2 "incommon" path style, with the device id as a path segment and a trailing
     * slash, plus map entries as query parameters; an id of "A1" gives ".../sensor/A1/".
     */
    @GET("api/incommon/v2/inner/historical/sensor/{devid}/")
    Observable<MotorInnerSensorHistoryResponse> getMotorInnerSensorHistory(
            @Path("devid") String devid, @QueryMap Map<String, String> params);

    /**
     * The only method with a request body: the prebuilt RequestBody is sent as-is, and its path
     * sits outside the "api" prefix. Despite the get prefix, it is a POST.
     */
    @POST("simplerule/api/rule/v2/rmsResult")
    Observable<RuleRmsResultResponse> getRuleRmsResult(@Body RequestBody body);

    /**
     * POST variant that returns the same EventLogListResponse as getEventLogList, at a different
     * path.
     */
    @POST("api/eca/1/device/event_log")
    Observable<EventLogListResponse> getEventLog(@QueryMap Map<String, String> params);
}
