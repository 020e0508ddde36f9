package com.selrorex.ems.http.response;

public class ReportMetersResponse extends BackendDataResponse<Object> {
}
