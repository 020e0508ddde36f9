/*
 * Builds a cancelable list screen, then on a plain background thread asks for the selected group's
 * devices in the requested category. The answer is posted back to the UI thread, which shows the
 * device names or an error toast. Picking a device starts another thread that fetches IR codes,
 * but only for an IR transceiver. It then returns the device fields and that code list, null for
 * other devices, as the activity result and finishes. Row positions index mDevices, which is
 * replaced by the server's list.
 */
package com.selrorex.ems.activity.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrorex.ems.R;
import com.selrorex.ems.common.Constants;
import com.selrorex.ems.service.CrashHandler;
import com.selrorex.ems.data.DataManager;
import com.selrorex.ems.service.ApiManager;
import com.selrorex.ems.util.Preference;
import com.selrorex.ems.vo.device.DeviceInfo;
import com.selrorex.ems.vo.ir.IRListResponse;
import com.selrorex.ems.vo.schedule.ScheduleDeviceListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Device picker of BuildScheduleActivity: the group's devices of the category in "dev_category"
 * (API_URL.device_name_list_for_schedule). Returns dev_name, dev_id, dev_ext_type and, for an IR
 * transceiver, its IR codes as "irListResponse".
 */
public class ScheduleDeviceNameListActivity extends Activity {
    /**
     * Replaced by the server's list. Names are built from it in the same order, so a row position
     * indexes it directly.
     */
    private List<DeviceInfo> mDevices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashHandler.getInstance().switchContext(this);
        setContentView(R.layout.activity_schedule_list);
        Preference.getPreference(this);
        String category = getIntent().getStringExtra("dev_category");
        ((TextView) findViewById(R.id.tv_schedule_toolbar_title)).setText(R.string.schedule_device_name);
        TextView cancel = findViewById(R.id.tv_schedule_toolbar_action);
        cancel.setText(R.string.schedule_cancel);
        // Finishing without setResult returns RESULT_CANCELED to the caller.
        cancel.setOnClickListener(v -> finish());
        ListView listView = findViewById(R.id.lv_schedule_list);
        TextView empty = findViewById(R.id.tv_schedule_list_empty);
        empty.setText(R.string.schedule_device_list_empty);
        // Rows exist only after the list has loaded, so any position clicked is valid for
        // mDevices.
        listView.setOnItemClickListener((parent, view, position, id) -> pick(mDevices.get(position)));

        // Uses the currently selected group if there is one, and otherwise the group id stored in
        // Preference.
        int groupId = DataManager.getInstance().getSelectGroup() != null
                ? DataManager.getInstance().getSelectGroup().getGroup_id() : Preference.group_id;
        new Thread(() -> {
            ScheduleDeviceListResponse response = ApiManager.getInstance().deviceNameListForScheduleResponse(groupId, category);
            runOnUiThread(() -> {
                // A null answer or a status other than "ok" shows a toast, either the server's
                // message or the text "null", and leaves the list unset.
                if (response == null || !"ok".equals(response.getStatus())) {
                    Toast.makeText(this, response == null ? "null" : response.getErr().getMsg(), Toast.LENGTH_SHORT).show();
                    return;
                }
                mDevices = response.getDevice_list();
                List<String> names = new ArrayList<>();
                // A device without a name is listed by its id.
                for (DeviceInfo device : mDevices) names.add(device.getDev_name() != null ? device.getDev_name() : device.getDev_id());
                listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
                // The empty message shows only when the answer holds no devices.
                empty.setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
            });
        }).start();
    }

    private void pick(DeviceInfo device) {
        new Thread(() -> {
            // Only the IR transceiver category fetches codes; every other device returns a null
            // "irListResponse" extra.
            IRListResponse irList = Constants.DEV_CATEGORY_IR_TRANSCEIVER.equals(device.getDev_category())
                    ? ApiManager.getInstance().irListAllResponse(device.getDev_id()) : null;
            runOnUiThread(() -> {
                Intent data = new Intent();
                data.putExtra("dev_name", device.getDev_name());
                data.putExtra("dev_id", device.getDev_id());
                data.putExtra("dev_ext_type", device.getDev_ext_type());
                data.putExtra("irListResponse", irList);
                // The only path that returns RESULT_OK, and it runs on the UI thread after any IR
                // fetch has finished.
                setResult(RESULT_OK, data);
                finish();
            });
        }).start();
    }
}
