/*
 * Turns a tap on a count in the device overview into a device list page. The page is filtered by
 * the item's category and the tapped click type, with the plan type fixed to DEVICE.
 */
package com.selrorex.ems.fragment.overview;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.selrorex.ems.R;
import com.selrorex.ems.activity.device.DevicesActivity;
import com.selrorex.ems.adapter.overview.DeviceOverviewListAdapter;
import com.selrorex.ems.common.Constants;
import com.selrorex.ems.model.DeviceOverviewListItem;

/**
 * The listener the device overview is made with (DeviceOverviewFragment.newInstance): a tapped
 * count opens the device list filtered to that category and connection state, above the overview.
 */
public class DeviceOverviewOpener implements DeviceOverviewListAdapter.Listener {
    private final FragmentActivity mActivity;

    public DeviceOverviewOpener(FragmentActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onTextViewClick(DeviceOverviewListItem item, DeviceOverviewListAdapter.CLICK_TYPE type) {
        Fragment fragment = DevicesActivity.newInstance();
        Bundle args = new Bundle();
        // The enum values travel as their names under plain string keys.
        args.putString("KEY_PLAN_TYPE", Constants.PLAN_TYPE.DEVICE.name());
        args.putString("KEY_FILTER_CATEGORY", item.getCategory().name());
        args.putString("KEY_FILTER_TYPE", type.name());
        fragment.setArguments(args);
        FragmentManager manager = mActivity.getSupportFragmentManager();
        Fragment current = manager.findFragmentById(R.id.layoutContent);
        // The current page is hidden rather than replaced, so it keeps its view and state. Adding
        // to the back stack lets back remove the list and show the overview again.
        manager.beginTransaction().hide(current).add(R.id.layoutContent, fragment).addToBackStack(null).commitAllowingStateLoss();
    }
}
