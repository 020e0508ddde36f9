package com.selrorex.ems.adapter.equipment;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.R;
import com.selrorex.ems.http.dto.motor.DeviceResultVo;
import com.selrorex.ems.http.dto.motor.MotorStatusVo;
import com.selrorex.ems.util.UtilViews;

import java.util.List;

/** The group's motors: motor icon (dimmed with the overlay when status is 0), name and device count. */
public class EquipmentSubMotorListAdapter extends RecyclerView.Adapter<EquipmentItemHolder> {
    public interface Callback {
        void onItemClick(MotorStatusVo item, int position);
    }

    private final AppCompatActivity mActivity;
    private final List<MotorStatusVo> mList;
    private Callback mCallback;

    public EquipmentSubMotorListAdapter(AppCompatActivity activity, List<MotorStatusVo> list) {
        mActivity = activity;
        mList = list;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @NonNull
    @Override
    public EquipmentItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EquipmentItemHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_equipment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EquipmentItemHolder holder, int position) {
        MotorStatusVo item = mList.get(position);
        UtilViews.setIcon(mActivity, holder, "motor", item.getStatus() == 0 ? "0" : "1");
        holder.mNameView.setText(item.getMotor().getName());
        int count = 0;
        if (item.getMotor().getDevices() != null) {
            for (DeviceResultVo group : item.getMotor().getDevices()) count += group.getDevices() == null ? 0 : group.getDevices().size();
        }
        holder.mStateView.setText(mActivity.getString(R.string.equipment_motor_devices, count));
        holder.getRootView().setOnClickListener(v -> {
            if (mCallback != null) mCallback.onItemClick(item, holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }
}
