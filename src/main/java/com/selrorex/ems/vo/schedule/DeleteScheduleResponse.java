/*
 * Adds no fields, so a delete answer also carries schedule_info's sched_id and result.
 */
package com.selrorex.ems.vo.schedule;

public class DeleteScheduleResponse extends ScheduleResponse {
}
