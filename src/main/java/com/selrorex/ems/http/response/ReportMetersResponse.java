/*
 * Backend envelope whose data lists meters, each with a string device id, a long meter id and a
 * name.
 */
package com.selrorex.ems.http.response;

import java.util.List;

import lombok.Getter;

/** The demand meters of the groups. */
public class ReportMetersResponse extends BackendDataResponse<List<ReportMetersResponse.Meter>> {
    @Getter
    public static class Meter {
        private String deviceId;
        private long meterId;
        private String meterName;
    }
}
