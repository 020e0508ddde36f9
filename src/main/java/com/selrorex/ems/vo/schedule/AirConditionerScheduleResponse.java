/*
 * Adds no fields: an air-conditioner schedule answer parses exactly like ScheduleResponse.
 */
package com.selrorex.ems.vo.schedule;

public class AirConditionerScheduleResponse extends ScheduleResponse {
}
