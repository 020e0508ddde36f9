/*
 * Backend envelope whose data is a list of light scenario areas.
 */
package com.selrorex.ems.http.response;

import com.selrorex.ems.http.dto.LightScenarioAreaData;

import java.util.List;

public class GroupByAreaLightScenariosResponse extends BackendDataResponse<List<LightScenarioAreaData>> {
}
