/*
 * Response body for a notify-contact list: Gson fills notifyList from the "notify_list" key, and
 * the getter returns null when that key is absent.
 */
package com.selrorex.ems.http.response;

import com.google.gson.annotations.SerializedName;
import com.selrorex.ems.http.dto.NotifyDTO;

import java.util.List;

public class ContactListResponse extends BaseResponse {

    @SerializedName("notify_list")
    private List<NotifyDTO> notifyList = null;

    public List<NotifyDTO> getNotifyList() {
        return notifyList;
    }

    public void setNotifyList(List<NotifyDTO> notifyList) {
        this.notifyList = notifyList;
    }

}
