package com.selrorex.ems.http.dto;

import java.util.List;

/** An area with its light scenarios. */
public class LightScenarioAreaData {
    public long areaId;
    public String name;
    public List<LightScenarioData> scenarioVos;
}
