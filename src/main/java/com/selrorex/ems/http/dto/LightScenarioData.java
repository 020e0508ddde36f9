package com.selrorex.ems.http.dto;

/** A light scenario; selected is set by the list only. */
public class LightScenarioData {
    public long scenarioId;
    public String name;
    public boolean selected;
}
