/*
 * Carries per-device statistics: "dev_statistic_list" holds one DeviceStatistic per device, each
 * pairing a DeviceDTO with its DeviceStatisticDTO entries. Every list and object field here stays
 * null when its key is absent from the body, so callers must check before iterating.
 */
package com.selrorex.ems.http.response;

import com.google.gson.annotations.SerializedName;
import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.http.dto.DeviceStatisticDTO;

import java.util.List;

public class DeviceStatisticsResponse extends BaseStatisticsResponse {

    /**
     * Protected, so subclasses of this response can read the list directly.
     */
    @SerializedName("dev_statistic_list")
    protected List<DeviceStatistic> deviceStatisticList = null;

    public List<DeviceStatistic> getDeviceStatisticList() {
        return deviceStatisticList;
    }

    public void setDeviceStatisticList(List<DeviceStatistic> deviceStatisticList) {
        this.deviceStatisticList = deviceStatisticList;
    }

    /**
     * Non-static inner class, so each instance keeps a reference to an enclosing
     * DeviceStatisticsResponse.
     */
    public class DeviceStatistic {

        @SerializedName("device")
        private DeviceDTO device = null;

        @SerializedName("statistic_list")
        private List<DeviceStatisticDTO> statisticList = null;

        public DeviceDTO getDevice() {
            return device;
        }

        public void setDevice(DeviceDTO device) {
            this.device = device;
        }

        public List<DeviceStatisticDTO> getStatisticList() {
            return statisticList;
        }

        public void setStatisticList(List<DeviceStatisticDTO> statisticList) {
            this.statisticList = statisticList;
        }

    }

}
