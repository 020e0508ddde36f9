/*
 * Opens the air quality overview through OverviewTestBase.open and finds the "Office air sensor"
 * row in the outer list. It then checks that row's nested list of ten attribute rows for their
 * names, values, band text and colours. Colours are compared as ints: the band colours come
 * through Color.parseColor from the Constants palettes, and the value colour is a fixed cyan.
 */
package com.selrorex.ems.overview;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.selrorex.ems.R;
import com.selrorex.ems.common.Constants;
import com.selrorex.ems.fragment.overview.AirQualityOverviewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AirQualityOverviewTest extends OverviewTestBase {

    /**
     * Reads a TextView's text inside a row by view id.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void eachSensorWithItsValuesBandsAndColours() {
        View root = open(R.string.plan_air_quality, AirQualityOverviewFragment.class).getView();
        waitFor(() -> count(root, R.id.recycler_view) > 0);
        View office = null;
        // The loop stops as soon as the row is found, and it rereads the outer list's count on
        // each pass.
        for (int i = 0; office == null && i < count(root, R.id.recycler_view); i++) {
            View row = row(root, R.id.recycler_view, i);
            if (text(row, R.id.item_title).equals("Office air sensor")) office = row;
        }
        // office is reassigned in the loop, so it is copied into a variable that never changes,
        // which the waitFor lambda can capture.
        View sensor = office;
        waitFor(() -> count(sensor, R.id.recycler_view) == 10);
        // each row named as Constants.AIR_QUALITY_OVERVIEW_ATTRIBUTES names its id
        StringBuilder names = new StringBuilder();
        // A comma follows every name, which is why the expected string ends with a comma.
        for (int i = 0; i < 10; i++) names.append(text(row(sensor, R.id.recycler_view, i), R.id.item_attr_name_view)).append(',');
        assertEquals("Temperature,Humidity,PM10,PM2.5,CO2,O3,HCHO,VOCs,PM1.0,PM4.0,", names.toString());
        // 400100 = 24.56 °C: band "comfortable" (15..27], its colour, the value in cyan
        View temperature = row(sensor, R.id.recycler_view, 0);
        assertEquals("24.56", text(temperature, R.id.item_attr_value_view));
        assertEquals("舒適", text(temperature, R.id.item_description));
        // Temperature's band colour comes from the TYPE2 palette at index 3, while PM10's below
        // uses TYPE1 at index 1.
        assertEquals(Color.parseColor(Constants.AIR_QUALITY_COLORS_TYPE2[3]), ((TextView) temperature.findViewById(R.id.item_description)).getCurrentTextColor());
        assertEquals(Color.parseColor("#00cccc"), ((TextView) temperature.findViewById(R.id.item_attr_value_view)).getCurrentTextColor());
        // 400600 = 650: second band "moderate" (500..1000], its colour
        View pm10 = row(sensor, R.id.recycler_view, 2);
        assertEquals("普通", text(pm10, R.id.item_description));
        assertEquals(Color.parseColor(Constants.AIR_QUALITY_COLORS_TYPE1[1]), ((TextView) pm10.findViewById(R.id.item_description)).getCurrentTextColor());
        // 400700 (PM2.5) = 1 has its own row: no value, a safe hint in cyan
        View pm25 = row(sensor, R.id.recycler_view, 3);
        // INVISIBLE, not GONE, so the row keeps the value's space while showing only the hint.
        assertEquals(View.INVISIBLE, pm25.findViewById(R.id.item_attr_value_view).getVisibility());
        assertEquals(Color.parseColor("#00cccc"), ((TextView) pm25.findViewById(R.id.item_hint_view)).getCurrentTextColor());
    }
}
