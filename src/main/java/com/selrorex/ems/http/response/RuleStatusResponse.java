package com.selrorex.ems.http.response;

import com.google.gson.annotations.SerializedName;
import com.selrorex.ems.http.dto.RuleDTO;

/** Answer of PUT rule/status: "rule_info" with at least rule_id and the new enable_status. */
public class RuleStatusResponse extends BaseResponse {

    @SerializedName("rule_info")
    private RuleDTO ruleInfo = null;

    public RuleDTO getRuleInfo() {
        return ruleInfo;
    }
}
