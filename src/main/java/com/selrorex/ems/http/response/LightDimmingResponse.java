package com.selrorex.ems.http.response;

import com.google.gson.annotations.SerializedName;

/** Answer of light_dimming: "value" is the dimming level now set. */
public class LightDimmingResponse extends BaseResponse {

    @SerializedName("value")
    private String value = null;

    public String getValue() {
        return value;
    }
}
