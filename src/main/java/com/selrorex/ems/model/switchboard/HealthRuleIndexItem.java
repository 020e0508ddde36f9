package com.selrorex.ems.model.switchboard;

import lombok.Getter;

/** Health index (0..100) of one diagnosis type of a group. */
@Getter
public class HealthRuleIndexItem {
    private String title;
    private double index;
}
