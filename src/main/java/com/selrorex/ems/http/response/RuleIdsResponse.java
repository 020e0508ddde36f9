/*
 * Read-only pairing of a device with its rule ids; ruleIds starts empty, so a missing "rule_ids"
 * key yields an empty list while device stays null.
 */
package com.selrorex.ems.http.response;

import com.google.gson.annotations.SerializedName;
import com.selrorex.ems.http.dto.DeviceDTO;

import java.util.ArrayList;
import java.util.List;

public class RuleIdsResponse extends BaseResponse {

    @SerializedName("device")
    private DeviceDTO device = null;

    @SerializedName("rule_ids")
    private List<Long> ruleIds = new ArrayList<>();

    public DeviceDTO getDevice() {
        return device;
    }

    public List<Long> getRuleIds() {
        return ruleIds;
    }
}
