/*
 * Fills the shared equipment row for one cascade device, while EquipmentListAdapter does the
 * inflation and click handling. The icon, name and state all follow the device's connection status
 * and data.
 */
package com.selrorex.ems.adapter.equipment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.selrorex.ems.R;
import com.selrorex.ems.http.dto.motor.CascadeDeviceVo;
import com.selrorex.ems.util.UtilViews;

import java.util.List;

/** A motor's devices: category icon (dimmed when offline), name and online / offline state. */
public class EquipmentDetailListAdapter extends EquipmentListAdapter<CascadeDeviceVo> {

    public EquipmentDetailListAdapter(AppCompatActivity activity, List<CascadeDeviceVo> list) {
        super(activity, list);
    }

    @Override
    protected void bind(EquipmentItemHolder holder, CascadeDeviceVo item) {
        // Only "1" counts as online; any other value, including null, shows the device as offline.
        boolean online = "1".equals(item.getConnectionStatus());
        // The category is passed as its enum name, or null when the device has none, together with
        // the state as "1" or "0".
        UtilViews.setIcon(mActivity, holder, item.getCategory() == null ? null : item.getCategory().name(), online ? "1" : "0");
        // Falls back to the device id when the device has no name.
        holder.mNameView.setText(item.getDeviceName() != null ? item.getDeviceName() : item.getDeviceId());
        holder.mStateView.setText(online ? R.string.equipment_device_online : R.string.equipment_device_offline);
        holder.mStateView.setTextColor(ContextCompat.getColor(mActivity, online ? R.color.equipment_online : R.color.equipment_offline));
    }
}
