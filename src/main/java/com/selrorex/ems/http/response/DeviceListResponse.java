/*
 * Gson fills the page count, the total and the device list from one page. When a key is missing,
 * the zero or the empty list given here stays in place.
 */
package com.selrorex.ems.http.response;

import com.google.gson.annotations.SerializedName;
import com.selrorex.ems.http.dto.DeviceDTO;

import java.util.ArrayList;
import java.util.List;

/** One page of device_attr_list: "total_pages", "total_count", "device_list" (DeviceDTO.Device). */
public class DeviceListResponse extends BaseResponse {

    @SerializedName("total_pages")
    private int totalPages = 0;

    @SerializedName("total_count")
    private int totalCount = 0;

    /**
     * Starts as an empty list, so when device_list is missing the caller iterates over nothing
     * instead of hitting null.
     */
    @SerializedName("device_list")
    private List<DeviceDTO.Device> deviceList = new ArrayList<>();

    public int getTotalPages() {
        return totalPages;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public List<DeviceDTO.Device> getDeviceList() {
        return deviceList;
    }
}
