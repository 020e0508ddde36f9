package com.selrorex.ems.adapter.equipment;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.R;
import com.selrorex.ems.http.dto.motor.CascadeDeviceVo;
import com.selrorex.ems.util.UtilViews;

import java.util.List;

/** A motor's devices: category icon (dimmed when offline), name and online / offline state. */
public class EquipmentDetailListAdapter extends RecyclerView.Adapter<EquipmentItemHolder> {
    public interface Callback {
        void onItemClick(CascadeDeviceVo item, int position);
    }

    private final AppCompatActivity mActivity;
    private final List<CascadeDeviceVo> mList;
    private Callback mCallback;

    public EquipmentDetailListAdapter(AppCompatActivity activity, List<CascadeDeviceVo> list) {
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
        CascadeDeviceVo item = mList.get(position);
        boolean online = "1".equals(item.getConnectionStatus());
        UtilViews.setIcon(mActivity, holder, item.getCategory() == null ? null : item.getCategory().name(), online ? "1" : "0");
        holder.mNameView.setText(item.getDeviceName() != null ? item.getDeviceName() : item.getDeviceId());
        holder.mStateView.setText(online ? R.string.equipment_device_online : R.string.equipment_device_offline);
        holder.mStateView.setTextColor(ContextCompat.getColor(mActivity, online ? R.color.equipment_online : R.color.equipment_offline));
        holder.getRootView().setOnClickListener(v -> {
            if (mCallback != null) mCallback.onItemClick(item, holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }
}
