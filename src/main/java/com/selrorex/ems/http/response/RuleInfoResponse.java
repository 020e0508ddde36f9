package com.selrorex.ems.http.response;

import com.google.gson.annotations.SerializedName;
import com.selrorex.ems.http.dto.RuleDTO;

/** Answer of GET rule/info: "rule_info" (RuleDTO; execute_interval must be sent). */
public class RuleInfoResponse extends BaseResponse {

    @SerializedName("rule_info")
    private RuleDTO ruleInfo = null;

    public RuleDTO getRuleInfo() {
        return ruleInfo;
    }
}
