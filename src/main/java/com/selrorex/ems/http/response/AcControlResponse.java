package com.selrorex.ems.http.response;

import com.google.gson.annotations.SerializedName;

/** Answer of ac_control: "value" is the value the air conditioner now has. */
public class AcControlResponse extends BaseResponse {

    @SerializedName("value")
    private String value = null;

    public String getValue() {
        return value;
    }
}
