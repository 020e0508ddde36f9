package com.selrorex.ems.vo.schedule.jsonvo;

import lombok.Setter;

/** Air-conditioner schedule: power, mode, fan speed and temperature. */
@Setter
public class AddingAirSchedule extends AddingSchedule {
    private String power_switch;
    private String mode;
    private String fan_speed;
    private String temp;
}
