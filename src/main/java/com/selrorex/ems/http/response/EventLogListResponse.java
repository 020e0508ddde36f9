/*
 * Event log list read by Gson from "event_log_list"; with no setter, it stays null unless the body
 * carries that key.
 */
package com.selrorex.ems.http.response;

import com.google.gson.annotations.SerializedName;
import com.selrorex.ems.http.dto.EventDTO;

import java.util.List;

public class EventLogListResponse extends BaseResponse {

    @SerializedName("event_log_list")
    private List<EventDTO> eventLogList = null;

    public List<EventDTO> getEventLogList() {
        return eventLogList;
    }

}
