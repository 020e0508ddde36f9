package com.selrorex.ems.vo.schedule;

import com.selrorex.ems.vo.BaseVo;

import lombok.Getter;

/** Answer of the schedule commands: schedule_info.result "0" means done. */
@Getter
public class ScheduleResponse extends BaseVo {
    private Result schedule_info = new Result();

    @Getter
    public static class Result {
        private Long sched_id;
        private String result;
    }
}
