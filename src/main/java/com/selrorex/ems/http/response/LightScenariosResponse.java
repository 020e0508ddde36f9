/*
 * Backend envelope whose data is a list of light scenarios.
 */
package com.selrorex.ems.http.response;

import com.selrorex.ems.http.dto.LightScenarioData;

import java.util.List;

public class LightScenariosResponse extends BackendDataResponse<List<LightScenarioData>> {
}
