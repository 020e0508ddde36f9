package com.selrorex.ems.model;

import lombok.Getter;

/** An area of a group (areaType 0 = ordinary area). */
@Getter
public class GroupAreaModel {
    private long areaId;
    private int areaType;
    private String name;
}
