package com.selrorex.ems.model;

import java.util.List;

import lombok.Getter;

/** One time slot of the daily demand: its demand readings. */
@Getter
public class DemandDetailItem {
    private List<Demand> demands;

    @Getter
    public static class Demand {
        private float demand;
        private long time;
    }
}
