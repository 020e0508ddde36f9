package com.selrorex.ems.activity.device.detail;

/** Statistics page of the other power meters (energy 501200 only): kWh history. */
public class MeterStatisticActivity extends StatisticsActivity {
    @Override
    protected Class<?> getHistoryActivity(String attributeId) {
        return DevicesKWhHistoryRecordActivity.class;
    }
}
