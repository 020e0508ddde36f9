package com.selrorex.ems.overview;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.R;
import com.selrorex.ems.adapter.overview.manufacture.SortStationListAdapter;
import com.selrorex.ems.fragment.overview.manufacture.ManufactureOverviewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ManufactureOverviewTest extends OverviewTestBase {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheStationsAndSavesANewOrder() throws Exception {
        View root = open(R.string.plan_manufacture, ManufactureOverviewFragment.class).getView();
        // Rows come from an asynchronous load, so reading them before the adapter holds all three
        // stations would find no view holder.
        waitFor(() -> count(root, R.id.recycler_view) == 3);
        View welding = row(root, R.id.recycler_view, 1);
        assertEquals("Welding", text(welding, R.id.item_title));
        assertEquals("Diff Out -20 PCS", text(welding, R.id.item_station_diff));
        assertEquals(Color.parseColor("#ff0000"), ((TextView) welding.findViewById(R.id.item_station_diff)).getCurrentTextColor());
        assertEquals("FTY 95%", text(welding, R.id.item_station_fty));

        // sort: move "Painting" to the top, save; the page shows the stored order
        root.findViewById(R.id.manufacture_sort_button).performClick();
        RecyclerView list = root.findViewById(R.id.recycler_view);
        SortStationListAdapter sort = (SortStationListAdapter) list.getAdapter();
        // Two adjacent moves carry the third row to the top: [A, B, C] becomes [A, C, B], then [C,
        // A, B].
        sort.moveItem(2, 1);
        sort.moveItem(1, 0);
        root.findViewById(R.id.manufacture_sort_button).performClick();
        // Saving has finished once the normal adapter is back, and only then is row 0 a reloaded
        // row.
        waitFor(() -> !(list.getAdapter() instanceof SortStationListAdapter));
        assertEquals("Painting", text(row(root, R.id.recycler_view, 0), R.id.item_title));
        assertEquals(6013, find("production_lines", "production_line_id", 601)
                .getAsJsonArray("stations").get(0).getAsJsonObject().get("station_id").getAsInt());
    }
}
