/*
 * Wraps the ISASService Retrofit interface in a single shared instance so screens can call the
 * backend with typed arguments instead of raw parameter maps. Each public method copies its
 * arguments into a fresh String map and, for most calls, adds the fixed system value from
 * Constants. It then hands the map to the matching service method and returns that Observable with
 * only subscribeOn set, so callers subscribe to send the request and choose their own observer
 * thread. Device list, device info and statistics calls subscribe on Schedulers.single(); every
 * other call uses Schedulers.io().
 */
package com.selrorex.ems.http;

import android.app.Activity;

import com.google.gson.Gson;
import com.selrorex.ems.common.Constants;
import com.selrorex.ems.http.request.MotorRmsResultBody;
import com.selrorex.ems.http.request.MotorRmsResultValue;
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
import com.selrorex.ems.http.service.ISASService;
import com.selrorex.ems.util.DeviceUtils;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Specializes BaseHTTPManager for ISASService; the service proxy lives in the inherited mService
 * field that every method below calls.
 */
public class ISASManager extends BaseHTTPManager<ISASService> {

    /**
     * Set by the first getInstance call and reused for every later one; nothing here ever clears
     * it.
     */
    private static ISASManager mInstance = null;

    /**
     * Private so instances come only through getInstance. The base constructor must have built
     * mRetrofit by the time super returns, because the service proxy is created from it on the
     * next line.
     */
    private ISASManager(Activity activity) {
        super(activity, "https://api-server.example:18443");
        mService = mRetrofit.create(ISASService.class);
    }

    /**
     * Lazily creates the instance on first use. Later calls return that same object and ignore
     * their activity argument, so the Activity handed to the base class is whichever one the first
     * caller passed.
     */
    public static ISASManager getInstance(Activity activity) {
        if (mInstance == null) mInstance = new ISASManager(activity);
        return mInstance;
    }

    /**
     * Registers a push token. Client alias, channels and system are fixed constants; only the user
     * id and token come from the caller.
     */
    public Observable<MobileTokenResponse> postMobileToken(String userId, String mobileToken) {
        Map<String, String> params = new HashMap<>();
        params.put(Constants.API_KEY_CLIENT_ALIAS, Constants.API_VALUE_CLIENT_ALIAS);
        params.put(Constants.API_KEY_CHANNELS, Constants.API_VALUE_CHANNELS);
        params.put(Constants.API_KEY_APSYSTEM, Constants.API_VALUE_APSYSTEM);
        params.put(Constants.API_KEY_USER_ID, userId);
        params.put(Constants.API_KEY_MOBILE_TOKEN, mobileToken);
        return mService
                .postMobileToken(params)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Sends exactly the same five keys as postMobileToken, so passing the same user id and token
     * reverses a registration; only the service endpoint differs.
     */
    public Observable<MobileTokenResponse> deleteMobileToken(String userId, String mobileToken) {
        Map<String, String> params = new HashMap<>();
        params.put(Constants.API_KEY_CLIENT_ALIAS, Constants.API_VALUE_CLIENT_ALIAS);
        params.put(Constants.API_KEY_CHANNELS, Constants.API_VALUE_CHANNELS);
        params.put(Constants.API_KEY_APSYSTEM, Constants.API_VALUE_APSYSTEM);
        params.put(Constants.API_KEY_USER_ID, userId);
        params.put(Constants.API_KEY_MOBILE_TOKEN, mobileToken);
        return mService
                .deleteMobileToken(params)
                .subscribeOn(Schedulers.io());
    }

    /**
     * The user id is sent twice, as the requesting user and under the THIS_ keys, and the system
     * value likewise, so the request names the caller as both asker and subject.
     */
    public Observable<UserInfoResponse> getUserInfo(String userId) {
        Map<String, String> params = new HashMap<>();
        params.put(Constants.API_KEY_USER_ID, userId);
        params.put(Constants.API_KEY_APSYSTEM, Constants.API_VALUE_APSYSTEM);
        params.put(Constants.API_KEY_THIS_USER_ID, userId);
        params.put(Constants.API_KEY_THIS_APSYSTEM, Constants.API_VALUE_APSYSTEM);
        return mService
                .getUserInfo(params)
                .subscribeOn(Schedulers.io());
    }

    /**
     * groupId is sent as its decimal text, so 12 becomes "12".
     */
    public Observable<GroupListResponse> getGroupInfo(String userId, int groupId) {
        Map<String, String> params = new HashMap<>();
        params.put(Constants.API_KEY_APSYSTEM, Constants.API_VALUE_APSYSTEM);
        params.put(Constants.API_KEY_USER_ID, userId);
        params.put(Constants.API_KEY_GROUP_ID, String.valueOf(groupId));
        return mService
                .getGroupInfo(params)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Builds the same three keys as getGroupInfo; only the service endpoint differs.
     */
    public Observable<GroupListResponse> getGroupList(String userId, int groupId) {
        Map<String, String> params = new HashMap<>();
        params.put(Constants.API_KEY_APSYSTEM, Constants.API_VALUE_APSYSTEM);
        params.put(Constants.API_KEY_USER_ID, userId);
        params.put(Constants.API_KEY_GROUP_ID, String.valueOf(groupId));
        return mService
                .getGroupList(params)
                .subscribeOn(Schedulers.io());
    }

    /**
     * The seven overloads from here all funnel into the full form, filling gaps with devCategory
     * null, attributes "", page 1 and the base class's DEFAULT_LIMIT. This one asks for the first
     * page with no category filter.
     */
    public Observable<DeviceListResponse> getDeviceAttrList(String userId, int groupId, boolean isLevel) {
        return getDeviceAttrList(userId, groupId, null, "", 1, isLevel, DEFAULT_LIMIT);
    }

    public Observable<DeviceListResponse> getDeviceAttrList(String userId, int groupId, int currentPage, boolean isLevel) {
        return getDeviceAttrList(userId, groupId, null, "", currentPage, isLevel, DEFAULT_LIMIT);
    }

    public Observable<DeviceListResponse> getDeviceAttrList(String userId, int groupId, int currentPage, boolean isLevel, int limit) {
        return getDeviceAttrList(userId, groupId, null, "", currentPage, isLevel, limit);
    }

    public Observable<DeviceListResponse> getDeviceAttrList(String userId, int groupId, String devCategory, boolean isLevel) {
        return getDeviceAttrList(userId, groupId, devCategory, "", 1, isLevel, DEFAULT_LIMIT);
    }

    public Observable<DeviceListResponse> getDeviceAttrList(String userId, int groupId, String devCategory, int currentPage, boolean isLevel) {
        return getDeviceAttrList(userId, groupId, devCategory, "", currentPage, isLevel, DEFAULT_LIMIT);
    }

    public Observable<DeviceListResponse> getDeviceAttrList(String userId, int groupId, String devCategory, int currentPage, boolean isLevel, int limit) {
        return getDeviceAttrList(userId, groupId, devCategory, "", currentPage, isLevel, limit);
    }

    /**
     * Only the limit is defaulted here; the caller supplies category, attributes and page.
     */
    public Observable<DeviceListResponse> getDeviceAttrList(String userId, int groupId, String devCategory, String attributes, int currentPage, boolean isLevel) {
        return getDeviceAttrList(userId, groupId, devCategory, attributes, currentPage, isLevel, DEFAULT_LIMIT);
    }

    /**
     * Builds the query for one page of devices in a group; page number and limit are sent as
     * decimal text exactly as given, with no bounds check.
     */
    public Observable<DeviceListResponse> getDeviceAttrList(String userId, int groupId, String devCategory, String attributes, int currentPage, boolean isLevel, int limit) {
        Map<String, String> params = new HashMap<>();
        params.put(Constants.API_KEY_APSYSTEM, Constants.API_VALUE_APSYSTEM);
        params.put(Constants.API_KEY_USER_ID, userId);
        params.put(Constants.API_KEY_GROUP_ID, String.valueOf(groupId));
        params.put(Constants.API_KEY_PAGE_NUMBER, String.valueOf(currentPage));
        params.put(Constants.API_KEY_LIMIT, String.valueOf(limit));
        // attributes is always put, even when empty, because the overloads pass "" rather than
        // null.
        params.put(Constants.API_KEY_ATTRIBUTES, attributes);
        // A null category and the DEFAULT category name both mean no filter, so the key is left
        // out entirely.
        if (devCategory != null && !devCategory.equals(DeviceUtils.DeviceCategory.DEFAULT.name())) {
            params.put(Constants.API_KEY_DEV_CATEGORY, devCategory);
        }
        // isLevel picks the search mode: by group alone, or by user role, which also sends the
        // THIS_ user and system keys filled with the caller's own identity. Trace:
        // getDeviceAttrList("u1", 5, false) sends group "5", page "1", limit DEFAULT_LIMIT,
        // attributes "", no category, search by user role and this-user "u1".
        if (isLevel) {
            params.put(Constants.API_KEY_SEARCH_BY, Constants.API_VALUE_GROUP);
        } else {
            params.put(Constants.API_KEY_SEARCH_BY, Constants.API_VALUE_USER_ROLE);
            params.put(Constants.API_KEY_THIS_USER_ID, userId);
            params.put(Constants.API_KEY_THIS_APSYSTEM, Constants.API_VALUE_APSYSTEM);
        }
        // Subscribed on the one shared thread of Schedulers.single(), the same as getDeviceInfo
        // and getDeviceStatistics, so these three start in the order they are subscribed instead
        // of on the io pool.
        return mService
                .getDeviceAttrList(params)
                .subscribeOn(Schedulers.single());
    }

    /**
     * attributes is passed through unchanged, so the caller must already have it in the server's
     * format.
     */
    public Observable<DeviceInfoResponse> getDeviceInfo(String userId, String deviceId, String attributes) {
        Map<String, String> params = new HashMap<>();
        params.put(Constants.API_KEY_USER_ID, userId);
        params.put(Constants.API_KEY_DEVICE_ID, deviceId);
        params.put(Constants.API_KEY_ATTRIBUTES, attributes);
        params.put(Constants.API_KEY_APSYSTEM, Constants.API_VALUE_APSYSTEM);
        return mService
                .getDeviceInfo(params)
                .subscribeOn(Schedulers.single());
    }

    /**
     * The dimming value travels as decimal text, so 75 becomes "75". No range check is made here,
     * which leaves valid levels to the caller and the server.
     */
    public Observable<LightDimmingResponse> postLightDimming(String userId, String deviceId, int value) {
        Map<String, String> params = new HashMap<>();
        params.put(Constants.API_KEY_USER_ID, userId);
        params.put(Constants.API_KEY_DEVICE_ID, deviceId);
        params.put(Constants.API_KEY_VALUE, String.valueOf(value));
        params.put(Constants.API_KEY_APSYSTEM, Constants.API_VALUE_APSYSTEM);
        return mService
                .postLightDimming(params)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Same key layout as postLightDimming; only the endpoint differs.
     */
    public Observable<SyncSwitchResponse> postSyncSwitch(String userId, String deviceId, int value) {
        Map<String, String> params = new HashMap<>();
        params.put(Constants.API_KEY_USER_ID, userId);
        params.put(Constants.API_KEY_DEVICE_ID, deviceId);
        params.put(Constants.API_KEY_VALUE, String.valueOf(value));
        params.put(Constants.API_KEY_APSYSTEM, Constants.API_VALUE_APSYSTEM);
        return mService
                .postSyncSwitch(params)
                .subscribeOn(Schedulers.io());
    }

    /**
     * All three IO values are already strings and are forwarded as given, so the caller formats
     * the type, value and pin number.
     */
    public Observable<ControlIOResponse> postControlIO(String userId, String deviceId, String ioType, String ioValue, String ioPinNo) {
        Map<String, String> params = new HashMap<>();
        params.put(Constants.API_KEY_USER_ID, userId);
        params.put(Constants.API_KEY_DEVICE_ID, deviceId);
        params.put(Constants.API_KEY_IO_TYPE, ioType);
        params.put(Constants.API_KEY_IO_VALUE, ioValue);
        params.put(Constants.API_KEY_IO_PIN_NO, ioPinNo);
        params.put(Constants.API_KEY_APSYSTEM, Constants.API_VALUE_APSYSTEM);
        return mService
                .postControlIO(params)
                .subscribeOn(Schedulers.io());
    }

    /**
     * groupId is a long here, unlike the int used by the group and device calls. Start and end
     * times go out as their raw long values, with no ordering check between them.
     */
    public Observable<EventLogListResponse> getEventLogList(String userId, long groupId, long startTime, long endTime) {
        Map<String, String> params = new HashMap<>();
        params.put(Constants.API_KEY_USER_ID, userId);
        params.put(Constants.API_KEY_GROUP_ID, String.valueOf(groupId));
        params.put(Constants.API_KEY_START_TIME, String.valueOf(startTime));
        params.put(Constants.API_KEY_END_TIME, String.valueOf(endTime));
        params.put(Constants.API_KEY_APSYSTEM, Constants.API_VALUE_APSYSTEM);
        return mService.getEventLogList(params)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Sends both the event id and its rule id, plus the new status code, each as decimal text.
     */
    public Observable<EventStatusResponse> putEventStatus(String userId, long eventId, long ruleId, int eventStatus) {
        Map<String, String> params = new HashMap<>();
        params.put(Constants.API_KEY_USER_ID, userId);
        params.put(Constants.API_KEY_EVENT_ID, String.valueOf(eventId));
        params.put(Constants.API_KEY_RULE_ID, String.valueOf(ruleId));
        params.put(Constants.API_KEY_EVENT_STATUS, String.valueOf(eventStatus));
        params.put(Constants.API_KEY_APSYSTEM, Constants.API_VALUE_APSYSTEM);
        return mService.putEventStatus(params)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Unlike getDeviceAttrList, paging has no defaults here: the caller must give both page number
     * and limit.
     */
    public Observable<RuleListResponse> getRuleList(String userId, int groupId, int currentPage, int limit) {
        Map<String, String> params = new HashMap<>();
        params.put(Constants.API_KEY_USER_ID, userId);
        params.put(Constants.API_KEY_GROUP_ID, String.valueOf(groupId));
        params.put(Constants.API_KEY_PAGE_NUMBER, String.valueOf(currentPage));
        params.put(Constants.API_KEY_LIMIT, String.valueOf(limit));
        params.put(Constants.API_KEY_APSYSTEM, Constants.API_VALUE_APSYSTEM);
        return mService.getRuleList(params)
                .subscribeOn(Schedulers.io());
    }

    /**
     * enableStatus is an int code sent as decimal text; this method does not limit which codes are
     * allowed.
     */
    public Observable<RuleStatusResponse> putRuleStatus(String userId, long ruleId, int enableStatus) {
        Map<String, String> params = new HashMap<>();
        params.put(Constants.API_KEY_USER_ID, userId);
        params.put(Constants.API_KEY_RULE_ID, String.valueOf(ruleId));
        params.put(Constants.API_KEY_ENABLE_STATUS, String.valueOf(enableStatus));
        params.put(Constants.API_KEY_APSYSTEM, Constants.API_VALUE_APSYSTEM);
        return mService.putRuleStatus(params)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Returns the rule ids linked to one device; getRuleInfoList and getEventLog take such ids as
     * a single string.
     */
    public Observable<RuleIdsResponse> getRuleIds(String userId, String deviceId) {
        Map<String, String> params = new HashMap<>();
        params.put(Constants.API_KEY_USER_ID, userId);
        params.put(Constants.API_KEY_DEVICE_ID, deviceId);
        params.put(Constants.API_KEY_APSYSTEM, Constants.API_VALUE_APSYSTEM);
        return mService.getRuleIds(params)
                .subscribeOn(Schedulers.io());
    }

    /**
     * ruleIds is one string, so a caller combining several ids must join them into the server's
     * format before calling.
     */
    public Observable<RuleInfoListResponse> getRuleInfoList(String userId, String ruleIds) {
        Map<String, String> params = new HashMap<>();
        params.put(Constants.API_KEY_USER_ID, userId);
        params.put(Constants.API_KEY_RULE_IDS, ruleIds);
        params.put(Constants.API_KEY_APSYSTEM, Constants.API_VALUE_APSYSTEM);
        return mService.getRuleInfoList(params)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Uses the same time keys as getEventLogList but filters by a rule id string and an event
     * status list string instead of by group.
     */
    public Observable<EventLogListResponse> getEventLog(String userId, String ruleIds, String eventStatusList, long startTime, long endTime) {
        Map<String, String> params = new HashMap<>();
        params.put(Constants.API_KEY_USER_ID, userId);
        params.put(Constants.API_KEY_RULE_IDS, ruleIds);
        params.put(Constants.API_KEY_EVENT_STATUS_LIST, eventStatusList);
        params.put(Constants.API_KEY_START_TIME, String.valueOf(startTime));
        params.put(Constants.API_KEY_END_TIME, String.valueOf(endTime));
        params.put(Constants.API_KEY_APSYSTEM, Constants.API_VALUE_APSYSTEM);
        return mService.getEventLog(params)
                .subscribeOn(Schedulers.io());
    }

    public Observable<RuleInfoResponse> getRuleInfo(String userId, long ruleId) {
        Map<String, String> params = new HashMap<>();
        params.put(Constants.API_KEY_USER_ID, userId);
        params.put(Constants.API_KEY_RULE_ID, String.valueOf(ruleId));
        params.put(Constants.API_KEY_APSYSTEM, Constants.API_VALUE_APSYSTEM);
        return mService.getRuleInfo(params)
                .subscribeOn(Schedulers.io());
    }

    /**
     * timezone and statsType are forwarded as text unchanged. Like the device list, this call
     * subscribes on Schedulers.single().
     */
    public Observable<DeviceStatisticsResponse> getDeviceStatistics(String userId, String deviceId, String attributes, String statsType, long startTime, long endTime, String timezone) {
        Map<String, String> params = new HashMap<>();
        params.put(Constants.API_KEY_USER_ID, userId);
        params.put(Constants.API_KEY_DEVICE_ID, deviceId);
        params.put(Constants.API_KEY_ATTRIBUTES, attributes);
        params.put(Constants.API_KEY_STATS_TYPE, statsType);
        params.put(Constants.API_KEY_START_TIME, String.valueOf(startTime));
        params.put(Constants.API_KEY_END_TIME, String.valueOf(endTime));
        params.put(Constants.API_KEY_TIME_ZONE, timezone);
        params.put(Constants.API_KEY_APSYSTEM, Constants.API_VALUE_APSYSTEM);
        return mService.getDeviceStatistics(params)
                .subscribeOn(Schedulers.single());
    }

    /**
     * Looks up one rule by its id, sent as decimal text with the user and system keys.
     */
    public Observable<RuleTriggerActionResponse> getRuleTriggerAction(String userId, long ruleId) {
        Map<String, String> params = new HashMap<>();
        params.put(Constants.API_KEY_USER_ID, userId);
        params.put(Constants.API_KEY_RULE_ID, String.valueOf(ruleId));
        params.put(Constants.API_KEY_APSYSTEM, Constants.API_VALUE_APSYSTEM);
        return mService.getRuleTriggerAction(params)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Keyed by rule id, like getRuleTriggerAction; only the endpoint differs.
     */
    public Observable<ContactListResponse> getContactList(String userId, long ruleId) {
        Map<String, String> params = new HashMap<>();
        params.put(Constants.API_KEY_USER_ID, userId);
        params.put(Constants.API_KEY_RULE_ID, String.valueOf(ruleId));
        params.put(Constants.API_KEY_APSYSTEM, Constants.API_VALUE_APSYSTEM);
        return mService.getContactList(params)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Unlike postLightDimming, the value stays a caller-formatted string, and the attribute to
     * change is named explicitly.
     */
    public Observable<AcControlResponse> postAcControl(String userId, String deviceId, String attribute, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(Constants.API_KEY_USER_ID, userId);
        params.put(Constants.API_KEY_DEVICE_ID, deviceId);
        params.put(Constants.API_KEY_ATTRIBUTE, attribute);
        params.put(Constants.API_KEY_VALUE, value);
        params.put(Constants.API_KEY_APSYSTEM, Constants.API_VALUE_APSYSTEM);
        return mService.postAcControl(params)
                .subscribeOn(Schedulers.io());
    }

    /**
     * irId is forwarded as given, alongside the device id.
     */
    public Observable<IrControlResponse> postIrControl(String userId, String deviceId, String irId) {
        Map<String, String> params = new HashMap<>();
        params.put(Constants.API_KEY_USER_ID, userId);
        params.put(Constants.API_KEY_DEVICE_ID, deviceId);
        params.put(Constants.API_KEY_IR_ID, irId);
        params.put(Constants.API_KEY_APSYSTEM, Constants.API_VALUE_APSYSTEM);
        return mService.postIrControl(params)
                .subscribeOn(Schedulers.io());
    }

    /**
     * A single group id is sent under the plural GROUP_IDS key, and API_KEY_IS_LEVEEL is always
     * the text "true".
     */
    public Observable<GroupDeviceCategoriesResponse> getGroupDeviceCategories(String userId, int groupId) {
        Map<String, String> params = new HashMap<>();
        params.put(Constants.API_KEY_USER_ID, userId);
        params.put(Constants.API_KEY_GROUP_IDS, String.valueOf(groupId));
        params.put(Constants.API_KEY_IS_LEVEEL, "true");
        params.put(Constants.API_KEY_APSYSTEM, Constants.API_VALUE_APSYSTEM);
        return mService.getGroupDeviceCategories(params)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Unlike the other calls, no user id or system key is added, and the device id goes to the
     * service as a separate argument rather than inside the map.
     */
    public Observable<MotorInnerSensorHistoryResponse> getMotorInnerSensorHistory(String devId, String attrIds, long startTime, long endTime) {
        Map<String, String> params = new HashMap<>();
        params.put(Constants.API_KEY_ATTR_IDS, attrIds);
        params.put(Constants.API_KEY_START_TIME, String.valueOf(startTime));
        params.put(Constants.API_KEY_END_TIME, String.valueOf(endTime));
        return mService.getMotorInnerSensorHistory(devId, params)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Posts a JSON body instead of a parameter map. A new Gson serializes body with default
     * settings, and OkHttp wraps the text with the media type parsed from the given string.
     */
    public Observable<RuleRmsResultResponse> getMotorRmsResult(MotorRmsResultBody body) {
        Gson gson = new Gson();
        RequestBody requestBody = RequestBody.create(gson.toJson(body), MediaType.parse("application/json; charset=utf-8;"));
        return mService.getRuleRmsResult(requestBody)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Builds the body without a language type and delegates to the body form.
     */
    public Observable<RuleRmsResultResponse> getMotorRmsResult(long ruleId, int pageNumber, int pageSize, List<MotorRmsResultValue> values) {
        MotorRmsResultBody body = new MotorRmsResultBody(ruleId, pageNumber, pageSize, values);
        return getMotorRmsResult(body);
    }

    /**
     * Converts the locale through MotorRmsResultBody.LangType.getLangType so the body carries a
     * language type, then delegates to the body form.
     */
    public Observable<RuleRmsResultResponse> getMotorRmsResult(long ruleId, int pageNumber, int pageSize, List<MotorRmsResultValue> values, Locale locale) {
        MotorRmsResultBody body = new MotorRmsResultBody(ruleId, pageNumber, pageSize, values, MotorRmsResultBody.LangType.getLangType(locale));
        return getMotorRmsResult(body);
    }
}
