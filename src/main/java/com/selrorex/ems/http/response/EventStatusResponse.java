package com.selrorex.ems.http.response;

import com.google.gson.annotations.SerializedName;
import com.selrorex.ems.http.dto.EventDTO;

/** Answer of PUT event/status: "event_log" is the event with its new event_status. */
public class EventStatusResponse extends BaseResponse {

    @SerializedName("event_log")
    private EventDTO eventLog = null;

    public EventDTO getEventLog() {
        return eventLog;
    }
}
