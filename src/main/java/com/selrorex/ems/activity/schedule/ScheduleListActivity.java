/*
 * Shows the selected group's schedules as two-line text rows and opens one for editing when it is
 * tapped. onResume fetches the list on a background thread each time the screen comes back, so a
 * schedule added or changed in BuildScheduleActivity appears on return. showList then replaces
 * mItems and the adapter on the UI thread. A tap looks the schedule up in mItems by row position.
 * openSchedule fetches the full schedule off the UI thread and passes it on as JSON together with
 * its id.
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

import com.google.gson.Gson;
import com.selrorex.ems.R;
import com.selrorex.ems.service.CrashHandler;
import com.selrorex.ems.data.DataManager;
import com.selrorex.ems.service.ApiManager;
import com.selrorex.ems.util.Preference;
import com.selrorex.ems.vo.schedule.ScheduleInfo;
import com.selrorex.ems.vo.schedule.ScheduleInfoResponse;
import com.selrorex.ems.vo.schedule.ScheduleListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The group's device schedules (API_URL.device_schedule_list). A tap loads the schedule
 * (schedule_information) and opens BuildScheduleActivity to edit it; the add button opens it empty.
 */
public class ScheduleListActivity extends Activity {
    private ListView mListView;
    private TextView mEmptyView;
    /**
     * Replaced by each successful load; row i of the list view is mItems.get(i) because the rows
     * are built from it in order.
     */
    private List<ScheduleInfo> mItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashHandler.getInstance().switchContext(this);
        setContentView(R.layout.activity_schedule_list);
        // Runs before onResume, which falls back to Preference.group_id when no group is selected.
        Preference.getPreference(this);
        ((TextView) findViewById(R.id.tv_schedule_toolbar_title)).setText(R.string.schedule_list_title);
        TextView add = findViewById(R.id.tv_schedule_toolbar_action);
        add.setText(R.string.schedule_add);
        add.setOnClickListener(v -> startActivity(new Intent(this, BuildScheduleActivity.class)));
        // The plan icon goes back to the plan menu, which MainActivity still shows under this screen.
        findViewById(R.id.toolbar_plan_icon).setOnClickListener(v -> finish());
        mEmptyView = findViewById(R.id.tv_schedule_list_empty);
        mEmptyView.setText(R.string.schedule_list_empty);
        mListView = findViewById(R.id.lv_schedule_list);
        mListView.setOnItemClickListener((parent, view, position, id) -> openSchedule(mItems.get(position)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The selected group wins; the stored Preference.group_id is used only when DataManager
        // has no selection.
        int groupId = DataManager.getInstance().getSelectGroup() != null
                ? DataManager.getInstance().getSelectGroup().getGroup_id() : Preference.group_id;
        // The request runs off the main thread, and the result is posted back with runOnUiThread
        // because only the UI thread may touch the views.
        new Thread(() -> {
            ScheduleListResponse response = ApiManager.getInstance().deviceScheduleListResponse(groupId);
            runOnUiThread(() -> showList(response));
        }).start();
    }

    private void showList(ScheduleListResponse response) {
        // A missing response or any status other than "ok" shows a toast and leaves the previous
        // list and mItems as they were.
        if (response == null || !"ok".equals(response.getStatus())) {
            Toast.makeText(this, response == null ? "null" : response.getErr().getMsg(), Toast.LENGTH_SHORT).show();
            return;
        }
        mItems = response.getSchedule_list();
        List<String> rows = new ArrayList<>();
        for (ScheduleInfo item : mItems) {
            // Example: name "Lights", action time 7:05 and enable_status "0" give "Lights\n07:05 "
            // + frequency + " · " + device name + " · " + the disabled text; %02d pads the hour
            // and minute to two digits.
            rows.add(item.getSched_name() + "\n" + String.format("%02d:%02d ", item.getAction_time().getHour(), item.getAction_time().getMinute())
                    + item.getSched_freq() + " · " + item.getDevice_info().getDev_name()
                    + ("1".equals(item.getEnable_status()) ? "" : " · " + getString(R.string.schedule_disabled)));
        }
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        // The empty text is visible only when the response's list has no schedules.
        mEmptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void openSchedule(ScheduleInfo item) {
        new Thread(() -> {
            // The lookup needs both the schedule id and the id of the device the schedule belongs
            // to.
            ScheduleInfoResponse info = ApiManager.getInstance().scheduleInformationResponse(item.getSched_id(), item.getDevice_info().getDev_id());
            runOnUiThread(() -> {
                if (info == null || !"ok".equals(info.getStatus())) {
                    Toast.makeText(this, info == null ? "null" : info.getErr().getMsg(), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(this, BuildScheduleActivity.class);
                intent.putExtra("scheduleInfo", new Gson().toJson(info.getSchedule_info()));
                // Cast to long so the extra is stored as a Long.
                intent.putExtra("sched_id", (long) item.getSched_id());
                startActivity(intent);
            });
        }).start();
    }
}
