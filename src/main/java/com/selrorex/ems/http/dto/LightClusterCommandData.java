package com.selrorex.ems.http.dto;

/** One cluster command: attribute 100800 (dimming) or 101000 (on/off) with its value. */
public class LightClusterCommandData {
    private final long clusterId;
    private final long attrId;
    private final int value;

    public LightClusterCommandData(long clusterId, long attrId, int value) {
        this.clusterId = clusterId;
        this.attrId = attrId;
        this.value = value;
    }
}
