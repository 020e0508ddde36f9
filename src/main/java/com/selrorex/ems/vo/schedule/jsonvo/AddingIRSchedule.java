package com.selrorex.ems.vo.schedule.jsonvo;

import lombok.Setter;

/** IR transceiver schedule: sends the learned IR codes in ir_ids. */
@Setter
public class AddingIRSchedule extends AddingSchedule {
    private String[] ir_ids;
}
