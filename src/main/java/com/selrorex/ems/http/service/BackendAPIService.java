/*
 * Retrofit turns each method into an HTTP call on the path shown, relative to the base URL it is
 * built with. Each returns an RxJava Observable that runs the request when subscribed and emits
 * one parsed answer. Query maps become key=value pairs, @Path arguments fill the braces, and the
 * three POST methods send a RequestBody the caller builds. Most answers extend
 * BackendDataResponse, where a code of "0" marks success before data is read. getMotorStatus and
 * getCompDeviceProfile instead return types built on BaseResponse with their own fields.
 */
package com.selrorex.ems.http.service;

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

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * Backend API on backend.example. Answers are camelCase JSON {"code":"0","msg":"","data":...}.
 * Example: the drawer's group counts, GET api/v2/users/{userId}/groups/count?apcategory=E, answer
 * {"code":"0","msg":"","data":{"groupId":1,"treeCountVo":{"buildingCount":1,"areaCount":2,
 * "deviceCount":9},"groupTreeNodes":[{"groupId":2,"treeCountVo":{...},"groupTreeNodes":[]}]}}.
 */
public interface BackendAPIService {
    /**
     * MotorStatusResponse reads code and dataList at the top level instead of under data.
     */
    @GET("api/compositedevice/v2/motors/status")
    Observable<MotorStatusResponse> getMotorStatus(@QueryMap Map<String, String> params);

    /**
     * The path takes the long user id, the same type as UserInfoResponse.User.getId.
     */
    @GET("api/v2/users/{userId}/groups/count")
    Observable<BackendGroupListResponse> getGroupCountInfo(@Path("userId") long userId, @QueryMap Map<String, String> params);

    @GET("api/v2/users/functions")
    Observable<UserFunctionListResponse> getUserFunctionList(@QueryMap Map<String, String> params);

    /**
     * Each returned item carries a long diagramId that can be passed to getLineDiagramInfo below.
     */
    @GET("api/v2/linediagrams")
    Observable<LineDiagramListResponse> getLineDiagramList(@QueryMap Map<String, String> params);

    /**
     * Takes no query map, only the diagram id in the path.
     */
    @GET("api/v2/linediagrams/{diagramId}")
    Observable<LineDiagramInfoResponse> getLineDiagramInfo(@Path("diagramId") long diagramId);

    @GET("api/v2/meters/infos")
    Observable<MeterInfosResponse> getMeterInfos(@QueryMap Map<String, String> params);

    @GET("api/v2/reports/meters")
    Observable<ReportMetersResponse> getReportMeters(@QueryMap Map<String, String> params);

    @GET("api/v2/reports/demand")
    Observable<ReportDemandResponse> getReportDemand(@QueryMap Map<String, String> params);

    /**
     * Data comes back as a raw JsonObject keyed by time slot, so the caller parses each slot
     * itself.
     */
    @GET("api/v2/demand/daily")
    Observable<DailyDemandDetailResponse> getDailyDemandDetail(@QueryMap Map<String, String> params);

    /**
     * deviceId is a long here, while AreaDeviceListResponse carries device ids as strings, so
     * those must be converted first.
     */
    @GET("api/compositedevice/v2/{deviceId}/profile")
    Observable<CompDeviceProfileResponse> getCompDeviceProfile(@Path("deviceId") long deviceId, @QueryMap Map<String, String> params);

    @GET("api/v2/light/clusters")
    Observable<LightClustersResponse> getLightClusters(@QueryMap Map<String, String> params);

    @GET("api/v2/light/scenarios")
    Observable<LightScenariosResponse> getLightScenarios(@QueryMap Map<String, String> params);

    /**
     * Retrofit sends a RequestBody as it is, without the converter, so the caller sets the JSON
     * content and its media type.
     */
    @POST("api/v2/light/clusters/control")
    Observable<LightClusterControlResponse> lightCtrlByClusterIds(@Body RequestBody body);

    /**
     * Sends the caller's body as it is, the same way as the cluster control call.
     */
    @POST("api/v2/light/scenarios/control")
    Observable<LightScenarioControlResponse> lightCtrlByScenarioId(@Body RequestBody body);

    /**
     * Answer data is a list of LightClusterAreaData instead of the plain cluster list.
     */
    @GET("api/v2/light/areas/clusters")
    Observable<GroupByAreaLightClustersResponse> getGroupByAreaLightClusters(@QueryMap Map<String, String> params);

    /**
     * Answer data is a list of LightScenarioAreaData instead of the plain scenario list.
     */
    @GET("api/v2/light/areas/scenarios")
    Observable<GroupByAreaLightScenariosResponse> getGroupByAreaLightScenarios(@QueryMap Map<String, String> params);

    @GET("api/v2/maintenances")
    Observable<MaintenanceListResponse> getMaintenanceList(@QueryMap Map<String, String> params);

    @GET("api/v2/productionlines")
    Observable<GroupProductionLineResponse> getGroupProductionLineList(@QueryMap Map<String, String> params);

    @GET("api/v2/productionlines/info")
    Observable<ProductionLineInfoResponse> getProductionLineInfo(@QueryMap Map<String, String> params);

    @GET("api/v2/firealarm/areas")
    Observable<FireAlarmAreasResponse> getFireAlarmAreas(@QueryMap Map<String, String> params);

    /**
     * The new station order travels in the caller's body, and the answer's data stays untyped.
     */
    @POST("api/v2/productionlines/stations/sort")
    Observable<SortProductionLineStationResponse> postSortProductionLineStation(@Body RequestBody body);
}
