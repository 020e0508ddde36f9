package com.selrorex.ems.overview;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.selrorex.ems.R;
import com.selrorex.ems.fragment.overview.ElectricOverviewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ElectricOverviewTest extends OverviewTestBase {

    private static String text(View root, int position) {
        return ((TextView) row(root, R.id.recycler_view, position).findViewById(R.id.item_text)).getText().toString();
    }

    private static double kwh(String rowText) {
        return Double.parseDouble(rowText.substring(rowText.indexOf('：') + 1, rowText.lastIndexOf(' ')));
    }

    @Test
    public void monthByLoadCategoryWithOtherThenNoData() {
        View root = open(R.string.plan_electric, ElectricOverviewFragment.class).getView();
        waitFor(() -> count(root, R.id.recycler_view) == 3);
        // leaves PM0002 (category 02) and PM0003 (03); "other" is the main meter less the leaves:
        // daily 1200 - 240 - 360 = 600, so it equals the two leaves together
        String c02 = text(root, 0), c03 = text(root, 1), other = text(root, 2);
        assertEquals(true, c02.startsWith("Load category 02："));
        assertEquals(true, c03.startsWith("Load category 03："));
        assertEquals(true, other.startsWith("Other："));
        assertEquals(kwh(c02) + kwh(c03), kwh(other), 0.02);
        PieChart pie = root.findViewById(R.id.pie_chart);
        PieDataSet slices = pie.getData().getDataSet();
        assertEquals(3, slices.getEntryCount());
        assertEquals((float) kwh(other), slices.getEntryForIndex(2).getY(), 0.02f);

        // a tap on the first slice (just right of 12 o'clock) enlarges its row
        pie.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        pie.layout(0, 0, 600, 600);
        long t = SystemClock.uptimeMillis();
        pie.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 310, 150, 0));
        pie.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 310, 150, 0));
        waitFor(() -> row(root, R.id.recycler_view, 0).getScaleX() == 1.2f);
        assertEquals(1f, row(root, R.id.recycler_view, 2).getScaleX(), 0f);

        // the second diagram's meter has no consumption data: only the text shows
        Spinner spinner = root.findViewById(R.id.spinner);
        spinner.setSelection(1);
        TextView empty = root.findViewById(R.id.shared_empty_info_text);
        waitFor(() -> root.findViewById(R.id.shared_empty_view).getVisibility() == View.VISIBLE
                && empty.getText().toString().equals(mMain.getString(R.string.message_feature_electric_line_diagram_no_data)));
        assertEquals(View.GONE, pie.getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.recycler_view).getVisibility());

        // picked again, the first diagram's pie and list show its figures once (a second answer would be in
        // a second later), without the text
        spinner.setSelection(0);
        waitFor(() -> root.findViewById(R.id.shared_empty_view).getVisibility() == View.GONE);
        long settled = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > settled);
        assertEquals(View.VISIBLE, pie.getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.recycler_view).getVisibility());
        assertEquals(kwh(text(root, 0)) + kwh(text(root, 1)), kwh(text(root, 2)), 0.02);
    }
}
