/*
 * Describes an alert rule as read from JSON through Gson: scheduling through the execute interval,
 * polling interval and repeat type, notification settings, and a list of RuleCondition entries
 * that each name a DeviceDTO.Info device, an attribute key, an operator and a comparison value.
 * All nested types are inner classes, so creating one with new needs an enclosing RuleDTO. Enable
 * status, execute interval, after-trigger type, repeat type, notification settings and device
 * category have setters; id, name, group, importance, conditions, extension type and notification
 * content have getters only.
 */
package com.selrorex.ems.http.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RuleDTO {

    /**
     * Holds start_hour and end_hour as plain ints with no range or order check, so an end hour
     * below the start hour is kept as given.
     */
    public class ExecuteInterval {

        @SerializedName("start_hour")
        private int startHour = 0;

        @SerializedName("end_hour")
        private int endHour = 0;

        public int getStartHour() {
            return startHour;
        }

        public void setStartHour(int startHour) {
            this.startHour = startHour;
        }

        public int getEndHour() {
            return endHour;
        }

        public void setEndHour(int endHour) {
            this.endHour = endHour;
        }
    }

    /**
     * Differs from DeviceDTO.RuleCondition by embedding the full device record and offering
     * getters only; value stays a String whatever the attribute's kind, so any numeric comparison
     * must parse it first.
     */
    public class RuleCondition {

        @SerializedName("device")
        private DeviceDTO.Info device = null;

        @SerializedName("attribute")
        private long attribute = 0;

        @SerializedName("operator")
        private String operator = null;

        @SerializedName("value")
        private String value = null;

        public DeviceDTO.Info getDevice() {
            return device;
        }

        public long getAttribute() {
            return attribute;
        }

        public String getOperator() {
            return operator;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Exposes no accessors of its own; getNotificationContent hands back the object as
     * deserialized.
     */
    public class NotificationContent {

        @SerializedName("mobile_content_type")
        private int mobileContentType = 0;

        @SerializedName("mobile_event_content")
        private String mobileEventContent = null;

        @SerializedName("mobile_control_content")
        private String mobileControlContent = null;
    }

    @SerializedName("rule_id")
    private long ruleId = 0;

    @SerializedName("rule_name")
    private String ruleName = null;

    /**
     * group_id is kept as a String here, while EventDTO reads the same key as a long.
     */
    @SerializedName("group_id")
    private String groupId = null;

    @SerializedName("importance")
    private int importance = 0;

    @SerializedName("execute_interval")
    private ExecuteInterval executeInterval = null;

    @SerializedName("rule_type")
    private int ruleType = 0;

    @SerializedName("polling_interval")
    private int pollingInterval = 0;

    /**
     * Stored as a long, but setRepeatType accepts an int, so values set in code are limited to the
     * int range and widened on assignment.
     */
    @SerializedName("repeat_type")
    private long repeatType = 0;

    @SerializedName("after_trigger_type")
    private int afterTriggerType = 0;

    @SerializedName("not_notify_interval")
    private int notNotifyInterval = 0;

    @SerializedName("enable_status")
    private int enableStatus = 0;

    @SerializedName("notify_type")
    private int notifyType = 0;

    @SerializedName("notify_times")
    private int notifyTimes = 0;

    @SerializedName("notify_interval")
    private int notifyInterval = 0;

    /**
     * Null when rule_condition is missing, so callers of getRuleCondition must check before
     * iterating.
     */
    @SerializedName("rule_condition")
    private List<RuleCondition> ruleCondition = null;

    @SerializedName("dev_ext_type")
    private String devExtType = null;

    @SerializedName("notification_content")
    private NotificationContent notificationContent = null;

    @SerializedName("dev_category")
    private String devCategory = null;

    public long getRuleId() {
        return ruleId;
    }

    public String getRuleName() {
        return ruleName;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getImportance() {
        return importance;
    }

    public int getEnableStatus() {
        return enableStatus;
    }

    public void setEnableStatus(int enableStatus) {
        this.enableStatus = enableStatus;
    }

    public List<RuleCondition> getRuleCondition() {
        return ruleCondition;
    }

    public String getDevExtType() {
        return devExtType;
    }

    public NotificationContent getNotificationContent() {
        return notificationContent;
    }

    public ExecuteInterval getExecuteInterval() {
        return executeInterval;
    }

    public void setExecuteInterval(ExecuteInterval executeInterval) {
        this.executeInterval = executeInterval;
    }

    public int getAfterTriggerType() {
        return afterTriggerType;
    }

    public void setAfterTriggerType(int afterTriggerType) {
        this.afterTriggerType = afterTriggerType;
    }

    public int getNotifyTimes() {
        return notifyTimes;
    }

    public void setNotifyTimes(int notifyTimes) {
        this.notifyTimes = notifyTimes;
    }

    public long getRepeatType() {
        return repeatType;
    }

    public void setRepeatType(int repeatType) {
        this.repeatType = repeatType;
    }

    public int getNotifyInterval() {
        return notifyInterval;
    }

    public void setNotifyInterval(int notifyInterval) {
        this.notifyInterval = notifyInterval;
    }

    public int getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(int notifyType) {
        this.notifyType = notifyType;
    }

    public String getDevCategory() {
        return devCategory;
    }

    public void setDevCategory(String devCategory) {
        this.devCategory = devCategory;
    }
}
