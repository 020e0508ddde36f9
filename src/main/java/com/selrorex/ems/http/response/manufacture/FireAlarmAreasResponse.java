/*
 * Envelope of the fire alarm areas call, with data left as an untyped Object.
 */
package com.selrorex.ems.http.response.manufacture;

import com.selrorex.ems.http.response.BackendDataResponse;

public class FireAlarmAreasResponse extends BackendDataResponse<Object> {
}
