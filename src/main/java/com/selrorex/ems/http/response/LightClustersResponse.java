/*
 * Backend envelope whose data is a list of light clusters.
 */
package com.selrorex.ems.http.response;

import com.selrorex.ems.http.dto.LightClusterData;

import java.util.List;

public class LightClustersResponse extends BackendDataResponse<List<LightClusterData>> {
}
