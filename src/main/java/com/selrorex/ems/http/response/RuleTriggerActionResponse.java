/*
 * Pairs one rule's info ("rule_info") with its trigger-action entries ("rule_trigger_action"), as
 * returned by ISASService.getRuleTriggerAction. Both fields stay null when their keys are missing,
 * so callers must check before use.
 */
package com.selrorex.ems.http.response;

import com.google.gson.annotations.SerializedName;
import com.selrorex.ems.http.dto.RuleDTO;
import com.selrorex.ems.http.dto.RuleTriggerActionDTO;

import java.util.List;

public class RuleTriggerActionResponse extends BaseResponse {

    @SerializedName("rule_info")
    private RuleDTO ruleInfo = null;
    /**
     * The JSON key is singular, but it holds a list of actions.
     */
    @SerializedName("rule_trigger_action")
    private List<RuleTriggerActionDTO> ruleTriggerActionList = null;

    public RuleDTO getRuleInfo() {
        return ruleInfo;
    }

    public void setRuleInfo(RuleDTO ruleInfo) {
        this.ruleInfo = ruleInfo;
    }

    public List<RuleTriggerActionDTO> getRuleTriggerActionList() {
        return ruleTriggerActionList;
    }

    public void setRuleTriggerActionList(List<RuleTriggerActionDTO> ruleTriggerActionList) {
        this.ruleTriggerActionList = ruleTriggerActionList;
    }

}
