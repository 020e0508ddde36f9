package com.selrorex.ems.data;

import com.selrorex.ems.common.Constants;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * One device model of assets/device_list.json, as DeviceManager parses it: the attribute ids a
 * list row, the detail page, the controls and the statistics page show for one ext type.
 */
@Data
public class DefineDeviceModel {
    private Constants.DEVICE_CATEGORY deviceCategory;
    private String deviceExtType;
    private int attributeOnly;
    private Constants.DEVICE_STATISTIC_TYPE statisticType = Constants.DEVICE_STATISTIC_TYPE.NONE;
    private final List<String> deviceAttributeList = new ArrayList<>();
    private final List<String> detailAttributeList = new ArrayList<>();
    private final List<String> controlAttributeList = new ArrayList<>();
    private final List<String> statisticAttributeList = new ArrayList<>();

    /** The detail attribute ids joined with commas, as the device-info call takes them. */
    public String getDetailAttributeString() {
        return String.join(",", detailAttributeList);
    }
}
