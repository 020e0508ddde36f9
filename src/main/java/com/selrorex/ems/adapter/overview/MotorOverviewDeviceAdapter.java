/*
 * Serves as the base for the motor overview lists. Each CascadeDeviceVo becomes a row with its
 * name, a connected or disconnected label in green or red, and an optional detail line. Subclasses
 * choose only the detail text, by overriding getDetail; null hides the detail view. A tap on the
 * row goes to the base adapter's item listener when one is set.
 */
package com.selrorex.ems.adapter.overview;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.BaseListAdapter;
import com.selrorex.ems.R;
import com.selrorex.ems.http.dto.motor.CascadeDeviceVo;

/** A device of the chosen motor: its name, its connection state and a detail line; a tap is reported. */
public abstract class MotorOverviewDeviceAdapter extends BaseListAdapter<CascadeDeviceVo, MotorOverviewDeviceAdapter.ViewHolder> {
    protected MotorOverviewDeviceAdapter(Activity activity) {
        super(activity);
    }

    /** The detail line of a device, or null for none. */
    protected String getDetail(CascadeDeviceVo vo) {
        return null;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_overview_motor_device, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CascadeDeviceVo vo = mDataList.get(position);
        holder.titleView.setText(vo.getDeviceName());
        holder.stateView.setText(vo.isConnected() ? R.string.overview_motor_connected : R.string.overview_motor_disconnected);
        // The colour uses the same isConnected check as the label, so the text and its colour
        // always agree.
        holder.stateView.setTextColor(Color.parseColor(vo.isConnected() ? "#54b062" : "#eb6968"));
        String detail = getDetail(vo);
        // GONE rather than INVISIBLE, so a row with no detail line takes no space for it.
        holder.detailView.setVisibility(detail == null ? View.GONE : View.VISIBLE);
        holder.detailView.setText(detail);
        // mListener is read when the tap happens, so a listener set after binding still receives
        // taps.
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onItemClick(vo);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView, stateView, detailView;

        ViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.item_title);
            stateView = view.findViewById(R.id.item_state);
            detailView = view.findViewById(R.id.item_description);
        }
    }
}
