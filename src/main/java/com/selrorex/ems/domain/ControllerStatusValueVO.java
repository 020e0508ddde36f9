package com.selrorex.ems.domain;

/** Labels of a controller's IO state, read from the JSON in attribute 501100300: {"open":..,"close":..}. */
public class ControllerStatusValueVO {
    private String open;
    private String close;

    public String getOpen() {
        return open;
    }

    public String getClose() {
        return close;
    }
}
