package com.selrorex.ems.http.dto;

import com.google.gson.annotations.SerializedName;

/** One contact of a rule's "notify_list": how (notify_type: 1 email, 2 SMS, 3 app) and whom. */
public class NotifyDTO {
    @SerializedName("notify_type")
    private int notifyType = 0;

    @SerializedName("user_name")
    private String userName = null;

    @SerializedName("contact")
    private String contact = null;

    public int getNotifyType() {
        return notifyType;
    }

    public String getUserName() {
        return userName;
    }

    public String getContact() {
        return contact;
    }
}
