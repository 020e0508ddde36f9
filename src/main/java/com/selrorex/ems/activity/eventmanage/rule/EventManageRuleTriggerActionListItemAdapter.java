/*
 * Feeds a RecyclerView with a rule's trigger actions. setRule_trigger_action replaces the whole
 * list and refreshes the view. onCreateViewHolder inflates one row, and onBindViewHolder writes
 * the device name and an on/off label, then hands the tapped action to the listener.
 */
package com.selrorex.ems.activity.eventmanage.rule;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.R;
import com.selrorex.ems.http.dto.RuleTriggerActionDTO;

import java.util.ArrayList;
import java.util.List;

/** A rule's trigger actions: controlled device and on/off; a tap opens the action. */
public class EventManageRuleTriggerActionListItemAdapter extends RecyclerView.Adapter<EventManageRuleTriggerActionListItemAdapter.Holder> {

    public interface OnClickListener {
        void onItemOnclick(RuleTriggerActionDTO ruleTriggerActionDTO);
    }

    private final AppCompatActivity mActivity;
    private final OnClickListener mListener;
    /**
     * Holds the caller's list as it is given; each call to setRule_trigger_action replaces it.
     */
    private List<RuleTriggerActionDTO> mList = new ArrayList<>();

    public EventManageRuleTriggerActionListItemAdapter(AppCompatActivity activity, OnClickListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    /** A null list counts as empty. */
    public void setRule_trigger_action(List<RuleTriggerActionDTO> list) {
        mList = list != null ? list : new ArrayList<>();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(mActivity.getLayoutInflater().inflate(R.layout.row_event_rule_trigger_action, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        RuleTriggerActionDTO dto = mList.get(position);
        // An action with no device shows a blank name instead of throwing.
        holder.device.setText(dto.getDevice() != null ? dto.getDevice().getDeviceName() : "");
        // Only the action "1" reads as power on. Any other value, including null, shows power off,
        // because "1".equals(null) is false.
        holder.action.setText("1".equals(dto.getAction()) ? R.string.air_schedule_power_on : R.string.air_schedule_power_off);
        // Set again on every bind, so a recycled holder reports the action it currently shows.
        holder.itemView.setOnClickListener(v -> mListener.onItemOnclick(dto));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView device, action;

        Holder(View view) {
            super(view);
            device = view.findViewById(R.id.tv_trigger_device);
            action = view.findViewById(R.id.tv_trigger_action);
        }
    }
}
