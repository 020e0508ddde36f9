package com.selrorex.ems.http.response;

import com.google.gson.annotations.SerializedName;

/** Answer of sync_switch: "value" is the switch state now set ("0"/"1"). */
public class SyncSwitchResponse extends BaseResponse {

    @SerializedName("value")
    private String value = null;

    public String getValue() {
        return value;
    }
}
