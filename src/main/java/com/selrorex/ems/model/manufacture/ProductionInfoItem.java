/*
 * Gson target with read-only Lombok getters: a line holds its stations as a list, and each station
 * carries a target, output counts and fty.
 */
package com.selrorex.ems.model.manufacture;

import java.util.List;

import lombok.Getter;

/** A production line with its stations in their saved order. */
@Getter
public class ProductionInfoItem {
    private long productionLineId;
    private String productionLineName;
    private List<StationItem> stations;

    @Getter
    public static class StationItem {
        private long stationId;
        private String stationName;
        private int target;
        private int outHourly;
        private int outActual;
        private int outDiff;
        /**
         * A float, unlike the int output counts beside it.
         */
        private float fty;
    }
}
