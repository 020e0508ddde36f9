package com.selrorex.ems.activity.device.detail;

/** One chart point: a statistic value (sum or average) and the start time (ms) of its period. */
public class LineChartValue {
    private final Number value;
    private final long time;

    public LineChartValue(Number value, long time) {
        this.value = value;
        this.time = time;
    }

    public Number getValue() {
        return value;
    }

    public long getTime() {
        return time;
    }
}
