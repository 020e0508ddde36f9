/*
 * Holds the JSON shapes for devices: Device pairs an Info record under "device" with a list of
 * Attribute readings under "attributes_list", and each Attribute carries a numeric attribute key,
 * a Value of text plus report time, and a unit. The @SerializedName annotations bind the
 * snake_case JSON keys to the camelCase fields for Gson. Info and Device are inner classes, so
 * creating one with new needs an enclosing DeviceDTO instance, while RuleCondition, Attribute and
 * Value are static and stand alone.
 */
package com.selrorex.ems.http.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeviceDTO {

    /**
     * Only connectionStatus can be changed through a method; the other fields are read through
     * getters and stay null, 0 or false when the JSON lacks their key.
     */
    public class Info {

        @SerializedName("dev_id")
        private String deviceId = null;

        @SerializedName("dev_name")
        private String deviceName = null;

        @SerializedName("dev_category")
        private String deviceCategory = null;

        @SerializedName("dev_ext_type")
        private String deviceExtType = null;

        @SerializedName("manu_code")
        private String manuCode = null;

        @SerializedName("enable_status")
        private String enableStatus = null;

        @SerializedName("connection_status")
        private int connectionStatus = 0;

        @SerializedName("has_sub_dev")
        private boolean hasSubDevice = false;

        public String getDeviceId() {
            return deviceId;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public String getDeviceCategory() {
            return deviceCategory;
        }

        public String getDeviceExtType() {
            return deviceExtType;
        }

        public String getManuCode() {
            return manuCode;
        }

        public String getEnableStatus() {
            return enableStatus;
        }

        public int getConnectionStatus() {
            return connectionStatus;
        }

        public boolean isHasSubDevice() {
            return hasSubDevice;
        }

        public void setConnectionStatus(int connectionStatus) {
            this.connectionStatus = connectionStatus;
        }
    }

    public static class RuleCondition {

        private long attribute = 0;

        private String operator = null;

        private String value = null;

        public long getAttribute() {
            return attribute;
        }

        public void setAttribute(long attribute) {
            this.attribute = attribute;
        }

        public String getOperator() {
            return operator;
        }

        public void setOperator(String operator) {
            this.operator = operator;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    public static class Attribute {

        @SerializedName("attribute")
        private long attribute = 0;

        @SerializedName("attribute_value")
        private Value value = null;

        private String unit = null;

        public long getAttribute() {
            return attribute;
        }

        public void setAttribute(long attribute) {
            this.attribute = attribute;
        }

        /**
         * Creates an empty Value on first call, so callers never get null and can fill the reading
         * in place, e.g. getValue().setValue("12") on a fresh Attribute.
         */
        public Value getValue() {
            if (value == null) {
                value = new Value();
            }
            return value;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public static class Value {
            @SerializedName("value")
            private String value = null;
            @SerializedName("report_time")
            private long reportTime = 0;

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public long getReportTime() {
                return reportTime;
            }

            public void setReportTime(long reportTime) {
                this.reportTime = reportTime;
            }
        }
    }

    /**
     * Both fields are public and default to null, so a device with no attributes_list key leaves
     * attributes null rather than an empty list.
     */
    public class Device {

        @SerializedName("device")
        public Info info = null;

        @SerializedName("attributes_list")
        public List<Attribute> attributes = null;
    }
}
