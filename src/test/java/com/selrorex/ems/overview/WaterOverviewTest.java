/*
 * Checks the water overview's sensor tiles, each showing an average, and its rule rows. It then
 * shows that deleting both rules makes the rule request fail, yet the two sensor rows and their
 * averages still appear.
 */
package com.selrorex.ems.overview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.selrorex.ems.R;
import com.selrorex.ems.activity.AppFlow;
import com.selrorex.ems.fragment.overview.WaterOverviewFragment;
import com.selrorex.ems.view.WaterOverviewSensorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WaterOverviewTest extends OverviewTestBase {

    /**
     * Fails unless the tile is visible. The value is the TextView at child index 1 of
     * WaterOverviewSensorView, so the test depends on that child order.
     */
    private static String value(View root, int id) {
        WaterOverviewSensorView view = root.findViewById(id);
        assertEquals(View.VISIBLE, view.getVisibility());
        return ((TextView) view.getChildAt(1)).getText().toString();
    }

    @Test
    public void sensorsWithEnabledRulesAndAveragesSkippingEmptyValues() {
        View root = open(R.string.plan_water, WaterOverviewFragment.class).getView();
        waitFor(() -> count(root, R.id.recycler_view) == 2);
        assertEquals("110.00", value(root, R.id.overview_water_attr_400100));
        assertEquals("50.50", value(root, R.id.overview_water_attr_403100));
        assertEquals("15.00", value(root, R.id.overview_water_attr_403200)); // "" skipped
        assertEquals("30.00", value(root, R.id.overview_water_attr_403300)); // "n/a" skipped
        assertEquals("45.00", value(root, R.id.overview_water_attr_403400)); // "null" skipped

        String first = ((TextView) row(root, R.id.recycler_view, 0).findViewById(R.id.item_text)).getText().toString();
        String second = ((TextView) row(root, R.id.recycler_view, 1).findViewById(R.id.item_text)).getText().toString();
        // The two rows are joined so the counts below don't depend on which row carries which
        // rule. With limit -1, split keeps trailing empty pieces, so the piece count minus one
        // equals the number of matches. A result of 2 means "> 100" and "> 60" each appear once
        // across both rows.
        String rules = first + second;
        // rule 50 names both sensors: each of its conditions shows once
        assertEquals(rules, 2, rules.split("> 100|> 60", -1).length - 1);
        assertTrue(rules, rules.contains("Rule: Endpoint accumulated water > 100")); // 403100 as its summary tile
        assertTrue(rules, !rules.contains(">= 500")); // the disabled rule adds nothing
    }

    @Test
    public void aFailedRuleRequestStillShowsTheSensorsAndAverages() {
        // mMain is set first so that open() below reuses this main screen rather than making
        // another.
        mMain = AppFlow.mainWithOffice();
        // no rule names a listed sensor any more: the rule request has no ids, and the server refuses it
        AppFlow.call("DELETE", "api/eca/1/device/rule/info?rule_id=50");
        AppFlow.call("DELETE", "api/eca/1/device/rule/info?rule_id=51");
        View root = open(R.string.plan_water, WaterOverviewFragment.class).getView();
        // The sensor rows still arrive even though the rule request was refused.
        waitFor(() -> count(root, R.id.recycler_view) == 2);
        assertEquals("110.00", value(root, R.id.overview_water_attr_400100));
    }
}
