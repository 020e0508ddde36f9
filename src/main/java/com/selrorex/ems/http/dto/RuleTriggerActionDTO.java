package com.selrorex.ems.http.dto;

import com.google.gson.annotations.SerializedName;

/**
 * One linked action of a rule: the device it controls, "action" ("1" = power on) and "controls"
 * (e.g. "Temperature:26,AirVolume:WEAK"). Re-read from its JSON as RuleTriggerActionVO.TriggerAction.
 */
public class RuleTriggerActionDTO {

    @SerializedName("device")
    private DeviceDTO.Info device = null;

    @SerializedName("action")
    private String action = null;

    @SerializedName("controls")
    private String controls = null;

    public DeviceDTO.Info getDevice() {
        return device;
    }

    public String getAction() {
        return action;
    }

    public String getControls() {
        return controls;
    }
}
