/*
 * Backend envelope whose data is a list of light cluster areas.
 */
package com.selrorex.ems.http.response;

import com.selrorex.ems.http.dto.LightClusterAreaData;

import java.util.List;

public class GroupByAreaLightClustersResponse extends BackendDataResponse<List<LightClusterAreaData>> {
}
