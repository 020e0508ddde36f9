package com.selrorex.ems.model;

import com.selrorex.ems.util.DeviceUtils;

import lombok.AllArgsConstructor;
import lombok.Getter;

/** One device category of the group with its total, online and offline device counts. */
@Getter
@AllArgsConstructor
public class DeviceOverviewListItem {
    private DeviceUtils.DeviceCategory category;
    private String text;
    private int total;
    private int online;
    private int offline;
}
