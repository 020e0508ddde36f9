/*
 * Drives the light cluster overview and reads each cluster's state back from the server with
 * find() from the base class. onOff reads a cluster's on_off field, and onOffIs wraps it so that
 * waitFor keeps polling when a read fails. The test first checks that a press with nothing
 * selected changes nothing. It then selects two clusters, switches them on, and checks the
 * Snackbar, the cleared selection and the row text. Finally it runs a scenario and checks every
 * cluster in the area.
 */
package com.selrorex.ems.overview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.selrorex.ems.R;
import com.selrorex.ems.fragment.overview.light.LightOverviewClusterFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LightOverviewTest extends OverviewTestBase {

    /**
     * Throws when the cluster or its on_off field can't be read, which the test method passes on.
     */
    private int onOff(long clusterId) throws Exception {
        return find("light_clusters", "cluster_id", clusterId).get("on_off").getAsInt();
    }

    /**
     * Any exception counts as false, so a read that fails mid-poll lets waitFor try again instead
     * of failing.
     */
    private boolean onOffIs(long clusterId, int value) {
        try {
            return onOff(clusterId) == value;
        } catch (Exception e) {
            return false;
        }
    }

    private TextView snackbar() {
        // Looks in the window's decor view, so this is null until a Snackbar has been shown.
        return mMain.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
    }

    @Test
    public void switchesTheSelectedClustersAndRunsAScenario() throws Exception {
        View root = open(R.string.plan_light, LightOverviewClusterFragment.class).getView();
        waitFor(() -> count(root, R.id.recycler_view) == 3);
        // Two areas are offered in the area spinner.
        assertEquals(2, ((Spinner) root.findViewById(R.id.overview_lighting_area_spinner)).getCount());

        // nothing selected: nothing is sent
        root.findViewById(R.id.overview_light_cluster_off_button).performClick();
        // Runs the main looper's pending tasks before checking that cluster 301 is still on.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, onOff(301));

        // "Office north" (on) and "Meeting room" (off) selected: one command switches both on
        row(root, R.id.recycler_view, 0).findViewById(R.id.item_title).performClick();
        row(root, R.id.recycler_view, 2).findViewById(R.id.item_title).performClick();
        root.findViewById(R.id.overview_light_cluster_on_button).performClick();
        // Waiting on 303 is what proves the command arrived, since 301 was already on.
        waitFor(() -> onOffIs(303, 1));
        // the server's answer shows in a Snackbar
        waitFor(() -> snackbar() != null);
        assertEquals("Sent to 2 cluster(s)", snackbar().getText().toString());
        assertEquals(1, onOff(301));
        assertEquals(1, onOff(302));
        // After the command the first row's selection is cleared, so its title is no longer
        // activated.
        waitFor(() -> !row(root, R.id.recycler_view, 0).findViewById(R.id.item_title).isActivated());
        // its row shows the cluster's new state
        assertEquals(mMain.getString(R.string.overview_light_cluster_on, "Meeting room", 0),
                ((TextView) row(root, R.id.recycler_view, 2).findViewById(R.id.item_title)).getText().toString());

        // the scenario list below the clusters: "All off" switches the area off and is marked
        View scenarios = root.findViewById(R.id.light_scenario_container);
        waitFor(() -> count(scenarios, R.id.recycler_view) == 2);
        row(scenarios, R.id.recycler_view, 1).findViewById(R.id.item_title).performClick();
        waitFor(() -> onOffIs(301, 0) && onOffIs(302, 0) && onOffIs(303, 0));
        // The scenario that ran is marked by its title being activated.
        waitFor(() -> row(scenarios, R.id.recycler_view, 1).findViewById(R.id.item_title).isActivated());
        assertEquals(0, find("light_clusters", "cluster_id", 301).get("dimming").getAsInt());
        // Cluster 304 stays on, so "All off" leaves it untouched.
        assertEquals(1, onOff(304));
    }
}
