/*
 * Groups a meter's id, name and load category with a list of Info samples, each holding energy in
 * kWh, a CO2 figure and a long time value. Only loadCategory and the sub-meter flag have setters;
 * deviceId, name and meterInfos have getters only.
 */
package com.selrorex.ems.http.dto;

import java.util.List;

public class MeterInfosDTO {

    private String deviceId;
    private String name;
    private String loadCategory;
    private List<Info> meterInfos;
    private boolean isSubMeter = false;

    public String getDeviceId() {
        return deviceId;
    }

    public String getName() {
        return name;
    }

    public String getLoadCategory() {
        return loadCategory;
    }

    public void setLoadCategory(String loadCategory) {
        this.loadCategory = loadCategory;
    }

    public List<Info> getMeterInfos() {
        return meterInfos;
    }

    public boolean isSubMeter() {
        return isSubMeter;
    }

    public void setSubMeter(boolean subMeter) {
        isSubMeter = subMeter;
    }

    /**
     * An inner class, so creating one with new needs an enclosing MeterInfosDTO instance.
     */
    public class Info {
        private double kwh;
        private double co2;
        private long time;

        public double getKwh() {
            return kwh;
        }

        public double getCo2() {
            return co2;
        }

        public long getTime() {
            return time;
        }
    }
}
