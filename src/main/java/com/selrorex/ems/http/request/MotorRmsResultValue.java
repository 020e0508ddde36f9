package com.selrorex.ems.http.request;

/** One vibration reading of the RMS diagnosis body: {"reportTime": ms, "value": "text"}. */
public class MotorRmsResultValue {

    private final long reportTime;
    private final String value;

    public MotorRmsResultValue(long reportTime, String value) {
        this.reportTime = reportTime;
        this.value = value;
    }
}
