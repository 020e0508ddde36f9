package com.selrorex.ems.domain;

import com.google.gson.annotations.SerializedName;

/** Reply of the controlIO command (API_URL.controlIO): the device and the IO value it now has. */
public class IOControlVO {
    @SerializedName("dev_id")
    private String devId;
    @SerializedName("io_value")
    private String ioValue;
}
