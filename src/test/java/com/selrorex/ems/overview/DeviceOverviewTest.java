/*
 * Checks the device overview's per-category counts, finding the air conditioners' row by its title
 * string. page() from the base class gives the current content page, so checks after navigation or
 * recreation see the live one. The first test taps the offline count and reads the filter
 * arguments of the list page that opens. The second uses openResumedAgain and settle to check that
 * a repeated resume does not double the counts. The third recreates the activity through its
 * ActivityController and checks that a tapped count still opens the list.
 */
package com.selrorex.ems.overview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selrorex.ems.R;
import com.selrorex.ems.activity.AppFlow;
import com.selrorex.ems.activity.MainActivity;
import com.selrorex.ems.activity.device.DevicesActivity;
import com.selrorex.ems.fragment.overview.DeviceOverviewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DeviceOverviewTest extends OverviewTestBase {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void countsEachCategoryOnlineAndOffline() {
        View root = open(R.string.plan_device, DeviceOverviewFragment.class).getView();
        waitFor(() -> count(root, R.id.recycler_view) > 0);
        View airCond = null;
        // Unlike airCondRow, this loop does not stop at a match and keeps the last matching row.
        for (int i = 0; i < count(root, R.id.recycler_view); i++) {
            View row = row(root, R.id.recycler_view, i);
            if (text(row, R.id.item_title).equals(mMain.getString(R.string.device_air_conditioner))) airCond = row;
        }
        // five air conditioners in Office 3F, the archive one offline
        assertEquals("Total 5", text(airCond, R.id.item_total));
        assertEquals("Online 4", text(airCond, R.id.item_online));
        assertEquals("Offline 1", text(airCond, R.id.item_offline));

        // a tapped count opens the device list of that category and state
        airCond.findViewById(R.id.item_offline).performClick();
        waitFor(() -> page() instanceof DevicesActivity);
        Bundle args = page().getArguments();
        assertEquals("DEVICE", args.getString("KEY_PLAN_TYPE"));
        assertEquals("AIR_CONDITIONER", args.getString("KEY_FILTER_CATEGORY"));
        // The offline count maps to the DISCONNECT filter type for the AIR_CONDITIONER category.
        assertEquals("DISCONNECT", args.getString("KEY_FILTER_TYPE"));
    }

    /** The air conditioners' row (one only), once the counts are shown. */
    private View airCondRow() {
        // Reads the current page's view on every call, so it finds rows of a page rebuilt after a
        // resume or recreation.
        View root = page().getView();
        waitFor(() -> count(root, R.id.recycler_view) > 0);
        View airCond = null;
        for (int i = 0; i < count(root, R.id.recycler_view); i++) {
            View row = row(root, R.id.recycler_view, i);
            if (text(row, R.id.item_title).equals(mMain.getString(R.string.device_air_conditioner))) {
                // A second row with the air conditioners' title fails the test, instead of being
                // silently kept as the last match.
                assertNull("a second air conditioners row", airCond);
                airCond = row;
            }
        }
        return airCond;
    }

    @Test
    public void resumedAgainWhileLoadingCountsEachDeviceOnce() {
        openResumedAgain(R.string.plan_device, DeviceOverviewFragment.class);
        airCondRow(); // the counts are shown
        settle(); // the first resume's load would have come in by now
        // The row is fetched anew after settle; "Total 5" rather than a larger number shows each
        // device was counted once.
        assertEquals("Total 5", text(airCondRow(), R.id.item_total));
    }

    @Test
    public void aCountTappedAfterTheScreenIsRecreatedOpensTheList() {
        ActivityController<MainActivity> controller = AppFlow.mainController();
        // mMain is set from the controller so the base class helpers act on this activity.
        mMain = controller.get();
        AppFlow.tap(mMain, 1, 1, 2);
        waitFor(() -> mMain.findViewById(R.string.plan_device) != null);
        open(R.string.plan_device, DeviceOverviewFragment.class);
        // recreate destroys the activity and builds a new one, so mMain must be read from the
        // controller again on the next line.
        controller.recreate(); // e.g. a rotation: the system makes the page anew with its empty constructor
        mMain = controller.get();
        // Waits until the rebuilt page is back in place and has a view before its rows are
        // searched.
        waitFor(() -> page() instanceof DeviceOverviewFragment && page().getView() != null);
        airCondRow().findViewById(R.id.item_offline).performClick();
        waitFor(() -> page() instanceof DevicesActivity);
    }
}
