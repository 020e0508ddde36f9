/*
 * Gson model of one attribute's statistics series, in which each value carries a sum, an average
 * and a statistics time.
 */
package com.selrorex.ems.http.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Statistics of one attribute: {"attribute": 400500, "value_list": [{"sum", "avg",
 * "stats_time"}]}. Missing sum/avg stay 0.
 */
public class DeviceStatisticDTO {

    @SerializedName("attribute")
    private long attribute = 0;

    @SerializedName("value_list")
    private List<Value> valueList = new ArrayList<>();

    public long getAttribute() {
        return attribute;
    }

    public List<Value> getValueList() {
        return valueList;
    }

    public static class Value {

        /**
         * The 0 defaults stay when a key is absent from the JSON.
         */
        @SerializedName("sum")
        private Double sum = 0d;

        @SerializedName("avg")
        private Double avg = 0d;

        @SerializedName("stats_time")
        private long statsTime = 0;

        public Double getSum() {
            return sum;
        }

        public Double getAvg() {
            return avg;
        }

        public long getStatsTime() {
            return statsTime;
        }
    }
}
