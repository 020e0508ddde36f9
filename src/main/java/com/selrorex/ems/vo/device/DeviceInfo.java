/*
 * Holds a device's id, name, category and extra type plus lists of period and meter statistics,
 * and passes between screens as JSON through ParcelableVo.
 */
package com.selrorex.ems.vo.device;

import com.selrorex.ems.vo.ParcelableVo;
import com.selrorex.ems.vo.statistics.MeterStatisticsInfo;
import com.selrorex.ems.vo.statistics.Statistic;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/** A device in the legacy form, with the statistics the history screens attach to it. */
@Getter
@Setter
public class DeviceInfo extends ParcelableVo {
    public static final Creator<DeviceInfo> CREATOR = creator(DeviceInfo.class);

    private String dev_id;
    private String dev_name;
    private String dev_category;
    private String dev_ext_type;
    /**
     * None of the lists has an initial value, so each stays null until it is set or filled from
     * parsed JSON; check for null before iterating.
     */
    private List<Statistic> statistic_list;
    private List<Statistic> daily_statistic_list;
    private List<Statistic> weekly_statistic_list;
    private List<Statistic> monthly_statistic_list;
    private List<MeterStatisticsInfo> meter_statistics_list;
    private List<MeterStatisticsInfo> daily_meter_statistics_list;
    private List<MeterStatisticsInfo> weekly_meter_statistics_list;
    private List<MeterStatisticsInfo> monthly_meter_statistics_list;

    public static DeviceInfo newInstance() {
        return new DeviceInfo();
    }
}
