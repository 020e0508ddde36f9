/*
 * Envelope of the user function list, with data left as an untyped Object.
 */
package com.selrorex.ems.http.response;

public class UserFunctionListResponse extends BackendDataResponse<Object> {
}
