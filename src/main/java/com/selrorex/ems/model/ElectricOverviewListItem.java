/*
 * Code, name and total are final and set only through the constructor. Only selected can change,
 * through the Lombok setter, and it starts as false.
 */
package com.selrorex.ems.model;

import lombok.Getter;
import lombok.Setter;

/** This month's kWh of one load category (code "99" = other). */
@Getter
public class ElectricOverviewListItem {
    private final String categoryCode;
    private final String categoryName;
    private final double total;
    /**
     * Lombok generates setSelected for this field alone.
     */
    @Setter
    private boolean selected;

    public ElectricOverviewListItem(String categoryCode, String categoryName, double total) {
        this.categoryCode = categoryCode;
        this.categoryName = categoryName;
        this.total = total;
    }
}
