/*
 * Shows the lighting clusters of an area as rows that read on or off, with the name and dimming
 * level. Tapping a row adds it to, or removes it from, a set of selected clusters. The selection
 * lives in mSelectedList, apart from the data list. update clears the selection along with new
 * data, reset clears it and keeps the data, and getSelectedList hands out a copy.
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
import com.selrorex.ems.common.Constants;
import com.selrorex.ems.http.dto.LightClusterData;

import java.util.ArrayList;
import java.util.List;

/** The clusters of an area in a grid; a tap selects or unselects a cluster. */
public class LightOverviewClusterListAdapter extends BaseListAdapter<LightClusterData, LightOverviewClusterListAdapter.ViewHolder> {
    private final List<LightClusterData> mSelectedList = new ArrayList<>();

    public LightOverviewClusterListAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public void update(List<LightClusterData> data) {
        // Clearing before the base update drops selections that belong to the previous data set,
        // so they do not carry over to new clusters.
        mSelectedList.clear();
        super.update(data);
    }

    public List<LightClusterData> getSelectedList() {
        // Returns a fresh list, so a caller that edits the result does not change the adapter's
        // selection.
        return new ArrayList<>(mSelectedList);
    }

    public void reset() {
        mSelectedList.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_light_overview_list_left, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LightClusterData data = mDataList.get(position);
        // onOff equal to 1 picks the on string and any other value picks the off string. The raw
        // dimming value is divided by Constants.LIGHT_DIMMING_SCALE before it is formatted.
        holder.titleView.setText(mActivity.getString(data.onOff == 1 ? R.string.overview_light_cluster_on : R.string.overview_light_cluster_off,
                data.name, data.dimming / Constants.LIGHT_DIMMING_SCALE));
        // The activated state is reset from membership on every bind, so a recycled view shows the
        // selection of its current cluster.
        holder.titleView.setActivated(mSelectedList.contains(data));
        holder.titleView.setOnClickListener(v -> {
            // remove returns false when the cluster was not selected, so one tap adds it and the
            // next removes it; remove and contains rely on LightClusterData's equals.
            if (!mSelectedList.remove(data)) {
                mSelectedList.add(data);
            }
            v.setActivated(mSelectedList.contains(data));
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;

        ViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.item_title);
        }
    }
}
