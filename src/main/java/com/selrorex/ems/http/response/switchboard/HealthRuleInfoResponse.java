package com.selrorex.ems.http.response.switchboard;

import com.selrorex.ems.http.response.BackendDataResponse;

import java.util.List;

import lombok.Getter;

/** The health rules of one diagnosis type with each rule's score and whether it passes. */
public class HealthRuleInfoResponse extends BackendDataResponse<List<HealthRuleInfoResponse.Rule>> {
    @Getter
    public static class Rule {
        private String name;
        private String description;
        private double score;
        private boolean pass;
    }
}
