package com.selrorex.ems.vo.schedule.jsonvo;

import lombok.Setter;

/** Controller schedule: sets the output (di_do_status "1" on, "0" off). */
@Setter
public class AddingControlSchedule extends AddingSchedule {
    private String di_do_status;
}
