package com.selrorex.ems.overview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selrorex.ems.R;
import com.selrorex.ems.database.AirCondClusterSQLite;
import com.selrorex.ems.fragment.overview.AirCondOverviewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AirCondOverviewTest extends OverviewTestBase {

    /** The IR code last sent to a device, and how many codes it was sent, read from the stand-in. */
    private String lastIr(String deviceId) {
        JsonObject d = device(deviceId);
        return d != null && d.has("last_ir_id") ? d.get("last_ir_id").getAsString() : null;
    }

    private int sent(String deviceId) {
        int n = 0;
        JsonObject d = device(deviceId);
        if (d != null && d.has("ir_codes")) for (JsonElement c : d.getAsJsonArray("ir_codes")) {
            if (c.getAsJsonObject().has("sent")) n += c.getAsJsonObject().get("sent").getAsInt();
        }
        return n;
    }

    private JsonObject device(String deviceId) {
        try {
            for (JsonElement e : state().getAsJsonArray("devices")) {
                if (e.getAsJsonObject().get("dev_id").getAsString().equals(deviceId)) return e.getAsJsonObject();
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /** One command at a time: waits until the stand-in has this press's code before the next press. */
    private void press(View root, int button, String expectedIr) {
        int before = sent("AC0002");
        root.findViewById(button).performClick();
        waitFor(() -> sent("AC0002") == before + 1 && expectedIr.equals(lastIr("AC0002")));
    }

    @Test
    public void makesAClusterAndSendsEachCommandAsTheDevicesIrCode() throws Exception {
        View root = open(R.string.plan_air_cond, AirCondOverviewFragment.class).getView();
        // air conditioners but no cluster yet: the dialog says so
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        android.app.AlertDialog noCluster = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(mMain.getString(R.string.overview_air_cond_no_cluster_message),
                ((TextView) noCluster.findViewById(android.R.id.message)).getText().toString());
        noCluster.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // no cluster picked: the power button sends nothing
        root.findViewById(R.id.power_on_button).performClick();

        // the device list dialog: tick "Office IR AC", name the cluster, create it
        root.findViewById(R.id.overview_air_cond_device_list_button).performClick();
        AlertDialog devices = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = devices.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        for (int i = 0; i < 5; i++) {
            CheckBox box = (CheckBox) row(devices.findViewById(android.R.id.content), R.id.recycler_view, i);
            if (box.getText().toString().equals("Office IR AC")) box.setChecked(true);
        }
        ((EditText) devices.findViewById(R.id.cluster_name_edit)).setText("Office");
        devices.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Spinner spinner = root.findViewById(R.id.spinner);
        waitFor(() -> !devices.isShowing() && spinner.getCount() == 1
                && ((TextView) root.findViewById(R.id.cluster_title_text)).getText().toString().equals("Office"));

        // nothing is sent while the power is off
        root.findViewById(R.id.temperature_up_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(lastIr("AC0002"));

        // each command is the device's own code for it (602401 power on = "101", 26+1 = 27 °C = "113", ...)
        press(root, R.id.power_on_button, "101");
        press(root, R.id.temperature_up_button, "113");
        press(root, R.id.temperature_up_button, "114");
        press(root, R.id.temperature_up_button, "114"); // 28 is the top
        press(root, R.id.mode_b_button, "103");
        press(root, R.id.temperature_down_button, "113");
        press(root, R.id.temperature_down_button, "112");
        press(root, R.id.power_off_button, "102");
        assertTrue(lastIr("AC0001") == null);

        // a cluster naming a device the group no longer lists (AC9999): AC0002 still gets the command
        AirCondClusterSQLite.getInstance(mMain).insertCluster(8, "Moved", Arrays.asList("AC9999", "AC0002"));
        resumeAgain(); // clusters and devices load again
        root.findViewById(R.id.overview_air_cond_device_list_button).performClick();
        AlertDialog reloaded = (AlertDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> ((RecyclerView) reloaded.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 5);
        reloaded.dismiss();
        spinner.setSelection(1);
        waitFor(() -> ((TextView) root.findViewById(R.id.cluster_title_text)).getText().toString().equals("Moved"));
        press(root, R.id.power_on_button, "101");
    }
}
