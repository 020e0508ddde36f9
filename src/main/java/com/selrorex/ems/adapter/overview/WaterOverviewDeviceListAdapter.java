/*
 * Lists water devices with the solar list's DeviceHolder. Below the attribute values it adds one
 * formatted line for each rule condition of the device. Each condition line combines the attribute
 * name, the operator and the value.
 */
package com.selrorex.ems.adapter.overview;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.selrorex.ems.BaseListAdapter;
import com.selrorex.ems.R;
import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.http.response.DeviceInfoResponse;
import com.selrorex.ems.util.UtilText;

/** Water sensors with their values and the conditions of their enabled rules. */
public class WaterOverviewDeviceListAdapter extends BaseListAdapter<DeviceInfoResponse, SolarOverviewDeviceListAdapter.DeviceHolder> {
    public WaterOverviewDeviceListAdapter(Activity activity) {
        super(activity);
    }

    @NonNull
    @Override
    public SolarOverviewDeviceListAdapter.DeviceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SolarOverviewDeviceListAdapter.DeviceHolder(mInflater.inflate(R.layout.item_overview_device_attributes, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SolarOverviewDeviceListAdapter.DeviceHolder holder, int position) {
        DeviceInfoResponse response = mDataList.get(position);
        StringBuilder rules = new StringBuilder();
        // Every condition line ends in a newline; DeviceHolder.bind trims the last one away after
        // appending.
        for (DeviceDTO.RuleCondition c : response.getRuleList()) {
            rules.append(mActivity.getString(R.string.overview_water_rule,
                    UtilText.getAttributeUnit(mActivity, "", c.getAttribute()), c.getOperator(), c.getValue())).append('\n');
        }
        // With no conditions the extra text is empty, so the row shows only the attribute lines.
        holder.bind(mActivity, response, rules.toString());
    }
}
