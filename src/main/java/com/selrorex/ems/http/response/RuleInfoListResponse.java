/*
 * List of rules read by Gson from "rule_list"; there is no setter, and the getter returns null
 * when the key is absent.
 */
package com.selrorex.ems.http.response;

import com.google.gson.annotations.SerializedName;
import com.selrorex.ems.http.dto.RuleDTO;

import java.util.List;

public class RuleInfoListResponse extends BaseResponse {

    @SerializedName("rule_list")
    private List<RuleDTO> ruleList = null;

    public List<RuleDTO> getRuleList() {
        return ruleList;
    }

}
