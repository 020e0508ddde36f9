package com.selrorex.ems.http.dto;

/** A light cluster with its current dimming (0..1000) and switch (0/1) state. */
public class LightClusterData {
    public long clusterId;
    public String name;
    public int dimming;
    public int onOff;
}
