package com.selrorex.ems.model;

import com.selrorex.ems.http.dto.DeviceDTO;

/** An air conditioner of the group with its IR code attributes; selected in the cluster dialog. */
public class AirCondOverviewDeviceItem {
    public DeviceDTO.Device device;
    public boolean selected;
}
