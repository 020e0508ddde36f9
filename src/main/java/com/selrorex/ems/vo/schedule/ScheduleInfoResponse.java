package com.selrorex.ems.vo.schedule;

import com.selrorex.ems.vo.BaseVo;

import lombok.Getter;

/** Answer of API_URL.schedule_information: one stored schedule. */
@Getter
public class ScheduleInfoResponse extends BaseVo {
    private ScheduleInfo schedule_info;
}
