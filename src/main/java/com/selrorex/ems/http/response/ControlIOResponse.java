package com.selrorex.ems.http.response;

import com.google.gson.annotations.SerializedName;

/** Answer of controlIO: "io_value" is the output value now set. */
public class ControlIOResponse extends BaseResponse {

    @SerializedName("io_value")
    private String ioValue = null;

    public String getIoValue() {
        return ioValue;
    }
}
