/*
 * Envelope of the cluster control call, with data left as an untyped Object.
 */
package com.selrorex.ems.http.response;

public class LightClusterControlResponse extends BackendDataResponse<Object> {
}
