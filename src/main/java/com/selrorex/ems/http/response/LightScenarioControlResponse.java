/*
 * Envelope of the scenario control call, with data left as an untyped Object.
 */
package com.selrorex.ems.http.response;

public class LightScenarioControlResponse extends BackendDataResponse<Object> {
}
