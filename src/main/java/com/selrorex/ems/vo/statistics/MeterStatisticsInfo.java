package com.selrorex.ems.vo.statistics;

/** A meter's energy (kWh) for the period starting at stats_time (ms). */
public class MeterStatisticsInfo {
    private double kWh;
    private long stats_time;

    public MeterStatisticsInfo(double kWh, long statsTime) {
        this.kWh = kWh;
        this.stats_time = statsTime;
    }

    public double getkWh() {
        return kWh;
    }

    public void setkWh(double kWh) {
        this.kWh = kWh;
    }

    public long getStats_time() {
        return stats_time;
    }
}
