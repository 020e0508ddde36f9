package com.selrorex.ems.domain;

import lombok.Data;

/** Statistics of one device attribute; AttributeValue is one period's values. */
public class DeviceStatisticsVO {
    @Data
    public static class AttributeValue {
        private double max;
        private double avg;
    }
}
