/*
 * Backend envelope whose data holds a devices list, where each device carries its id, category and
 * type as strings.
 */
package com.selrorex.ems.http.response;

import java.util.List;

import lombok.Getter;

public class AreaDeviceListResponse extends BackendDataResponse<AreaDeviceListResponse.Data> {
    @Getter
    public static class Data {
        private List<Device> devices;
    }

    @Getter
    public static class Device {
        private String deviceId;
        private String category;
        private String deviceType;
    }
}
