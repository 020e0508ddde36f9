/*
 * Backend envelope whose data lists maintenance records, each with a title, content and a long
 * time value.
 */
package com.selrorex.ems.http.response.switchboard;

import com.selrorex.ems.http.response.BackendDataResponse;

import java.util.List;

import lombok.Getter;

public class MaintenanceListResponse extends BackendDataResponse<List<MaintenanceListResponse.Maintenance>> {
    /** One maintenance record of the group. */
    @Getter
    public static class Maintenance {
        private String title;
        private String content;
        private long time;
    }
}
