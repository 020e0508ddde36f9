package com.selrorex.ems.activity.device.detail;

/** Statistics page of the newer power meters (demand 500900 and energy 501200): kWh history for 501200. */
public class NewDeviceStatisticActivity extends StatisticsActivity {
    @Override
    protected Class<?> getHistoryActivity(String attributeId) {
        return "501200".equals(attributeId) ? DevicesKWhHistoryRecordActivity.class : super.getHistoryActivity(attributeId);
    }
}
