/*
 * Carries one event report deserialized with Gson, linking an event to its rule, group and device
 * category and recording when it was reported, handled and confirmed as long values. Event id,
 * rule id, group id, name, importance, extension type and report time have getters only, while
 * status, handled time, confirmed time and device category have setters so the event can be
 * updated after it is loaded.
 */
package com.selrorex.ems.http.dto;

import com.google.gson.annotations.SerializedName;

public class EventDTO {

    @SerializedName("event_id")
    private long eventId = 0;

    @SerializedName("rule_id")
    private long ruleId = 0;

    @SerializedName("group_id")
    private long groupId = 0;

    @SerializedName("event_name")
    private String eventName = null;

    /**
     * Defaults to 0 when the JSON omits event_status; setEventStatus overwrites it in place.
     */
    @SerializedName("event_status")
    private int eventStatus = 0;

    @SerializedName("dev_ext_type")
    private String devExtType = null;

    @SerializedName("importance")
    private int importance = 0;

    @SerializedName("report_time")
    private long reportTime = 0;

    /**
     * Handled and confirmed times both stay 0 until the JSON supplies them or a setter changes
     * them.
     */
    @SerializedName("handled_time")
    private long handledTime = 0;

    @SerializedName("confirmed_time")
    private long confirmedTime = 0;

    @SerializedName("dev_category")
    private String devCategory = null;

    public long getEventId() {
        return eventId;
    }

    public long getRuleId() {
        return ruleId;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getEventName() {
        return eventName;
    }

    public int getEventStatus() {
        return eventStatus;
    }

    public void setEventStatus(int eventStatus) {
        this.eventStatus = eventStatus;
    }

    public String getDevExtType() {
        return devExtType;
    }

    public int getImportance() {
        return importance;
    }

    public long getReportTime() {
        return reportTime;
    }

    public long getHandledTime() {
        return handledTime;
    }

    public void setHandledTime(long handledTime) {
        this.handledTime = handledTime;
    }

    public long getConfirmedTime() {
        return confirmedTime;
    }

    public void setConfirmedTime(long confirmedTime) {
        this.confirmedTime = confirmedTime;
    }

    public String getDevCategory() {
        return devCategory;
    }

    public void setDevCategory(String devCategory) {
        this.devCategory = devCategory;
    }
}
