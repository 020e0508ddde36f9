package com.selrorex.ems.vo.schedule;

import com.selrorex.ems.vo.BaseVo;
import com.selrorex.ems.vo.device.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

/** Answer of API_URL.device_name_list_for_schedule: the group's devices of one category. */
@Getter
public class ScheduleDeviceListResponse extends BaseVo {
    private List<DeviceInfo> device_list = new ArrayList<>();
}
