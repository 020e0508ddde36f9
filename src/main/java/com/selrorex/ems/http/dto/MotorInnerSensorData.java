/*
 * Gson model of the inner sensor history: a list of per-attribute series, each a list of
 * report-time and value pairs.
 */
package com.selrorex.ems.http.dto;

import java.util.List;

/**
 * "data" of the inner sensor history: {"history": [{"attrId": 800503, "values": [{"reportTime":
 * ms, "value": number}]}]}.
 */
public class MotorInnerSensorData {

    /**
     * Has no initializer, so it stays null when the response has no "history"; each series' values
     * list behaves the same way.
     */
    public List<History> history;

    public static class History {
        private long attrId;
        private List<Value> values;

        public long getAttrId() {
            return attrId;
        }

        public List<Value> getValues() {
            return values;
        }

        public static class Value {
            private long reportTime;
            private double value;

            public long getReportTime() {
                return reportTime;
            }

            public double getValue() {
                return value;
            }
        }
    }
}
