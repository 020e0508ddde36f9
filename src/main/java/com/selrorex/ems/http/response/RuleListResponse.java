/*
 * Gson fills the page count, the total and the rules of one page. When keys are absent, the zero
 * counts and the empty list stay in place.
 */
package com.selrorex.ems.http.response;

import com.google.gson.annotations.SerializedName;
import com.selrorex.ems.http.dto.RuleDTO;

import java.util.ArrayList;
import java.util.List;

/** One page of rule/list: "total_page", "total_count", "rule_list" (RuleDTO). */
public class RuleListResponse extends BaseResponse {

    @SerializedName("total_page")
    private int totalPage = 0;

    /**
     * A long here, while DeviceListResponse keeps total_count as an int.
     */
    @SerializedName("total_count")
    private long totalCount = 0;

    /**
     * Empty by default, so a missing rule_list iterates as no rules.
     */
    @SerializedName("rule_list")
    private List<RuleDTO> ruleList = new ArrayList<>();

    public int getTotalPage() {
        return totalPage;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public List<RuleDTO> getRuleList() {
        return ruleList;
    }
}
