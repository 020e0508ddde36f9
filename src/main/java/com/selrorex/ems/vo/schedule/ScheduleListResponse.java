package com.selrorex.ems.vo.schedule;

import com.selrorex.ems.vo.BaseVo;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

/** Answer of API_URL.device_schedule_list: one page of the group's schedules. */
@Getter
public class ScheduleListResponse extends BaseVo {
    private List<ScheduleInfo> schedule_list = new ArrayList<>();
}
