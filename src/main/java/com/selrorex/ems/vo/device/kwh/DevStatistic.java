/*
 * Statistics of one device: its id and its kWh periods, starting as an empty list.
 */
package com.selrorex.ems.vo.device.kwh;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

@Getter
public class DevStatistic {
    private String dev_id;
    private List<Statistic> statistic_list = new ArrayList<>();
}
