package com.selrorex.ems.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selrorex.ems.BaseFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.MainActivity;
import com.selrorex.ems.activity.SettingActivity;
import com.selrorex.ems.activity.device.DevicesActivity;
import com.selrorex.ems.activity.eventmanage.rule.EventManageRuleListActivity;
import com.selrorex.ems.activity.schedule.ScheduleListActivity;
import com.selrorex.ems.common.Constants;
import com.selrorex.ems.data.dto.MainUIDto;
import com.selrorex.ems.fragment.equipment.EquipmentMainFragment;
import com.selrorex.ems.fragment.overview.AirCondOverviewFragment;
import com.selrorex.ems.fragment.overview.AirQualityOverviewFragment;
import com.selrorex.ems.fragment.overview.DemandOverviewFragment;
import com.selrorex.ems.fragment.overview.DeviceOverviewFragment;
import com.selrorex.ems.fragment.overview.DeviceOverviewOpener;
import com.selrorex.ems.fragment.overview.ElectricOverviewFragment;
import com.selrorex.ems.fragment.overview.MotorOverviewFragment;
import com.selrorex.ems.fragment.overview.SolarOverviewFragment;
import com.selrorex.ems.fragment.overview.WaterOverviewFragment;
import com.selrorex.ems.fragment.overview.light.LightOverviewClusterFragment;
import com.selrorex.ems.fragment.overview.manufacture.ManufactureOverviewFragment;
import com.selrorex.ems.fragment.overview.switchboard.SwitchboardOverviewFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The plan menu MainActivity shows after a group is picked and from the plan icon: one row per
 * page of the app. Add a page with one line in addEntries: add(R.string.label, v -> open(page)).
 */
public class MainPlanFragment extends BaseFragment {
    private LinearLayout mList;

    public static MainPlanFragment newInstance() {
        return new MainPlanFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_main_plan, container, false);
        mList = mRootView.findViewById(R.id.main_plan_list);
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateActionBar();
        addEntries();
    }

    /** The menu, in order. */
    private void addEntries() {
        // The device list of each plan: DevicesActivity reads the plan from its arguments (plan_devices_<PLAN_TYPE>).
        for (Constants.PLAN_TYPE plan : Constants.PLAN_TYPE.values()) {
            add(getResources().getIdentifier("plan_devices_" + plan, "string", mActivity.getPackageName()), v -> open(devices(plan)));
        }
        // MainActivity.onClick opens the health pages; it tells them apart by the row id (the label's id).
        View.OnClickListener host = (View.OnClickListener) mActivity;
        add(R.string.infoOverview_operation, host);
        add(R.string.infoOverview_safety, host);
        add(R.string.health_operationalDiagnosticAbnormalRecord, host);
        add(R.string.health_safetyDiagnosisAbnormalRecord, host);
        add(R.string.plan_device, v -> open(DeviceOverviewFragment.newInstance(new DeviceOverviewOpener(mActivity))));
        add(R.string.plan_electric, v -> open(ElectricOverviewFragment.newInstance()));
        add(R.string.plan_demand, v -> open(DemandOverviewFragment.newInstance()));
        add(R.string.plan_motor, v -> open(MotorOverviewFragment.newInstance()));
        add(R.string.plan_light, v -> open(LightOverviewClusterFragment.newInstance()));
        add(R.string.plan_air_quality, v -> open(AirQualityOverviewFragment.newInstance()));
        add(R.string.plan_air_cond, v -> open(AirCondOverviewFragment.newInstance()));
        add(R.string.plan_water, v -> open(WaterOverviewFragment.newInstance()));
        add(R.string.plan_solar, v -> open(SolarOverviewFragment.newInstance()));
        add(R.string.plan_switchboard, v -> open(SwitchboardOverviewFragment.newInstance()));
        add(R.string.plan_manufacture, v -> open(ManufactureOverviewFragment.newInstance()));
        add(R.string.schedule_list_title, v -> startActivity(new Intent(mActivity, ScheduleListActivity.class)));
        add(R.string.toolbar_equipment_title, v -> open(EquipmentMainFragment.newInstance()));
        add(R.string.plan_setting, v -> open(new SettingActivity()));
        // The group's rules show a back icon: they go on the back stack over this menu.
        add(R.string.tv_event_manage_event_manage, v -> mActivity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.layoutContent, new EventManageRuleListActivity()).addToBackStack(null).commitAllowingStateLoss());
    }

    /** Adds a row with the label; the row's view id is the label's string id. */
    private void add(int labelRes, View.OnClickListener action) {
        TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_main_plan, mList, false);
        row.setId(labelRes);
        row.setText(labelRes);
        row.setOnClickListener(action);
        mList.addView(row);
    }

    /** DevicesActivity.newInstance sets no arguments: the plan type is handed on here. */
    private static Fragment devices(Constants.PLAN_TYPE plan) {
        Bundle arguments = new Bundle();
        arguments.putString(KEY_PLAN_TYPE, plan.name());
        Fragment list = DevicesActivity.newInstance();
        list.setArguments(arguments);
        return list;
    }

    /** Shows a page in MainActivity's content area in place of this menu. */
    private void open(Fragment page) {
        mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.layoutContent, page).commitAllowingStateLoss();
    }

    @Override
    protected void updateActionBar() {
        Observable.just(new MainUIDto(Constants.ToolBarIconType.GROUP, mGroupName))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(((MainActivity) mActivity).mLayoutObserver);
    }
}
