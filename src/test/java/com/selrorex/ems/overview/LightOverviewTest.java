package com.selrorex.ems.overview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.selrorex.ems.R;
import com.selrorex.ems.fragment.overview.light.LightOverviewClusterFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LightOverviewTest extends OverviewTestBase {

    private int onOff(long clusterId) throws Exception {
        return find(call("GET", "__standin/state"), "light_clusters", "cluster_id", clusterId).get("on_off").getAsInt();
    }

    @Test
    public void switchesTheSelectedClustersAndRunsAScenario() throws Exception {
        LightOverviewClusterFragment page = show(LightOverviewClusterFragment.newInstance());
        View root = page.getView();
        waitFor("the clusters of the first area", () -> count(root, R.id.recycler_view) == 3);
        assertEquals(2, ((Spinner) root.findViewById(R.id.overview_lighting_area_spinner)).getCount());

        // nothing selected: nothing is sent
        root.findViewById(R.id.overview_light_cluster_off_button).performClick();
        Thread.sleep(300);
        idle();
        assertEquals(1, onOff(301));

        // select "Office north" (on) and "Meeting room" (off), then switch them off together
        row(root, R.id.recycler_view, 0).findViewById(R.id.item_title).performClick();
        row(root, R.id.recycler_view, 2).findViewById(R.id.item_title).performClick();
        root.findViewById(R.id.overview_light_cluster_on_button).performClick();
        waitFor("the meeting room on", () -> { try { return onOff(303) == 1; } catch (Exception e) { return false; } });
        assertEquals(1, onOff(301));
        assertEquals(1, onOff(302));

        // the scenario list below: "All off" switches the area off
        View scenarios = root.findViewById(R.id.light_scenario_container);
        waitFor("the scenarios", () -> count(scenarios, R.id.recycler_view) == 2);
        View allOff = row(scenarios, R.id.recycler_view, 1).findViewById(R.id.item_title);
        allOff.performClick();
        waitFor("all off", () -> { try { return onOff(301) + onOff(302) + onOff(303) == 0; } catch (Exception e) { return false; } });
        waitFor("the scenario marked", () -> row(scenarios, R.id.recycler_view, 1).findViewById(R.id.item_title).isActivated());
        JsonObject north = find(call("GET", "__standin/state"), "light_clusters", "cluster_id", 301);
        assertEquals(0, north.get("dimming").getAsInt());
        assertTrue(onOff(304) == 1);
    }
}
