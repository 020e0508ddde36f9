/*
 * Opens the motor overview and checks its meter, thermometer and vibration lists. It then taps the
 * meter row and waits until the content container holds DetailListActivity, which page() finds as
 * a fragment.
 */
package com.selrorex.ems.overview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.selrorex.ems.R;
import com.selrorex.ems.activity.device.detail.DetailListActivity;
import com.selrorex.ems.fragment.overview.MotorOverviewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MotorOverviewTest extends OverviewTestBase {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void devicesOfTheMotorWithTheVibrationDiagnosis() {
        View root = open(R.string.plan_motor, MotorOverviewFragment.class).getView();
        // The spinner and each list fill separately, so all three must be ready before any row is
        // read.
        waitFor(() -> ((Spinner) root.findViewById(R.id.spinner)).getCount() == 2
                && count(root, R.id.meter_recycler_view) == 1 && count(root, R.id.motor_vibration_meter_recycler_view) == 1);
        View meter = row(root, R.id.meter_recycler_view, 0);
        assertEquals("Three-phase meter", text(meter, R.id.item_title));
        assertEquals(mMain.getString(R.string.overview_motor_connected), text(meter, R.id.item_state));
        assertEquals("Room 1 thermometer", text(row(root, R.id.thermometer_recycler_view, 0), R.id.item_title));
        // today's readings 0.42..0.61 mm/s: RMS about 0.52, "good", score 100 - 20 x RMS
        String diagnosis = text(row(root, R.id.motor_vibration_meter_recycler_view, 0), R.id.item_description);
        // The pattern leaves room around 89.6, which is 100 − 20 × 0.52, so scores from 85 to 92
        // and an RMS from 0.40 to 0.69 all pass.
        assertTrue(diagnosis, diagnosis.matches("Score (8[5-9]|9[0-2]): RMS 0\\.[456]\\d mm/s: good"));

        // a tap opens the device's detail page over the overview
        meter.performClick();
        waitFor(() -> page() instanceof DetailListActivity);
    }
}
