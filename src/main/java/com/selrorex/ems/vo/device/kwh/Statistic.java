package com.selrorex.ems.vo.device.kwh;

import lombok.Getter;

/** One period of a meter: its energy total (kWh) and the period's start time (ms). */
@Getter
public class Statistic {
    private long stats_time;
    private double total_energy;
}
