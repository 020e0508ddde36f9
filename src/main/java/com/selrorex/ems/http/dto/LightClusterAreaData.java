package com.selrorex.ems.http.dto;

import java.util.List;

/** An area with its light clusters. */
public class LightClusterAreaData {
    public long areaId;
    public String name;
    public List<LightClusterData> clusterVos;
}
