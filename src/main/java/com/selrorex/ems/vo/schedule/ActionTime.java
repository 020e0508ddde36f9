package com.selrorex.ems.vo.schedule;

import lombok.Getter;

/** When a schedule fires: hour and minute, plus the week days ("MON".."SUN") of a weekly one. */
@Getter
public class ActionTime {
    private Integer hour;
    private Integer minute;
    private String[] weeks;
}
