/*
 * Meter statistics answer: the stats type and per-device period lists, plus BaseVo's status and
 * error.
 */
package com.selrorex.ems.vo.device.kwh;

import com.selrorex.ems.vo.BaseVo;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

/** Answer of API_URL.statistics_meter. */
@Getter
public class StatisticsMeterResponse extends BaseVo {
    private String stats_type;
    private List<DevStatistic> dev_statistic_list = new ArrayList<>();
}
