/*
 * Lists lighting scenarios as name buttons, alternating a left and a right layout down the list.
 * The selected scenario is marked through the view's activated state, and a tapped scenario is
 * passed to the base adapter's item listener.
 */
package com.selrorex.ems.adapter.overview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.BaseListAdapter;
import com.selrorex.ems.R;
import com.selrorex.ems.http.dto.LightScenarioData;

public class LightOverviewScenarioListAdapter extends BaseListAdapter<LightScenarioData, LightOverviewScenarioListAdapter.ViewHolder> {

    public LightOverviewScenarioListAdapter(Activity activity) {
        super(activity);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType equals the position, so even positions (0, 2, …) use the left layout and odd
        // positions the right.
        if (viewType % 2 == 0)
            mRootView = mInflater.inflate(R.layout.item_light_overview_list_left, parent, false);
        else
            mRootView = mInflater.inflate(R.layout.item_light_overview_list_right, parent, false);
        return new ViewHolder(mRootView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final LightScenarioData data = mDataList.get(position);
        holder.titleView.setText(data.name);

        // Activated mirrors data.selected, so state-dependent styling in the layout can show the
        // selection.
        holder.titleView.setActivated(data.selected);

        // The listener is replaced on each bind, so it always reports the scenario now at this
        // position; with no listener set, taps do nothing.
        holder.titleView.setOnClickListener(view -> {
            if (mListener != null)
                mListener.onItemClick(data);
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type. That keeps left and right holders apart, but a
        // holder is only reused for the same position.
        return position;
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Holder
    // ///////////////////////////////////////////////////////////////////////////
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item_title);
        }
    }
}
