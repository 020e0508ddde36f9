/*
 * Holds a device's details, filled by Gson from "device_info" and "attributes_list", or built from
 * a DeviceDTO.Device and completed through setters. Both lists start empty rather than null, so
 * callers can iterate them even when a key is missing; deviceInfo stays null in that case.
 */
package com.selrorex.ems.http.response;

import com.google.gson.annotations.SerializedName;
import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.http.dto.DeviceDTO.Attribute;
import com.selrorex.ems.http.dto.DeviceDTO.Info;
import com.selrorex.ems.http.dto.DeviceDTO.RuleCondition;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfoResponse extends BaseResponse {

    @SerializedName("device_info")
    private Info deviceInfo = null;
    @SerializedName("attributes_list")
    private List<Attribute> attributeList = new ArrayList<>();
    /**
     * Without SerializedName, this field and both flags are matched under their field names by the
     * Gson instance's naming policy.
     */
    private List<RuleCondition> ruleList = new ArrayList<>();
    private boolean isUnknownDevice = false;
    private boolean isFavorite = false;

    public DeviceInfoResponse() {
    }

    /**
     * Takes only device.info; ruleList stays empty, both flags stay false, and a null device
     * throws NullPointerException.
     */
    public DeviceInfoResponse(DeviceDTO.Device device) {
        this.deviceInfo = device.info;
        this.attributeList = new ArrayList<>();
    }

    public Info getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(Info deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public List<Attribute> getAttributeList() {
        return attributeList;
    }

    public void setAttributeList(List<Attribute> attributeList) {
        this.attributeList = attributeList;
    }

    public List<RuleCondition> getRuleList() {
        return ruleList;
    }

    public void setRuleList(List<RuleCondition> ruleList) {
        this.ruleList = ruleList;
    }

    public boolean isUnknownDevice() {
        return isUnknownDevice;

    }

    public void setUnknownDevice(boolean unknownDevice) {
        isUnknownDevice = unknownDevice;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }
}
