/*
 * Lists a device's IR codes as multi-choice rows and returns the checked ones. onCreate reads the
 * extras and then, on a background thread, uses the passed code list or fetches all codes for the
 * device. When a positive schedule id is given, it also fetches that schedule. show fills mCodes
 * and the list on the UI thread and pre-checks the codes the schedule already sends. submit maps
 * checked rows back through mCodes, so mCodes must stay in adapter order.
 */
package com.selrorex.ems.activity.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selrorex.ems.R;
import com.selrorex.ems.service.CrashHandler;
import com.selrorex.ems.service.ApiManager;
import com.selrorex.ems.util.Preference;
import com.selrorex.ems.vo.ir.IRListResponse;
import com.selrorex.ems.vo.schedule.ScheduleInfoResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * IR action of a schedule: the device's IR codes to send. Takes the codes from "data_irList" (handed on
 * from the device picker), else loads them for "data_dev_id"; when editing ("data_sched_id" > 0) the
 * codes the schedule sends are checked. Returns the checked ids as "ir_list".
 */
public class ScheduleSettingIRTransceiverModeActivity extends Activity {
    private ListView mListView;
    /**
     * Row i is mCodes.get(i); it stays empty until show runs, so submit before loading returns
     * nothing.
     */
    private List<IRListResponse.IR> mCodes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashHandler.getInstance().switchContext(this);
        setContentView(R.layout.activity_schedule_list);
        Preference.getPreference(this);
        ((TextView) findViewById(R.id.tv_schedule_toolbar_title)).setText(R.string.schedule_ir_codes);
        TextView submit = findViewById(R.id.tv_schedule_toolbar_action);
        submit.setText(R.string.schedule_submit);
        submit.setOnClickListener(v -> submit());
        mListView = findViewById(R.id.lv_schedule_list);
        // Multiple-choice mode is what lets submit read each row's checked state with
        // isItemChecked.
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        String devId = getIntent().getStringExtra("data_dev_id");
        // Read as a Serializable and cast to Long; when the extra is absent, schedId is null and
        // no schedule lookup is made.
        Long schedId = (Long) getIntent().getSerializableExtra("data_sched_id");
        IRListResponse given = getIntent().getParcelableExtra("data_irList");
        new Thread(() -> {
            // A list handed in by the caller skips the network request.
            IRListResponse irList = given != null ? given : ApiManager.getInstance().irListAllResponse(devId);
            ScheduleInfoResponse info = schedId != null && schedId > 0
                    ? ApiManager.getInstance().scheduleInformationResponse(schedId, devId) : null;
            runOnUiThread(() -> show(irList, info));
        }).start();
    }

    private void show(IRListResponse irList, ScheduleInfoResponse info) {
        // A null response or null code list shows as an empty list rather than failing.
        mCodes = irList != null && irList.getIr_list() != null ? irList.getIr_list() : new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (IRListResponse.IR code : mCodes) names.add(code.getIr_id() + "  " + code.getIr_name());
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        List<String> sent = info != null && info.getSchedule_info() != null && info.getSchedule_info().getAction() != null
                ? info.getSchedule_info().getAction().getIr_id_List() : null;
        // The schedule keeps ids as strings, so each int id is converted before contains: code 12
        // is checked when the list holds "12".
        for (int i = 0; sent != null && i < mCodes.size(); i++)
            mListView.setItemChecked(i, sent.contains(String.valueOf(mCodes.get(i).getIr_id())));
        TextView empty = findViewById(R.id.tv_schedule_list_empty);
        empty.setText(R.string.schedule_device_list_empty);
        empty.setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void submit() {
        ArrayList<Integer> ids = new ArrayList<>();
        for (int i = 0; i < mCodes.size(); i++) if (mListView.isItemChecked(i)) ids.add(mCodes.get(i).getIr_id());
        // With nothing checked, the screen stays open and sets no result.
        if (ids.isEmpty()) return;
        setResult(RESULT_OK, new Intent().putIntegerArrayListExtra("ir_list", ids));
        finish();
    }
}
