/*
 * Adds no fields: an IR transceiver schedule answer parses exactly like ScheduleResponse.
 */
package com.selrorex.ems.vo.schedule;

public class IRTransceiverScheduleResponse extends ScheduleResponse {
}
