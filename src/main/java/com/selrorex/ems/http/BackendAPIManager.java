/*
 * Process-wide client for the backend REST service, built on the Retrofit setup in
 * BaseHTTPManager. Each method turns its arguments into a query map, a path argument or a Gson
 * JSON body, calls the matching BackendAPIService method and returns its Observable with
 * subscribeOn(Schedulers.io()). The request therefore runs off the caller's thread, and the caller
 * picks the thread that observes the result. The Observables are cold: no request is sent until
 * one is subscribed. No token is passed to the base class, so every call carries the login token
 * taken from Preference.
 */
package com.selrorex.ems.http;

import android.app.Activity;

import com.google.gson.Gson;
import com.selrorex.ems.common.Constants;
import com.selrorex.ems.http.dto.LightClusterCommandData;
import com.selrorex.ems.http.response.BackendGroupListResponse;
import com.selrorex.ems.http.response.CompDeviceProfileResponse;
import com.selrorex.ems.http.response.DailyDemandDetailResponse;
import com.selrorex.ems.http.response.GroupByAreaLightClustersResponse;
import com.selrorex.ems.http.response.GroupByAreaLightScenariosResponse;
import com.selrorex.ems.http.response.LightClusterControlResponse;
import com.selrorex.ems.http.response.LightClustersResponse;
import com.selrorex.ems.http.response.LightScenarioControlResponse;
import com.selrorex.ems.http.response.LightScenariosResponse;
import com.selrorex.ems.http.response.MeterInfosResponse;
import com.selrorex.ems.http.response.MotorStatusResponse;
import com.selrorex.ems.http.response.ReportDemandResponse;
import com.selrorex.ems.http.response.ReportMetersResponse;
import com.selrorex.ems.http.response.UserFunctionListResponse;
import com.selrorex.ems.http.response.linediagram.LineDiagramInfoResponse;
import com.selrorex.ems.http.response.linediagram.LineDiagramListResponse;
import com.selrorex.ems.http.response.manufacture.FireAlarmAreasResponse;
import com.selrorex.ems.http.response.manufacture.GroupProductionLineResponse;
import com.selrorex.ems.http.response.manufacture.ProductionLineInfoResponse;
import com.selrorex.ems.http.response.manufacture.SortProductionLineStationResponse;
import com.selrorex.ems.http.response.switchboard.MaintenanceListResponse;
import com.selrorex.ems.http.service.BackendAPIService;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 後台API
 */
public class BackendAPIManager extends BaseHTTPManager<BackendAPIService> {
    /**
     * One shared instance; the Activity passed to the first getInstance call reaches the base
     * class, which holds it weakly, and later arguments are ignored.
     */
    private static BackendAPIManager mInstance = null;

    private BackendAPIManager(Activity activity) {
        super(activity, "https://backend.example:18443");
        // Retrofit builds mService from the interface annotations; the base class leaves mService
        // unset, so every method here depends on this line.
        mService = this.mRetrofit.create(BackendAPIService.class);
    }

    /**
     * The instance is created on the first call only, and the Activity matters just then.
     */
    public static BackendAPIManager getInstance(Activity activity) {
        if (mInstance == null) {
            mInstance = new BackendAPIManager(activity);
        }
        return mInstance;
    }

    /**
     * Besides the group id, a fixed system value is always sent under API_KEY_APSYSTEM.
     */
    public Observable<MotorStatusResponse> getMotorStatus(int groupId) {
        Map<String, String> params = new HashMap<>();
        params.put(Constants.API_KEY_GROUPID, String.valueOf(groupId));
        params.put(Constants.API_KEY_APSYSTEM, Constants.API_VALUE_APSYSTEM);
        return mService.getMotorStatus(params).subscribeOn(Schedulers.io());
    }

    public Observable<BackendGroupListResponse> getGroupCountInfo(long userId) {
        Map<String, String> params = new HashMap<>();
        params.put(Constants.API_KEY_APCATEGORY, Constants.API_VALUE_APCATEGORY);
        // The user id goes to the service as its own argument rather than in the map.
        return mService.getGroupCountInfo(userId, params).subscribeOn(Schedulers.io());
    }

    /*
     * 取得功能清單
     */
    public Observable<UserFunctionListResponse> getUserFunctionList(long userId) {
        Map<String, String> params = new HashMap<>();
        params.put(Constants.API_KEY_USERID, String.valueOf(userId));
        params.put(Constants.API_KEY_APCATEGORY, Constants.API_VALUE_APCATEGORY);
        // The language is always the enum name "zh_TW".
        params.put(Constants.API_KEY_LANGUAGE, Constants.API_LANGUAGE.zh_TW.name());
        return mService.getUserFunctionList(params).subscribeOn(Schedulers.io());
    }

    /**
     * 取得產線線圖
     * @param groupId group id - 廠區編號
     * @return 線圖清單
     */
    public Observable<LineDiagramListResponse> getLineDiagramList(long groupId) {
        Map<String, String> params = new HashMap<>();
        params.put(Constants.API_KEY_GROUPID, String.valueOf(groupId));
        return mService.getLineDiagramList(params).subscribeOn(Schedulers.io());
    }

    /**
     * 取得產線線圖資料細目
     * @param diagramId 線圖編號
     * @return 線圖資料
     */
    public Observable<LineDiagramInfoResponse> getLineDiagramInfo(long diagramId) {
        return mService.getLineDiagramInfo(diagramId).subscribeOn(Schedulers.io());
    }

    /**
     * groupIdsMap is sent unchanged under the device-ids key; the start and end times are sent as
     * decimal strings of the longs.
     */
    public Observable<MeterInfosResponse> getMeterInfos(String groupIdsMap, int statsType, long startDate, long endDate) {
        Map<String, String> params = new HashMap<>();
        params.put(Constants.API_KEY_DEVICEIDS, groupIdsMap);
        params.put(Constants.API_KEY_STATSTYPE, String.valueOf(statsType));
        params.put(Constants.API_KEY_FROM, String.valueOf(startDate));
        params.put(Constants.API_KEY_TO, String.valueOf(endDate));
        return mService.getMeterInfos(params).subscribeOn(Schedulers.io());
    }

    public Observable<ReportMetersResponse> getReportMeters(String groupIds) {
        Map<String, String> params = new HashMap<>();
        params.put(Constants.API_KEY_GROUPIDS, groupIds);
        return mService.getReportMeters(params).subscribeOn(Schedulers.io());
    }

    public Observable<ReportDemandResponse> getReportDemand(long meterId, int stateType, long fromTime, long toTime) {
        Map<String, String> params = new HashMap<>();
        params.put(Constants.API_KEY_METERID, String.valueOf(meterId));
        params.put(Constants.API_KEY_STATESTYPE, String.valueOf(stateType));
        params.put(Constants.API_KEY_FROM, String.valueOf(fromTime));
        params.put(Constants.API_KEY_TO, String.valueOf(toTime));
        return mService.getReportDemand(params).subscribeOn(Schedulers.io());
    }

    public Observable<DailyDemandDetailResponse> getDailyDemandDetail(String batchIds, long groupId, long fromTime, long toTime) {
        Map<String, String> params = new HashMap<>();
        // batchIds is sent under the device-id key, and groupId under the meter-id key.
        params.put(Constants.API_KEY_DEVICEID, batchIds);
        params.put(Constants.API_KEY_METERID, String.valueOf(groupId));
        params.put(Constants.API_KEY_FROM, String.valueOf(fromTime));
        params.put(Constants.API_KEY_TO, String.valueOf(toTime));
        return mService.getDailyDemandDetail(params).subscribeOn(Schedulers.io());
    }

    public Observable<CompDeviceProfileResponse> getCompDeviceProfile(long deviceId, String attrIds) {
        Map<String, String> params = new HashMap<>();
        params.put(Constants.API_KEY_ATTR_IDS, attrIds);
        // The device id goes to the service as its own argument; only attrIds travels in the map.
        return this.mService.getCompDeviceProfile(deviceId, params).subscribeOn(Schedulers.io());
    }

    public Observable<LightClustersResponse> getLightClusters(long groupId) {
        Map<String, String> params = new HashMap<>();
        // The literal key "groupId" is used here and in the other lighting and fire-alarm calls,
        // instead of a Constants key.
        params.put("groupId", String.valueOf(groupId));
        return this.mService.getLightClusters(params).subscribeOn(Schedulers.io());
    }

    public Observable<LightScenariosResponse> getLightScenarios(long groupId) {
        Map<String, String> params = new HashMap<>();
        params.put("groupId", String.valueOf(groupId));
        return this.mService.getLightScenarios(params).subscribeOn(Schedulers.io());
    }

    public Observable<LightClusterControlResponse> lightCtrlByClusterIds(List<LightClusterCommandData> clusterCommandDataList) {
        // Gson writes the list as a JSON array of command objects, which OkHttp sends as a UTF-8
        // body with that content type.
        String json = new Gson().toJson(clusterCommandDataList);
        RequestBody body = RequestBody.create(json, MediaType.parse("application/json; charset=utf-8;"));
        return this.mService.lightCtrlByClusterIds(body).subscribeOn(Schedulers.io());
    }

    public Observable<LightScenarioControlResponse> lightCtrlByScenarioId(long scenarioId) {
        // Gson writes a bare long as a plain JSON number, so the body is e.g. 42, not an object.
        String json = new Gson().toJson(scenarioId);
        RequestBody body = RequestBody.create(json, MediaType.parse("application/json; charset=utf-8;"));
        return this.mService.lightCtrlByScenarioId(body).subscribeOn(Schedulers.io());
    }

    public Observable<GroupByAreaLightClustersResponse> getGroupByAreaLightClusters(long groupId) {
        Map<String, String> params = new HashMap<>();
        params.put("groupId", String.valueOf(groupId));
        return this.mService.getGroupByAreaLightClusters(params).subscribeOn(Schedulers.io());
    }

    public Observable<GroupByAreaLightScenariosResponse> getGroupByAreaLightScenarios(long groupId) {
        Map<String, String> params = new HashMap<>();
        params.put("groupId", String.valueOf(groupId));
        return this.mService.getGroupByAreaLightScenarios(params).subscribeOn(Schedulers.io());
    }

    /**
     * 取得 維護列表
     * @param groupId 群組編號
     * @return 維護列表
     */
    public Observable<MaintenanceListResponse> getMaintenanceList(long groupId) {
        Map<String, String> params = new HashMap<>();
        params.put(Constants.API_KEY_GROUPID, String.valueOf(groupId));
        return mService.getMaintenanceList(params).subscribeOn(Schedulers.io());
    }

    public Observable<GroupProductionLineResponse> getGroupLineKanbans(long groupId) {
        Map<String, String> params = new HashMap<>();
        // The group id is sent under the key "userGroupId".
        params.put("userGroupId", String.valueOf(groupId));
        return this.mService.getGroupProductionLineList(params).subscribeOn(Schedulers.io());
    }

    public Observable<ProductionLineInfoResponse> getProductionLineInfo(long productionLineId) {
        Map<String, String> params = new HashMap<>();
        params.put("productionLineId", String.valueOf(productionLineId));
        return this.mService.getProductionLineInfo(params).subscribeOn(Schedulers.io());
    }

    public Observable<FireAlarmAreasResponse> getFireAlarmAreas(long groupId) {
        Map<String, String> params = new HashMap<>();
        params.put("groupId", String.valueOf(groupId));
        return this.mService.getFireAlarmAreas(params).subscribeOn(Schedulers.io());
    }

    public Observable<SortProductionLineStationResponse> postSortProductionLineStation(List<Long> orderList) {
        // The ids are written in list order, e.g. [3, 1, 2] becomes the body [3,1,2].
        String json = new Gson().toJson(orderList);
        RequestBody body = RequestBody.create(json, MediaType.parse("application/json; charset=utf-8;"));
        return this.mService.postSortProductionLineStation(body).subscribeOn(Schedulers.io());
    }
}
