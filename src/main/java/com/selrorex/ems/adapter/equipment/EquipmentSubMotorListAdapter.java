/*
 * Fills the shared equipment row for one motor: an icon that depends on status, the motor's name,
 * and a count of its devices in the state text.
 */
package com.selrorex.ems.adapter.equipment;

import androidx.appcompat.app.AppCompatActivity;

import com.selrorex.ems.R;
import com.selrorex.ems.http.dto.motor.DeviceResultVo;
import com.selrorex.ems.http.dto.motor.MotorStatusVo;
import com.selrorex.ems.util.UtilViews;

import java.util.List;

/** The group's motors: motor icon (dimmed with the overlay when status is 0), name and device count. */
public class EquipmentSubMotorListAdapter extends EquipmentListAdapter<MotorStatusVo> {

    public EquipmentSubMotorListAdapter(AppCompatActivity activity, List<MotorStatusVo> list) {
        super(activity, list);
    }

    @Override
    protected void bind(EquipmentItemHolder holder, MotorStatusVo item) {
        // Status 0 passes "0" for the dimmed icon, and every other status passes "1".
        UtilViews.setIcon(mActivity, holder, "motor", item.getStatus() == 0 ? "0" : "1");
        holder.mNameView.setText(item.getMotor().getName());
        int count = 0;
        if (item.getMotor().getDevices() != null) {
            // Sums the devices over every DeviceResultVo, counting a null list as 0: groups with 3
            // devices and with null give 3.
            for (DeviceResultVo group : item.getMotor().getDevices()) count += group.getDevices() == null ? 0 : group.getDevices().size();
        }
        // The total is formatted into the equipment_motor_devices string.
        holder.mStateView.setText(mActivity.getString(R.string.equipment_motor_devices, count));
    }
}
