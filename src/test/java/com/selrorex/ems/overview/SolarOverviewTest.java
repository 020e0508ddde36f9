/*
 * Checks the solar overview's list, where row 0 is a weather header and the rows after it are
 * inverters. It also checks that pausing and resuming the page before its first load arrives does
 * not list an inverter twice.
 */
package com.selrorex.ems.overview;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.selrorex.ems.R;
import com.selrorex.ems.fragment.overview.SolarOverviewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SolarOverviewTest extends OverviewTestBase {

    @Test
    public void weatherAtTheGroupAboveItsInverters() {
        View root = open(R.string.plan_solar, SolarOverviewFragment.class).getView();
        // Two rows means the weather header plus the single inverter.
        waitFor(() -> count(root, R.id.recycler_view) == 2);
        View header = row(root, R.id.recycler_view, 0);
        // group 8 lies in Taipei: the nearest weather station's readings
        assertEquals("27.35", ((TextView) header.findViewById(R.id.solar_overview_weather_temperature_value)).getText().toString());
        assertEquals("612.50", ((TextView) header.findViewById(R.id.solar_overview_weather_radiance_value)).getText().toString());
        assertEquals("Roof PV inverter", ((TextView) row(root, R.id.recycler_view, 1).findViewById(R.id.item_title)).getText().toString());
    }

    @Test
    public void resumedAgainWhileLoadingListsEachInverterOnce() {
        View root = openResumedAgain(R.string.plan_solar, SolarOverviewFragment.class).getView();
        waitFor(() -> count(root, R.id.recycler_view) >= 2);
        settle(); // the first resume's load would have come in by now
        // A duplicate from the first resume's load would raise the count to 3 after settle(). The
        // waitFor above accepts 2 or more, so it alone would not catch that.
        assertEquals(2, count(root, R.id.recycler_view));
    }
}
