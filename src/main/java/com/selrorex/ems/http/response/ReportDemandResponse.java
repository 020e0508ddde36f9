/*
 * Envelope of the demand report, with data left as an untyped Object for the caller.
 */
package com.selrorex.ems.http.response;

public class ReportDemandResponse extends BackendDataResponse<Object> {
}
