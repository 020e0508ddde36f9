package com.selrorex.ems.http.dto;

import lombok.Data;

/**
 * Counts below one node of the group tree (backend group count API), copied onto the group by id.
 */
@Data
public class TreeCountVo {
    private int buildingCount;
    private int areaCount;
    private int deviceCount;
}
