/*
 * Adds no fields: a controller schedule answer parses exactly like ScheduleResponse.
 */
package com.selrorex.ems.vo.schedule;

public class ControllerScheduleResponse extends ScheduleResponse {
}
