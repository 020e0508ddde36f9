package com.selrorex.ems.domain;

/** Parameters of the statistics screens: the period a chart or total covers. */
public class StatisticsParameter {
    /** DAY: hourly points since midnight; WEEK: daily points since Sunday; MONTH: daily points since the 1st. */
    public enum STATISTICS_TYPE {
        DAY, WEEK, MONTH
    }
}
