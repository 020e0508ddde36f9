package com.selrorex.ems.activity.device.detail;

/** Statistics page of most devices (statistic type DEVICE): per-attribute history. */
public class DeviceStatisticsActivity extends StatisticsActivity {
}
