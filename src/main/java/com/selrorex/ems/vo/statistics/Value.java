package com.selrorex.ems.vo.statistics;

import lombok.Getter;
import lombok.Setter;

/** One point of an attribute's statistics: the period's start time and its max/min/avg/sum/count. */
@Getter
@Setter
public class Value {
    private long stats_time;
    private long update_time;
    private float max;
    private float min;
    private float avg;
    private float sum;
    private float count;

    public static Value valueOf(long statsTime, long updateTime, float max, float min, float avg) {
        Value value = new Value();
        value.stats_time = statsTime;
        value.update_time = updateTime;
        value.max = max;
        value.min = min;
        value.avg = avg;
        return value;
    }
}
