/*
 * Opens the demand overview, taps its only meter row, and checks the intent that Robolectric
 * recorded instead of starting it. It then builds DemandFullChartActivity with that intent and
 * checks the chart's title. It also checks the chart's entry count and latest value against the
 * current clock.
 */
package com.selrorex.ems.overview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.DemandFullChartActivity;
import com.selrorex.ems.fragment.overview.DemandOverviewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DemandOverviewTest extends OverviewTestBase {

    @Test
    public void theMeterOpensTodaysDemandChart() {
        View root = open(R.string.plan_demand, DemandOverviewFragment.class).getView();
        waitFor(() -> count(root, R.id.recycler_view) == 1);
        row(root, R.id.recycler_view, 0).performClick();
        // Robolectric records the started intent without launching it, so the chart activity is
        // built by hand from that intent below.
        Intent intent = shadowOf(mMain).getNextStartedActivity();
        assertEquals(DemandFullChartActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("PM0001", intent.getStringExtra(DemandFullChartActivity.KEY_DEVICE_ID));
        // The default of 0 makes a missing extra fail the check.
        assertEquals(9001L, intent.getLongExtra(DemandFullChartActivity.KEY_METER_ID, 0));

        DemandFullChartActivity chart = Robolectric.buildActivity(DemandFullChartActivity.class, intent).setup().get();
        TextView latest = chart.findViewById(R.id.latest_demand_value);
        waitFor(() -> latest.length() > 0);
        assertEquals("Office 3F - Main meter", ((TextView) chart.findViewById(R.id.chart_full_title)).getText().toString());
        LineChart line = chart.findViewById(R.id.full_chart_view);
        // a point per quarter hour up to now, 4 zero points for each hour to come
        java.util.Calendar now = java.util.Calendar.getInstance();
        int hour = now.get(java.util.Calendar.HOUR_OF_DAY), quarter = now.get(java.util.Calendar.MINUTE) / 15;
        // At 10:40, hour is 10 and quarter is 2: 10*4+2+1 = 43 points so far, plus (23-10)*4 = 52
        // zero points, 95 in all.
        assertEquals(hour * 4 + quarter + 1 + (23 - hour) * 4, line.getData().getEntryCount());
        // the stand-in's curve: the hour's value plus 2.5 kW per quarter
        float[] hourly = {180, 170, 165, 160, 160, 175, 220, 300, 380, 430, 460, 470, 440, 455, 470, 480, 465, 420, 360, 300, 260, 230, 210, 190};
        // At 10:40 the expected value is hourly[10] + 2.5*2 = 460 + 5 = 465, formatted as
        // "465.00"; the TAIWAN locale uses a dot as its decimal separator.
        assertEquals(String.format(java.util.Locale.TAIWAN, "%.2f", hourly[hour] + 2.5f * quarter), latest.getText().toString());
    }
}
