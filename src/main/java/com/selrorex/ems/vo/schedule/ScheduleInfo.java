/*
 * Read-only record that bundles a schedule's target device, its firing time and its action; Lombok
 * generates only getters.
 */
package com.selrorex.ems.vo.schedule;

import com.selrorex.ems.vo.device.DeviceInfo;

import lombok.Getter;

/** One stored schedule (API_URL.schedule_information / device_schedule_list entries). */
@Getter
public class ScheduleInfo {
    private Long sched_id;
    private String sched_name;
    private String sched_freq;
    private String enable_status;
    private DeviceInfo device_info;
    private ActionTime action_time;
    private Action action;
}
